package com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewHelper {
	static WebView  m_webView=null;
  	static RelativeLayout m_webLayout = null;
	private static Button	m_btnExit = null;
	/**
	 * Local asset loaded in place of a page that fails to load or whose HEAD check does not return
	 * 200.
	 */
	static String ErrPage = "file:///android_asset/404.html";
 	/**
 	 * Created on the first open and afterwards only shown or hidden, never dismissed, so the same
 	 * dialog is reused.
 	 */
 	static ProgressDialog dialog = null;
 	static CastleClash GameInstance = null;
 	
  	/**
  	 * Must run before OpenWebView, which does nothing while the layout is null; the context must
  	 * be a CastleClash activity or the cast throws.
  	 */
  	public static void Init(Context context)
	{
	 	GameInstance = (CastleClash)context;

		// 初始化 WebLayout
  		m_webLayout = new RelativeLayout(context);
  		//--- set 布局参数
  		RelativeLayout.LayoutParams	lpWebMain = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
  		// Side margins of 80 dp; at density 2.0 that is 80*2 + 0.5 = 160.5, giving 160 px.
  		lpWebMain.setMargins(dip2px(context, 80), 0, dip2px(context, 80), 0);
  		lpWebMain.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
  		m_webLayout.setLayoutParams(lpWebMain);
		// --- set 背景图片
  		m_webLayout.setBackgroundResource(R.drawable.webview_bg);

		// 初始化 退出Btn
 		int btnW = dip2px(context, 46);
  		// A 46 dp square exit button pinned to the top right, 8 dp from the top and 10 dp from the
  		// right.
  		ViewGroup.MarginLayoutParams			mp = new ViewGroup.MarginLayoutParams(btnW, btnW);
		mp.setMargins(0, dip2px(context, 8), dip2px(context, 10), 0);
		RelativeLayout.LayoutParams	lpBtn = new RelativeLayout.LayoutParams(mp);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnExit = new Button(context);
		m_btnExit.setLayoutParams(lpBtn);
		// --- 添加资源
		m_btnExit.setBackgroundResource(R.drawable.exit_btn);
  		m_webLayout.addView(m_btnExit, lpBtn);
		m_btnExit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				CloseWebView();
			}
		});

		//--- 添加webviewlayout
 		GameInstance.addContentView(m_webLayout, lpWebMain);
		//--- 初始隐藏
		m_webLayout.setVisibility(View.GONE);
	}

  	/**
  	 * All work is posted to the UI thread because views and the dialog may only be touched there.
  	 */
  	public static void OpenWebView(final String urlPath)
  	{
  		if( m_webLayout != null )
		{
  			GameInstance.runOnUiThread(new Runnable() 
			{
				@Override
				@SuppressLint({"SetJavaScriptEnabled" })
				public void run() 
				{
					 // Store links never reach the WebView; they close the overlay and open in
					 // another app.
					 if( urlPath != null && urlPath.startsWith("market://details") )
					 {
						 try{
							 onRecommondappClicked(urlPath);
						 }catch(Exception e){
                            e.printStackTrace();
                         }
					 }else{
						 if (dialog == null) 
						 {
							// ProgressDialog.show both creates and displays the dialog; the
							// arguments make it indeterminate and cancelable by the user.
							dialog = ProgressDialog.show(GameInstance, "努力加载中...", "请稍后...", true, true); 
						 }
				 
						 try 
						 {
							 dialog.show();
						 } catch (Exception e) 
						 {
							e.printStackTrace();
						 } 	
						 
						 // Built once and kept until CloseWebView destroys it; the next open then
						 // builds a new one.
						 if(m_webView == null)
			  			 {
								m_webView = new WebView(GameInstance);
			  					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			  					{
			  						// removeJavascriptInterface exists only from API 11, hence the
			  						// version check.
			  						m_webView.removeJavascriptInterface("searchBoxJavaBridge_");
			  					}
								WebSettings setting = m_webView.getSettings();
			  					setting.setJavaScriptEnabled(true);
			  
			  					m_webView.requestFocus();
			  					m_webView.setWebViewClient(new WebViewClient()
								{
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) 
									{
										// Returning false lets the WebView load the URL itself.
										if( "about:blank;".equalsIgnoreCase(url))
										{
											return false;
										}

										if( url!= null && url.startsWith("market://details") )
										{
											 try{
												 onRecommondappClicked(url);
											 }catch(Exception e){
												e.printStackTrace();
											 }
										}else{
											if(url.startsWith("http://"))
											{
												// Any status other than 200, including -1 from a
												// failed HEAD request, shows the error page. The
												// request may not block the UI thread: it runs on its
												// own, and the page loads back on the UI thread.
												new Thread()
												{
													public void run()
													{
														final int status = getRespStatus(url);
														GameInstance.runOnUiThread(new Runnable()
														{
															public void run()
															{
																if(status == 200)
																{
																	view.loadUrl(url);
																}else
																{
																	view.stopLoading();
																	view.loadUrl(ErrPage);
																}
															}
														});
													}
												}.start();
											}else
											{
												view.loadUrl(url);
											}
	
											// True tells the WebView this handler loads the URL
											// itself.
											return true;
										}
										
										return false;
									}
									
									@Override
									public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
									{
										progressHide();
										view.loadUrl(ErrPage);
									}
									
									@Override
									public void onReceivedSslError(WebView view,  SslErrorHandler handler, SslError error) 
									{
										super.onReceivedSslError(view, handler, error);
									}
									
									// Store links are also caught as a page starts; other pages
									// show the progress dialog until onPageFinished or
									// onReceivedError hides it.
									@Override
									public void onPageStarted(WebView view, String url, Bitmap favicon) 
									{
										 if(url != null && url.startsWith("market://details") )
										 {
											 try{
												 onRecommondappClicked(url);
											 }catch(Exception e){
												e.printStackTrace();
											 }
										 }else{
											super.onPageStarted(view, url, favicon);
											try 
											{
												WebViewHelper.dialog.show();
											} catch (Exception e)
											{
												e.printStackTrace();
											}
										 }
									}
									@Override
									public void onPageFinished(WebView view, String url)
									{
										progressHide();
										super.onPageFinished(view, url);
									}
								});
			
			  					//--- set 布局参数
			  					RelativeLayout.LayoutParams lpWeb = new RelativeLayout.LayoutParams(
			  							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			  					// Insets of 22, 62, 22 and 26 dp; the 62 dp top clears the exit
			  					// button, whose bottom edge sits at 8 + 46 = 54 dp.
			  					lpWeb.setMargins(dip2px(GameInstance, 22), dip2px(GameInstance, 62), dip2px(GameInstance, 22), dip2px(GameInstance, 26));
			  					m_webView.setLayoutParams(lpWeb);
			  					m_webLayout.addView(m_webView);
			  			 }
						 
						 m_webView.loadUrl(urlPath);
				  		 m_webLayout.setVisibility(View.VISIBLE);
					 }
				}
			});
  		}
  	}

 	/**
 	 * Sends a blocking HEAD request and returns its status code, or -1 if any exception occurs, so
 	 * it must not be called on the UI thread.
 	 */
 	static int getRespStatus(String url)
	{
 		int status = -1;
 		try 
		{
 			HttpHead httpHead = new HttpHead(url);
 			HttpClient 		httpClient = new DefaultHttpClient();
			HttpResponse 			httpResponse = httpClient.execute(httpHead);
			status = httpResponse.getStatusLine().getStatusCode();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) 
		{
			System.out.println("====================== getRespStatus Exception ======================");
			e.printStackTrace();
		}

 		return status;
	}
 	  
 	/**
 	 * Closes the overlay first, then asks the system to view the URL with the app of the given
 	 * package; if no app handles it, the exception is caught and printed.
 	 */
 	static void onRecommondappClicked(String url)
	{
 		try {
			WebViewHelper.CloseWebView();
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setPackage("com.android.vending");
			GameInstance.startActivity(it);
		}catch(Exception e){
			e.printStackTrace();
		}
 }
 	

 	/**
 	 * Hide rather than dismiss keeps the dialog object, so later opens can show it again.
 	 */
 	static void progressHide()
	{
 		if( dialog != null)
		{ 
			try {
				dialog.hide();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Destroys the WebView instead of hiding it, so the next open starts with a fresh page
	 * history; the layout itself stays and is only hidden.
	 */
	public static void CloseWebView()
  	{
 		progressHide();

 		if( m_webView != null )
  		{
  			m_webLayout.removeView(m_webView);
  			m_webView.destroy();
  			m_webView = null;
  		}

  		//--- 隐藏....
  		m_webLayout.setVisibility(View.GONE);
  		
  		InvokeHelper.WebColosed();
  	}

	/**
	 * True only means a WebView exists and goBack was called on it.
	 */
	public static boolean CanGoBack()
  	{
  		if( m_webView != null)
  		{
  			m_webView.goBack();
  			return true;
  		}
  		return false;
  	}


	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
	 * 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Inverse of dip2px with the same rounding: 23 px at density 1.5 is 15.33 + 0.5, giving 15.
	 */
	public static int px2dip(Context context, float pxValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
}
