/*
 * Stand-in for the ad SDK's ImageCache (not in the first commit): downloaded images kept in memory by URL.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static synchronized void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
