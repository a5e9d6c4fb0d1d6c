/*
 * Holds a screen whose state, held in myState, is made current on every resume. When ads are on,
 * the back key opens the ads screen and closes this one.
 */
package com.garsazo.lovetest;

import android.os.Bundle;
import android.view.KeyEvent;

import com.garsazo.MyApplication;
import com.garsazo.SoundManager;
import com.garsazo.ads.AMAAdsUtility;
import com.flurry.android.FlurryAgent;

public class QuotesActivity extends MyFragmentActivity {
	
	public static QuotesActivity quoteScreen;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	public int myState;
	
	public void onStart() {		
		soundManager.setLength(SoundManager.currentLength);		
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the live instance in a static field.
		quoteScreen = this;	
	}
	
	public void onResume() {
		super.onResume();		
		State.setCurrentState(myState);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			
				// When ads are off, this case falls through to default and back takes its normal
				// path.
				case KeyEvent.KEYCODE_BACK:
					if (MyApplication.activateAds) {
						AMAAdsUtility.startAdsActivity(this);
						finish();
						return true;
					}
				default:
					break;
			
			}			
		}
		return super.onKeyDown(keyCode, event);		
	}
	
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
}
