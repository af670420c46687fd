package com.tencent.castleclash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.InvokeHelper;
import com.tencent.msdk.api.WGPlatform;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: starts the game once per JVM (its state lives in statics) and keeps what the
 * native game stand-in prints, a line per call the game was told.
 */
public final class Game {

	private static final String SAVED_LOGIN = "openSaved&tokenSaved&pfSaved&pfKeySaved&paySaved&1";
	public static ActivityController<CastleClash> controller;
	private static final ByteArrayOutputStream told = new ByteArrayOutputStream();

	/** Starts the game with a saved QQ login and waits until both logos are gone. */
	public static CastleClash start() throws InterruptedException {
		if (controller == null) {
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					out.write(b);
					synchronized (told) {
						told.write(b);
					}
				}
			}, true));
			RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE)
					.edit().putString("loginInfo", SAVED_LOGIN).commit();
			controller = Robolectric.buildActivity(CastleClash.class).setup();
			for (int i = 0; i < 100 && !InvokeHelper.IsAnimationEnd(); i++)
				idle(100);
		}
		return controller.get();
	}

	/** The started game with nothing told and nothing asked of MSDK yet: where each test begins. */
	public static CastleClash begin() throws InterruptedException {
		start();
		forget();
		WGPlatform.asked.clear();
		return controller.get();
	}

	/** Installs a platform app on the device. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(controller.get().getPackageManager()).installPackage(info);
	}

	/** The next activity the game started: it starts them through the instrumentation of its first test. */
	public static Intent nextStarted() {
		Instrumentation instrumentation = ReflectionHelpers.getField(controller.get(), "mInstrumentation");
		return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
	}

	/** Lets the main looper's clock run, and real time pass for the game's threads. */
	public static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(50);
	}

	/** The lines the game was told since the last forget(). */
	public static List<String> told() {
		synchronized (told) {
			String lines = told.toString();
			return new ArrayList<String>(lines.isEmpty() ? Arrays.<String>asList() : Arrays.asList(lines.split("\n")));
		}
	}

	public static void forget() {
		synchronized (told) {
			told.reset();
		}
	}
}
