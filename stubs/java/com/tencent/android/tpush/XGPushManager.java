// Stand-in for the XG push service, which cannot be reached here. Registration answers its
// callback at once with a new device token; the rest is kept where a run can read it.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class XGPushManager {
	public static String token;
	public static String account;
	public static Activity started;
	public static Activity stopped;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String acc, XGIOperateCallback callback) {
		account = acc;
		if (token == null)
			token = UUID.randomUUID().toString();
		callback.onSuccess(token, 0);
	}

	public static void onActivityStarted(Activity activity) {
		started = activity;
	}

	public static void onActivityStoped(Activity activity) {
		stopped = activity;
	}
}
