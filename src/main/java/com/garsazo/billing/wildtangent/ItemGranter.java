package com.garsazo.billing.wildtangent;

import android.content.Context;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingObserver;
import com.garsazo.billingmanager.AMAPaymentStatus;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ItemGranter extends PurchaseServiceClient {

	
    public static final String GAME_USER_ID = "android_id";


    /** Used for logging */
    private static final String TAG = "ItemGranter";
 
    protected AMABillingObserver mBillingManagerObserver;
    
    public ItemGranter(Context context, String itemName, AMABillingObserver observer) {
        super(context, itemName);
        mBillingManagerObserver = observer;
    }
    
    public ItemGranter() {

    }
    
    /**
     * Reads the ItemName from the given JSON data and reports the purchase as succeeded
     * with that item name (empty if it could not be read).
     */
    @Override
    public String grantItem(Context context,
    						String itemDataJson) {
    	String itemName = "";
    	JSONObject responseObject = safeParseJson(itemDataJson);
        if (responseObject != null)
        {
            try
            {
            	itemName = responseObject.getString("ItemName");
            	responseObject.getString("GameName");
            }
            catch (JSONException e)
            {
                Log.e(TAG, "Failed to parse JSON: " + itemDataJson);
            }
        }
        
        mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, itemName);
    	
    	return null;
    }
    
    /**
     * Returns the fixed user id string "android_id".
     */
    @Override
    public String getUserId_2() {
    	return GAME_USER_ID;
    }
    
    /**
    * parse a json string in to a JSONObject safely. return null if can't parse the string.
    */
    private static JSONObject safeParseJson(String instance)
    {
       try
       {
          // make a local JSON Tokener instance
          JSONTokener tokener = new JSONTokener(instance);
          Object value = tokener.nextValue();
          if(value instanceof JSONObject)
          {
            return (JSONObject) value;
          }
          else
          {
            throw new JSONException("Failed to parse JSON!");
          }
       }
       catch(JSONException e)
       {
          // return nothing instead of allowing the exception to be thrown.
          Log.e(TAG, "Failed to parse JSON: " + instance);
          return null;
       }
    }

    /**
    * canceled purchase
    */
	@Override
	public String cancelItem(Context context) {
        mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, "");
		return null;
	}

	/**
	 * invalid purchase
	 */
	@Override
	public String invalidItem(Context context) {
        mBillingManagerObserver.onPurchaseFinished(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, "");
		return null;
	} 
}
