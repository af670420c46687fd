/*
 * Robolectric tests of the game's sign-in. Each test either drives InvokeHelper calls or answers
 * the game as MSDK would, through WGPlatform.observer. It then checks three things: what the game
 * was told (Game.told()), the login saved in preferences and in LoginInfo.txt, and what the TSS,
 * push and MSDK stubs recorded. login builds the MSDK answer, and the QQ and WeChat helpers give
 * it the tokens each platform carries. The stubs keep state in static fields such as
 * WGPlatform.loginRecord, so tests that change its flag set it back to 0 before they end.
 */
package com.tencent.castleclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.InvokeHelper;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.tp.TssSdk;

import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Name order makes the a_ to i_ prefixes the run order, so any static stub state left by one test
 * meets the next in a fixed sequence.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

	/**
	 * The activity under test; c_ reads its private files and g_ reaches its pauseTime field by
	 * reflection.
	 */
	private CastleClash game;

	@Before
	public void start() throws Exception {
		game = Game.begin();
	}

	/**
	 * Builds the answer MSDK would send and hands it straight to the observer the game registered.
	 * pf and pf_key are derived from the open id, so login(0, 1, "qq1", ...) gives "pf_qq1" and
	 * "pfKey_qq1". Flag 0 is the success the helpers use; e_ shows that the nonzero flags fail.
	 */
	static void login(int flag, int platform, String openId, TokenRet... tokens) {
		LoginRet ret = new LoginRet();
		ret.flag = flag;
		ret.platform = platform;
		ret.open_id = openId;
		ret.pf = "pf_" + openId;
		ret.pf_key = "pfKey_" + openId;
		// With no tokens passed the token list stays empty, as in e_ and in the later calls of f_.
		ret.token.addAll(Arrays.asList(tokens));
		WGPlatform.observer.OnLoginNotify(ret);
	}

	static void loginQQ(String openId) {
		// QQ carries token type 1 (access) and type 2 (pay), which is why c_ expects qqToken
		// before qqPay in the saved line.
		login(0, 1, openId, new TokenRet(1, "qqToken_" + openId), new TokenRet(2, "qqPay_" + openId));
	}

	static void loginWeChat(String openId) {
		// WeChat carries only a type 3 token; d_ shows that this one value fills both the access
		// and the pay slot.
		login(0, 2, openId, new TokenRet(3, "wxToken_" + openId));
	}

	@Test
	public void a_autoLoginWithTheSavedLogin() throws Exception {
		// The saved login must come first: auto login is on, MSDK is asked to log in from local
		// info, and the game gets the saved fields with platform 1.
		assertTrue(InvokeHelper.IsAutoLogin());
		assertTrue(InvokeHelper.thirdLogin());
		assertTrue(WGPlatform.asked.contains("WGLoginWithLocalInfo"));
		assertTrue(Game.told().contains("LoginTencent(openSaved, tokenSaved, pfSaved, pfKeySaved, paySaved, 1)"));
		// The TSS user record takes the open id as its uin and the platform as its entry id.
		assertEquals("openSaved", TssSdk.userInfo.uin_str);
		assertEquals(1, TssSdk.userInfo.entry_id);

		// A saved QQ login whose token has expired logs in with QQ again, not with the saved token.
		WGPlatform.loginRecord.flag = 1006;
		// Forgetting first lets the check below see only what the second thirdLogin tells the
		// game.
		Game.forget();
		WGPlatform.asked.clear();
		assertTrue(InvokeHelper.thirdLogin());
		// The local-info login is still tried first; the record's expired flag then sends it to a
		// fresh QQ login and no LoginTencent follows.
		assertEquals(Arrays.asList("WGLoginWithLocalInfo", "WGLogin ePlatform_QQ"), WGPlatform.asked);
		assertFalse(Game.told().toString().contains("LoginTencent("));
		// loginRecord is static stub state, so the flag goes back to 0 for the tests that follow.
		WGPlatform.loginRecord.flag = 0;
	}

	@Test
	public void b_logoutForgetsTheSavedLogin() throws Exception {
		InvokeHelper.Cancellation();

		// Logout leaves loginInfo as an empty string rather than removing it; that is enough to
		// turn auto login off.
		assertEquals("", CastleClash.sp.getString("loginInfo", null));
		assertFalse(InvokeHelper.IsAutoLogin());
		Game.forget();
		assertFalse(InvokeHelper.thirdLogin());
		assertFalse(Game.told().toString().contains("LoginTencent"));
	}

	@Test
	public void c_qqLoginIsSavedAndReachesTheGame() throws Exception {
		InvokeHelper.QQLogin();
		assertEquals(Arrays.asList("WGLogin ePlatform_QQ"), WGPlatform.asked);
		// Asking for a QQ login hides the login button (0); d_ shows that 1 brings it back.
		assertTrue(Game.told().contains("ShowLoginTencentBtn(0)"));

		loginQQ("qq1");

		// Saved format is openId&accessToken&pf&pfKey&payToken&platform, so qq1 gives qq1,
		// qqToken_qq1, pf_qq1, pfKey_qq1, qqPay_qq1 and 1.
		String saved = "qq1&qqToken_qq1&pf_qq1&pfKey_qq1&qqPay_qq1&1";
		assertEquals(saved, CastleClash.sp.getString("loginInfo", null));
		// The same line is also written to LoginInfo.txt in the game's private files.
		FileInputStream in = game.openFileInput("LoginInfo.txt");
		assertEquals(saved, new String(in.readAllBytes()));
		in.close();
		assertTrue(Game.told().contains("LoginTencent(qq1, qqToken_qq1, pf_qq1, pfKey_qq1, qqPay_qq1, 1)"));
		assertEquals("1", CastleClash.loginType);
		// The push service is registered under the QQ open id.
		assertEquals("qq1", XGPushManager.account);
		// The answer stopped the 10-second timer: the login button does not come back.
		Game.forget();
		// Eleven real seconds, one past the timer, so a late firing would have shown the button.
		Thread.sleep(11000);
		assertFalse(Game.told().contains("ShowLoginTencentBtn(1)"));
	}

	@Test
	public void d_weChatLoginWithNoAnswerShowsTheLoginButtonAgain() throws Exception {
		InvokeHelper.WeChatLogin();
		assertEquals(Arrays.asList("WGLogin ePlatform_Weixin"), WGPlatform.asked);
		// With no answer within ten seconds the button is shown again.
		Thread.sleep(11000);
		assertTrue(Game.told().contains("ShowLoginTencentBtn(1)"));

		// An answer arriving after the timer is still taken.
		loginWeChat("wx1");

		// Platform 2, with the single WeChat token in both the access and the pay slot.
		assertEquals("wx1&wxToken_wx1&pf_wx1&pfKey_wx1&wxToken_wx1&2", CastleClash.sp.getString("loginInfo", null));
		assertTrue(Game.told().contains("LoginTencent(wx1, wxToken_wx1, pf_wx1, pfKey_wx1, wxToken_wx1, 2)"));
		assertEquals("2", CastleClash.loginType);
	}

	@Test
	public void e_failedLoginsTellTheGame255() throws Exception {
		// Thirteen failure codes; each must give exactly one LoginTencent ending in 255. 1006 here
		// fails outright, unlike 1006 in loginRecord, which leads to a fresh QQ login in a_ and
		// h_.
		int[] flags = { 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 2000, 2001, 2002, 2003, 2004 };
		for (int flag : flags)
			login(flag, 1, "bad");

		int failed = 0;
		for (String line : Game.told())
			if (line.startsWith("LoginTencent(") && line.endsWith(", 255)"))
				failed++;
		assertEquals(flags.length, failed);
		// At least one failure also tells the game MSDK disconnected.
		assertTrue(Game.told().contains("MsdkDisconnect()"));
	}

	@Test
	public void f_weChatTokenRefreshedReloginAndLogout() throws Exception {
		// Flag 2005 on WeChat passes the new token to the game, saves it in both token slots and
		// logs in with it.
		login(2005, 2, "wx2", new TokenRet(3, "fresh"));
		assertTrue(Game.told().contains("SetTencentAccessToken(fresh)"));
		assertEquals("wx2&fresh&pf_wx2&pfKey_wx2&fresh&2", CastleClash.sp.getString("loginInfo", null));
		assertTrue(Game.told().contains("LoginTencent(wx2, fresh, pf_wx2, pfKey_wx2, fresh, 2)"));

		login(2006, 2, "wx2");
		login(2008, 2, "wx2");
		login(2007, 2, "wx2");
		// 2006 and 2008 each ask for a new WeChat login and 2007 asks for logout, in call order.
		assertEquals(Arrays.asList("WGLogin ePlatform_Weixin", "WGLogin ePlatform_Weixin", "WGLogout"), WGPlatform.asked);
		loginWeChat("wx2");
	}

	@Test
	public void g_longPauseLogsInAgainAndTssFollowsThePause() throws Exception {
		Game.controller.pause();
		// The game status given to TSS is 2 while paused and 1 after resume.
		assertEquals(2, TssSdk.gameStatus.game_status);
		Game.controller.resume();
		assertEquals(1, TssSdk.gameStatus.game_status);
		// A short pause does not log in again.
		assertFalse(WGPlatform.asked.contains("WGLoginWithLocalInfo"));

		Game.controller.pause();
		// The pause is timed by the wall clock, which Robolectric does not move: date it 31 minutes back.
		long pauseTime = ReflectionHelpers.getField(game, "pauseTime");
		// pauseTime is in seconds here: 31 * 60 = 1860 is moved back.
		ReflectionHelpers.setField(game, "pauseTime", pauseTime - 31 * 60);
		Game.controller.resume();
		// The list holds only this one call, so the first pause and resume asked MSDK for nothing.
		assertEquals(Arrays.asList("WGLoginWithLocalInfo"), WGPlatform.asked);
	}

	@Test
	public void h_restoreLogsInAgainWithTheSavedLoginType() throws Exception {
		loginQQ("qq3");
		Bundle state = new Bundle();
		Game.controller.saveInstanceState(state);
		Game.forget();

		// Restoring after a QQ login tells the game LoginTencent before anything else.
		Game.controller.restoreInstanceState(state);
		assertTrue(Game.told().get(0).startsWith("LoginTencent("));
		assertTrue(Game.told().get(0).endsWith(", qqToken_qq3, pfKey_qq3, pfKey_qq3, qqPay_qq3, 1)"));

		WGPlatform.loginRecord.flag = 1006;
		Game.controller.restoreInstanceState(state);
		// With the record's flag at 1006 the restore asks only for a fresh QQ login.
		assertEquals(Arrays.asList("WGLogin ePlatform_QQ"), WGPlatform.asked);

		WGPlatform.loginRecord.flag = 2007;
		Game.forget();
		Game.controller.restoreInstanceState(state);
		// With flag 2007 the restore only shows the login button.
		assertEquals(Arrays.asList("ShowLoginTencentBtn(1)"), Game.told());
		WGPlatform.loginRecord.flag = 0;
	}

	@Test
	public void i_wakeupWithAnotherAccount() throws Exception {
		loginQQ("qq4");
		WakeupRet same = new WakeupRet();
		same.platform = 1;
		same.open_id = "qq4";
		WGPlatform.observer.OnWakeupNotify(same);
		// A wakeup from the same platform and open id is not treated as another account.
		assertFalse(InvokeHelper.isDiffAccount());

		WakeupRet other = new WakeupRet();
		other.platform = 2;
		other.open_id = "someoneElse";
		Game.forget();
		WGPlatform.observer.OnWakeupNotify(other);
		assertTrue(InvokeHelper.isDiffAccount());
		// Another platform and another open id mark a different account and show frame 1.
		assertTrue(Game.told().contains("ShowDiffAccountFrame(1)"));

		other.platform = 1;
		Game.forget();
		WGPlatform.observer.OnWakeupNotify(other);
		// The same platform with another open id shows frame 2 instead.
		assertTrue(Game.told().contains("ShowDiffAccountFrame(2)"));
		WGPlatform.observer.OnWakeupNotify(same);
		// A later wakeup that matches the login clears the different-account mark.
		assertFalse(InvokeHelper.isDiffAccount());
	}
}
