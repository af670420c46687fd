/*
 * Android Service used only as a context holder for monthly-membership payments: the handler
 * attaches a context, requestPurchase binds to this same class, and on success a Midas month
 * request is filled from BuyValueInfo and launched. The static GameInstance serves as both the
 * activity and the result callback for launchPay.
 */
package com.tencent.castleclash.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.R;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasMonthRequest;

public class MemberBillingService extends Service implements ServiceConnection {

	/**
	 * Must be set before a purchase; run passes it to launchPay twice.
	 */
	public static CastleClash GameInstance;
	
	public MemberBillingService()
	{
		super();
	}
	
	/**
	 * A Service created with new has no base context, so this must be called before binding;
	 * attachBaseContext may be called only once per instance.
	 */
	public void setContext(Context base)
	{
		this.attachBaseContext(base);
	}
	
	/**
	 * Sent unchanged as the request's serviceType.
	 */
	private int serType = 1;
	/**
	 * 是否自动续费
	 */
	private boolean autoPay = false;
	/**
	 * Sent as the request's isCanChange flag.
	 */
	private boolean isCanChange = true;

	/**
	 * Returns false when bindService refuses or throws SecurityException; the failure is only
	 * printed.
	 */
	private boolean bindToMarketBillingService() {
		try {
			Intent service = new Intent(getBaseContext(), MemberBillingService.class);
			boolean bindResult = bindService(service, this, Context.BIND_AUTO_CREATE);

			if (bindResult) {
				return true;
			} else {
				System.out.println("Could not bind to service.");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Closes the connection to this service.
	 */
	public void unbind() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// Thrown if the service is not bound.
			e.printStackTrace();
		}
	}

	
	/**
	 * The result is true only when the bind succeeded and the payment UI was launched.
	 */
	public boolean requestPurchase(final BuyValueInfo buyInfo) {
		return new RequestPurchase(buyInfo).runRequest();
	}
	/**
	 * Contains the functionality for making a purchase request
	 * 
	 */
	public class RequestPurchase {
		// Constructor
		public RequestPurchase(BuyValueInfo buyInfo) {
			this.buyInfo = buyInfo;
			System.out.println("RequestPurchase is init()");
		}

		/**
		 * The payment is launched right after bindService returns, without waiting for
		 * onServiceConnected.
		 */
		public boolean runRequest() {
			if (!bindToMarketBillingService()) {
				return false;
			} else {
				run();
				return true;
			}
		}

		/**
		 * The save value is left blank here; the buyInfo's save value is not copied into the
		 * request.
		 */
		private void run() {
			APMidasMonthRequest request = new APMidasMonthRequest();
			request.offerId = "YOUR_MIDAS_OFFER_ID";
			request.openId = buyInfo.getUserId();
			request.openKey = buyInfo.getUserKey();
			request.sessionId = buyInfo.getSessionId();
			request.sessionType = buyInfo.getSessionType();
			request.zoneId = buyInfo.getZoneId();
			request.pf = buyInfo.getPf();
			request.pfKey = buyInfo.getPfKey();
			request.serviceCode = buyInfo.getServiceCode();
			request.serviceName = buyInfo.getServiceName();
			request.remark = buyInfo.getRemark();
			request.serviceType = serType;
			request.autoPay = autoPay;
			request.saveValue = "";
			request.isCanChange = isCanChange;
			request.resId = R.drawable.sample_yuanbao;
			APMidasPayAPI.launchPay(GameInstance, request, GameInstance);

		}

		BuyValueInfo buyInfo;
	}

	/**
	 * Nothing is done on connect, since run does not depend on the connection.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}

	public void onServiceDisconnected(ComponentName name) {
		System.out.println("Billing service disconnected");	
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the binding keeps this service alive but gives clients nothing to
		// call.
		return null;
	}

}
