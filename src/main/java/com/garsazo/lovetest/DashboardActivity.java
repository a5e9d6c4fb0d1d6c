/*
 * Main menu screen: on creation it starts notification registration when both notification flags
 * allow it, marks the app state as DASHBOARD and loads its layout. It brackets the analytics
 * session between onStart and onStop. When destroyed, it stops notifications and releases the
 * donation screen's billing client.
 */
package com.garsazo.lovetest;

import android.os.Bundle;

import com.garsazo.MyApplication;
import com.flurry.android.FlurryAgent;

public class DashboardActivity extends MyFragmentActivity {	

	public static DashboardActivity myDashboard = null;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			
		setSoundId(Constants.SOUND_DASHBOARD);				
		
		//Initialize GCM		
		myDashboard = this;		
		// Registration needs both the build flag and the user's setting, while the stop call in
		// onDestroy checks only the build flag.
		if(MyApplication.activateNotif)
			if (MyApplication.isNotifON()) {
				GCMessaging.init(myDashboard, false);
				GCMessaging.registerGCM(myDashboard);
			}			
	
		State.setCurrentState(State.DASHBOARD);
		
		setContentView(R.layout.dashboard);		
		
		// Turning off sharing also turns off ads, since activateAds is a static flag read
		// elsewhere.
		if (!MyApplication.activateShare)
			MyApplication.activateAds = false;
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
        stopSound(true);
        finish();
	}	

	@Override  
	protected void onDestroy() 
	{
		super.onDestroy();		
		
		if (MyApplication.activateNotif)
			GCMessaging.stopGCM(this);
		
		// The billing manager is a static set only by DonationActivity.onCreate, so it stays null
		// until that screen has been opened.
		if (DonationActivity.mBillingMgr != null)
			DonationActivity.mBillingMgr.clearActiveBillingClient();
		 
        unbindDrawables(findViewById(R.id.dashboard));
		System.gc();	      
    }

	@Override	
	protected void onResume() 
	{
		super.onResume();
		State.setCurrentState(State.DASHBOARD);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
