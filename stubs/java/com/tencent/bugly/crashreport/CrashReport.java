// Stand-in for the Bugly crash-report SDK: it only remembers how it was started.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static Context context;
	public static String appId;
	public static boolean debug;

	public static void initCrashReport(Context ctx, String id, boolean isDebug) {
		context = ctx;
		appId = id;
		debug = isDebug;
	}
}
