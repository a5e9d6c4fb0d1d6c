/*
 * Billing response codes and purchase states passed to PurchaseObserver callbacks.
 */
package com.garsazo.billing.google;

public class Consts {

	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED
	}

	public enum PurchaseState {
		PURCHASED,
		CANCELED
	}
}
