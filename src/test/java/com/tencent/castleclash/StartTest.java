/*
 * Robolectric tests of the game's launch, stop, exit and re-creation in one process. Each test
 * starts the game through Game.start() and then reads the static fields in which the SDK stubs
 * kept what the game handed them.
 */
package com.tencent.castleclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.InvokeHelper;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tp.TssSdk;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@Test
	public void a_startInitsTheSdksAndTellsTheGameMsdkIsReady() throws Exception {
		CastleClash game = Game.start();

		assertTrue(InvokeHelper.IsAnimationEnd());
		// Start tells the game both DoInit() and MSDKInited().
		assertTrue(Game.told().contains("DoInit()"));
		assertTrue(Game.told().contains("MSDKInited()"));
		assertEquals(2514, TssSdk.initInfo.game_id);
		assertNotNull(TssSdk.sendCallback);
		// Midas is started with this very activity, and MSDK holds an observer.
		assertSame(game, APMidasPayAPI.activity);
		assertNotNull(WGPlatform.observer);
		assertTrue(InvokeHelper.IsAutoLogin());
		// Push hears of the start from a thread that polls for the registration's answer.
		for (int i = 0; i < 40 && XGPushManager.started == null; i++)
			Thread.sleep(50);
		assertSame(game, XGPushManager.started);
	}

	@Test
	public void b_stopTellsPush() throws Exception {
		CastleClash game = Game.start();
		// The controller must pause before it can stop, as the Android lifecycle requires.
		Game.controller.pause().stop();

		assertSame(game, XGPushManager.stopped);
	}

	@Test
	public void c_exitFinishesTheGameAndEndsTheProcess() throws Exception {
		CastleClash game = Game.start();
		InvokeHelper.ExitGame();
		// A thread finishes the game, then kills the process.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++)
			Thread.sleep(50);

		// The game was finished before the process was killed.
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void d_aGameCreatedAgainInTheSameProcessBuysForItself() throws Exception {
		Game.start();
		Game.controller.destroy();
		// A second activity in the same process, so static state from the destroyed one remains.
		CastleClash again = Robolectric.buildActivity(CastleClash.class).setup().get();
		Game.idle(400);

		InvokeHelper.buyItem("3", "igg1", 6);
		Game.idle(10);
		// The Midas stub keeps the callback of the last launchPay, which must be the new activity
		// and not the destroyed one.
		assertSame(again, APMidasPayAPI.callBack);
	}
}
