/*
 * Sends game invites and screenshots to QQ and WeChat through WGPlatform. Each public method first
 * checks that the client is installed and shows a toast if it is not. The share methods parse
 * shareMethod into the static shareType, which picks the QQ or WeChat scene. The photo methods
 * read the screenshot at the writable path set in the constructor. QQ photo sharing first copies
 * that screenshot to external storage with GetShareImgPath.
 */
package com.tencent.castleclash.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.FileHelper;
import com.InvokeHelper;
import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.R;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.tools.CommonUtil;
import com.tencent.msdk.weixin.BtnApp;
import com.tencent.msdk.weixin.MsgImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlatformShare {
	/**
	 * Static, so it holds the last value parsed by any instance; a non-numeric shareMethod makes
	 * Integer.parseInt throw before anything is sent.
	 */
	public static int shareType;
	private String imgUrl;

	private String filePath;
	private String sdFilePath;
	private boolean existSDCard;
	private Context context;
	private File imgFile;

	public PlatformShare(Context ctx) {
		this.context = ctx;
		filePath = InvokeHelper.GetWritablePath() + "screenshot.jpg";

		sdFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "//" + "castleclash" + "//" + "screenshot.jpg";
		// Only the path is fixed here; whether the screenshot exists is checked each time a photo
		// is shared.
		imgFile = new File(filePath);
	}

	/**
	 * Called by GetShareImgPath, so a QQ photo share can raise this toast when external storage is
	 * not mounted.
	 */
	public boolean sdCardIsExist() {
		// 判断SDCard是否存在该手机
		String sDStateString = Environment.getExternalStorageState();
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) { // SDCard是否存在
			this.existSDCard = true;
		} else {
			this.existSDCard = false;
			Toast.makeText(context, "该手机不存在“SDCard卡”，请先安装。", Toast.LENGTH_LONG).show();
		}
		return this.existSDCard;
	}

	public void createQQShare(String shareMethod, String title, String desc,
			int what) {
		if (InvokeHelper.isInstallQQ()) {
			shareType = Integer.parseInt(shareMethod);
			String str = "";
			// Picks the ADTAG suffix of the jump URL; a value of what outside 0–4 leaves str
			// empty, so the URL ends with an empty ADTAG.
			switch (what) {
			case 0:
				str = "gameObj.msg_invite";
				break;
			case 1:
				str = "gameObj.msg_exceed";
				break;
			case 2:
				str = "gameObj.msg_heart";
				break;
			case 3:
				str = "gameObj.msg_pvp";
				break;
			case 4:
				str = "gameObj.msg_show";
				break;
			}
			String targetUrl = "http://gamecenter.qq.com/gcjump?appid=YOUR_QQ_APP_ID&pf=invite&from=androidqq&plat=qq&originuin="
			+ CastleClash.m_OpenID + "&ADTAG="+str;
			imgUrl = "http://assets.example/game/icon_64.png";
			// QQ uses 1 for QZone and 2 for a chat session; any other value sends nothing and
			// shows no message.
			if (shareType == 1) {
				WGPlatform.WGSendToQQ(eQQScene.QQScene_QZone, title, desc,
						targetUrl, imgUrl, imgUrl.length());
			} else if (shareType == 2) {
				WGPlatform.WGSendToQQ(eQQScene.QQScene_Session, title, desc,
						targetUrl, imgUrl, imgUrl.length());
			}
		} else {
			Toast.makeText(context, "未安装手Q客户端，请先安装！", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void createQQShareWithPhoto(String shareMethod) {
		if (InvokeHelper.isInstallQQ()) {
			shareType = Integer.parseInt(shareMethod);
			// If no screenshot has been written yet, the call returns silently with no toast.
			if (imgFile.exists()) {
				if (shareType == 1) {
					WGPlatform.WGSendToQQWithPhoto(eQQScene.QQScene_QZone,
							GetShareImgPath());
				} else if (shareType == 2) {
					WGPlatform.WGSendToQQWithPhoto(eQQScene.QQScene_Session,
							GetShareImgPath());
				}
			}
		} else {
			Toast.makeText(context, "未安装手Q客户端，请先安装！", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void createWeiXinShare(String shareMethod, String title, String desc) {
		if (InvokeHelper.isInstallWX()) {
			// Ignores shareMethod; the thumbnail comes from the bundled ic_share drawable,
			// converted to bytes and passed with its length.
			Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_share);
			byte[] content = CommonUtil.bitmap2Bytes(bm1);
			String source = "ExampleStudio-CastleClash";
			WGPlatform.WGSendToWeixin(title, desc, source, content,
					content.length,"msgExt");

		} else {
			Toast.makeText(context, "未安装微信客户端，请先安装！", Toast.LENGTH_LONG)
					.show();
		}
	}

	// 指定openId好友分享
	public void QQAssignOpenIdShare(String openId, String title, String desc) {
		String url = "http://gamecenter.qq.com/gcjump?appid=YOUR_QQ_APP_ID&pf=invite&from=androidqq&plat=qq";
		String imageUrl = "http://assets.example/game/icon_140.png";
		String dataUrl = "";
		String extInfo = "MSG_INVITE";
		// No install check here; the toast reports only the boolean returned by
		// WGSendToQQGameFriend.
		boolean ret = WGPlatform.WGSendToQQGameFriend(1, openId, title, desc,
				url, imageUrl, dataUrl, extInfo);
		if (ret) {
			Toast.makeText(context, "邀请成功!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "邀请失败!", Toast.LENGTH_LONG).show();
		}
	}

	//指定openId微信好友分享
	public void WXAssignOpenIdShare(String openId, String title, String desc) {
		MsgImage msgImage = new MsgImage("http://assets.example/game/icon_140.png",140,140);
		BtnApp btnApp= new BtnApp("启动游戏","城堡争霸，塔防策略类游戏");
		String source = "ExampleStudio-CastleClash"; //分享来源extInfo信息
		// Same pattern as the QQ invite: the returned flag alone selects the success or failure
		// toast.
		boolean ret = WGPlatform.WGSendMessageToWechatGameCenter(openId, title, desc, msgImage, btnApp, source);
			     if(ret) {
			    	 Toast.makeText(context, "邀请成功!", Toast.LENGTH_LONG).show();
			     }
			    else {
			    	Toast.makeText(context, "邀请失败!", Toast.LENGTH_LONG).show();
			     }
	}
	
	public void createWeiXinShareWithPhoto(String shareMethod) {
		if (InvokeHelper.isInstallWX()) {
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			byte[] content = CommonUtil.bitmap2Bytes(bm);
			shareType = Integer.parseInt(shareMethod);
			// WeChat numbers its scenes differently from QQ: 0 is a friend session and 1 is the
			// timeline. Only the timeline call passes the extra message-ext and jump-action
			// arguments.
			if (shareType == 0) {
				WGPlatform.WGSendToWeixinWithPhoto(
						eWechatScene.WechatScene_Session,
						"mediaTag_wxSharePhotoToFriend", content,
						content.length);
			} else if (shareType == 1) {
				WGPlatform.WGSendToWeixinWithPhoto(
						eWechatScene.WechatScene_Timeline,
						"mediaTag_wxSharePhotoToTimeline", content,
						content.length,"MSG_SHARE_MOMENT_HIGH_SCORE", "WECHAT_SNS_JUMP_APP");
			}
		} else {
			Toast.makeText(context, "未安装微信客户端，请先安装！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns the external-storage copy on success; if the storage is unmounted, the folder can't
	 * be made or copying throws, it falls back to the internal filePath.
	 */
	private String GetShareImgPath() {
		if (imgFile.exists()) {
			System.out.println("图片文件是否可读：" + imgFile.canRead() + "，图片的路径："
					+ imgFile.getAbsolutePath() + "，图片文件大小:"
					+ imgFile.length());
			if (sdCardIsExist()) {
				InputStream inStream = null;
				FileOutputStream fs = null;
				try {
					int bytesum = 0;
					int byteread = 0;
					File sdFile = new File(sdFilePath);
					// A stale copy is removed first so the stream writes a fresh file.
					if (sdFile.exists()) {
						sdFile.delete();
					}
					// The copy is written to sdFilePath, so this folder under
					// FileHelper.getSDPATH() must be the same castleclash folder that sdFilePath
					// names.
					File file = new File(
							FileHelper.getSDPATH() + "//castleclash//");
					file.mkdirs();
					if (file.exists() && file.isDirectory()) {
						inStream = new FileInputStream(filePath); // 读入原文件
						fs = new FileOutputStream(sdFilePath);
						byte[] buffer = new byte[1024];
						// Copies in 1024-byte chunks and writes only the bytes just read; a
						// 2500-byte file goes as 1024, 1024, then 452.
						while ((byteread = inStream.read(buffer)) != -1) {
							bytesum += byteread; // 字节数 文件大小
							System.out.println(bytesum);
							fs.write(buffer, 0, byteread);
						}
						// Closed before returning; the finally block closes the streams again, and
						// closing an already-closed file stream has no effect.
						inStream.close();
						fs.close();
						return sdFilePath;
					}
				} catch (Exception e) {
					// After an exception the method does not return here; control reaches the
					// internal-path return below.
					e.printStackTrace();
				} finally {
					try {
						if (inStream != null)
							inStream.close();
						if (fs != null)
							fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}// end if(sdCardIsExist)
			return filePath;
		}
		return filePath;
	}
}
