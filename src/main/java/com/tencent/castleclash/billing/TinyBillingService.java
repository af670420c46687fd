/*
 * Android Service used as a context holder for discounted purchases: TinyBillingHandler attaches a
 * context, requestPurchase binds to this class, and on success a Midas game request, including
 * mpInfo channel and discount fields, is launched. The static GameInstance is both the activity
 * and the callback for launchPay.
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
import com.tencent.midas.api.request.APMidasGameRequest;

public class TinyBillingService extends Service implements ServiceConnection {

	/**
	 * Must be set before any purchase, because run passes it to launchPay twice.
	 */
	public static CastleClash GameInstance;
	
	public TinyBillingService()
	{
		super();
	}
	
	/**
	 * Gives the new-created Service the base context that bindService and getBaseContext need;
	 * attachBaseContext allows only one call per instance.
	 */
	public void setContext(Context base)
	{
		this.attachBaseContext(base);
	}

	/**
	 * Binds to this service. Returns true if the service was
	 * successfully bound to.
	 * 
	 * @return boolean indicating whether the service was successfully bound to.
	 */
	private boolean bindToMarketBillingService() {
		// Any SecurityException is printed and the method returns false, the same as a refused
		// bind.
		try {
			Intent service = new Intent(getBaseContext(), TinyBillingService.class);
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
		// IllegalArgumentException, thrown when nothing is bound, is printed and swallowed.
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// Thrown if the service is not bound.
			e.printStackTrace();
		}
	}


	/**
	 * Binds the service and, on success, launches the discounted purchase described by buyInfo.
	 */
	public boolean requestPurchase(final BuyValueInfo buyInfo) {
		// Returns false when binding fails, in which case no payment UI appears.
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
		 * The payment launches as soon as bindService returns true, not after the connection
		 * callback.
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
		 * Unlike the plain game purchase, this copies the save value from buyInfo, so the
		 * handler's "1" is sent.
		 */
		private void run() {
			APMidasGameRequest gameRequest = new APMidasGameRequest();
			gameRequest.offerId = "YOUR_MIDAS_OFFER_ID";
			gameRequest.openId = buyInfo.getUserId();
			gameRequest.openKey = buyInfo.getUserKey();
			gameRequest.sessionId = buyInfo.getSessionId();
			gameRequest.sessionType = buyInfo.getSessionType();
			gameRequest.zoneId = buyInfo.getZoneId();
			gameRequest.pf = buyInfo.getPf();
			gameRequest.pfKey = buyInfo.getPfKey();
			gameRequest.acctType = buyInfo.getAcctType();
			gameRequest.saveValue = buyInfo.getSaveValue();
			gameRequest.resId = R.drawable.sample_yuanbao;
			// Pay channel and discount fields go in the request's mpInfo object.
			gameRequest.mpInfo.payChannel = buyInfo.getPayChannel();
			gameRequest.mpInfo.discountType = buyInfo.getDiscountType();
			gameRequest.mpInfo.discountUrl = buyInfo.getDiscountUrl();
			APMidasPayAPI.launchPay(GameInstance, gameRequest, GameInstance);
		}

		BuyValueInfo buyInfo;
	}

	/**
	 * Left empty, since the purchase does not use the binder.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	/**
	 * Only logs the disconnect; the bind is not retried.
	 */
	public void onServiceDisconnected(ComponentName name) {
		System.out.println("Billing service disconnected");	
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered to clients.
		return null;
	}

}
