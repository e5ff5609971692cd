/*
 * Stand-in for the ad SDK's HttpClient (not in the first commit): downloads an image and decodes it.
 * The hosts that the SDK names are reached through AppPreference.toServer (the appc.server setting).
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.galvetia.appc.sdk.android.preference.AppPreference;

public class HttpClient {
	public static Bitmap getImage(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(AppPreference.toServer(url)).openConnection();
		try {
			InputStream in = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
