/*
 * Static entry points that forward requests to the game activity held in GameInstance or to
 * Android system services: device and OS details, URLs, purchases, logins, shares, notifications,
 * voice recording and checksums. GameInstance is the shared state almost every method depends on,
 * so it must be assigned before these are called. The native methods declared here run in the
 * other direction and are implemented outside Java. Two version parsers turn dotted strings into
 * one comparable int, and GetSBCode hashes a key plus a file's contents.
 */
package com;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.R;
import com.tencent.castleclash.share.PlatformShare;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class InvokeHelper {

	/**
	 * The activity every forwarding call uses. Methods that check it return "", false or nothing
	 * when it is null; the rest dereference it directly and throw NullPointerException if it is
	 * unset.
	 */
	public static CastleClash GameInstance = null;

	// MAC地址
	private static String macAddress = null;

	/**
	 * Fixed once, when the class loads, to the millisecond timestamp as a decimal string, so
	 * getKey returns the same value for the life of the process.
	 */
	public static String Key = String.valueOf(System.currentTimeMillis());
	private static Intent WebViewIntent = null;

	/**
	 * Returns "" when there is no activity, and null when the telephony service is missing or
	 * getDeviceId throws (the exception is only printed).
	 */
	public static String getDeviceID() {
		String ret = null;
		if (GameInstance == null) {
			return "";
		}
		
		 TelephonyManager tm= (TelephonyManager)GameInstance.getSystemService(Context.TELEPHONY_SERVICE);
		 try {
			 if (tm != null) ret = tm.getDeviceId();   
		 } catch (Exception e) {
			 e.printStackTrace();
		 }

		 return ret;
	}
	
	/**
	 * Turns Wi-Fi on only if it is off, so calling it again has no further effect.
	 */
	public static void openWifi() {
		if (GameInstance != null) {
			WifiManager wm = (WifiManager) GameInstance.getSystemService(Context.WIFI_SERVICE);
            if (!wm.isWifiEnabled()) {
            	wm.setWifiEnabled(true);
            }
		}
	}
	
	// 获取移动设备版本
	public static String getMobileVersion() {
		String version = "";
		try {
			version = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * Packs up to three dotted parts of the OS release into one int: major times 1,000,000, minor
	 * scaled to six digits, patch scaled to three. For example, "4.4.2" gives 4,000,000 + 400,000
	 * + 200 = 4,400,200, and "10" gives 10,000,000.
	 */
	public static int getMobileVersionInt() {
		String version = android.os.Build.VERSION.RELEASE;
		 int rtVersion = 0;
	     int p = 3;
	     String tmp = "";
	     int len = version.length();
	     for (int i = 0; i < len; i++) {
	         if (version.charAt(i) == '.' || i == len - 1) {
	             if (i == len - 1) {
	                 tmp += version.charAt(i);
	             }
	
	             // A part that is not a plain number makes Integer.valueOf throw
	             // NumberFormatException, and nothing in this method catches it.
	             int num = Integer.valueOf(tmp);
	             
	             if (p == 3) {
	                 rtVersion += num * 1000000;
	             } else if (p == 2) {
	                 // The minor part is scaled by its digit count so that one and two digit
	                 // values line up: 4 becomes 400,000 and 10 becomes 100,000.
	                 if (num < 10)
	                     num *= 100000;
	                 else if (num < 100)
	                     num *= 10000;
	                 else
	                     num *= 1000;
	
	                 rtVersion += num;
	             } else if (p == 1) {
	                 if (num < 10)
	                     num *= 100;
	                 else if (num < 100)
	                     num *= 10;
	                 rtVersion += num;
	             }
	
	             p--;
	             if (p == 0)
	                 break;
	
	             tmp = "";
	         } else {
	             tmp += version.charAt(i);
	         }
	     }
	         
	     return rtVersion;
	}

	/**
	 * 获取网卡Mac地址
	 */
	public static String getMacAddress() {
		// Result falls back to getDeviceID when no usable Wi-Fi MAC is found, so it can also be ""
		// or null.
		if (GameInstance == null) {
			return "";
		}
		
		String macAddressRet = "";
		
		WifiManager wm = (WifiManager) GameInstance.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return "";
		}
		
		WifiInfo info = wm.getConnectionInfo();
		// Stored in the static field on every call, so a later call overwrites the value from an
		// earlier one.
		macAddress = info.getMacAddress();
		if (macAddress == null) {
			if (!wm.isWifiEnabled()) {
				wm.setWifiEnabled(true);
				
				// After enabling Wi-Fi, polls up to 10 times, 500 ms apart. That can block the
				// calling thread for about 5 seconds.
				for (int i = 0; i < 10; i++) {
					info = wm.getConnectionInfo();
					macAddress = info.getMacAddress();
					if (macAddress != null) {
						break;
					}
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// That one fixed address, in either letter case, is treated like a missing MAC and
		// replaced by the device ID.
		if (macAddress != null && (!macAddress.equals("00:90:4c:c5:12:38") && !macAddress.equals("00:90:4C:C5:12:38"))) {
			macAddressRet = macAddress;
		} else {
			macAddressRet = getDeviceID();
		}

		
		return macAddressRet;
	}
	
	public static String getKey() {
		return Key;
	}

	// 启动腾讯mSDK接口
	public static void invokeMSDKShow(String url) {
    	// Blank or all-whitespace URLs are ignored; a null URL throws at trim().
    	if ( "".equals(url.trim()) ) 
    		return;
    	
    	WGPlatform.WGOpenUrl(url);
    }
	
	// 通过内置浏览器打开网页页面
	public static void openBrowserSkip(String url) {
		System.out.println("~~~ url ~~~ = " + url);
    	if ( "".equals(url.trim()) ) 
    		return;

    	try {
    		// Exceptions from the web view are printed and swallowed, so the caller is not told
    		// whether it opened.
    		WebViewHelper.OpenWebView(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void browserToJump(String url) {
    	if ( "".equals(url.trim()) ) 
    		return;

    	Uri uri = Uri.parse( url.trim() );
    	Intent it = new Intent( Intent.ACTION_VIEW, uri );
    	// Unlike browserToGoogleMarket, no FLAG_ACTIVITY_NEW_TASK is set, so this relies on
    	// GameInstance being an activity context.
    	GameInstance.startActivity(it);
    }
	
	public static void browserToGoogleMarket(String url) {
    	if ( "".equals(url.trim()) ) 
    		return;

    	Uri uri = Uri.parse( url.trim() );
    	Intent it = new Intent( Intent.ACTION_VIEW, uri );
    	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Restricting the intent to that package means only that app can handle the URI; no
		// browser fallback is offered.
		it.setPackage("com.android.vending");
    	GameInstance.startActivity(it);
    }
	
	public static void createShortcut() {
	}
	
	public static void buyItem(String productId, String iggId, int count) {
		GameInstance.buyItem(productId, iggId, count);
	}
	
	public static void tinyBuy(String gameSvr, String tbuyList) {
		GameInstance.tinyBuyItem(gameSvr, tbuyList);
	}
	
	/**
	 * 购买vip月卡
	 */
	public static void BuyMembers(int price) {
		System.out.println("~~~ BuyMembers ~~~ price :" + price);
		GameInstance.PayMember(price);
	}
	
	public static String MobileInfo() {
		String mi = "";
		try {
			mi = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mi;
	}
	
	/**
	 * Reads /proc/version via a shell command and returns the kernel version packed like
	 * getMobileVersionInt. It returns 0 if the command fails, the output is empty, or fewer than
	 * three numeric parts are found.
	 */
	@SuppressLint("NewApi")
	public static int MobileKernelVersion() {
		int iKernelVersion = 0;
		Process process = null;
		
		try {
			process = Runtime.getRuntime().exec("cat /proc/version");
		} catch (IOException e) {
			return iKernelVersion;
		}
		
		InputStream outs = process.getInputStream();
		InputStreamReader isrout = new InputStreamReader(outs);
		BufferedReader brout = new BufferedReader(isrout, 8 * 1024);

		String result = "";
		String line;
		try {
			while ((line = brout.readLine()) != null) {
				result += line;
			}
		} catch (IOException e) {
			return iKernelVersion;
		} finally {
			// The process is destroyed whether reading succeeds or fails, and only after the whole
			// output has been read.
			process.destroy();
		}
		
		if (!result.isEmpty()) {
			int minVersionLen = 3;

			String keyWord_1 = "version ";
			int index_1 = result.indexOf(keyWord_1);
			// Keeps only the text after the first "version ", which should start with the dotted
			// kernel number.
			result = result.substring(index_1 + keyWord_1.length(), result.length());

			
			int versionLen = 0;
			String kernelVersion = "";
			// Copies digits and the first two dots, stopping at a third dot or any other
			// character. For example, "3.10.49-g1234" yields "3.10.49".
			for (int i = 0; i < result.length(); i++) {
				if (result.charAt(i) == '.') {
					versionLen++;
					if (versionLen < minVersionLen) {
						kernelVersion += result.charAt(i);
						continue;
					} else {
						break;
					}
				}

				if (!Character.isDigit(result.charAt(i))) {
					break;
				}

				kernelVersion += result.charAt(i);
			}


			//获取内核版本号
			 int rtVersion = 0;
		     int p = 3;
		     String tmp = "";
		     int len = kernelVersion.length();
		     for (int i = 0; i < len; i++) {
		         if (kernelVersion.charAt(i) == '.' || i == len - 1) {
		             if (i == len - 1) {
		                 tmp += kernelVersion.charAt(i);
		             }
		
		             int num = Integer.valueOf(tmp);
		             
		             if (p == 3) {
		                 rtVersion += num * 1000000;
		             } else if (p == 2) {
		                 if (num < 10)
		                     num *= 100000;
		                 else if (num < 100)
		                     num *= 10000;
		                 else
		                     num *= 1000;
		
		                 rtVersion += num;
		             } else if (p == 1) {
		                 if (num < 10)
		                     num *= 100;
		                 else if (num < 100)
		                     num *= 10;
		                 rtVersion += num;
		             }
		
		             p--;
		             if (p == 0)
		                 break;
		
		             tmp = "";
		         } else {
		             tmp += kernelVersion.charAt(i);
		         }
		     }
		
		     // p reaches 0 only after three parts are parsed. "3.10.49" gives 3,000,000 + 100,000
		     // + 490 = 3,100,490, while "3.10" returns 0.
		     if (p != 0)
		         return 0;
		     
		     iKernelVersion = rtVersion;			
		}
		
		return iKernelVersion;
	}
		
	public static void RegisterGCM(String iggID) {
		GameInstance.RegisterGCM(iggID);
	}
	
	public static void regGeTui(String iggID) {
		GameInstance.regGeTui(iggID);
	}
	
	public static boolean isInstallQQ() {
		return GameInstance.isInstallQQ();
	}
	
	public static boolean isInstallWX() {
		return GameInstance.isInstallWX();
	}
	
	public static void tapjoyLink(String iggId) {
	}
	
	/**
	 * Reports false when there is no activity, rather than throwing like most forwarders here.
	 */
	public static boolean IsRegisterGCM() {
		boolean ret = false;

		if (GameInstance == null) {
			return ret;
		}

		ret = GameInstance.IsRegisterGCM();
		return ret;
	}
	
	public static void UnRegisterGCM() {
		 if(GameInstance == null) {
	        	return;
	     }
		 GameInstance.UnRegisterGCM();
	}
	
	/**
	 * 获取游戏版本
	 */
	public static String GetGameVersion() {
		// If the package lookup throws NameNotFoundException, the empty string is returned.
		String version = "";
		PackageInfo pInfo;
		try {
			PackageManager pm = GameInstance.getPackageManager();
			String PackageName = GameInstance.getPackageName();
			pInfo = pm.getPackageInfo(PackageName, 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
	
	
	public static String getGmail() {
		String gameLstAcc = "";
		return gameLstAcc;
	}
	
	public static void getToken(String myGmail) {
	}
	
	
	public static void ExitGame() {
		CastleClash.KillGame();
	}
	
	public static void WeChatLogin()
	{
		GameInstance.toWeChatLogin();
	}
	
	public static void QQLogin()
	{
		GameInstance.toQQLogin();
	}
	
	public static void Cancellation()
	{
		GameInstance.toCancellation();
	}
	
	public static boolean isDiffAccount()
	{
		return GameInstance.isDiffAccount();
	}
	
	public static boolean IsAutoLogin()
	{
		return GameInstance.IsAutoLogin();
	}
	
	public static boolean IsAnimationEnd()
	{
		return GameInstance.IsAnimationEnd();
	}
	
	/**
	 * Each share method posts its work to the activity's UI thread, so it may be called from any
	 * thread but returns before the share runs. The parameters are final so the Runnable can
	 * capture them.
	 */
	public static void QQShare(final String type, final String title, final String desc, final int shareSource)
	{
		GameInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new PlatformShare(GameInstance).createQQShare(type, title, desc, shareSource);
			}
		});
	}
		
	public static void QQShareWithPhoto(final String type)
	{
		GameInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new PlatformShare(GameInstance).createQQShareWithPhoto(type);
			}
		});
		
	}
	
	public static void SendToQQGameFriend(String friendOpenId, String title)
	{
	}
	
	public static void SendToWXGameFriend(String friendOpenId, String title)
	{
	}
	
	public static void WeiXinShare(final String type, final String title, final String desc)
	{
		GameInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new PlatformShare(GameInstance).createWeiXinShare(type, title, desc);
			}
		});
		
	}
		
	public static void WeiXinShareWithPhoto(final String type)
	{
		GameInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new PlatformShare(GameInstance).createWeiXinShareWithPhoto(type);
			}
		});
		
	}
	
	public static boolean thirdLogin()
	{
		return GameInstance.thirdLogin();
	}
	
	public static String GetChannelId()
	{
		return GameInstance.GetChannelId();
	}
	
	public static String GetRegisterChannelId()
	{
		return GameInstance.GetRegisterChannelId();
	}
	
	public static void ToQqLogin() {
		PackageManager pManager = GameInstance.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed.
		Intent mainIntent = pManager.getLaunchIntentForPackage(QQ_PACKAGENAME);
		GameInstance.startActivity(mainIntent);
	}

	public static void ToWxLogin() {
		PackageManager pManager = GameInstance.getPackageManager();
		Intent mainIntent = pManager.getLaunchIntentForPackage(WEIXIN_PACKAGENAME);
		GameInstance.startActivity(mainIntent);
	}
	
	public static String getAppPackageName()
	{
		String packageName = null;
	    try {
	    	PackageInfo packageInfo = GameInstance.getPackageManager().getPackageInfo(GameInstance.getPackageName(), 0);
	        packageName = packageInfo.packageName;
	    }
	    catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
	    }
	    return packageName;
	}
	
	public static void RcvTSS(String logStr, int rst)
	{
		// Encodes with the platform default charset before handing the bytes and rst to the
		// activity.
		byte[] data = logStr.getBytes();
		GameInstance.sendDataToSDK(data, rst);
	}
	
	/**
	 * The native declarations below are implemented outside Java; calling one before its library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public native static void SendTSS(byte[] arg, int rst);
	
	public static native void MsdkDisconnect();
	
	public static String GetAppID()
	{
		String QQ_APPID = "YOUR_QQ_APP_ID";
		String WX_APPID = "YOUR_WX_APP_ID";
		// Selects by the activity's static loginType: "1" gives the QQ id, "2" the WeChat id, and
		// anything else, including null, gives "".
		if("1".equals(CastleClash.loginType))
		{
			return QQ_APPID;
		}
		else if("2".equals(CastleClash.loginType))
		{
			return WX_APPID;
		}
		else
		{
			return "";
		}
		
	}
	public final static String QQ_PACKAGENAME = "com.tencent.mobileqq";
	public final static String WEIXIN_PACKAGENAME = "com.tencent.mm";
	
	public static native void SendVoiceData(byte[] data, int length, int type);
	public static native void RefreshCash();	
	public static native void MSDKInited();
	public static native void ShowDiffAccountFrame(int accountId);
	public static native void WebColosed();
	public static native void ShowLoginTencentBtn(int isShowTecent);
	
	public static native void GMailToken(String token);	
	public static native String GetTencentZoneID();
	public static native String AccountAccessKey();
	public static native void LoginTencent(String openId, String openKey, String payToken, String pf, String pfKey, String zoneId);
	public static native void SetTencentAccessToken(String token);
	public static native void SetTencentShareRet(int shareKey, int ret, boolean cancel);
	public static native void PassVolume(int vol);
	public static native void ThirdLogin(String isLogin);
	public static native void PlayVoiceEndCallback();
	
	public static native int GetState();
	public static native void DoInit();
	public static native String GetGameSrvIP();
	public static native String GetGameSrvPort();
	public static native String GetWritablePath();

	public static int getCurrentMemory() {

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager aM = (ActivityManager) GameInstance.getSystemService(Context.ACTIVITY_SERVICE);
		aM.getMemoryInfo(info);
		// availMem is in bytes. It is clamped to Integer.MAX_VALUE, so more than about 2 GiB free
		// is reported as 2147483647.
		long megs = info.availMem;

		// 超过int范围时取最大值
		return (int) Math.min(megs, Integer.MAX_VALUE);
	}
	
	public static void pushNoticeMessage(CharSequence contentTitle, CharSequence contentText, long delayTime) {
		
		// A Handler created this way binds to the calling thread's Looper, so the caller must be
		// on a thread that has one, such as the UI thread.
		Handler handler=new Handler();
		
		final NotificationManager notificationManager = (NotificationManager)GameInstance.getSystemService(Context.NOTIFICATION_SERVICE);

		
		CharSequence tickerText = "来至“城堡争霸”的消息！"; 
		long when = System.currentTimeMillis();
		final Notification notification = new Notification(R.drawable.ic_launcher, tickerText, when);
		// The notification disappears when tapped and vibrates with the default pattern.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	    
		Intent notificationIntent = new Intent(GameInstance, CastleClash.class);

		
		// Tapping it opens the CastleClash activity; request code 0 and flags 0 are reused for
		// every notice.
		PendingIntent contentIntent = PendingIntent.getActivity(GameInstance, 0, notificationIntent, 0);

		notification.setLatestEventInfo(GameInstance, contentTitle, contentText, contentIntent);

		Runnable r = new Runnable(){
            public void run() {
                // Posted after delayTime milliseconds with id 0, so a newer notice replaces an
                // earlier one still showing.
                notificationManager.notify(0, notification);
            }
        };
        handler.postDelayed(r, delayTime);
	}
		
	// 由种子计算认证码
	public static int getAuthCode(int num )
	{
		// Mixes the seed with fixed constants. For example, num = 200,000 gives n = 1 and o =
		// 85,468, so ret = 85,468 × 13,749 − 3,446 = 1,175,096,086. For num ≥ 0 the product stays
		// below Integer.MAX_VALUE.
		int m = 114532;
		
		int n = num / m;
		int o = num % m;
		int ret = o*13749 - n*3446;
		
		// Non-positive results are shifted up. For example, num = 114,532 gives −3,446 +
		// 2,147,483,647 = 2,147,480,201.
		if (ret <= 0) {
			ret += 0x7fffffff;
		}
		
		return ret;
	}
		
	// 计算文件的SB码：MD5(key + 文件内容)
	public static String GetSBCode(int n, String filePath, String key)
	{
		// Returns 32 lowercase hex digits, or "" if MD5 is unavailable.
		String retStr = "";
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			try {
				File f = new File(filePath);
				// If the file does not exist, neither the key nor any content is fed in, and the
				// digest covers no input at all.
				if (f.exists()) {
					in = new FileInputStream(f);
					MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
					// The key bytes go in first, using the platform default charset, so the same
					// file with a different key yields a different code.
					digest.update(ByteBuffer.wrap(key.getBytes()));
					digest.update(byteBuffer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            // BigInteger drops leading zero nibbles, so the loop below pads back to the full 32
            // hex digits.
            BigInteger bi = new BigInteger(1, digest.digest());
            StringBuffer buf = new StringBuffer(bi.toString(16));
            while(buf.length() < 32) buf.insert(0, '0');
            retStr =  buf.toString();
		} catch (Exception e) {
            e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return retStr;
	}
	
	public static void showNotice(int type, String url) {
        eMSG_NOTICETYPE.getEnum(type);
        // The MSDKCheck call runs before the platform shows the notice.
        GameInstance.MSDKCheck("showNotice");
        WGPlatform.WGShowNotice(url);
    }
	
	public static void hideNotice() {
		WGPlatform.WGHideScrollNotice();
	}
	
	public static void assignOpenIdShareByQQ(final String fOpenId, final String title, final String summary) {
		// Runs the assigned-friend share on the UI thread, as the share methods above do.
		GameInstance.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				new PlatformShare(GameInstance).QQAssignOpenIdShare(fOpenId, title, summary);
			}
		});
	}
	
	public static void assignOpenIdShareByWX(final String fOpenId, final String title, final String content) {
		GameInstance.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				new PlatformShare(GameInstance).WXAssignOpenIdShare(fOpenId, title, content);
			}
		});
	}
	
	// 语音聊天
	public static void StartRecordVoice() {
		// All voice calls go through the single VoiceRecordHelper instance, so recording and
		// playback share its state.
		VoiceRecordHelper.getInstance().startRecord();
	}
	
	public static void EndRecordVoice(int isCancel) {
		VoiceRecordHelper.getInstance().endRecord(isCancel);
	}
	
	public static void PlayVoice(byte[] data, int type) {
		VoiceRecordHelper.getInstance().playVoiceFile(data, type);
	}
	
}
