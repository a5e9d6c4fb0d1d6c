/*
 * Base class for one channel's billing client: the manager constructs subclasses reflectively with
 * the Activity and Handler and passes them their configuration bytes through configChannel. When
 * the channel becomes active, the manager calls Init and then registers the observer.
 */
package com.garsazo.billingmanager;

import android.app.Activity;
import android.os.Handler;

public abstract class AMABillingClient {
	private static final String TAG = "AMABillingClient";
	
	protected AMABillingObserver mBillingManagerObserver;
	protected Activity mActivity;
	protected Handler mHandler;

	public abstract String getName();
	public abstract void setKey(String key);
	public abstract String getKey();
	
	public AMABillingClient(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	
	public abstract void Init();
	
	public void registerObserver(AMABillingObserver observer){
		mBillingManagerObserver = observer;
	}

	public void unregisterObserver(){
		mBillingManagerObserver = null;
	}

	/*
	 * Requests the purchase of the given item.
	 */
	public abstract boolean requestPurchase(String itemSKU);


	public abstract void clearBillingClient();
	
	public abstract void configChannel(byte[] info );
}
