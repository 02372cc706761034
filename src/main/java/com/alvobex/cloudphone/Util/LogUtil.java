/*
 * Debug logging that writes only while the public DEBUG flag is true, and it is off by default.
 */
package com.alvobex.cloudphone.Util;

import android.util.Log;

public final class LogUtil {
	public static boolean DEBUG = false;

	public static void d(String tag, String message) {
		if (DEBUG)
			Log.d(tag, message);
	}
	
}
