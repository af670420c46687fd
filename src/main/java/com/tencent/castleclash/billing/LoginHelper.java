/*
 * Subclass of WtloginHelper that passes the context straight to it.
 */
package com.tencent.castleclash.billing;

import android.content.Context;

import oicq.wlogin_sdk.request.WtloginHelper;

public class LoginHelper extends WtloginHelper {

	public LoginHelper(Context context) {
		super(context);
	}
}
