/*
 * Abstract set of billing callbacks; subclasses receive billing support, purchase-state and
 * request results.
 */
package com.garsazo.billing.google;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing results; ResponseHandler runs every callback on the observer's Handler.
 */
public abstract class PurchaseObserver {

	/**
	 * Package-private so ResponseHandler can post callbacks to it.
	 */
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * purchaseTime and developerPayload arrive unchanged from ResponseHandler.purchaseResponse.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
