/*
 * Builds one billing client per enabled channel record in a binary asset at construction time and
 * routes purchase requests to the active client. Activating a client runs its Init and hands it
 * the manager's stored observer, so an observer registered before or after activation reaches it.
 * With no active client, requestPurchase either activates the only registered client or shows a
 * chooser dialog.
 */
package com.garsazo.billingmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/* ---------------------------------------------------------------------
 * AMABillingManager reads the billing channel configuration from an asset file,
 * creates the billing clients of the enabled channels and passes purchase
 * requests on to the active one.
 * ---------------------------------------------------------------------
 */

public class AMABillingManager {
	private static final String TAG = "AMABillingManager";
	/**
	 * Name of the asset read by parseConfigFile; if the asset is missing, the manager has no
	 * clients.
	 */
	private final String mConfigFile = "beeHub.bin";

	private HashMap<AMABillingChannel, AMABillingClient> mBillingSolutions;
	private AMABillingClient mActiveBillingClient;

	private boolean mConfiguredFromFile;
	private AMABillingObserver mBillingObserver;
	private Activity mActivity;
	private Handler mHandler;
	
	public AMABillingManager(Activity activity, Handler handler){
		mActivity = activity;
		mHandler = handler;
		mBillingSolutions = new HashMap<AMABillingChannel, AMABillingClient>();
		// Parsing runs last so that mActivity, mHandler and the map are already set for the asset
		// lookup and for the clients built from it; the result is false when the asset is missing
		// or an IOException occurs while reading.
		mConfiguredFromFile =  parseConfigFile();
	}
	
	private boolean parseConfigFile(){
		AssetManager assetManager = mActivity.getAssets();

		try {
			InputStream inputStream =
					assetManager.open(mConfigFile);

			final DataInputStream dataInputStream = new DataInputStream(inputStream);
			// each record: total length, name length, name, enabled flag, channel config
			int nextId = dataInputStream.readInt();
			// A negative length word stops reading, and the method then returns true at its end.
			while (nextId >= 0) {
				int msgLen = dataInputStream.readInt();
				final byte[] channelNameData = new byte[msgLen];
				dataInputStream.read(channelNameData);
				String channelNameString = new String(channelNameData);
				byte byteEnabled = dataInputStream.readByte();
				boolean isChanelEnabled = false;
				if(byteEnabled != 0)
					isChanelEnabled = true;
				else
					isChanelEnabled = false;
				
				// The total length counts its own 4 bytes and every other field, so the
				// configuration is whatever remains: a record of total 20 with a 6-byte name
				// leaves 20-4-4-6-1 = 5 bytes.
				byte[] byteArray = new byte[nextId - 4 - 4 - msgLen - 1];
				dataInputStream.read(byteArray);
				final byte[] billingConfigInfo = byteArray;
				
				if( isChanelEnabled==true ){
				    for(int i=0;i<AMABillingChannel.values().length;i++){
				    	AMABillingChannel ch = AMABillingChannel.valueOf(i);
				        // Matching is a case-insensitive substring test against the constant name,
				        // so a record named google selects CHANNEL_GOOGLE, and a name contained in
				        // several constant names adds a client for each of them.
				        if(ch.toString().toLowerCase().contains(channelNameString.toLowerCase()))
				        	addBillingClient(ch, billingConfigInfo);
				    }
				}
				try {
					nextId = dataInputStream.readInt();
				} catch (EOFException e) {
					return true;
				}
			}
		} catch(FileNotFoundException e){
			Log.w(TAG, "Configuration file is missing!");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void Init(){
		
	}
	
	public void registerObserver(AMABillingObserver observer){
		mBillingObserver = observer;
		// Moves an already active client over to the new observer; the stored field covers clients
		// activated later.
		if(mActiveBillingClient != null){
			mActiveBillingClient.unregisterObserver();
			mActiveBillingClient.registerObserver(observer);
		}
	}
	
	public void unregisterObserver(){
		mBillingObserver = null;
		if(mActiveBillingClient != null)
			mActiveBillingClient.unregisterObserver();
	}
	
	public void setActiveBillingClient(AMABillingChannel channel){
		// A channel with no client clears the active client, so requestPurchase falls back to its
		// selection path; Init otherwise runs on every activation, even when the same channel is
		// reselected.
		mActiveBillingClient = mBillingSolutions.get(channel);
		if(mActiveBillingClient != null){
			mActiveBillingClient.Init();
			mActiveBillingClient.registerObserver(mBillingObserver);
		}else{
			Log.e(TAG, "No billing solution registered for "+channel.toString());
		}
	}

	public void clearActiveBillingClient(){
		if(mActiveBillingClient != null){
			// The client is cleared and detached from the observer before the reference is
			// dropped, so a later activation starts again with Init.
			mActiveBillingClient.clearBillingClient();
			mActiveBillingClient.unregisterObserver();
			mActiveBillingClient = null;
		}
	}

	public boolean requestPurchase(final String productId){
		boolean successfulRequest = false;

		// check if the active billing client is set
		if(mActiveBillingClient != null) {
			successfulRequest = mActiveBillingClient.requestPurchase(productId);
		} else{ // there is no active billing client!
				// check if is only one registered billing client
			if (mBillingSolutions.size() == 1) {
				try {
					Set<?> set = mBillingSolutions.entrySet();
					Iterator<?> i = set.iterator();
					Map.Entry me = (Map.Entry) i.next();

					// get the client(key) and set it to active
					setActiveBillingClient((AMABillingChannel) me.getKey());
					// send a request to purchase an item
					mActiveBillingClient.requestPurchase(productId);
					successfulRequest = true;
				}catch(Exception e){
					e.printStackTrace();
					successfulRequest = false;
				}
			}else{ // if there are more then one billing client create a selector screen
				Context context = mActivity;
				final Dialog dialog = new Dialog(context);
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				// Here true means the chooser was shown; the purchase itself starts only when a
				// button is pressed.
				if(mBillingSolutions.size() > 1){ // we have more then one methods to payment!
					try{
						TextView ch_text = new TextView(context);
						String text = "Choose a payment method!";
						ch_text.setText(text);
						ch_text.setPadding(10, 0, 10, 10);
						layout.addView(ch_text);


						Set<?> set = mBillingSolutions.entrySet();
						Iterator<?> i = set.iterator();

						while(i.hasNext()) {
							final Map.Entry me = (Map.Entry)i.next();
							final Button ch_bt = new Button(context);
							ch_bt.setText(((AMABillingClient)me.getValue()).getName());
							ch_bt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Each button captures its own map entry, so pressing it
									// activates that channel, closes the dialog and then sends the
									// purchase for the same productId.
									setActiveBillingClient( (AMABillingChannel) me.getKey());
									dialog.dismiss();
									mActiveBillingClient.requestPurchase(productId);
								}
							});
							layout.addView(ch_bt);
						}

						dialog.setContentView(layout);
						dialog.show();
						dialog.setCancelable(true);
						successfulRequest = true;
					}catch(Exception e){
						e.printStackTrace();
						successfulRequest = false;
					}
				}else{
					TextView ch_text = new TextView(context);
					String text = "No active payment method!";
					ch_text.setText(text);
					ch_text.setPadding(10, 0, 10, 10);

					layout.addView(ch_text);

					dialog.setContentView(layout);
					dialog.show();
					dialog.setCancelable(true);
				}
			}
		}
		
		return successfulRequest;
	}

	public void registerBillingClient(AMABillingChannel clientType, HashMap params){
		
	}
	
	private void addBillingClient(AMABillingChannel client, byte[] configData ){
		AMABillingClient billingClient = null;

		// Creation is skipped for a channel already in the map, so duplicate records keep the
		// first configuration.
		if(!mBillingSolutions.containsKey(client))
		try {
			Class<?> cls = Class.forName(client.getBillingClientClass());
			if(cls != null){
				Constructor[] constructors2 =  cls.getDeclaredConstructors();
				// The first declared constructor is called with the Activity and Handler; if one
				// of the caught reflection exceptions is thrown, it is printed and the channel
				// gets no entry.
				billingClient = (AMABillingClient) constructors2[0].newInstance(mActivity, mHandler);
				try {
					billingClient.configChannel(configData);
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				mBillingSolutions.put(client, billingClient);
			}
		}catch(ClassNotFoundException e) {
			Log.d(TAG, "Class not found: "+client.getBillingClientClass());
			e.printStackTrace();
		}catch(IllegalArgumentException e) {
			e.printStackTrace();
		}catch(InstantiationException e) {
			e.printStackTrace();
		}catch(IllegalAccessException e) {
			e.printStackTrace();
		}catch(InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
