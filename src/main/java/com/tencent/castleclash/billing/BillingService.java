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

/**
 * Launches Midas game currency purchases on behalf of the game activity.
 */
public class BillingService extends Service implements ServiceConnection {

	/**
	 * Passed to launchPay as both the activity and the result callback, so it must be set before
	 * any purchase.
	 */
	public static CastleClash GameInstance;
	
	/**
	 * Created directly by a handler rather than by the system, so setContext must run before any
	 * Context method is used.
	 */
	public BillingService()
	{
		super();
	}
	
	public void setContext(Context base)
	{
		// A ContextWrapper accepts only one base context; a second call throws
		// IllegalStateException, which is why handlers create each service once.
		this.attachBaseContext(base);
	}

	/**
	 * Binds to this service. Returns true if the service was
	 * successfully bound to.
	 * 
	 * @return boolean indicating whether the service was successfully bound to.
	 */
	private boolean bindToMarketBillingService() {
		try {
			Intent service = new Intent(getBaseContext(), BillingService.class);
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
	 * Binds the service and, on success, launches the purchase described by buyInfo.
	 */
	public boolean requestPurchase(final BuyValueInfo buyInfo) {
		// Returns false without launching when binding fails. True means only that the pay screen
		// was launched, not that payment succeeded.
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

		public boolean runRequest() {
			// The launch happens right after bindService returns, without waiting for
			// onServiceConnected.
			if (!bindToMarketBillingService()) {
				return false;
			} else {
				run();
				return true;
			}
		}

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
			gameRequest.saveValue = "";
			gameRequest.resId = R.drawable.sample_yuanbao;
			APMidasPayAPI.launchPay(GameInstance, gameRequest, GameInstance);
		}

		BuyValueInfo buyInfo;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}

	public void onServiceDisconnected(ComponentName name) {
		System.out.println("Billing service disconnected");	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
