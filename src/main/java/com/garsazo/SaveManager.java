/*
 * Static reads and writes of flags in one private preferences file, "LoveTestSave". Numbered keys
 * are formed by appending the number, so num 3 uses "InProgress3" or "SectionFinished3". Every
 * setter commits before returning. Getters default to false, except hasAds and the notification
 * flag, which default to true. Most methods reach the file through MyApplication.getAppContext and
 * so need MyApplication.onCreate to have run first; the two methods that take a Context do not.
 */
package com.garsazo;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveManager {

	// Test
	public static void setTestSectionFinish(boolean val, int num) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SectionFinished" + num, val);
		// commit writes to disk on the calling thread, unlike apply.
		editor.commit();
	}
	
	public static void setTestInProgress(boolean val, int num) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("InProgress" + num, val);
		editor.commit();
	}
	
	public static void setChallengeInProgress(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ChallengeInProgress", val);
		editor.commit();
	}
	
	public static void setSummerTestInProgress(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SummerInProgress" , val);
		editor.commit();
	}
	
	/**
	 * num is not range-checked; any number forms a key, and a key that was never written reads as
	 * false.
	 */
	public static boolean isTestInProgress(int num) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		return settings.getBoolean("InProgress" + num, false);
	}
	
	public static boolean isTestSectionFinished(int num) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		return settings.getBoolean("SectionFinished" + num, false);
	}
	public static boolean isChallengeInProgress() {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		return settings.getBoolean("ChallengeInProgress", false);
	}
	
	public static boolean isSummerTestInProgress() {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		return settings.getBoolean("SummerInProgress", false);
	}
	
	
	/**
	 * Reads "isAdvice" plus the number, a key that no method in this class writes.
	 */
	public static boolean hasAdvices(int num) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		return settings.getBoolean("isAdvice" + num, false);
	}

	
	// Ads
	public static boolean hasAds() {
		// Defaults to true, so ads stay on until saveHasAds(false) has been stored.
		return MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE).getBoolean("hasAds", true);
	}

	public static void saveHasAds(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("hasAds" , val);
		editor.commit();
	}
	
	public static void loadNotifSettings(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		// The value goes through setNotifON, which saves it again, so the key always exists after
		// startup.
		MyApplication.setNotifON(settings.getBoolean("Notifications", true));
	}
	
	public static void saveNotifSettings(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Notifications", val);
		editor.commit();
	}
	
	public static boolean isSummerTestFinished(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		// "SummerTest" marks completion and is separate from "SummerInProgress".
		return settings.getBoolean("SummerTest", false);
	}
	
	public static void setSummerTestFinished(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SummerTest" , val);
		editor.commit();
	}
	
}
