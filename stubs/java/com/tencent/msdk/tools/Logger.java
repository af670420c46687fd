// Stand-in for MSDK's logger: writes to the Android log.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
