// Stand-in for the Samsung Apps in-app purchase (Plasma) SDK: the item a purchase was for.
package com.samsungapps.plasma;

public class PurchasedItemInformation {

	private final String mItemId;

	PurchasedItemInformation(String itemId) {
		mItemId = itemId;
	}

	public String getItemId() {
		return mItemId;
	}
}
