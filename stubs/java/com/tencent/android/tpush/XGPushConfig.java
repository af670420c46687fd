// Stand-in for the XG push SDK's settings: it only keeps the debug switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
