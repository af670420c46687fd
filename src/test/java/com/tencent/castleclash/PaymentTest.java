/*
 * Checks the requests the game hands to APMidasPayAPI for diamond buys, discounted buys and
 * memberships, each after a QQ or WeChat login made by SignInTest. APMidasPayAPI keeps the last
 * request and a paid flag in statics. Only a paid answer makes the game refresh its cash, and
 * @After clears the flag so the next test starts unpaid.
 */
package com.tencent.castleclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.InvokeHelper;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Before
	public void start() throws Exception {
		Game.begin();
	}

	@After
	public void unpaid() {
		APMidasPayAPI.setPaid(false);
	}

	@Test
	public void diamondsForQQAreRequestedAndOnlyAPaidAnswerRefreshesCash() throws Exception {
		// forget() after login keeps the login's lines out of the check for RefreshCash().
		SignInTest.loginQQ("qq1");
		Game.forget();
		InvokeHelper.buyItem("3", "igg1", 6);
		// The idle lets posted work reach APMidasPayAPI before the request is read.
		Game.idle(10);

		APMidasGameRequest request = (APMidasGameRequest) APMidasPayAPI.request;
		assertEquals("qq1", request.openId);
		// A QQ login pays with the QQ pay key and the openid / kp_actoken session, and its pf is
		// extended with the app id and fixed fields.
		assertEquals("qqPay_qq1", request.openKey);
		assertEquals("openid", request.sessionId);
		assertEquals("kp_actoken", request.sessionType);
		assertEquals("pf_qq1-YOUR_QQ_APP_ID*1*qq1*1*1001*10*2", request.pf);
		assertEquals("pfKey_qq1", request.pfKey);
		assertEquals("1", request.zoneId);
		assertEquals("common", request.acctType);
		assertEquals(R.drawable.sample_yuanbao, request.resId);
		assertFalse(Game.told().contains("RefreshCash()"));

		APMidasPayAPI.setPaid(true);
		InvokeHelper.buyItem("3", "igg1", 6);
		Game.idle(10);
		assertTrue(Game.told().contains("RefreshCash()"));
	}

	@Test
	public void diamondsForWeChatUseTheWeChatSession() throws Exception {
		SignInTest.loginWeChat("wx1");
		InvokeHelper.buyItem("5", "igg1", 30);
		Game.idle(10);

		APMidasGameRequest request = (APMidasGameRequest) APMidasPayAPI.request;
		assertEquals("wxToken_wx1", request.openKey);
		// A WeChat login swaps in its access token as the open key and uses the hy_gameid /
		// wc_actoken session.
		assertEquals("hy_gameid", request.sessionId);
		assertEquals("wc_actoken", request.sessionType);
		assertEquals("pf_wx1-YOUR_WECHAT_APP_ID*1*wx1*1*1001*10*2", request.pf);
	}

	@Test
	public void discountBuyPaysByBankForQQAndByWeChatForWeChat() throws Exception {
		SignInTest.loginQQ("qq2");
		InvokeHelper.tinyBuy("7", "http://discount.example/1");
		Game.idle(10);
		APMidasGameRequest request = (APMidasGameRequest) APMidasPayAPI.request;
		// A discount buy carries its type and url and a save value of 1; the channel is bank for
		// QQ and wechat for WeChat.
		assertEquals("bank", request.mpInfo.payChannel);
		assertEquals("7", request.mpInfo.discountType);
		assertEquals("http://discount.example/1", request.mpInfo.discountUrl);
		assertEquals("1", request.saveValue);
		assertEquals("kp_actoken", request.sessionType);

		SignInTest.loginWeChat("wx2");
		Game.forget();
		APMidasPayAPI.setPaid(true);
		InvokeHelper.tinyBuy("8", "http://discount.example/2");
		Game.idle(10);
		request = (APMidasGameRequest) APMidasPayAPI.request;
		assertEquals("wechat", request.mpInfo.payChannel);
		assertEquals("wc_actoken", request.sessionType);
		assertTrue(Game.told().contains("RefreshCash()"));
	}

	@Test
	public void membershipByPriceWithARemarkForQQOnly() throws Exception {
		SignInTest.loginQQ("qq3");
		InvokeHelper.BuyMembers(10);
		Game.idle(10);
		APMidasMonthRequest request = (APMidasMonthRequest) APMidasPayAPI.request;
		// The price picks the membership: 10 and 20 map to two service codes, while 15 maps to
		// none and leaves code and name null. The remark carries the QQ app id for QQ and is empty
		// for WeChat.
		assertEquals("LTMCLUB", request.serviceCode);
		assertEquals("普通会员", request.serviceName);
		assertEquals("aid=mvip.youxi.inside.cbzb_YOUR_QQ_APP_ID", request.remark);
		assertEquals(1, request.serviceType);
		assertEquals("qqPay_qq3", request.openKey);

		SignInTest.loginWeChat("wx3");
		InvokeHelper.BuyMembers(20);
		Game.idle(10);
		request = (APMidasMonthRequest) APMidasPayAPI.request;
		assertEquals("CJCLUBT", request.serviceCode);
		assertEquals("超级会员", request.serviceName);
		assertEquals("", request.remark);
		assertEquals("wc_actoken", request.sessionType);

		InvokeHelper.BuyMembers(15);
		Game.idle(10);
		request = (APMidasMonthRequest) APMidasPayAPI.request;
		assertNull(request.serviceCode);
		assertNull(request.serviceName);
	}

	@Test
	public void payNeedingLoginDisconnectsTheGame() throws Exception {
		SignInTest.loginQQ("qq4");
		InvokeHelper.BuyMembers(10);
		Game.idle(10);
		// A pay answer that needs a login tells the game to disconnect.
		APMidasPayAPI.callBack.MidasPayNeedLogin();
		assertTrue(Game.told().contains("MsdkDisconnect()"));
	}
}
