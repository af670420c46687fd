// Stand-in for a Midas monthly-service (membership) request.
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {
	public String serviceCode;
	public String serviceName;
	public String remark;
	public int serviceType;
	public boolean autoPay;
	public boolean isCanChange;
}
