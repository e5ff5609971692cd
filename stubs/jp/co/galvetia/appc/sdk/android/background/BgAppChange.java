/*
 * Stand-in for the ad SDK's BgAppChange (not in the first commit): a BroadcastReceiver for package changes.
 */
package jp.co.galvetia.appc.sdk.android.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.galvetia.appc.sdk.android.utils.Logger;

public class BgAppChange extends BroadcastReceiver {
	private static final Logger LOGGER = new Logger("appC");

	@Override
	public void onReceive(Context context, Intent intent) {
		LOGGER.info("app changed: " + intent.getData());
	}
}
