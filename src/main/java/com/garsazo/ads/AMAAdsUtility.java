/*
 * Chooses and launches the interstitial ad screen. getAdsTypeFromServer fetches a one-word ad type
 * on a background thread and stores the matching activity class in adsActivity. startAdsActivity
 * later reads that class; for some app states it first starts a follow-up screen, then starts the
 * ad screen. Until a fetch completes, or when it fails, Greystripe is used.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.garsazo.MyApplication;
import com.garsazo.lovetest.ChallengeResultActivity;
import com.garsazo.lovetest.EndScreenActivity;
import com.garsazo.lovetest.State;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class AMAAdsUtility {
	public static String ADS_SERVER_URL = "http://127.0.0.1:8765/ads_type";
	/**
	 * Written by the fetch thread and read by startAdsActivity; it starts as Greystripe so an ad
	 * can show before any fetch ends.
	 */
	private static Class<?> adsActivity = AdsGreystripeActivity.class;

	public static void isNetworkAvailable(Handler h, int ms) {
		NetworkInfo info = ((ConnectivityManager) MyApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Sends 1 when an active network is connected and 0 otherwise, handled at once on the
		// caller's thread.
		h.dispatchMessage(h.obtainMessage(info != null && info.isConnected() ? 1 : 0));
	}

	public static void getAdsTypeFromServer() {
		new Thread() {
			public void run() {
				Class<?> type = AdsGreystripeActivity.class;
				try {
					URLConnection c = new URL(ADS_SERVER_URL).openConnection();
					c.setConnectTimeout(5000);
					c.setReadTimeout(5000);
					BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
					// An empty response makes readLine return null and throw here; the catch then
					// keeps Greystripe.
					String word = r.readLine().trim();
					r.close();
					if (word.equals("appflood")) {
						type = AppFloodActivity.class;
					} else if (word.equals("gmg")) {
						type = AdsGMGActivity.class;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adsActivity = type;
			}
		}.start();
	}

	public static void startAdsActivity(Activity activity) {
		if (State.getCurrentState() == State.LOVE_TEST_PART3) {
			activity.startActivity(new Intent(activity, EndScreenActivity.class));
		} else if (State.getCurrentState() == State.CHALLENGE) {
			activity.startActivity(new Intent(activity, ChallengeResultActivity.class));
		}
		// Started after the follow-up screen, so the ad is launched last.
		activity.startActivity(new Intent(activity, adsActivity));
	}
}
