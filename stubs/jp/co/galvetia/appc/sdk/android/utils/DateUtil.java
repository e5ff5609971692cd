/*
 * Stand-in for the ad SDK's DateUtil (not in the first commit): formats the current date.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getCurrentDateString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
