/*
 * Hosts the Cocos2d-x game as its Android activity and links native code, reached through
 * InvokeHelper, to the login, push, payment and anti-cheat SDKs. onCreate shows two logo overlays
 * timed by animations: the end of the first starts native init on a thread and runs TssSdkInit,
 * ReportInit, XGInit and PayInit, and the start of the second runs initMSDK. Methods called from
 * native code block in MSDKCheck until WGPlatform is ready. MsdkSDKCallback receives login
 * results, updates the static session fields, saves them to the "loginInfo" preference and
 * forwards them through login. A per-process thread periodically scans native libraries and
 * process mappings and calls KillGame on a match.
 */
package com.tencent.castleclash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.FileHelper;
import com.InvokeHelper;
import com.WebViewHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.castleclash.billing.BillingHandler;
import com.tencent.castleclash.billing.BillingService;
import com.tencent.castleclash.billing.MemberBillingHandler;
import com.tencent.castleclash.billing.MemberBillingService;
import com.tencent.castleclash.billing.TinyBillingHandler;
import com.tencent.castleclash.billing.TinyBillingService;
import com.tencent.castleclash.share.PlatformShare;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.tp.TssSdk;
import com.tencent.tp.TssSdkGameStatusInfo;
import com.tencent.tp.TssSdkInitInfo;
import com.tencent.tp.TssSdkUserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CastleClash extends Cocos2dxActivity implements IAPMidasPayCallBack, CCTimerEvent 
{
	static {
		// Runs when the class is first initialised, so the "game" library is loaded before
		// onCreate runs.
		System.loadLibrary("game");
	}

	public static final String ACTION_LOGIN = "action_login";
	
	public static String IGG_PAY_URL = "http://pay.example/android/cc_tw_callback.php";

	public static String BIND_ACCOUNT_URL = "http://cgi.example:9000/public/CreateAccountByKey";
	public static String LOGIN_URL = "http://cgi.example:9000/public/account_login";

	/**
	 * Set by ReportInit when a cached login string exists and by OnLoginNotify on flag 2005, and
	 * cleared by toCancellation; thirdLogin returns false at once while it is false.
	 */
	public static String clientId = null;
	public static boolean isAutoLogin = false;
	
	/**
	 * Assigned in onCreate alongside GameInstance, but unlike GameInstance it is never cleared in
	 * onDestroy.
	 */
	public static Activity activity;
	
	
    public static final int DEVICE_TYPE = 3;
	
    
    
	public static final int REQUEST_CODE_LOGIN = 10;

	/**
	 * MSDK_Inited gates every WGPlatform call in the lifecycle methods and releases threads
	 * waiting in MSDKCheck; MSDK_IsIniting keeps initMSDK from running twice.
	 */
	private static boolean MSDK_Inited = false;
	private static boolean MSDK_IsIniting = false;
	public static String TAG = "CCTencent";
	
    /**
     * Copies of the six fields of the cached login string, filled by ReportInit and read by
     * thirdLogin; toCancellation sets all six to null.
     */
    private String autoOpenId;
    private String autoAccessToken;
    private String autoPF;
    private String autoPFKey;
    private String autoPayToken;
    private String autoLoginType;  
	
	/**
	 * Current session, shared statically with the callback code. OnLoginNotify overwrites these on
	 * each successful login. loginType becomes "1" when a token of type 1 arrives and "2" for type
	 * 3, and it stays "0" until then.
	 */
	public static int m_PlatId;
	public static String m_PF = null;
	public static String m_PFKey = null;
	public static String qqAccessToken = null;
	public static String wxAccessToken = null;
	public static String m_OpenID = null;
	public static String m_PayToken = null;
	public static String loginType = "0";
	
	
	/**
	 * Set by OnWakeupNotify when the open id of the woken account differs from m_OpenID; exposed
	 * through isDiffAccount().
	 */
	private boolean isDiffAccount = false;
	/**
	 * Per instance, so login sends TssSdk user info at most once for each activity instance, even
	 * across repeated logins.
	 */
	private boolean isSendTssSetUserInfo = false;
	
	/**
	 * Created in ReportInit. toCancellation and OnLoginNotify write through editor, so both depend
	 * on the first splash animation having ended.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	
	/**
	 * Polled by the check thread; once it is true, both the check loop and its wait return within
	 * one 200 ms tick.
	 */
	public static boolean IsEixt = false;
	
	
	/**
	 * The login timeout started by platformLogin; TimerCallEvent runs if OnLoginNotify has not
	 * stopped it first.
	 */
	private CCTimerTask mTimerTask = null;


	public static final String WEI_XIN_APP_ID = "";
	public static final String WEI_XIN_APP_KEY = "";

	public static final String QQ_APP_ID = "";
	public static final String QQ_APP_KEY = "";

	public static final String FACEBOOK_ID = "";

	public static final String FLURRY_API_KEY = "";
	
    /**
     * Hold the last buffer TssSdk asked to send to the server, as passed on to
     * InvokeHelper.SendTSS.
     */
    private byte safeData[];
    private int safeSize;
    /**
     * CheckThread sets mStrSoFile once, and mapfile reads it and records the mapped length in
     * mSoSize. Because mCheckThread is static, there is one check thread per process.
     */
    private static String mStrSoFile = null;
    private static long mSoSize = 0;
    private static Thread mCheckThread = null;

	/**
	 * Created in PayInit, after the first splash animation; the buy methods below use them on the
	 * main thread.
	 */
	private BillingHandler billingHandler;
	private TinyBillingHandler tinyBillingHandler;
	private MemberBillingHandler memberBillingHandler;

	
	private FileHelper fileHelper;
	
	/**
	 * Created on the main thread at the end of onCreate, so runnables posted by the buy methods
	 * run there whatever thread called them.
	 */
	private Handler handler;
	AsyncTask<String, Void, Void> mRegisterTask;
	/**
	 * pauseTime is in seconds since the epoch and is set in onPause. With autoLoginInterval at
	 * 1800 seconds, a pause longer than 30 minutes triggers a local-info login in onResume.
	 */
	private long pauseTime = 0;
	private static final long autoLoginInterval = 1800;
	
	/**
	 * The single live instance. onCreate skips all setup when it is already set, and background
	 * threads stop when it becomes null.
	 */
	public static CastleClash GameInstance = null;
	private Animation animation1, animation2;
	
	/**
	 * Means push registration has finished, not that it succeeded: both callbacks in XGInit set
	 * it.
	 */
	private static boolean XG_Inited = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// super.onCreate runs even for a duplicate instance, because the platform requires it
		// before onCreate returns.
		super.onCreate(savedInstanceState);

		// A second activity created while one is live keeps only the base Cocos2d-x setup; it gets
		// no splash, handler or SDK initialisation.
		if(GameInstance != null)
			return;
		
        GameInstance = this;
        
        // Started first so the library checks run during the splash screens; CheckThread does
        // nothing if the thread already exists.
        CheckThread();
        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Static back-references let the helper and billing classes reach this activity without it
		// being passed to them.
		InvokeHelper.GameInstance = this;
		BillingService.GameInstance = this;
		MemberBillingService.GameInstance = this;
		TinyBillingService.GameInstance = this;
		activity = this;

		fileHelper = new FileHelper(this);
		

		final ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ViewGroup.LayoutParams imgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// The first logo covers the whole Cocos2d-x view as a separate content layer and is hidden
		// when animation1 ends.
		final ImageView imgTencent = new ImageView(this);
		imgTencent.setLayoutParams(imgLp);
		imgTencent.setImageResource(R.drawable.tencentlogo);
		imgTencent.setBackgroundColor(Color.WHITE);
		imgTencent.setScaleType(ImageView.ScaleType.CENTER_INSIDE);   
		RelativeLayout layout = new RelativeLayout(this);  
		layout.addView(imgTencent); 
		this.addContentView(layout, vl);

		// Built now but added to the window only after the first logo is hidden, so the two logos
		// are never shown together.
		final ImageView imgTencent2 = new ImageView(this);
		imgTencent2.setLayoutParams(imgLp);
		imgTencent2.setImageResource(R.drawable.igglogo);
		imgTencent2.setBackgroundColor(Color.WHITE);
		imgTencent2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		
		WebViewHelper.Init(this);
			
		// Alpha stays at 1.0 from start to end, so this acts as a 300 ms delay rather than a fade;
		// its end listener does the first round of SDK setup.
		animation1 = new AlphaAnimation(1.0f, 1.0f);
		animation1.setDuration(300);
		animation1.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				
				// InvokeHelper.DoInit runs off the UI thread so the animation callbacks keep
				// running while it works; its progress is polled later through GetState.
				new Thread()
				{
					public void run()
					{
				        InvokeHelper.DoInit();
					}
				}.start();
				 
				
				// Order matters: ReportInit creates sp and editor and loads the cached login that
				// later login paths use, and PayInit creates the billing handlers the buy methods
				// need.
				TssSdkInit();
				ReportInit();
				XGInit();
				PayInit();
				
				
				imgTencent.setVisibility(View.GONE);
				RelativeLayout layout2 = new RelativeLayout(CastleClash.this);  
				layout2.addView(imgTencent2); 
				CastleClash.this.addContentView(layout2, vl);
				
				// A second constant-alpha animation that keeps the second logo up for at least
				// 5000 ms. initMSDK runs at its start, so WGPlatform initialises while the logo
				// shows.
				animation2 = new AlphaAnimation(1.0f, 1.0f);
				animation2.setDuration(5000);
				animation2.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation arg0) {
						initMSDK();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
			            // If InvokeHelper.GetState() is still below 2 after the 5 s, a thread
			            // polls it every 200 ms, waits a further 500 ms and then hides the logo on
			            // the UI thread; otherwise the logo is hidden at once. Either way,
			            // isAnimationEnd becomes true only after the logo is hidden.
			            if(InvokeHelper.GetState() < 2)
			            {
							// Keep the logo up until the game has finished initialising
							new Thread(){
								public void run()
								{
									try
									{
										do 
										{
											Thread.sleep(200);
										}while(InvokeHelper.GetState() < 2);
										
										Thread.sleep(500);
										
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									
									runOnUiThread(new Runnable(){
							            public void run()
							            {
							            	imgTencent2.setVisibility(View.GONE);
							            	isAnimationEnd = true;
							            }
								    });
								}
							}.start();
			            }
			            else
			            {
			            	imgTencent2.setVisibility(View.GONE);
			            	isAnimationEnd = true;
			            }
					}
				});
				
				imgTencent2.setAnimation(animation2);
				animation2.start();
			}
		});
		
		imgTencent.setAnimation(animation1);
		animation1.start();
	
		
		handler = new Handler();
	}	

	/**
	 * Initialises TssSdk with a fixed game id and registers a callback. The callback forwards each
	 * outgoing buffer to native code through InvokeHelper.SendTSS and returns 1 to the SDK;
	 * incoming data goes the other way through sendDataToSDK. Any exception is printed and
	 * ignored, so the game continues without the SDK.
	 */
	private void TssSdkInit()
    {
        try
        {
            TssSdkInitInfo initInfo = new TssSdkInitInfo();
            initInfo.game_id = 2514;
            
            TssSdk.init(initInfo);

            TssSdk.setsenddatatosvrcb(new TssSdk.ISendDataToSvr()
            {
                @Override
                public int sendDataToSvr(byte[] data, int size)
                {
                    safeData = data;
                    safeSize = size;
                    
                    InvokeHelper.SendTSS(safeData, safeSize);
                    return 1;
                }
            });
            
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Initialises the UserAction and CrashReport SDKs, then restores the cached login from the
	 * "loginInfo" preference.
	 */
	private void ReportInit() 
	{
		UserAction.initUserAction(GameInstance);
		
		CrashReport.initCrashReport(GameInstance, "", true);
		
		
		try {
			sp = GameInstance.getSharedPreferences("loginInfo",
					Context.MODE_MULTI_PROCESS);
			editor = sp.edit();
			// The string holds six '&'-separated fields in the order OnLoginNotify writes them:
			// open id, access token, pf, pfKey, pay token and login type. For "o&t&p&k&y&1",
			// m_OpenID becomes "o" and loginType "1". An empty string, as written by
			// toCancellation, means no cache.
			String loginInfo = sp.getString("loginInfo", "");
			if (!"".equals(loginInfo)) {
				// With fewer than six fields the indexing throws and the exception is caught.
				// Fields assigned before the throw keep their values, and isAutoLogin is left
				// unchanged. split drops trailing empty strings, so "o&t&p&k&y&" yields only five
				// parts and takes this path.
				String str[] = loginInfo.split("&");
				m_OpenID = autoOpenId = str[0];
				autoAccessToken = str[1];
				m_PF = autoPF = str[2];
				m_PFKey = autoPFKey = str[3];
				m_PayToken = autoPayToken = str[4];
				loginType  = autoLoginType = str[5];
				isAutoLogin = true;
			} else {
				isAutoLogin = false;
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Initialises the Midas payment API in release mode with logging on, then creates the three
	 * billing handlers, each given this activity.
	 */
	private void PayInit() 
	{
		APMidasPayAPI.init(this);
		APMidasPayAPI.setEnv("release");
        APMidasPayAPI.setLogEnable(true);	
	
		billingHandler = new BillingHandler(GameInstance);
		tinyBillingHandler = new TinyBillingHandler(GameInstance);
		memberBillingHandler = new MemberBillingHandler(GameInstance);
	}	
	
	/**
	 * Registers the device for push without an account; thirdLogin and OnLoginNotify register
	 * again later with the open id.
	 */
	private void XGInit()
	{
		XGPushConfig.enableDebug(GameInstance, false); 
		XGPushManager.registerPush(GameInstance, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object arg0, int arg1) {
				XG_Inited = true;
			}

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
				XG_Inited = true;
			}
		});
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		// If registration has not finished, a thread polls XG_Inited every 200 ms and reports the
		// start once it is set, giving up if GameInstance becomes null; otherwise the start is
		// reported at once.
		if(!XG_Inited)
		{
			// Wait for push registration before reporting the activity start
			new Thread()
			{
				public void run()
				{
					try
					{
						do 
						{
							if(XG_Inited)
							{
								if(GameInstance != null)
									XGPushManager.onActivityStarted(GameInstance); 
								break;
							}
							
							Thread.sleep(200);
							
							if(GameInstance == null)
								break;
							
						}while(true);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		else if(GameInstance != null)
			XGPushManager.onActivityStarted(GameInstance); 
	}

	protected void onStop() 
	{
		super.onStop();
		
		// A stop is reported only after registration has finished, so a stop during a pending
		// registration is not reported.
		if(XG_Inited && GameInstance != null)
			XGPushManager.onActivityStoped(GameInstance); 
		
		if (MSDK_Inited) {
			WGPlatform.onStop();
		}
	}
	
	protected void onResume() 
	{
		super.onResume();
		
		try 
		{
			// Tells TssSdk the game is in the foreground with status 1; onPause sends status 2.
			TssSdkGameStatusInfo gameStatusInfo = new TssSdkGameStatusInfo();
			gameStatusInfo.game_status = 1;
            TssSdk.setgamestatus(gameStatusInfo);
			
			if (MSDK_Inited) 
			{
				WGPlatform.onResume();
				// A pauseTime of 0 means no pause was recorded since MSDK became ready, so that
				// resume never logs in again. Example: paused at second 10000 and resumed at 11900
				// gives 1900 > 1800, so WGLoginWithLocalInfo is called.
				if (pauseTime != 0
						&& ((System.currentTimeMillis() / 1000 - pauseTime) > autoLoginInterval)) 
				{
					Logger.d("", "start auto login");
					WGPlatform.WGLoginWithLocalInfo();
				} 
				else 
				{
					Logger.d("", "do not start auto login");
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consumes back presses while WebViewHelper.CanGoBack() is true; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && WebViewHelper.CanGoBack())
			return true;

		return super.onKeyDown(keyCode, event);
	}

	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
			int ornt = this.getResources().getConfiguration().orientation;
		}
	}
	
	protected void onPause() 
	{
		super.onPause();
		
		try 
		{

			TssSdkGameStatusInfo gameStatusInfo = new TssSdkGameStatusInfo();
			gameStatusInfo.game_status = 2;
            TssSdk.setgamestatus(gameStatusInfo);
			
			if (MSDK_Inited) 
			{
				WGPlatform.onPause();
				// Recorded only when MSDK is ready, matching the check in onResume that reads it.
				pauseTime = System.currentTimeMillis() / 1000;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	protected void onDestroy() 
	{
		// Cleared only when this is the live instance, so destroying a duplicate leaves the live
		// reference intact. Setting it to null also ends the polling thread started in onStart.
		if(GameInstance == this)
			GameInstance = null;
		
		super.onDestroy();
		
		
		if (MSDK_Inited) {
			WGPlatform.onDestory(this);
		}
	}

	protected void onRestart() {
		super.onRestart();
		if (MSDK_Inited) {
			WGPlatform.onRestart();
		}
	}


	public static final int CODE_SUCCESS = 1, CODE_FAIL = 0;
		
	@SuppressWarnings("static-access")
	private void initMSDK() 
	{
		// Both flags guard against repeated calls. If any step throws, the exception is printed
		// and MSDK_IsIniting stays true, so later calls return without retrying.
		if (!MSDK_Inited && !MSDK_IsIniting) {
			MSDK_IsIniting = true;
			try 
			{
				MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		        baseInfo.qqAppId = QQ_APP_ID;
		        baseInfo.qqAppKey = QQ_APP_KEY;
		        baseInfo.wxAppId = WEI_XIN_APP_ID;
		        baseInfo.wxAppKey = WEI_XIN_APP_KEY;
		        baseInfo.offerId = "";
		        WGPlatform.Initialized(CastleClash.this, baseInfo);
		        
		        
				WGPlatform.WGSetPermission(16777215);
				
				// The observer is registered before handleCallback processes the launching intent,
				// so any result from that intent goes to MsdkSDKCallback.
				WGPlatform.WGSetObserver(new MsdkSDKCallback());
				WGPlatform.handleCallback(this.getIntent());
				
				// Both flags are set before InvokeHelper.MSDKInited, so code run from that
				// notification passes MSDKCheck without waiting.
				MSDK_Inited = true;
				MSDK_IsIniting = false;
				
				InvokeHelper.MSDKInited();
				

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Blocks the calling thread until initMSDK sets MSDK_Inited, sleeping 400 ms between checks.
	 * If init completes 1 s after the call, the method returns after the third sleep, about 1.2 s
	 * in.
	 */
	public void MSDKCheck(String strName) {
		while (!MSDK_Inited) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Tries a login from the cached session and returns true when a login was started. It reads
	 * the stored platform login record, then asks WGPlatform to log in with local info. A zero
	 * record flag uses the cached fields directly, while some non-zero flags start a fresh
	 * platform login.
	 */
	public boolean thirdLogin()
	{
		MSDKCheck("thirdLogin");
		
		if(!isAutoLogin)
			return false;
		
		InvokeHelper.ShowLoginTencentBtn(0);
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		WGPlatform.WGLoginWithLocalInfo();

		// For non-zero flags: with a cached type "1", flags 1006 and 1007 restart the QQ login;
		// with type "2", flag 2007 restarts the WeChat login. Any other flag passes 1 to
		// ShowLoginTencentBtn and returns false.
		if (ret.flag != 0) 
		{
            if (autoLoginType.equals("1"))
            {
                if (ret.flag == 1006) 
                {
                	WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                	return true;
                } 
                else if (ret.flag == 1007) 
                {
                	WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                	return true;
                } 
            }
            
            if(autoLoginType.equals("2"))
            {
        		if (ret.flag == 2007) 
        		{
        			System.out.println("~~~ auto login found WX_AccessTokenExpired ~~~");
        			
        			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        			return true;
        		}
            }

			InvokeHelper.ShowLoginTencentBtn(1);
		}
		else 
		{		
			// For flag 0, all six cached values must be present. The session is then forwarded
			// through login, push is registered with the open id, and the method returns true.
			if(autoOpenId == null || autoAccessToken == null || autoPF == null || autoPFKey == null || autoPayToken == null || autoLoginType == null)
				return false;
						
			try {
				Thread.sleep(1);
				System.out.println("~~~ Invoker auto Login ~~~");
				login(autoOpenId, autoAccessToken, autoPF, autoPFKey, autoPayToken, autoLoginType);

				XGPushManager.registerPush(this, autoOpenId,new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		return false;
	}
	
	public void sendDataToSDK(byte[] data, int size) {
		TssSdk.senddatatosdk(data, size);
	}

	/**
	 * Both install checks block in MSDKCheck until WGPlatform is ready.
	 */
	public boolean isInstallQQ() {
		MSDKCheck("isInstallQQ");
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
	}

	public boolean isInstallWX() {
		MSDKCheck("isInstallWX");
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
	}
	
	public void regGeTui(String iggId)
	{
	}

	
	public boolean IsRegisterGCM()
	{
		return true;
	}

	public void RegisterGCM(String iggID)
	{
	}
	
	public void UnRegisterGCM()
	{
	}
	
	
	/**
	 * When InvokeHelper.MobileInfo() returns an empty string, the requested theme is replaced by
	 * the no-title-bar theme; otherwise resid is applied as given.
	 */
	public void setTheme(int resid) {
		if(!"".equals(InvokeHelper.MobileInfo())){
			super.setTheme(resid);
		}else{
			super.setTheme(android.R.style.Theme_NoTitleBar);
		}
	}
	
	
	/**
	 * Clears the cached session so the next ReportInit finds no auto-login, because ReportInit
	 * treats the empty string written here as no cache. commit writes to storage synchronously.
	 */
	public void toCancellation()
	{
        autoOpenId = null;
        autoAccessToken = null;
        autoPF = null;
        autoPFKey = null;
        autoPayToken = null;
        autoLoginType = null;
        isAutoLogin = false;
        
        editor.putString("loginInfo", "");
		editor.commit();       
	}
	
	public boolean IsAutoLogin()
	{
		return isAutoLogin;
	}
	
	private static boolean isAnimationEnd = false;
	
	public boolean IsAnimationEnd()
	{
		return isAnimationEnd;
	}
	
	
	/**
	 * Waits on the calling thread until WGPlatform is ready, then runs the login on the UI thread
	 * with code 1; toWeChatLogin does the same with code 2.
	 */
	public void toQQLogin()
	{
		MSDKCheck("");
	
		runOnUiThread(new Runnable() {
			public void run() {
				CastleClash.this.platformLogin(1);
			}
		});
	
	}

	public void toWeChatLogin() 
	{
		MSDKCheck("toWeChatLogin");

		runOnUiThread(new Runnable() {
			public void run() {
				CastleClash.this.platformLogin(2);
			}
		});
	}

	/**
	 * Starts the platform login, passes 0 to ShowLoginTencentBtn and restarts the login timer,
	 * ending any previous one first. A non-empty token in OnLoginNotify stops the timer; otherwise
	 * TimerCallEvent passes 1 to ShowLoginTencentBtn. Codes other than 1 and 2 do nothing.
	 */
	private void platformLogin(int loginPlat) {
		MSDKCheck("platformLogin");
		switch (loginPlat) 
		{
			case 1:
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
				InvokeHelper.ShowLoginTencentBtn(0);
				TimerTaskStop();
				mTimerTask = new CCTimerTask();
				mTimerTask.start(10, this);
				break;
			case 2:
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
				InvokeHelper.ShowLoginTencentBtn(0);
				TimerTaskStop();
				mTimerTask = new CCTimerTask();
				mTimerTask.start(10, this);
				
				break;
		}
	}
	
	/**
	 * Ends the current timer but keeps the reference; platformLogin replaces it with a new one.
	 */
	private void TimerTaskStop()
	{
		if(mTimerTask != null)
		{
			mTimerTask.end();
		}
	}
	
	public boolean isDiffAccount() {
		return isDiffAccount;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are passed to WGPlatform only once it is ready; before that, this method
		// does nothing with them.
		if (MSDK_Inited) 
		{
			WGPlatform.handleCallback(intent);
		}
	}
	
	/**
	 * Can be called from any thread. A new thread finishes the live activity, clears GameInstance,
	 * and then kills the current process.
	 */
	public static void KillGame()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					if(GameInstance != null)
					{
						GameInstance.finish();
						GameInstance = null;
					}
					
			        android.os.Process.killProcess(android.os.Process.myPid());
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the session only when loginType is "1" or "2", using the QQ or WeChat access token
        // to match. onRestoreInstanceState reads loginType, accessToken and m_PayToken back by
        // key.
        if("1".equals(loginType)){
            outState.putString("", m_OpenID);
            outState.putString("accessToken", qqAccessToken);
            outState.putString("", m_PF);
            outState.putString("", m_PFKey);
            outState.putString("m_PayToken", m_PayToken);
            outState.putString("loginType", loginType);
        }else if("2".equals(loginType)){
        	
            outState.putString("", m_OpenID);
            outState.putString("accessToken", wxAccessToken);
            outState.putString("", m_PF);
            outState.putString("", m_PFKey);
            outState.putString("m_PayToken", m_PayToken);
            outState.putString("loginType", loginType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

		// Restoration runs only when MSDK is ready and there is saved state; every path that does
		// not return early ends by passing 1 to ShowLoginTencentBtn.
		if (MSDK_Inited) 
		{
			if(savedInstanceState != null)
			{
	    		LoginRet ret = new LoginRet();
	    		
	    		try {
	    			// A failure to read the login record is mapped to flag -1, so it takes the
	    			// non-zero branch.
	    			WGPlatform.WGGetLoginRecord(ret);
	    		}catch(Exception e)
	    		{
	    			ret.flag = -1;
	    			e.printStackTrace();
	    		}
	    		
	            // Non-zero flags follow thirdLogin: 1006 or 1007 with saved type "1" restart the
	            // QQ login, and 2007 with type "2" restarts WeChat. A missing loginType throws
	            // inside the try and is caught.
	            if (ret.flag != 0) {
	                try {
	                	String loginType = savedInstanceState.getString("loginType");
	                    if(loginType.equals("1")){
	                        if (ret.flag == 1006) {
	                        	WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
	                        	return;
	                        } else if (ret.flag == 1007) {
	                        	WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
	                        	return;
	                        } 
	                    }
	                    
	                    if(loginType.equals("2") && ret.flag == 2007){
	                    	WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
	                    	return;
	                    }
	                } catch (Exception e) {
	                	ret.flag = -1;
	        			e.printStackTrace();
	                }
	            }
	            else 
	            {
	                try 
	                {
	                	// For flag 0, a saved type that is neither empty nor the text "null"
	                	// causes the saved session to be sent through login. These locals shadow
	                	// the static fields, which are left unchanged.
	                	String loginType = savedInstanceState.getString("loginType");
	                	if(loginType != null && !loginType.equals("") && !loginType.equals("null"))
	                	{
	                		String m_OpenID = savedInstanceState.getString("");
	                		String accessToken = savedInstanceState.getString("accessToken");
	                		String m_PF = savedInstanceState.getString("");
	                		String m_PFKey = savedInstanceState.getString("");
	                		String m_PayToken = savedInstanceState.getString("m_PayToken");
	                		login(m_OpenID, accessToken, m_PF, m_PFKey, m_PayToken, loginType);
	                		return;
	                	}
	                }catch(Exception e)
	                {
	        			e.printStackTrace();
	                }
	            }
			}
		}
		
		InvokeHelper.ShowLoginTencentBtn(1);
    }


	/**
	 * Can be called from any thread: handler.post moves the purchase to the main thread, where the
	 * billing handler created in PayInit runs it. PayMember and buyItem follow the same pattern.
	 */
	public void tinyBuyItem(final String discountType,final String discountUrl) {
		handler.post(new Runnable() {
			public void run() {
				doTinyPay(discountType,discountUrl);
			}
		});
	}
	
	private void doTinyPay(String discountType,String discountUrl)
	{
		tinyBillingHandler.buyDiamond(discountType,discountUrl);
	}
	
	public void PayMember(final int price) {
		handler.post(new Runnable() {
			public void run() {
				doMemberPay(price);
			}
		});
	}
	
	private void doMemberPay(int price) {
		memberBillingHandler.buyMembers(price);
	}

	public void buyItem(final String productId, final String iggId, final int price){
		handler.post(new Runnable() {
			public void run() {
				doPay(productId, iggId, price);
			}
		});
	}

	private void doPay(String productId, String iggId, int price) {
		billingHandler.buyDiamond(productId, iggId, price);
	}


	/**
	 * Every login result passes through here. It may register the user with TssSdk, then always
	 * forwards the six values to InvokeHelper.LoginTencent, including failure paths that pass type
	 * "255".
	 */
	private void login(String openId, String accessToken, String pf, String pfKey, String payToken, String loginType)
	{
		// Report the user to the anti-cheat SDK once per session
		if(!isSendTssSetUserInfo)
        {
            // Only types 1 to 4 register with TssSdk. "255" parses to 255, which fails the range
            // test, so failures do not use up the once-only registration. A null or non-numeric
            // type makes parseInt throw NumberFormatException.
            int nloginType = Integer.parseInt(loginType);
            if(nloginType <= 4 && nloginType > 0)
            {
                TssSdkUserInfo userInfo = new TssSdkUserInfo();
                userInfo.uin_type = 2;
                userInfo.app_id_type = 2;
                
                // Types 1 and 3 get entry id 1, types 2 and 4 get entry id 2, and the open id
                // becomes the user string.
                if(nloginType == 1 || nloginType == 3)
                {
                    userInfo.entry_id = 1;
                    userInfo.app_id_str = "";
                }
                else 
                {
                    userInfo.entry_id = 2;
                    userInfo.app_id_str = "";
                }
                userInfo.uin_str = openId;
                TssSdk.setuserinfo(userInfo);
                
                isSendTssSetUserInfo = true;
            }
        }

        InvokeHelper.LoginTencent(openId, accessToken, pf, pfKey, payToken, loginType);
        System.out.println(" ~~~ InvokeHelper.LoginTencent() ~~~ isAutoLogin = " + isAutoLogin);
	}
	
	@Override
	public void MidasPayCallBack(APMidasResponse responseInfo) {
		// Only resultCode 0 with payState 0 triggers InvokeHelper.RefreshCash; other results have
		// no effect here.
		if (responseInfo.resultCode == 0) 
		{
			switch (responseInfo.payState) 
			{
				case 0:					
					InvokeHelper.RefreshCash();
					break;
			}
		} 
		else if (responseInfo.resultCode != -1) 
		{
			int resultCode = responseInfo.resultCode;
		}
	}

	@Override
	public void MidasPayNeedLogin() 
	{
		InvokeHelper.MsdkDisconnect();
	}
	
	
	public String GetRegisterChannelId()
	{
		MSDKCheck("GetRegisterChannelId");
		return WGPlatform.WGGetRegisterChannelId();
	}
	
	public String GetChannelId()
	{
		MSDKCheck("GetChannelId");
		return WGPlatform.WGGetChannelId();
	}


	/**
	 * Observer registered in initMSDK. Its callbacks read and write the outer class's static
	 * session fields and preference editor, and report results to native code through
	 * InvokeHelper.
	 */
	class MsdkSDKCallback implements WGPlatformObserver {

		public void OnShareNotify(final ShareRet ret) {
			
			
			// Flag 0 reports success with the current PlatformShare.shareType, and 1001 and 2002
			// report failure. Flag 1003 only shows a toast, and any other flag is ignored.
			switch (ret.flag) 
			{
				case 0:
					InvokeHelper.SetTencentShareRet(1, PlatformShare.shareType, true);
					if (ret.platform == 1) {
						Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG).show();
					}
					break;
				case 1001:
					InvokeHelper.SetTencentShareRet(0, PlatformShare.shareType, false);
					break;
				case 1003:
					Toast.makeText(
						CastleClash.this,
							"",
						Toast.LENGTH_LONG).show();
					break;
				case 2002:
					InvokeHelper.SetTencentShareRet(0, PlatformShare.shareType, false);
					break;
			}

			
		}
		
		public void OnLoginNotify(LoginRet ret) 
		{
			// Results that arrive before initMSDK finishes are dropped.
			if(!MSDK_Inited)
				return;
			
			
			try
			{
				switch (ret.flag) 
				{
					case 0:
					// Flags 0 and 3004 take the success path: push is registered with the new open
					// id and the session fields are replaced from ret.
					case 3004: 
						{
								XGPushManager.registerPush(CastleClash.this, ret.open_id, new XGIOperateCallback() {
									@Override
									public void onSuccess(Object data, int flag) {
										Log.d("TPush", "\u6ce8\u518c\u6210\u529f\uff0c\u8bbe\u5907token\u4e3a\uff1a" + data);
									}

									@Override
									public void onFail(Object data, int errCode, String msg) {
										Log.d("TPush", "" + errCode + "" + msg);
									}
								});
								
								m_OpenID = ret.open_id;
								m_PF = ret.pf;
								m_PFKey = ret.pf_key;
								m_PlatId = ret.platform;
								
								// Tokens are read only when pf and pfKey are both present;
								// otherwise nothing is saved and login is not called.
								if (m_PF != null && m_PFKey != null) 
								{
									// Type 3 sets the WeChat token and pay token with type "2",
									// type 1 sets the QQ token with type "1", and type 2 sets the
									// pay token. List order decides m_PayToken: with type 3
									// followed by type 2, the type 2 value wins. A non-empty
									// access token stops the login timer.
									for (TokenRet tr : ret.token) 
									{
										switch (tr.type) 
										{
											case 3:
												wxAccessToken = tr.value;
												if(!"".equals(wxAccessToken))
												{
													TimerTaskStop();
													InvokeHelper.ShowLoginTencentBtn(0);
												}
												
												m_PayToken = tr.value;
												loginType = "2";
												
												break;
											case 1:
												qqAccessToken = tr.value;
												if(!"".equals(qqAccessToken))
												{	
													TimerTaskStop();
													InvokeHelper.ShowLoginTencentBtn(0);
												}
												else
												{
													InvokeHelper.ShowLoginTencentBtn(1);
												}
												
												loginType = "1";
												
												
												break;
											case 2:
												m_PayToken = tr.value;
												break;
										}
									}
									
									// The saved string uses the field order ReportInit splits on.
									// If no type 1 or 3 token was seen, loginType keeps its
									// previous value, so with the initial "0" neither branch runs.
									// The QQ branch also writes the same string to LoginInfo.txt
									// in private app storage.
									if("1".equals(loginType))
									{
										editor.putString("loginInfo", new StringBuilder().append(m_OpenID).append("&").append(qqAccessToken).append("&").append(m_PF).append("&")
												.append(m_PFKey).append("&").append(m_PayToken).append("&").append(loginType).toString());
										editor.commit();
										
										String str = new StringBuilder().append(m_OpenID).append("&").append(qqAccessToken).append("&").append(m_PF).append("&")
										.append(m_PFKey).append("&").append(m_PayToken).append("&").append(loginType).toString();
										
										FileOutputStream fos = null;
										
										try {
											fos = CastleClash.this.openFileOutput("LoginInfo" + ".txt", Context.MODE_PRIVATE);
											fos.write(str.getBytes());
											fos.flush();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											if (fos != null)
												try {
													fos.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
										}
										
										login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, loginType);
									}
									else if("2".equals(loginType))
									{
										editor.putString("loginInfo", new StringBuilder().append(m_OpenID).append("&").append(wxAccessToken).append("&").append(m_PF).append("&")
												.append(m_PFKey).append("&").append(m_PayToken).append("&").append(loginType).toString());
										editor.commit();
										
										login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, loginType);
									}
									
								}
						}
						
						break;
						
					// Flags 1000 to 1007 forward the current QQ session values with type "255",
					// which login passes to native code without TssSdk registration; some of these
					// flags also show a toast. Flags 2000 to 2004 do the same with the WeChat
					// token, and 2004 disconnects first.
					case 1000:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1001:
						{
							Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG)
									.show();
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1002:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1003:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1004:
						{
							Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG)
									.show();
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1005:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1006:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 1007:
						{
							CastleClash.this.login(m_OpenID, qqAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 2000:
						{
							Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG)
									.show();
							CastleClash.this.login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 2001:
						{
							CastleClash.this.login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 2002:
						{
							Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG)
									.show();
							CastleClash.this.login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 2003:
						{
							Toast.makeText(CastleClash.this, "", Toast.LENGTH_LONG)
									.show();
							CastleClash.this.login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, "255");
						}
						break;
						
					case 2004: 
				    {
				    	InvokeHelper.MsdkDisconnect();
				    	CastleClash.this.login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, "255");
				    }
				    break;
					
					// Flag 2005 replaces the session from ret and uses the type 3 token as both
					// access and pay token. It passes that token to native code through
					// SetTencentAccessToken, sets auto-login, saves the string and logs in with
					// type "2".
					case 2005:
					{
						m_OpenID = ret.open_id;
						m_PF = ret.pf;
						m_PFKey = ret.pf_key;
						loginType = "2";
						isAutoLogin = true;
						
						
						for (TokenRet tr : ret.token) 
						{
							switch (tr.type) 
							{
								case 3:
									wxAccessToken = m_PayToken = tr.value;
									InvokeHelper.SetTencentAccessToken(wxAccessToken);
									break;
							}
						}
						
						editor.putString("loginInfo", new StringBuilder().append(m_OpenID).append("&").append(wxAccessToken).append("&").append(m_PF).append("&")
								.append(m_PFKey).append("&").append(m_PayToken).append("&").append(loginType).toString());
						editor.commit();
						
						System.out.println("~~~ WX_RefreshTokenSucc ~~~ isAutoLogin = " + isAutoLogin);
						
						login(m_OpenID, wxAccessToken, m_PF, m_PFKey, m_PayToken, loginType);
					}
					break;
					
					// Flags 2006 and 2008 restart the WeChat login. MSDKCheck in toWeChatLogin
					// returns at once, because this callback runs only after MSDK_Inited is true.
					case 2006:
					{
						toWeChatLogin();
					}
					break;
					
					case 2007: 
					{
						System.out.println("~~~ WX_AccessTokenExpired ~~~ WGLogout()");
	        			WGPlatform.WGLogout();
	        			
					}
					break;
					
					case 2008:
					{
						toWeChatLogin();
					}
					break;
					
				}
			}
			catch(Exception e)
			{
				// Any exception in handling a result is printed and swallowed, so it does not
				// propagate back into the SDK callback.
				e.printStackTrace();
			}
		}
	
		
		
		/**
		 * Decides whether the account that woke the game differs from the current session.
		 * Example: with m_OpenID "A" and a wakeup open id "B", isDiffAccount is set and the
		 * different-account frame is shown, with 2 for platform 1 and 1 for platform 2. If there
		 * is no current open id, or the ids match, the flag is cleared; other platform values
		 * leave it unchanged.
		 */
		public void OnWakeupNotify(WakeupRet ret) 
		{
	        if (!MSDK_Inited) 
	        	return;
	        
	        if (ret.platform == 1) 
	        {
		        // On platform 1, a null or empty wakeup open id clears the flag and stops.
		        if(ret.open_id == null || ret.open_id.length() == 0)
		        {
		        	isDiffAccount = false;
		        	return;
		        } 

                if(ret.open_id != null)
                {
                	if(m_OpenID != null && !"".equals(m_OpenID))
                	{
                		if(!m_OpenID.equals(ret.open_id))
    	                {
                			isDiffAccount = true;
                			
        		            InvokeHelper.SetTencentShareRet(1, PlatformShare.shareType, false);
        		            InvokeHelper.ShowDiffAccountFrame(2);
    	                }
    	                else
    	                {
    	                	isDiffAccount = false;
    	                }
                	}
                	else 
                	{
                		isDiffAccount = false;
                	}

                }
                else 
                {
                	isDiffAccount = false;
                }
	            
	        } 
	        else if (ret.platform == 2) 
	        {
	            if(m_OpenID != null )
	            {
	            	if(!"".equals(m_OpenID))
	            	{
	            		if(m_OpenID.equals(ret.open_id))
		                {
		                	isDiffAccount = false;
		                }
		                else
		                {
		                	isDiffAccount = true;
		                	
		    		        InvokeHelper.SetTencentShareRet(1, PlatformShare.shareType, false);
		                	InvokeHelper.ShowDiffAccountFrame(1);
		                }
	            	}
	            	else
	            	{
	            		isDiffAccount = false;
	            	}
	            	
	            }
	            else 
	            {
	            	isDiffAccount = false;
	            }
	        }

		}
		
		/**
		 * Returns a crash note stamped with the device's local time in yyyy-MM-dd HH:mm:ss format.
		 */
		@SuppressLint("SimpleDateFormat")
		public String OnCrashExtMessageNotify() {
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    Date dt = new Date();
			    String time = sdf.format(dt);
			return "Upload crashing on：" + time;
		}

		@Override
		public void OnFeedbackNotify(int flag, String desc) {

		}

		@Override
		public void OnLocationNotify(RelationRet ret) 
		{
			// Flags -1 and -5 request nearby-person info again; other flags are ignored.
			switch(ret.flag)
			{
			case -1:
				WGPlatform.WGGetNearbyPersonInfo();
				break;
			case -5:
				WGPlatform.WGGetNearbyPersonInfo();
				break;
			default:
					break;
			}
		}

		@Override
		public void OnRelationNotify(RelationRet ret) 
		{

		}

		@Override
		public void OnLocationGotNotify(LocationRet ret) 
		{

		}
	}



	/**
	 * Runs when the login timer from platformLogin expires before a token in OnLoginNotify stops
	 * it.
	 */
	@Override
	public void TimerCallEvent() 
	{
		InvokeHelper.ShowLoginTencentBtn(1);
	}
	
	
	/**
	 * Returns true when the CRC32 that mapfile computes for the file at mStrSoFile differs from
	 * the CRC stored for a zip entry in the installed package. An IOException on either side also
	 * returns true. mStrSoFile must already be set by CheckThread.
	 */
	private boolean CCRC() 
	{
		boolean beMod = true;
		
		try
		{			
			long mapFileCRC = mapfile();
			
			ZipFile zf = new ZipFile(getApplicationContext().getPackageCodePath());
	        ZipEntry ze = zf.getEntry(xorString(""));
	        
	        long zeGetCRC = ze.getCrc();
	        if(zeGetCRC == mapFileCRC)
	        	beMod = false;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			
			beMod = true;
		}
		
		return beMod;
	}
	
	
	/**
	 * Maps the whole file read-only and feeds it to CRC32 one byte at a time; mSoSize keeps the
	 * size of the last file read. buffer.get returns a signed byte, but CRC32.update(int) uses
	 * only the low eight bits, so a byte 0xFF read as -1 still counts as 255.
	 */
	private static long mapfile() throws FileNotFoundException, IOException 
	{
		FileInputStream in = new FileInputStream(new File(mStrSoFile));
		
		FileChannel channel = in.getChannel();
		CRC32 crc = new CRC32();
		mSoSize = channel.size();
		MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
				mSoSize);

		for (int p = 0; p < mSoSize; p++) {
			int c = buffer.get(p);
			crc.update(c);
		}

		channel.close();
		in.close();

		return crc.getValue();
	}
	
    
    /**
     * XORs each character with its index plus 5: index 0 with 5, index 1 with 6, and so on.
     * Applying it twice gives back the original text, since two XORs with the same value cancel.
     */
    private static String xorString(String text) 
    {
        char[] array = text.toCharArray();
        
        for (int i=0; i<array.length; i++)
          array[i] ^= i+5;

        return new String(array);
    }
    
    // Kills the game when oversized native libraries or injected modules are found
    @SuppressLint("DefaultLocale")
	public static void RestSoList()
    {
    	// Each file over 3771776 bytes adds 1 to the score, and each over 37717760 adds 2 more. A
    	// score above 1 kills the game. Two files of 4000000 bytes (score 2) or one of 40000000
    	// bytes (score 3) trigger it; one file of 4000000 bytes (score 1) does not.
    	int nSoCount = 0;
    	
    	try
    	{
    		// Libraries are looked for in the lib directory beside the app's files directory; an
    		// error during the scan is printed and counts as nothing found.
    		File dir = new File(getContext().getFilesDir().getParentFile().getAbsolutePath() + "/lib/");
			if(dir.isDirectory())
			{
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) 
				{
					File fi = new File(dir,children[i]);
					if(fi.length() > 3771776)
						nSoCount++;
					
					if(fi.length() > 37717760)
						nSoCount += 2;
				}
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	if(nSoCount > 1)
    	{
    		KillGame();
    		return;
    	}
    	
    	nSoCount = 0;
    	
    	try
    	{
    		// Next, the process's own memory map is read line by line. A line that matches the
    		// first test kills the game unless it contains "deleted". A matching deleted line sets
    		// isXX, after which later lines without "deleted" are checked against the second test.
    		File file = new File("/proc/"+android.os.Process.myPid()+"/maps");
    		
    		if(file.exists()) 
    		{		
    			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
    			
    			boolean isXX = false;
    			
    			do 
    			{
    				String lineString = bufferedReader.readLine();
    				
    				if(lineString == null)
    					break;
    				
    				String tempString = lineString.trim();
    				
    				if(tempString.toLowerCase().contains("xxassistant") || tempString.toLowerCase().contains(""))
    				{
    					if(!tempString.contains("deleted")) {
    						KillGame();
    						return;
    					}
    					else
    						isXX = true;
    				}
    				
    				if(isXX && !tempString.contains("deleted"))
    				{
    					if(tempString.toLowerCase().contains(""))
                    	{
    						KillGame();
    						return;
                    	}
    				}
    				
    			}
    			while (true);
    			
    			bufferedReader.close();
    		}
    		
    	} catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	if(nSoCount > 1)
    	{
    		KillGame();
    		return;
    	}
    }
    
    private void CheckThread()
    {
    	if(mCheckThread == null)
    	{
    		// The path is the app's data directory plus a suffix from xorString; mapfile reads
    		// this file.
    		mStrSoFile = getContext().getFilesDir().getParentFile().getAbsolutePath() + xorString("") ;

    		// Repeats the check every 12 to 24 seconds until the game exits
    		mCheckThread = new Thread()
    		{
    			public void run()
    			{
    				while(!IsEixt)
    				{ 		
			            RestSoList();
			            		                                   	
               	 		// Math.random() returns a value in [0, 1), so the rounded value is 30 to
               	 		// 60 and nTime is 60 to 120 ticks of 200 ms. IsEixt is checked on every
               	 		// tick, so an exit request is noticed within about 200 ms.
               	 		int nMin = 30;
               	 		int nTime = (int) Math.round((Math.random() * nMin + nMin)) * 2;
               	 		
               	 		
               	 		do
               	 		{
               	 			if(IsEixt)
               	 				return;
               	 			
               	 			if(nTime <= 0)
               	 				break;
               	 			
               	 			try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
               	 			
               	 			--nTime;
               	 			
               	 		}while(true);               	 		
    				}
    			}
    		};
    		
    		mCheckThread.start();
    	}
    }
	
}
