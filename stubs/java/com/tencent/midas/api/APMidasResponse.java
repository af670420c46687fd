// Stand-in for the Midas billing SDK's answer: resultCode 0 is a finished payment, payState 0 paid.
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode = -1;
	public int payState = -1;
}
