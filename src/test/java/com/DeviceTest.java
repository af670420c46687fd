/*
 * Checks the device-facing static helpers on InvokeHelper against Robolectric's shadow services:
 * identity and network, version and memory figures, codes computed from inputs, a delayed
 * notification, the security-data relay, platform app detection and launch, channel and app ids,
 * stored preferences and a one-shot timer. Each test starts from Game.begin(), which reuses the
 * one started activity and clears what was told. A test that changes static state, such as the
 * login type or the build release, puts it back before it ends.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.castleclash.CCTimerEvent;
import com.tencent.castleclash.CCTimerTask;
import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.Game;
import com.tencent.castleclash.PreferencesUtils;
import com.tencent.tp.TssSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private CastleClash game;

	@Before
	public void start() throws Exception {
		game = Game.begin();
	}

	@Test
	public void deviceIdAndMacAddress() throws Exception {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("358240051111110");
		// Without the read-phone-state permission the device id is null, and the same helper
		// returns the id once the permission is granted, so the first null answer is not kept.
		shadowOf(tm).setReadPhoneStatePermission(false);
		assertNull(InvokeHelper.getDeviceID());
		shadowOf(tm).setReadPhoneStatePermission(true);
		assertEquals("358240051111110", InvokeHelper.getDeviceID());

		WifiManager wm = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// The connection info is set back onto the manager so that the MAC address set on it next
		// is the one the helper reads.
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(info).setMacAddress("a4:5e:60:11:22:33");
		assertEquals("a4:5e:60:11:22:33", InvokeHelper.getMacAddress());
		// These addresses, in either letter case, and a missing address all make the helper fall
		// back to the device id set above, which is why the permission was left granted.
		for (String listed : new String[] { "00:90:4c:c5:12:38", "00:90:4C:C5:12:38", null }) {
			shadowOf(info).setMacAddress(listed);
			assertEquals("358240051111110", InvokeHelper.getMacAddress());
		}

		wm.setWifiEnabled(false);
		InvokeHelper.openWifi();
		assertTrue(wm.isWifiEnabled());
	}

	@Test
	public void versionsModelPackageMemoryAndKey() throws Exception {
		assertEquals(Build.VERSION.RELEASE, InvokeHelper.getMobileVersion());
		String release = Build.VERSION.RELEASE;
		String[][] packed = { { "4.4.2", "4400200" }, { "5", "5000000" }, { "10.12.3.1", "10120300" }, { "7.1.123", "7100123" } };
		for (String[] version : packed) {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", version[0]);
			assertEquals(version[0], Integer.parseInt(version[1]), InvokeHelper.getMobileVersionInt());
		}
		// RELEASE is a static field, so it is restored for the later checks and for other tests in
		// the same JVM.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);

		assertEquals(Build.MODEL, InvokeHelper.MobileInfo());
		// The kernel version is read from the host's /proc/version, so this check needs a host
		// that has that file; the expected value is packed by the same rule as the release above.
		Matcher kernel = Pattern.compile("version (\\d+)\\.(\\d+)\\.(\\d+)").matcher(new String(Files.readAllBytes(Paths.get("/proc/version"))));
		assertTrue(kernel.find());
		int minor = Integer.parseInt(kernel.group(2)), patch = Integer.parseInt(kernel.group(3));
		int expected = Integer.parseInt(kernel.group(1)) * 1000000 + minor * (minor < 10 ? 100000 : minor < 100 ? 10000 : 1000)
				+ patch * (patch < 10 ? 100 : patch < 100 ? 10 : 1);
		assertEquals(expected, InvokeHelper.MobileKernelVersion());

		assertEquals("1.0.0", InvokeHelper.GetGameVersion());
		assertEquals("com.tencent.castleclash", InvokeHelper.getAppPackageName());

		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Free memory comes back in bytes as an int: 300 MB fits as 314572800, while 6 GB exceeds
		// the int range and is clamped to Integer.MAX_VALUE rather than wrapping.
		memory.availMem = 300L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		assertEquals(300 * 1024 * 1024, InvokeHelper.getCurrentMemory());
		memory.availMem = 6L * 1024 * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		assertEquals(Integer.MAX_VALUE, InvokeHelper.getCurrentMemory());

		assertEquals(InvokeHelper.getKey(), InvokeHelper.getKey());
		assertTrue(Long.parseLong(InvokeHelper.getKey()) > 0);
	}

	@Test
	public void authCodeAndFileCode() throws Exception {
		// Fixed expected outputs pin the code's arithmetic; an input of 0 gives 0x7fffffff, the
		// largest int.
		assertEquals(1175096086, InvokeHelper.getAuthCode(200000));
		assertEquals(13749, InvokeHelper.getAuthCode(1));
		assertEquals(0x7fffffff, InvokeHelper.getAuthCode(0));

		File file = new File(game.getFilesDir(), "res.pak");
		FileOutputStream out = new FileOutputStream(file);
		out.write("game data".getBytes());
		out.close();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// The expected file code is the MD5 of the key text followed by the file bytes, written as
		// hex padded to 32 digits, because BigInteger drops leading zeros.
		String expected = String.format("%032x", new BigInteger(1, md5.digest("secretgame data".getBytes())));
		assertEquals(expected, InvokeHelper.GetSBCode(1, file.getPath(), "secret"));
		// A missing file is not an error: the helper still returns a fixed 32-digit code.
		assertEquals("d47674ac2c7e54972b55dccb0338e717", InvokeHelper.GetSBCode(1, file.getPath() + ".missing", "secret"));
	}

	@Test
	public void localNotificationAfterItsDelay() throws Exception {
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Game.idle moves the main looper's clock, so the 5000 ms delay is crossed without real
		// waiting. Nothing is posted at 4000 ms, and the notice is there at 5100 ms with a tap
		// intent that opens the game's activity.
		InvokeHelper.pushNoticeMessage("Harvest", "Your gold is ready", 5000);
		Game.idle(4000);
		assertEquals(0, shadowOf(nm).size());
		Game.idle(1100);
		Notification notice = shadowOf(nm).getNotification(0);
		assertEquals("Harvest", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your gold is ready", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CastleClash.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void tssRelayBothWays() throws Exception {
		// Data from the game reaches TssSdk's received fields with its size. Data the SDK sends
		// comes back to the game as one told line, with the bytes in hex.
		InvokeHelper.RcvTSS("abc", 3);
		assertEquals("abc", new String(TssSdk.received));
		assertEquals(3, TssSdk.receivedSize);

		TssSdk.sendCallback.sendDataToSvr(new byte[] { 1, 2, 0x7f }, 3);
		assertEquals(Arrays.asList("SendTSS(01027f, 3)"), Game.told());
	}

	@Test
	public void platformAppsAreFoundAndOpened() throws Exception {
		assertFalse(InvokeHelper.isInstallQQ());
		assertFalse(InvokeHelper.isInstallWX());
		PackageManager pm = game.getPackageManager();
		for (String app : new String[] { InvokeHelper.QQ_PACKAGENAME, InvokeHelper.WEIXIN_PACKAGENAME }) {
			ResolveInfo main = new ResolveInfo();
			main.activityInfo = new ActivityInfo();
			main.activityInfo.packageName = app;
			main.activityInfo.name = app + ".Main";
			// Each app needs both a launcher activity, for the login calls to start, and an
			// installed package record; after both are added, the two install checks turn true.
			shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app), main);
			Game.install(app);
		}
		assertTrue(InvokeHelper.isInstallQQ());
		assertTrue(InvokeHelper.isInstallWX());

		InvokeHelper.ToQqLogin();
		assertEquals(InvokeHelper.QQ_PACKAGENAME + ".Main", Game.nextStarted().getComponent().getClassName());
		InvokeHelper.ToWxLogin();
		assertEquals(InvokeHelper.WEIXIN_PACKAGENAME + ".Main", Game.nextStarted().getComponent().getClassName());
	}

	@Test
	public void channelsAndAppIdByLoginType() throws Exception {
		game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.store.first");
		assertEquals("com.store.first", InvokeHelper.GetChannelId());
		assertEquals("com.store.first", InvokeHelper.GetRegisterChannelId());

		// Login types 1 and 2 give the QQ and WeChat app ids, while 0 or null give an empty id.
		// loginType is static, so it is set back to 1 afterwards.
		String[][] ids = { { "1", "YOUR_QQ_APP_ID" }, { "2", "YOUR_WX_APP_ID" }, { "0", "" }, { null, "" } };
		for (String[] id : ids) {
			CastleClash.loginType = id[0];
			assertEquals(id[1], InvokeHelper.GetAppID());
		}
		CastleClash.loginType = "1";
	}

	@Test
	public void preferencesWithTheirDefaults() throws Exception {
		// For unset keys, getters without a default give an empty string, 0, 0L and false, and
		// getters with a default return that default. After the puts, each key returns the stored
		// value whatever default is passed.
		assertEquals("", PreferencesUtils.getString(game, PreferencesUtils.IGG_ACCOUNT_USER_NAME));
		assertEquals("guest", PreferencesUtils.getString(game, PreferencesUtils.IGG_ACCOUNT_USER_NAME, "guest"));
		assertEquals(0, PreferencesUtils.getInt(game, PreferencesUtils.ACCOUNT_TYPE));
		assertEquals(PreferencesUtils.ACCOUNT_GUEST, PreferencesUtils.getInt(game, PreferencesUtils.ACCOUNT_TYPE, PreferencesUtils.ACCOUNT_GUEST));
		assertEquals(0L, PreferencesUtils.getLong(game, PreferencesUtils.LAST_START));
		assertEquals(42L, PreferencesUtils.getLong(game, PreferencesUtils.LAST_START, 42L));
		assertFalse(PreferencesUtils.getBoolean(game, PreferencesUtils.AUTO_REMEMBER));
		assertTrue(PreferencesUtils.getBoolean(game, PreferencesUtils.AUTO_REMEMBER, true));

		PreferencesUtils.putString(game, PreferencesUtils.IGG_ACCOUNT_USER_NAME, "player1");
		PreferencesUtils.putInt(game, PreferencesUtils.ACCOUNT_TYPE, PreferencesUtils.ACCOUNT_FACEBOOK);
		PreferencesUtils.putLong(game, PreferencesUtils.LAST_START, 1700000000000L);
		PreferencesUtils.putBoolean(game, PreferencesUtils.AUTO_REMEMBER, true);
		assertEquals("player1", PreferencesUtils.getString(game, PreferencesUtils.IGG_ACCOUNT_USER_NAME, "guest"));
		assertEquals(PreferencesUtils.ACCOUNT_FACEBOOK, PreferencesUtils.getInt(game, PreferencesUtils.ACCOUNT_TYPE));
		assertEquals(1700000000000L, PreferencesUtils.getLong(game, PreferencesUtils.LAST_START));
		assertTrue(PreferencesUtils.getBoolean(game, PreferencesUtils.AUTO_REMEMBER, false));
	}

	@Test
	public void timerFiresOnceOrNotAtAllWhenEnded() throws Exception {
		final AtomicInteger fired = new AtomicInteger();
		CCTimerEvent event = new CCTimerEvent() {
			@Override
			public void TimerCallEvent() {
				fired.incrementAndGet();
			}
		};
		// Both tasks run the same event after 1. The ended one must never fire, so exactly one
		// call lands between 0.7 s and 2.2 s of real time.
		new CCTimerTask().start(1, event);
		CCTimerTask ended = new CCTimerTask();
		ended.start(1, event);
		ended.end();
		Thread.sleep(700);
		assertEquals(0, fired.get());
		Thread.sleep(1500);
		assertEquals(1, fired.get());
	}
}
