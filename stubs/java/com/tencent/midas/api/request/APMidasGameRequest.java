// Stand-in for a Midas game-currency request, with its marketing (discount) info.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
	public static class MPInfo {
		public String payChannel;
		public String discountType;
		public String discountUrl;
	}

	public String acctType;
	public MPInfo mpInfo = new MPInfo();
}
