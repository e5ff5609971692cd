/*
 * Stand-in for the ad SDK's Logger (not in the first commit): writes through android.util.Log.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.util.Log;

public class Logger {
	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
