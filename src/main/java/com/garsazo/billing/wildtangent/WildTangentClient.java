/*
 * Connects a WildTangent purchase service to AMABillingClient, using a map of five named string
 * settings. The constructor fills in empty defaults, configChannel replaces values by
 * case-insensitive name, and Init passes them to GameSettings.initGameSettings, so configuration
 * must come before Init. Each requestPurchase builds a new ItemGranter for the product name and
 * shared observer, binds it, and shows a dialog if binding fails. ItemGranter reports the outcome.
 * clearBillingClient unbinds the latest client.
 */
package com.garsazo.billing.wildtangent;

import android.app.Activity;
import android.os.Handler;

import com.garsazo.billingmanager.AMABillingClient;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WildTangentClient extends AMABillingClient {

	/**
	 * Dialog id passed to Activity.showDialog, so the hosting activity's onCreateDialog receives
	 * it.
	 */
	private static final int WT_NO_GAMES_APP_DIALOG_ID = 3;
	/**
	 * The keys are fixed by the constructor; configChannel only replaces values for keys already
	 * present and never adds new ones.
	 */
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	private PurchaseServiceClient _client;

	public WildTangentClient(Activity mainActivity, Handler handler) {
		super(mainActivity, handler);
		// Initialize the Client with the initial hardcoded parameters
		attributes.put("PARTNER_NAME", "");
		attributes.put("SITE_NAME", "");
		attributes.put("GAME_NAME", "");
		// Stored as a string and read with Boolean.parseBoolean in Init, so anything other than
		// "true" in any case gives false.
		attributes.put("USE_SIGNATURES", "false");
		attributes.put("WT_SIGNATURE", "");

	}

	@Override
	public void Init() {
		GameSettings.initGameSettings((String) attributes.get("PARTNER_NAME"), 
									   (String) attributes.get("SITE_NAME"), 
									   (String) attributes.get("GAME_NAME"),
									   Boolean.parseBoolean((String) attributes.get("USE_SIGNATURES")), 
									   (String) attributes.get("WT_SIGNATURE")
									  );

	}

	@Override
	public void setKey(String channelKey) {
		// Nothing so far

	}

	@Override
	public String getKey() {
		// Nothing so far
		return null;
	}

	@Override
	public boolean requestPurchase(String productName) {
		// A new granter is made for each purchase, and only the latest is kept for
		// clearBillingClient.
		_client = new ItemGranter(mActivity, productName, mBillingManagerObserver); // Granter is the ItemGranter implementation
		
		// Wait a little bit before binding
		try
		{
			Thread.yield();
			// Blocks the calling thread for 200 ms before binding and again after; an interrupt is
			// printed and the call goes on.
			Thread.sleep(200);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		boolean availableService = _client.bind();
		
		// Wait a little bit after binding
		try
		{
			Thread.yield();
			Thread.sleep(200);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		if (!availableService)
		{
			// Dialog: please install wt games app
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mActivity.showDialog(WT_NO_GAMES_APP_DIALOG_ID);	
				}
			});
			
		}
		// Returns true even when binding failed; the failure is shown only through the dialog.
		return true;
	}

	@Override
	public String getName() {
		return "WildTangent";
	}

	@Override
	public void configChannel(byte[] configData) {
    	ByteBuffer buf = ByteBuffer.wrap(configData);
    	// The key length and key bytes are read only to move past them. Next comes an attribute
    	// count, then for each attribute a 4-byte name length, the name, a 4-byte value length and
    	// the value.
    	int keyLenght = buf.getInt();
    	byte[] key = new byte[keyLenght];
    	buf.get(key);
    	int attrNo = buf.getInt();
    	for(int i=0; i<attrNo; i++) {
    		int nameL = buf.getInt();
    		byte[] attrName = new byte[nameL];
    		buf.get(attrName);
    		String name = new String(attrName);
    		
    		int valL = buf.getInt();
    		byte[] attrVal = new byte[valL];
    		buf.get(attrVal);
    		String val = new String(attrVal);    		
    		
    		Set<String> keys = attributes.keySet();
    		Iterator<String> it = keys.iterator();
    		while(it.hasNext()) {
    			String tag = (String)it.next();
    			// Names match regardless of case, so "site_name" updates SITE_NAME; unknown names
    			// change nothing.
    			if(tag.toLowerCase().equalsIgnoreCase(name)) {
    				attributes.put(tag, val);
    			}
    		}
    	}
	}

	@Override
	public void clearBillingClient() {
		// The null check makes calling this before any purchase, or twice, do nothing.
		if(_client != null) {
			_client.unbind();
			_client = null;
		}
	}

}
