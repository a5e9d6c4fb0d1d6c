/* Stand-in for the GCM client library's GCMRegistrar: plays the GCM service on the device, issuing a
   registration id and sending it to the app's GCMBroadcastReceiver as GCM does. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Only the API level is checked; the library's checkDevice also throws when the Google
	 * Services Framework package is missing.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			throw new UnsupportedOperationException("Device must be at least API Level 8");
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static void register(Context context, String senderId) {
		deliver(context, "registration_id", "APA91" + UUID.randomUUID().toString().replace("-", ""));
	}

	public static void unregister(Context context) {
		deliver(context, "unregistered", getRegistrationId(context));
	}

	private static void deliver(Context context, String key, String value) {
		context.sendBroadcast(new Intent(REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra(key, value));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
