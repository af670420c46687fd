/*
 * Turns a game-currency purchase request into a BuyValueInfo and hands it to a lazily created
 * BillingService. Login fields come from CastleClash statics chosen by loginType, and the zone
 * comes from InvokeHelper.
 */
package com.tencent.castleclash.billing;

import android.content.Context;

import com.InvokeHelper;
import com.tencent.castleclash.CastleClash;

public class BillingHandler
{
	
	BillingService mBillingService;
	
	private int whichId = 0;
	private int gem = 0;
	private Context context;
	
	private static final String QQ_LOGIN = "1";
	private static final String WEIXIN_LOGIN = "2";
	
	
	public  BillingHandler(Context context)
	{
		this.context = context;
	}
	
			  
	public void buyDiamond(String which, String count, int realPrice)
	{
		
		// The service is built once per handler and given this handler's context so it can bind.
		if(mBillingService == null){
			mBillingService = new BillingService();
			mBillingService.setContext(this.context);
		}
		
		// A non-numeric which throws NumberFormatException before anything is sent.
		whichId = Integer.parseInt(which);
		// The gem count is ten times the price, so a realPrice of 6 gives 60; that figure is
		// stored as the save value.
		gem = realPrice * 10;
		
		BuyValueInfo buyInfo = new BuyValueInfo();
		buyInfo.setWhich(whichId);
		buyInfo.setPrice(realPrice);
		buyInfo.setUserId(CastleClash.m_OpenID);
		// loginType "1" selects QQ session fields and "2" selects WeChat; any other value leaves
		// the user key, session fields and pf unset.
		if(QQ_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("openid");
			buyInfo.setSessionType("kp_actoken");
			String APP_ID = "YOUR_QQ_APP_ID"; //确保是QQ的APPID
			// With m_PF "p" the pf becomes "p-" plus the app id, then "*1*", the open id and
			// "*1*1001*10*2".
			buyInfo.setPf(CastleClash.m_PF + "-"+APP_ID+"*1*" + CastleClash.m_OpenID + "*1*1001*10*2");//填入平台返回的pf值即可
			
		} else if(WEIXIN_LOGIN.equals(CastleClash.loginType)) {
			buyInfo.setUserKey(CastleClash.m_PayToken);
			buyInfo.setSessionId("hy_gameid");
			buyInfo.setSessionType("wc_actoken");
			String APP_ID = "YOUR_WECHAT_APP_ID"; //确保是微信的APPID
			buyInfo.setPf(CastleClash.m_PF + "-"+APP_ID+"*1*" + CastleClash.m_OpenID + "*1*1001*10*2");//填入平台返回的pf值即可
		}
		
		buyInfo.setZoneId(InvokeHelper.GetTencentZoneID());
		buyInfo.setPfKey(CastleClash.m_PFKey);
		buyInfo.setAcctType("common");//原样传入common
		
		buyInfo.setSaveValue(String.valueOf(gem));
		
		mBillingService.requestPurchase(buyInfo);
		
	}

}
