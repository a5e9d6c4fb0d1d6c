/*
 * Holds process-wide state: the application context and instance sit in static fields that
 * SaveManager and SoundManager read, alongside feature flags and settings loaded from preferences
 * in onCreate.
 */
package com.garsazo;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

public class MyApplication  extends Application {
	private static Boolean notifON =  true;
	public static Boolean activateAds = true;
	public static Boolean activateShare = true;
	public static Boolean marketGMG = true;
	public static Boolean activateDonate = true;
	public static Boolean activateNotif = true;
	public static Boolean activateRater = true;
	public static Boolean activateGMG = true;
	private static Boolean summerTestFinished = false;
	public static String[] links;
	private static Context context;
	public static int BANNER_NB = 0;
	public static MyApplication myApp;
	public static boolean shownAtLaunch = true;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    context = getApplicationContext();
	    // myApp must be set before SoundManager is first touched below, because that class's
	    // static AudioManager field reads it during class initialization.
	    myApp = this;
	    
	    // This reads through getAppContext, so context has to be assigned first; the stored flag
	    // then replaces the default true.
	    activateAds = SaveManager.hasAds();
		SaveManager.loadNotifSettings(context);
		summerTestFinished = SaveManager.isSummerTestFinished(context);
		SoundManager.loadSoundSettings(context);
	}
	
	MediaPlayer mp;
	
	public static Context getAppContext() {
	    return MyApplication.context;
	}
	
	/**
	 * The value is also persisted, so loading it at startup writes the same value back.
	 */
	public static void setNotifON(Boolean notifON) {
		MyApplication.notifON = notifON;
		SaveManager.saveNotifSettings(notifON);
		
	}

	public static Boolean isNotifON() {
		return notifON;
	}
	/**
	 * Kept in memory only; SaveManager.setSummerTestFinished persists it separately.
	 */
	public static void setSummerTestFinished(Boolean summerTestFinished) {
		MyApplication.summerTestFinished = summerTestFinished;
	}

	public static Boolean isSummerTestFinished() {
		return summerTestFinished;
	}
	
}
