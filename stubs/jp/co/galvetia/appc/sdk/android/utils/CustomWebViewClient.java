/*
 * Stand-in for the ad SDK's CustomWebViewClient (not in the first commit): a plain WebViewClient.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
}
