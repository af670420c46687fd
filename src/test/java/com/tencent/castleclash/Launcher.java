package com.tencent.castleclash;

import com.InvokeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, its host here: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Game.start();
		System.out.println("IsAnimationEnd() = " + InvokeHelper.IsAnimationEnd());
	}
}
