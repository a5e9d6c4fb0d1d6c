/*
 * Receives callbacks from GCMBaseIntentService, forwards three of them to static GCMessaging
 * methods and logs the fourth.
 */
package com.garsazo.lovetest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Hands GCM events on to GCMessaging.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GCMessaging.serverRegister(context);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Unregistration passes the id on, unlike registration.
		GCMessaging.serverUnregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCMessaging.createNotification(context, intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Errors go to the log only.
		Log.e("GCMIntentService", "GCM error: " + errorId);
	}
}
