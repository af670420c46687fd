// Stand-in for MSDK, the sign-in and share platform, whose servers and apps are not here. It keeps
// the observer, so a run can answer as the platform would, and writes each login, share and notice
// call to `asked` ("name arg arg ..."), where a run can read it. loginRecord is the login the
// platform holds on the device, which WGGetLoginRecord reads and WGLogout clears.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.weixin.BtnApp;
import com.tencent.msdk.weixin.MsgImage;

import java.util.ArrayList;
import java.util.List;

public class WGPlatform {
	public static final List<String> asked = new ArrayList<String>();
	public static WGPlatformObserver observer;
	public static LoginRet loginRecord = new LoginRet();
	private static Activity activity;

	private static void ask(Object... call) {
		StringBuilder line = new StringBuilder();
		for (Object part : call)
			line.append(line.length() == 0 ? "" : " ").append(part);
		asked.add(line.toString());
	}

	public static void Initialized(Activity act, MsdkBaseInfo info) {
		activity = act;
	}

	public static void WGSetPermission(int perm) {
	}

	public static void WGSetObserver(WGPlatformObserver obs) {
		observer = obs;
	}

	/**
	 * An empty body: MSDK reads a platform's answer from this intent, but this stub never turns it
	 * into a notification.
	 */
	public static void handleCallback(Intent intent) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onRestart() {
	}

	public static void onDestory(Activity act) {
	}

	/**
	 * Only recorded: MSDK would open QQ or WeChat and answer later through OnLoginNotify, but here
	 * no answer follows unless a test sends one.
	 */
	public static void WGLogin(EPlatform platform) {
		ask("WGLogin", platform);
	}

	public static void WGLoginWithLocalInfo() {
		ask("WGLoginWithLocalInfo");
	}

	public static void WGLogout() {
		ask("WGLogout");
		loginRecord = new LoginRet();
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		ret.flag = loginRecord.flag;
		ret.platform = loginRecord.platform;
		ret.open_id = loginRecord.open_id;
		ret.pf = loginRecord.pf;
		ret.pf_key = loginRecord.pf_key;
		ret.token = loginRecord.token;
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		String pkg = platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// The channel is the store that installed the game.
	public static String WGGetChannelId() {
		return activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
	}

	public static String WGGetRegisterChannelId() {
		// The channel the game was first installed from stays its register channel.
		SharedPreferences prefs = activity.getSharedPreferences("msdk", Activity.MODE_PRIVATE);
		if (!prefs.contains("registerChannel"))
			prefs.edit().putString("registerChannel", WGGetChannelId()).commit();
		return prefs.getString("registerChannel", null);
	}

	public static void WGGetNearbyPersonInfo() {
		ask("WGGetNearbyPersonInfo");
	}

	public static void WGOpenUrl(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void WGShowNotice(String scene) {
		ask("WGShowNotice", scene);
	}

	public static void WGHideScrollNotice() {
		ask("WGHideScrollNotice");
	}

	public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
		ask("WGSendToQQ", scene, title, desc, url, imgUrl, imgUrlLen);
	}

	public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
		ask("WGSendToQQWithPhoto", scene, imgFilePath);
	}

	public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
		ask("WGSendToWeixin", title, desc, mediaTagName, thumbImgData.length, thumbImgDataLen, messageExt);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
		ask("WGSendToWeixinWithPhoto", scene, mediaTagName, imgData.length, imgDataLen);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageAction, String messageExt) {
		ask("WGSendToWeixinWithPhoto", scene, mediaTagName, imgData.length, imgDataLen, messageAction, messageExt);
	}

	public static boolean WGSendToQQGameFriend(int act, String fopenid, String title, String summary, String targetUrl, String imgUrl, String previewText, String gameTag) {
		ask("WGSendToQQGameFriend", act, fopenid, title, summary, gameTag);
		return WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
	}

	public static boolean WGSendMessageToWechatGameCenter(String fopenid, String title, String content, MsgImage image, BtnApp button, String msdkExtInfo) {
		ask("WGSendMessageToWechatGameCenter", fopenid, title, content, button.name, msdkExtInfo);
		return WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
	}
}
