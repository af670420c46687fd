// Stand-in for the Midas billing SDK's result callback.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponse responseInfo);

	void MidasPayNeedLogin();
}
