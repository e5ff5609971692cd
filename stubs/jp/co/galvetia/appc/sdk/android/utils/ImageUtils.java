/*
 * Stand-in for the ad SDK's ImageUtils (not in the first commit): scales a bitmap.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.graphics.Bitmap;

public class ImageUtils {
	public static Bitmap resizeBitmapToSpecifiedSize(Bitmap source, int width, int height) {
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
}
