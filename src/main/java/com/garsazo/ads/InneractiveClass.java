/*
 * Loads an Inneractive banner into the host activity's webviewBanner layout while a progress
 * dialog is shown. A timer thread, a local broadcast receiver for "InneractiveAd" and the
 * displayAd result share the volatile stopThread flag, and whichever ends first sets it. After 10
 * s without a stop, the dialog goes, and if displayCustomAd is set, AdsGMGActivity replaces the
 * host. destroy unregisters the receiver that showInneractiveAd registers.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garsazo.app.R;
import com.inneractive.api.ads.InneractiveAd;

import java.util.Hashtable;

public class InneractiveClass {
	private final static String INNERACTIVE_APP_ID = "YOUR_INNERACTIVE_APP_ID";
	Hashtable<InneractiveAd.IaOptionalParams, String> metaData= new Hashtable<InneractiveAd.IaOptionalParams,String>();
	LinearLayout linear;
	Button interstitialBtn;
	Context theContext;
	private ProgressDialog progDialog;
	private volatile boolean stopThread=false;
	private static int INNERACTIVE_TIMEOUT = 10*1000;
	private boolean displayCustomAd=false;
	
	public InneractiveClass(Context context){
		this.theContext=context;
	}
	
	public boolean getDisplayCustomAd(){
		return displayCustomAd;
	}
	
	public void setDisplayCustomAd(boolean status){
		displayCustomAd=status;
	}
	
	public LinearLayout showInneractiveAd(){
		try {
			LocalBroadcastManager.getInstance(theContext).registerReceiver(mMessageReceiver,new IntentFilter("InneractiveAd"));
			// The context must be an Activity whose layout holds webviewBanner; otherwise the cast
			// or the next line throws and the catch returns null.
			linear = (LinearLayout)((Activity)theContext).findViewById(R.id.webviewBanner);
			linear.setOrientation(LinearLayout.VERTICAL);
			
			stopThread=false;
			progDialog = ProgressDialog.show(theContext, "", theContext.getString(R.string.pleaseWait), true);
			// Stop waiting after the timeout, optionally switching to the custom ad
			Thread timerThread = new Thread(new Runnable(){
				public void run() {
					try {
						long startTime=System.currentTimeMillis();
						while(stopThread==false) {
							// With startTime T, the timeout fires once the clock passes T+10000
							// ms.
							if (System.currentTimeMillis()-INNERACTIVE_TIMEOUT>startTime) {
								if(progDialog!=null)
								progDialog.dismiss();
								
								// displayCustomAd defaults to false, so by default the timeout
								// only dismisses the dialog.
								if(displayCustomAd){
									Intent intent= new Intent(theContext,AdsGMGActivity.class);
									theContext.startActivity(intent);
									stopThread=true;
									((Activity)theContext).finish();
								} else {
									stopThread=true;
								}
							}
						}
					} catch (Exception e) {
					    	e.printStackTrace();
					}
				}
			});
			timerThread.start();
			// A false result cancels the dialog and stops the timer at once, but the layout is
			// still returned.
			if (InneractiveAd.displayAd(theContext, linear, INNERACTIVE_APP_ID, InneractiveAd.IaAdType.Banner, 120, metaData)==false) {
				progDialog.cancel();
			    stopThread=true;
			}
		} catch (Exception e) {
			// The receiver may already be registered by now, so callers still need destroy even
			// when null comes back.
			stopThread=true;
			return null;
		}
		return linear;
	}

	public void noConnectivity(){
		AlertDialog alertDialog = new AlertDialog.Builder(theContext).create();
	    alertDialog.setTitle("This application is free but requires an internet connection");
	    alertDialog.setMessage("Please configure your connectivity settings and re-try");
	    // The Exit button only dismisses this dialog.
	    alertDialog.setButton("Exit", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	      }
	    });
	    alertDialog.show();
	}
	
	/**
	 * Stops the timer loop and clears the dialog reference, so later timeout or broadcast checks
	 * find no dialog to close.
	 */
	public void destroy() {
		LocalBroadcastManager.getInstance(theContext).unregisterReceiver(mMessageReceiver);
		stopThread=true;
		if(progDialog!=null)
		progDialog.dismiss();
		progDialog=null;
	}
	
	/**
	 * Any broadcast on the "InneractiveAd" action ends the wait: it cancels the dialog and stops
	 * the timer before the timeout branch can run.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("message");
			if(progDialog!=null)
			progDialog.cancel();
		
			stopThread=true;
		}
	};
}
