/*
 * Stand-in for the ad SDK's AppPreference (not in the first commit): the SDK's action name, its saved
 * int parameters, the app's own version, and the appc.server setting that points the hosts the SDK
 * names at this machine.
 */
package jp.co.galvetia.appc.sdk.android.preference;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppPreference {
	/** SDKを組み込んだアプリが受けるブロードキャストのアクション名 */
	public static final String SDK_PACKAGE_ID = "jp.co.galvetia.appc.sdk.android.remote.command";
	private static final String PARAMETER_FILE = "appc_parameter";

	public static int loadAppCParameterInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * 接続先を設定 appc.server (既定 http://127.0.0.1:8766) のサーバーに置き換える
	 */
	public static String toServer(String url) {
		String server = System.getProperty("appc.server", "http://127.0.0.1:8766");
		return url.replaceFirst("^https?://[^/]+", server);
	}
}
