/*
 * Builds a discounted game-currency purchase, with a pay channel and discount fields, and sends it
 * through a lazily created TinyBillingService using CastleClash login statics.
 */
package com.tencent.castleclash.billing;

import android.content.Context;

import com.InvokeHelper;
import com.tencent.castleclash.CastleClash;

public class TinyBillingHandler {
	TinyBillingService tinyBillingService;
	private Context context;

	private static final String QQ_LOGIN = "1";
	private static final String WEIXIN_LOGIN = "2";

	public TinyBillingHandler(Context context) {
		this.context = context;
	}

	public void buyDiamond(String discountType, String discountUrl) {
		
		// Created once per handler and given this handler's context so it can bind.
		if(tinyBillingService == null){
			tinyBillingService = new TinyBillingService();
			tinyBillingService.setContext(this.context);
		}
		
		BuyValueInfo buyInfo = new BuyValueInfo();
		buyInfo.setUserId(CastleClash.m_OpenID);
		
		// QQ logins pay through channel "bank" and WeChat logins through "wechat"; any other
		// loginType leaves the channel and session fields unset.
		if (QQ_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("openid");
			buyInfo.setSessionType("kp_actoken");
			String APP_ID = "YOUR_QQ_APP_ID"; // 确保是QQ的APPID
			buyInfo.setPf(CastleClash.m_PF + "-" + APP_ID + "*1*"
					+ CastleClash.m_OpenID + "*1*1001*10*2");// 填入平台返回的pf值即可
			buyInfo.setPayChannel("bank");
		} else if (WEIXIN_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("hy_gameid");
			buyInfo.setSessionType("wc_actoken");
			String APP_ID = "YOUR_WECHAT_APP_ID"; // 确保是微信的APPID
			buyInfo.setPf(CastleClash.m_PF + "-" + APP_ID + "*1*"
					+ CastleClash.m_OpenID + "*1*1001*10*2");// 填入平台返回的pf值即可
			buyInfo.setPayChannel("wechat");
		}
		
		buyInfo.setZoneId(InvokeHelper.GetTencentZoneID());
		buyInfo.setPfKey(CastleClash.m_PFKey);
		buyInfo.setAcctType("common");// 原样传入common
	
		// The save value is fixed at "1" whatever the discount.
		buyInfo.setSaveValue(String.valueOf(1));
		// Both discount values are passed through unchecked and reach the request's mpInfo.
		buyInfo.setDiscountType(discountType);
		buyInfo.setDiscountUrl(discountUrl);

		tinyBillingService.requestPurchase(buyInfo);

	}

}
