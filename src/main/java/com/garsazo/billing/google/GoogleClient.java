/*
 * Connects a store billing service to the shared AMABillingClient interface. Init creates a
 * purchase observer, creates the BillingService if there is none and gives it the activity,
 * registers the observer with ResponseHandler, then checks billing support. requestPurchase passes
 * straight to the service. Results come back through the inner observer, which turns response
 * codes and purchase states into AMAPaymentStatus values for mBillingManagerObserver.
 * clearBillingClient unbinds and drops the service, so Init must run again before the next
 * requestPurchase.
 */
package com.garsazo.billing.google;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAPaymentStatus;

import java.nio.ByteBuffer;

public class GoogleClient extends AMABillingClient {

	private static final String TAG = "GoogleClient";
	
	/**
	 * Created in Init and set to null by clearBillingClient; requestPurchase and
	 * clearBillingClient use it without a check, so Init must come first.
	 */
	private BillingService mBillingService;
	private BillingManagerPurchaseObserver mPurchaseObserver;
	
	/**
	 * Each constructor call sets this, so it points to the most recently built client.
	 */
	static GoogleClient instance;
	
	// Default public key, Base64 encoded; can be replaced through setKey()
	private String mPublicKey = "YOUR_BASE64_PUBLIC_KEY";
	
	public GoogleClient(Activity mainActivity, Handler handler) {
		super(mainActivity, handler);
		instance = this;
	}

	@Override
	public void Init() {
		// Create new observer
        mPurchaseObserver = new BillingManagerPurchaseObserver(mActivity, mHandler);
        
        // Create new service and set context
        if(mBillingService == null) {
        	// Created only when absent, so a repeated Init keeps the service it already has.
        	mBillingService = new BillingService();
        	mBillingService.setContext(mActivity);
        }
        
        // Register observer to the ResponseHandler
        ResponseHandler.register(mPurchaseObserver);
        
        // Check billing support
        if(!mBillingService.checkBillingSupported()) {
        	// A false result is reported here directly; other support results can only reach the
        	// outer observer through the inner observer's onBillingSupported.
        	mBillingManagerObserver.onBillingSupported(false);
        }		
	}

	@Override
	public void setKey(String channelKey) {
		// A null key is ignored and the current key is kept.
		if(channelKey != null) {
			mPublicKey = channelKey;
		}
	}

	@Override
	public String getKey() {
		return mPublicKey;
	}

	@Override
	public boolean requestPurchase(String productId) {
		// No developer payload is sent; the service's boolean result is returned as is.
		return mBillingService.requestPurchase(productId, null);
	}

	@Override
	public String getName() {
		return "Google Checkout";
	}

	/**
	 * Turns service callbacks into AMAPaymentStatus reports on the outer class's
	 * mBillingManagerObserver.
	 */
	private class BillingManagerPurchaseObserver extends PurchaseObserver {

		public BillingManagerPurchaseObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.d(TAG, "Billing supported: " + supported);
			if(mBillingManagerObserver != null) {
				mBillingManagerObserver.onBillingSupported(supported);
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, long purchaseTime, String developerPayload) {
			Log.d(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			// Only PURCHASED is forwarded; any other state is just logged.
			if(purchaseState == Consts.PurchaseState.PURCHASED) {
				mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, itemId);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {

			Log.d(TAG, request.mProductId + ": " + responseCode);
			// RESULT_OK only means the request was sent, so it maps to SENT; the final SUCCEEDED
			// comes later from onPurchaseStateChange. Any code other than OK or USER_CANCELED maps
			// to FAILED.
			if(responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "Purchase was successfully sent to server");
				mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_SENT, request.mProductId);
			} else if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.d(TAG, "User canceled purchase");
				if(mBillingManagerObserver != null) {
					mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, request.mProductId);
				}
			} else {
				Log.d(TAG, "Purchase failed");
				mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_FAILED, request.mProductId);				
			}
		}

		/**
		 * Restore responses are accepted and ignored.
		 */
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			
		}
		
	}

	@Override
	public void configChannel(byte[] configData) {
		ByteBuffer buf = ByteBuffer.wrap(configData);
    	// Layout is a 4-byte big-endian length (ByteBuffer's default order), then that many key
    	// bytes in the platform charset; for example 00 00 00 03 followed by three ASCII bytes
    	// gives a 3-character key. Any later bytes are ignored.
    	int keyLenght = buf.getInt();
    	byte[] key = new byte[keyLenght];
    	buf.get(key);
    	String value = new String(key);
    	setKey(value);

	}

	@Override
	public void clearBillingClient() {
		// Unbind before clearing the reference so the service connection is released.
		mBillingService.unbind();
		mBillingService = null;
		
	}

}
