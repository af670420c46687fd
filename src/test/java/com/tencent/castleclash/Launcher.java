package com.tencent.castleclash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.InvokeHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android would, under Robolectric: the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		CastleClash game = Robolectric.buildActivity(CastleClash.class).setup().get();
		for (int i = 0; i < 100 && !InvokeHelper.IsAnimationEnd(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("IsAnimationEnd() = " + InvokeHelper.IsAnimationEnd());
	}
}
