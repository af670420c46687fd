/*
 * Tests sharing and friend invitations through WGPlatform, whose asked list records the calls made
 * and whose observer takes the share answers. QQ and WeChat shares go out only once the app is
 * installed. Photo shares read the screenshot the game writes into its writable path and copy it
 * to external storage when that is mounted. Answers reach the game as told lines.
 */
package com.tencent.castleclash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;

import com.InvokeHelper;
import com.tencent.castleclash.share.PlatformShare;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private CastleClash game;

	@Before
	public void start() throws Exception {
		game = Game.begin();
	}

	/** The game's screenshot, where the game writes it. */
	private File screenshot() throws Exception {
		// A 16x8 JPEG written at the path the photo shares read.
		File file = new File(InvokeHelper.GetWritablePath() + "screenshot.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private void shareAnswer(int flag) {
		ShareRet ret = new ShareRet();
		ret.flag = flag;
		ret.platform = 1;
		WGPlatform.observer.OnShareNotify(ret);
	}

	@Test
	public void qqShareToQZoneAndChatWithTheSourceTagAndItsAnswers() throws Exception {
		Game.install("com.tencent.mobileqq");
		SignInTest.loginQQ("qq1");
		// Scene 1 goes to QZone with the tag gameObj.msg_pvp for 3, and scene 2 goes to chat with
		// 7, which gets an empty tag. The link carries the sharer's open id qq1, and the image url
		// is followed by its length.
		InvokeHelper.QQShare("1", "Title", "Desc", 3);
		InvokeHelper.QQShare("2", "Title2", "Desc2", 7);

		String link = "http://gamecenter.qq.com/gcjump?appid=YOUR_QQ_APP_ID&pf=invite&from=androidqq&plat=qq&originuin=qq1&ADTAG=";
		String img = "http://assets.example/game/icon_64.png";
		assertEquals(Arrays.asList("WGSendToQQ QQScene_QZone Title Desc " + link + "gameObj.msg_pvp " + img + " " + img.length(),
				"WGSendToQQ QQScene_Session Title2 Desc2 " + link + " " + img + " " + img.length()), WGPlatform.asked);

		Game.forget();
		// Flag 0 reports success, while 1001 and 2002 both report failure, each told with the same
		// second argument 2.
		shareAnswer(0);
		shareAnswer(1001);
		shareAnswer(2002);
		assertEquals(Arrays.asList("SetTencentShareRet(1, 2, true)", "SetTencentShareRet(0, 2, false)",
				"SetTencentShareRet(0, 2, false)"), Game.told());
	}

	@Test
	public void qqShareWithoutQQShowsAToast() throws Exception {
		// With no QQ app installed, nothing is asked and the not-installed toast is shown.
		InvokeHelper.QQShare("1", "Title", "Desc", 0);
		assertTrue(WGPlatform.asked.isEmpty());
		assertEquals("未安装手Q客户端，请先安装！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqPhotoShareCopiesTheScreenshotToExternalStorage() throws Exception {
		Game.install("com.tencent.mobileqq");
		File shot = screenshot();
		// With storage unmounted, the share still goes out with the original screenshot path and
		// the missing-card toast is shown. Once storage is mounted, the file is copied byte for
		// byte under castleclash on external storage, with the doubled slashes kept in the path.
		InvokeHelper.QQShareWithPhoto("1");
		assertEquals(Arrays.asList("WGSendToQQWithPhoto QQScene_QZone " + shot.getPath()), WGPlatform.asked);
		assertEquals("该手机不存在“SDCard卡”，请先安装。", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WGPlatform.asked.clear();
		InvokeHelper.QQShareWithPhoto("2");
		String copy = Environment.getExternalStorageDirectory().getAbsolutePath() + "//castleclash//screenshot.jpg";
		assertEquals(Arrays.asList("WGSendToQQWithPhoto QQScene_Session " + copy), WGPlatform.asked);
		assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(copy).toPath()));
	}

	@Test
	public void weChatShareSendsTheShareIcon() throws Exception {
		Game.install("com.tencent.mm");
		InvokeHelper.WeiXinShare("0", "Title", "Desc");
		// The call is split on spaces: fields 4 and 5 are the same positive number, and field 6 is
		// msgExt.
		String[] call = WGPlatform.asked.get(0).split(" ");
		assertEquals(Arrays.asList("WGSendToWeixin", "Title", "Desc", "ExampleStudio-CastleClash"), Arrays.asList(call).subList(0, 4));
		assertTrue(Integer.parseInt(call[4]) > 0);
		assertEquals(call[4], call[5]);
		assertEquals("msgExt", call[6]);
	}

	@Test
	public void weChatPhotoShareToChatOrTimeline() throws Exception {
		Game.install("com.tencent.mm");
		screenshot();
		InvokeHelper.WeiXinShareWithPhoto("0");
		InvokeHelper.WeiXinShareWithPhoto("1");

		assertTrue(WGPlatform.asked.get(0).startsWith("WGSendToWeixinWithPhoto WechatScene_Session mediaTag_wxSharePhotoToFriend "));
		// Scene 1 goes to the timeline with its own media tag and extra fields, and the last share
		// leaves PlatformShare.shareType at 1.
		assertTrue(WGPlatform.asked.get(1).startsWith("WGSendToWeixinWithPhoto WechatScene_Timeline mediaTag_wxSharePhotoToTimeline "));
		assertTrue(WGPlatform.asked.get(1).endsWith(" MSG_SHARE_MOMENT_HIGH_SCORE WECHAT_SNS_JUMP_APP"));
		assertEquals(1, PlatformShare.shareType);
	}

	@Test
	public void friendInvitationsSayWhetherTheyWereSent() throws Exception {
		// Without the apps, the QQ invitation is still asked of the platform, yet the toast
		// reports failure; with both apps installed, each invitation reports success.
		InvokeHelper.assignOpenIdShareByQQ("friendQ", "Come", "Play");
		assertEquals("邀请失败!", ShadowToast.getTextOfLatestToast());

		Game.install("com.tencent.mobileqq");
		Game.install("com.tencent.mm");
		InvokeHelper.assignOpenIdShareByQQ("friendQ", "Come", "Play");
		assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());
		InvokeHelper.assignOpenIdShareByWX("friendW", "Come", "Play");
		assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("WGSendToQQGameFriend 1 friendQ Come Play MSG_INVITE",
				"WGSendToQQGameFriend 1 friendQ Come Play MSG_INVITE",
				"WGSendMessageToWechatGameCenter friendW Come Play 启动游戏 ExampleStudio-CastleClash"), WGPlatform.asked);
	}
}
