/*
 * Builds a QQ membership (monthly) purchase from a price and the login statics on CastleClash,
 * then sends it through a lazily created MemberBillingService.
 */
package com.tencent.castleclash.billing;

import android.content.Context;

import com.InvokeHelper;
import com.tencent.castleclash.CastleClash;

public class MemberBillingHandler
{
	MemberBillingService mBillingService;
	
	/**
	 * Nothing here assigns this field, so every request is sent with which set to 0.
	 */
	private int whichId = 0;
	private Context context;
	
	
	private static final String QQ_LOGIN = "1";
	private static final String WEIXIN_LOGIN = "2";
	
	
	public  MemberBillingHandler(Context context)
	{
		this.context = context;
	}
	
			  
	public void buyMembers(int price)
	{
		
		if(mBillingService == null){
			mBillingService = new MemberBillingService();
			mBillingService.setContext(this.context);
		}
		
		BuyValueInfo buyInfo = new BuyValueInfo();
		buyInfo.setWhich(whichId);
		buyInfo.setPrice(price);
		buyInfo.setUserId(CastleClash.m_OpenID);
		
		// Only a price of 10 (LTMCLUB) or 20 (CJCLUBT) sets a service code and name; any other
		// price leaves both unset.
		if (price == 10){
			System.out.println("~~~~~ LTMCLUB普通会员 ~~~~~");
			buyInfo.setServiceCode("LTMCLUB");
			buyInfo.setServiceName("普通会员");
		}
		//相当于开通超级会员
		else if (price == 20){
			System.out.println("~~~~~ CJCLUBT超级会员 ~~~~~");
			buyInfo.setServiceCode("CJCLUBT");
			buyInfo.setServiceName("超级会员");
		}
		
		// Only the QQ branch sets a non-empty remark; the WeChat branch sets it to an empty
		// string.
		if(QQ_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setRemark("aid=mvip.youxi.inside.cbzb_YOUR_QQ_APP_ID");
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("openid");
			buyInfo.setSessionType("kp_actoken");
			String APP_ID = "YOUR_QQ_APP_ID"; //确保是QQ的APPID
			buyInfo.setPf(CastleClash.m_PF + "-"+APP_ID+"*1*" + CastleClash.m_OpenID + "*1*1001*10*2");//填入平台返回的pf值即可			
		} else if(WEIXIN_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setRemark("");
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("hy_gameid");
			buyInfo.setSessionType("wc_actoken");
			String APP_ID = "YOUR_WECHAT_APP_ID"; //确保是微信的APPID
			buyInfo.setPf(CastleClash.m_PF + "-"+APP_ID+"*1*" + CastleClash.m_OpenID + "*1*1001*10*2");//填入平台返回的pf值即可
		}
		
		buyInfo.setZoneId(InvokeHelper.GetTencentZoneID());
		buyInfo.setPfKey(CastleClash.m_PFKey);
		buyInfo.setAcctType("common");//原样传入common
		
		// The save value is the price as text, so 20 becomes "20".
		buyInfo.setSaveValue(String.valueOf(buyInfo.getPrice()));
		
		mBillingService.requestPurchase(buyInfo);
		
	}
	
}
