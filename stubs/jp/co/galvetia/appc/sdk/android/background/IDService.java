/*
 * Stand-in for the ad SDK's IDService (not in the first commit): a Service that runs AppControler.procGID.
 */
package jp.co.galvetia.appc.sdk.android.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;

public class IDService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppControler.getIncetance(this, intent).procGID();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
