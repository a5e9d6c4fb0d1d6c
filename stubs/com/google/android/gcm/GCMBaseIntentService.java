/* Stand-in for the GCM client library's GCMBaseIntentService: keeps the registration id GCM sends
   and dispatches each GCM intent to the app's callbacks. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (intent.hasExtra("error")) {
			// Every error goes straight to onError in this stub; the GCM library retries
			// SERVICE_NOT_AVAILABLE with backoff through onRecoverableError.
			onError(this, intent.getStringExtra("error"));
		} else if (intent.hasExtra("registration_id")) {
			GCMRegistrar.prefs(this).edit().putString("regId", intent.getStringExtra("registration_id")).commit();
			onRegistered(this, intent.getStringExtra("registration_id"));
		} else if (intent.hasExtra("unregistered")) {
			GCMRegistrar.prefs(this).edit().remove("regId").commit();
			onUnregistered(this, intent.getStringExtra("unregistered"));
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
