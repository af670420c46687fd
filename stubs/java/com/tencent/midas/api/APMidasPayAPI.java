// Stand-in for the Midas billing service, which cannot be reached here. launchPay keeps the
// request and its callback and answers unpaid (the user closed the pay screen); only a test's own
// call to setPaid makes it answer paid.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
	public static final int PAY_RESULT_CANCEL = 2;

	public static Activity activity;
	public static String env;
	public static boolean logEnable;
	public static APMidasBaseRequest request;
	public static IAPMidasPayCallBack callBack;
	private static boolean paid = false;

	public static void init(Activity act) {
		activity = act;
	}

	public static void setEnv(String environment) {
		env = environment;
	}

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void launchPay(Activity act, APMidasBaseRequest req, IAPMidasPayCallBack cb) {
		request = req;
		callBack = cb;
		APMidasResponse response = new APMidasResponse();
		response.resultCode = paid ? 0 : PAY_RESULT_CANCEL;
		response.payState = paid ? 0 : PAY_RESULT_CANCEL;
		cb.MidasPayCallBack(response);
	}
}
