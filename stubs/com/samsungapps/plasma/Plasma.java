// Stand-in for the Samsung Apps in-app purchase (Plasma) SDK: answers on the main looper; a
// purchase ends cancelled by the user (100) unless a test sets Plasma.pay (then 0, success).
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Plasma {

	public static boolean pay = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlasmaListener mListener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	public void setPlasmaListener(PlasmaListener listener) {
		mListener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public void requestItemInformationList(final int transactionId, int startNum, int endNum) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onItemInformationListReceived(transactionId, 0, new ArrayList<ItemInformation>());
			}
		});
	}

	public void requestPurchaseItem(final int transactionId, final String itemId) {
		final int status = pay ? 0 : 100;
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onPurchaseItemFinished(transactionId, status, new PurchasedItemInformation(itemId));
			}
		});
	}
}
