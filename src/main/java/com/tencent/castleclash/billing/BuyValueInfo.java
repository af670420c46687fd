/*
 * Plain mutable holder for one purchase. Every field starts at null or 0, and each setter
 * overwrites it without any check, so a reader gets null for any string that was never set. The
 * two ints carry the amount and choice. The strings carry the player's identity and session, the
 * platform, zone and account kind, and the membership and discount details, all kept as text with
 * no parsing here.
 */
package com.tencent.castleclash.billing;

/**
 * One purchase as the billing handlers fill it and the billing services hand it to Midas.
 */
public class BuyValueInfo {

	private int which;
	/**
	 * Kept exactly as the caller passes it; no range is enforced, so 0 or a negative price is
	 * stored unchanged.
	 */
	private int price;
	/**
	 * Identity and session strings are stored verbatim. Nothing here checks that the id, key,
	 * session id and session type belong together, so callers must set them from the same login.
	 */
	private String userId;
	private String userKey;
	private String sessionId;
	private String sessionType;
	private String pf;
	private String pfKey;
	private String zoneId;
	private String acctType;
	private String saveValue;
	private String serviceCode;
	private String serviceName;
	private String remark;
	/**
	 * The last three strings are independent: setting a discount type neither requires nor fills a
	 * discount url or pay channel.
	 */
	private String payChannel;
	private String discountType;
	private String discountUrl;

	public void setWhich(int which) { this.which = which; }
	public void setPrice(int price) { this.price = price; }
	public int getPrice() { return price; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserId() { return userId; }
	public void setUserKey(String userKey) { this.userKey = userKey; }
	public String getUserKey() { return userKey; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getSessionId() { return sessionId; }
	public void setSessionType(String sessionType) { this.sessionType = sessionType; }
	public String getSessionType() { return sessionType; }
	public void setPf(String pf) { this.pf = pf; }
	public String getPf() { return pf; }
	public void setPfKey(String pfKey) { this.pfKey = pfKey; }
	public String getPfKey() { return pfKey; }
	public void setZoneId(String zoneId) { this.zoneId = zoneId; }
	public String getZoneId() { return zoneId; }
	public void setAcctType(String acctType) { this.acctType = acctType; }
	public String getAcctType() { return acctType; }
	public void setSaveValue(String saveValue) { this.saveValue = saveValue; }
	public String getSaveValue() { return saveValue; }
	public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
	public String getServiceCode() { return serviceCode; }
	public void setServiceName(String serviceName) { this.serviceName = serviceName; }
	public String getServiceName() { return serviceName; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getRemark() { return remark; }
	public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
	public String getPayChannel() { return payChannel; }
	public void setDiscountType(String discountType) { this.discountType = discountType; }
	public String getDiscountType() { return discountType; }
	public void setDiscountUrl(String discountUrl) { this.discountUrl = discountUrl; }
	public String getDiscountUrl() { return discountUrl; }
}
