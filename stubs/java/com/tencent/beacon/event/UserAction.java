// Stand-in for the Beacon analytics SDK: it only remembers the context it was started with.
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
	public static Context context;

	public static void initUserAction(Context ctx) {
		context = ctx;
	}
}
