/*
 * Picks a background sound from the current app state, then requests a Greystripe fullscreen ad
 * and waits for the outcome. If the ad is fetched it is displayed and this activity finishes. If
 * the fetch fails or a timer runs out, AdsGMGActivity is started instead. The static ad, listener,
 * instance and the volatile stopThread flag are shared by the lifecycle methods, the listener
 * callbacks and the timer thread. Whichever of these sets stopThread first ends the wait.
 */
package com.garsazo.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.garsazo.SoundManager;
import com.garsazo.app.R;
import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.MyActivity;
import com.garsazo.lovetest.State;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

public class AdsGreystripeActivity extends MyActivity {
	private static GSFullscreenAd myFullscreenAd;
	private static GreystripeAdListener myScreenAdListener ;
	private static volatile boolean stopThread=false;
	public static AdsGreystripeActivity instance;
	private static int GREYSTRIPE_TIMEOUT = 20*1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        if (State.getCurrentState()==State.TEST_SECTIONS) {
        	setSoundId(Constants.SOUND_LOVE_TEST);
		} else if (State.getCurrentState()==State.GOLDEN_RULES) {
			setSoundId(Constants.SOUND_GOLDEN);
		} else {
			setSoundId(Constants.SOUND_TENDER);
		}
        
        // Must be set before the ad is built and before onStart, because the listener and timer
        // thread reach the activity only through this static field.
        instance=this;
        setContentView(R.layout.ads_greystripe);
        myFullscreenAd = new GSFullscreenAd(instance);
        myScreenAdListener = new GreystripeAdListener();
        myFullscreenAd.fetch();
        myFullscreenAd.addListener(myScreenAdListener);
    }
    
    @Override
    public void onStart() {
    	setLength(SoundManager.currentLength);
    	super.onStart();
    	// Resets the flag that onStop set, so a restarted activity gets a fresh wait loop.
    	stopThread=false;
    	AMAAdsUtility.isNetworkAvailable(new Handler() {
    	    @Override
    	    public void handleMessage(Message msg) {
    	        if(msg.what == 1)
    	        {
    	        	// Fall back to the GMG ad if no Greystripe ad arrives before the timeout
    	        	Thread timerThread = new Thread(){
    				@Override
    				public void run(){
    						long startTime=System.currentTimeMillis();
    						while(stopThread==false) {
    							if (System.currentTimeMillis()-GREYSTRIPE_TIMEOUT>startTime) {
    								Intent intent= new Intent(instance,AdsGMGActivity.class);
    								instance.startActivity(intent);
    								stopThread=true;
    							}
    						}
    					instance.finish();
    				}
    			};
    			timerThread.start();
    	        }
    	        else
    	        {
    	        	// On any message other than 1, goes straight to AdsGMGActivity without
    	        	// waiting.
    	        	Intent intent= new Intent(instance,AdsGMGActivity.class);
					instance.startActivity(intent);
					finish();
    	        }
    	    }
    	}, 500);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = super.onKeyDown(keyCode, event);
    	
    	// Back stops the timer loop and detaches the listener, so a late fetch neither displays an
    	// ad nor redirects; super's result is returned unchanged.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		stopThread=true;
    	    myFullscreenAd.removeListener(myScreenAdListener);
    	}
    	return handled;
    }
    
    @Override
	public void onStop() {
		super.onStop();
		stopThread=true;
	    myFullscreenAd.removeListener(myScreenAdListener);
	}
	
	private class GreystripeAdListener implements GSAdListener {


		public void onAdClickthrough(GSAd ad) {
			
		}

		public void onAdDismissal(GSAd ad) {
			
		}

		public void onFailedToFetchAd(GSAd ad, GSAdErrorCode error) {
			Intent intent= new Intent(instance,AdsGMGActivity.class);
			instance.startActivity(intent);
			// Stops the timer so it does not start AdsGMGActivity a second time.
			stopThread=true;
			instance.finish();
			
		}

		public void onFetchedAd(GSAd ad) {
			// stopThread cancels the timeout fallback once the ad is shown.
			myFullscreenAd.display();
			stopThread=true;
			instance.finish();
			
		}
		
	}
}
