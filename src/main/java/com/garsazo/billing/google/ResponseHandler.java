/*
 * Static relay between the billing service and a single PurchaseObserver.
 */
package com.garsazo.billing.google;

/**
 * Hands the BillingService results on to the registered observer, on its Handler.
 */
public class ResponseHandler {

	/**
	 * Holds at most one observer; register replaces the previous one, and registering null makes
	 * every later result be dropped.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void checkBillingSupportedResponse(final boolean supported) {
		// Each method copies the observer once under the class lock, so the posted Runnable calls
		// the observer registered at call time even if another one registers before it runs; with
		// no observer the result is discarded, not queued.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onBillingSupported(supported);
			}
		});
	}

	public static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	public static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState,
			final String itemId, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onPurchaseStateChange(purchaseState, itemId, purchaseTime, developerPayload);
			}
		});
	}
}
