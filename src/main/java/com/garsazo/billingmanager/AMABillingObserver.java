package com.garsazo.billingmanager;

/**
 * Clients and the manager each hold one observer; registering replaces the previous one.
 */
public interface AMABillingObserver {

	/**
	 * Called to notify whether billing is supported.
	 *
	 * @param billingSupported True if billing is supported.
	 */
	public void onBillingSupported(boolean billingSupported);

	/**
	 * Called to notify that an in-app purchase has finished.
	 *
	 * @param result The result of the purchase.
	 * @param sku  The SKU of the item purchased.
	 */
	public void onPurchaseFinished(AMAPaymentStatus result, String sku);
}
