/*
 * Stand-in for the ad SDK's AppClient (not in the first commit): opens the SDK's agreement page.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppClient {
	public static final String AGREEMENT_URL = "http://android.adsdk.example/agreement/";

	public AppClient(Context context) {
	}

	public void goToAgreement(Context context, String anchor) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AGREEMENT_URL + anchor)));
	}
}
