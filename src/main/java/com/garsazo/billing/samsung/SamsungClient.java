/*
 * Connects the Samsung Plasma library to AMABillingClient and also serves as its PlasmaListener.
 * Init builds Plasma from the current item group id, so setKey or configChannel must run before
 * Init to have any effect. Init then requests the item information list on the UI thread. Each
 * Plasma request takes the next number from a transaction counter that Init resets to 1. Purchase
 * results arrive in onPurchaseItemFinished, which maps status codes to AMAPaymentStatus; the two
 * list callbacks do nothing.
 */
package com.garsazo.billing.samsung;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SamsungClient extends AMABillingClient implements PlasmaListener {

	/**
	 * Passed together with 1 to requestItemInformationList.
	 */
	private static final int MAX_ITEMS = 64;

	private static final String TAG = "SamsungClient";
	
	private String mItemGroupId = "YOUR_ITEM_GROUP_ID";
	private Plasma mPlasma;
	
	/**
	 * Post-incremented for each request, so the first request after Init uses 1 and the next uses
	 * 2.
	 */
	private int mTransactionId;

	
	public SamsungClient(Activity mainActivity, Handler handler) {
		super(mainActivity, handler);
		mTransactionId = 0;
	}
	
	
	@Override
	public void Init() {
		mTransactionId = 1;
		
		// Plasma receives the group id here, so a later setKey does not change this instance.
		mPlasma = new Plasma(mItemGroupId, mActivity);
		mPlasma.setPlasmaListener(this);
		mPlasma.setDeveloperFlag(1);
		
		/**
		 * Call back is received at onItemInformationListReceived()
		 */
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the UI thread, so the counter is read and incremented there rather than
				// on the thread that called Init.
				mPlasma.requestItemInformationList(mTransactionId++, 1,
						MAX_ITEMS);
			}
		});		
	}

	@Override
	public void setKey(String channelKey) {
		if(channelKey != null) {
			mItemGroupId  = channelKey;
			Log.d(TAG, "Set item group id " + mItemGroupId);
		}
	}


	@Override
	public String getKey() {
		return mItemGroupId;
	}


	@Override
	public boolean requestPurchase(String productId) {
		// SENT is reported right after the request, and true is always returned; the final status
		// comes later through onPurchaseItemFinished.
		mPlasma.requestPurchaseItem(mTransactionId++, productId);
		mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_SENT, productId);
		return true;
	}
	
	@Override
	public void onItemInformationListReceived(int transactionId,
			int statusCode, ArrayList<ItemInformation> itemInformationList) {

	}

	/**
	 * Any status other than 100 or 0 counts as a failure.
	 */
	@Override
	public void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation) {

		// 100: canceled by the user, 0: success
		if(statusCode == 100) {
			// Cancel action from user side
			mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, purchasedItemInformation.getItemId());
			Log.d(TAG, "Transaction canceled by user");
		} else if(statusCode == 0) {
			mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, purchasedItemInformation.getItemId());
			Log.d(TAG, "Transaction finished successfully");
		} else {
			// For failure codes the item id is reported as null, not read from
			// purchasedItemInformation.
			mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_FAILED, null);
			Log.d(TAG, "Transaction failed Reason: " + statusCode);
		}
	}

	@Override
	public void onPurchasedItemInformationListReceived(int transactionId,
			int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList) {

	}

	@Override
	public String getName() {
		return "Plasma";
	}


	@Override
	public void configChannel(byte[] configData) {
    	ByteBuffer buf = ByteBuffer.wrap(configData);
    	// Same layout as the other clients: a 4-byte big-endian length, then that many bytes
    	// decoded with the platform charset; trailing bytes are ignored.
    	int keyLenght = buf.getInt();
    	byte[] key = new byte[keyLenght];
    	buf.get(key);
    	String value = new String(key);
    	setKey(value);	
	}

	/**
	 * Nothing is released here; mPlasma and the counter stay as they are.
	 */
	@Override
	public void clearBillingClient() {
		
	}

}
