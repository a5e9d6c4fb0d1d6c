/*
 * Registers the device for Google Cloud Messaging push, reports the registration to a web server,
 * and turns incoming push intents into a status-bar notification. Settings are kept in a
 * SharedPreferences file named after the package, and that name is held in the static PREFERENCE,
 * so init or initPREF must run before the getters and setters are used. init stores the test flag,
 * the calling class name and the package name; serverRegister reads them to build a form POST, and
 * createNotification reads them to pick the icon and the activity to open. The server outcome is
 * stored through GCMRegistrar.setRegisteredOnServer.
 */
package com.garsazo.lovetest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GCMessaging {

	// URLs
	static final String REGISTER_URL = "https://notif.example/register-act.php";
	static final String UNREGISTER_URL = "https://notif.example/unregister-act.php";

	public static final int HTTP_SOCKET_TIMEOUT = 5000;
	public static final int HTTP_CONNECTION_TIMEOUT = 3000;
	public static final boolean HTTP_TCP_NO_DELAY = true;

	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";

	// Config
	public static final String LAST_REGISTRATION_CHANGE = "last_registration_change";
	public static final String BACKOFF = "backoff";
	public static final String MAIN_ACTIVITY = "main_activity";
	public static final String PACKAGE_NAME = "package_name";
	public static final String TEST_ENABLED = "test_enabled";

	/**
	 * Returned by getBackoff when no backoff has been stored yet.
	 */
	private final static long DEFAULT_BACKOFF = 30000;
	private final static boolean DEFAULT_TESTENABLED = false;

	/**
	 * Name of the preferences file; it stays null until initPREF copies the package name into it,
	 * and once set it is never replaced by later calls.
	 */
	static String PREFERENCE = null;

	
	// Data
	static final String P_REGISTRATION_ID = "register_id";
	static final String P_PACKAGE_NAME = "package";
	static final String P_VERS_CODE = "version_code";
	static final String P_VERS_NAME = "version_name";
	static final String P_DEVICE = "device";
	static final String P_DEVICE_ID = "deviceid";
	static final String P_OS_VERS = "os_ver";
	static final String P_COUNTRY = "country";
	static final String P_LANG = "language";
	static final String P_ACCOUNT = "account";
	static final String P_LINK = "link";
	static final String P_MESSAGE = "message";
	static final String P_SCROLL = "scroll";
	static final String P_TITLE = "title";
	static final String P_TEST = "test";
	/**
	 * Values for the test field: serverRegister sends the first in test mode and the second
	 * otherwise, while serverUnregister sends the first only in test mode and no test field at all
	 * otherwise.
	 */
	static final String P_REGISTER_TEST = "1";
	static final String P_REGISTER_ENABLED = "2";
	static final String P_REGISTER_DISABLED = "3";
	static final String P_ANDROID_ID = "android_id";
	static final String P_TM_ID = "tm_id";
	static final String P_SERIAL_NB = "serial_nb";
	
	public static void init(Context context) {
		init(context, DEFAULT_TESTENABLED);
	}

	/**
	 * Stores the class of the given context as the activity that createNotification opens when a
	 * push has no link, so this should be called with that activity as the context.
	 */
	public static void init(Context context, boolean test) {
		initPREF(context);
		setTestEnabled(context, test);
		setMainActivity(context, context.getClass().getName());
		setPackageName(context, context.getPackageName());
	}

	public static void initPREF(Context context) {
		if(PREFERENCE == null) {
			PREFERENCE = context.getPackageName();
		}
	}

	public static void release() {
	}

	/**
	 * Returns 0 when no change time has been stored.
	 */
	public static long getLastRegistrationChange(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_REGISTRATION_CHANGE, 0);
	}

	static long getBackoff(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getLong(BACKOFF, DEFAULT_BACKOFF);
	}

	static void setBackoff(Context context, long backoff) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(BACKOFF, backoff);
		editor.commit();
	}

	static boolean getTestEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getBoolean(TEST_ENABLED, DEFAULT_TESTENABLED);
	}

	static void setTestEnabled(Context context, boolean testEnabled) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(TEST_ENABLED, testEnabled);
		editor.commit();
	}

	
	static String getMainActivity(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(MAIN_ACTIVITY, "");
	}

	static void setMainActivity(Context context, String mainActivity) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(MAIN_ACTIVITY, mainActivity);
		editor.commit();
	}

	
	static String getPackageName(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(PACKAGE_NAME, "");
	}

	static void setPackageName(Context context, String packageName) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PACKAGE_NAME, packageName);
		editor.commit();
	}

	
	/**
	 * Sends the device details as a form POST and stores true as registered-on-server only when
	 * the answer has status 200; an IOException or an unknown package stores false instead. The
	 * request runs on the calling thread and can block up to the connect and read timeouts.
	 */
	static void serverRegister(Context context) {

		initPREF(context);
		
		
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			// get my package name
			String pkgName = getPackageName(context);

			// get my version code and name
			PackageManager pkgManager = context.getPackageManager();
			// Throws NameNotFoundException if the stored package name is unknown, for example the
			// empty default when init never ran; the catch below then stores false.
			PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, 0);

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					1);

			// get my registration id
			String register_id = GCMRegistrar.getRegistrationId(context);
			
			nameValuePairs.add(new BasicNameValuePair(P_REGISTRATION_ID,
					register_id));
			
			// get pkg info
			nameValuePairs.add(new BasicNameValuePair(P_PACKAGE_NAME, pkgName));
			nameValuePairs.add(new BasicNameValuePair(P_VERS_CODE, ""
					+ pkgInfo.versionCode));
			nameValuePairs.add(new BasicNameValuePair(P_VERS_NAME,
					pkgInfo.versionName));

			// get device and os info
			nameValuePairs.add(new BasicNameValuePair(P_DEVICE, Build.MODEL));
			// This key and the android id key added further down both carry the same
			// Settings.Secure.ANDROID_ID value.
			nameValuePairs
					.add(new BasicNameValuePair(
							P_DEVICE_ID,
							Settings.Secure.getString(
									context.getContentResolver(),
									Settings.Secure.ANDROID_ID)));
			nameValuePairs.add(new BasicNameValuePair(P_OS_VERS, ""
					+ Build.VERSION.SDK_INT));

			// get phone infos
			nameValuePairs.add(new BasicNameValuePair(P_COUNTRY, tManager
					.getNetworkCountryIso()));

			
			// get lang info
			Resources res = context.getResources();
			Configuration conf = res.getConfiguration();
			Locale myLocale = conf.locale;
			nameValuePairs.add(new BasicNameValuePair(P_LANG, myLocale
					.getLanguage()));

			
			
			String androidID = android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			nameValuePairs.add(new BasicNameValuePair(P_ANDROID_ID,
					androidID));

			
			// Sends the id that TelephonyManager reports for the device; reading it needs the
			// phone-state permission.
			nameValuePairs.add(new BasicNameValuePair(P_TM_ID,tManager.getDeviceId()));

			// Build.SERIAL exists only from Gingerbread (API 9) on; older systems send an empty
			// serial so the server still receives the key.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				nameValuePairs.add(new BasicNameValuePair(P_SERIAL_NB,Build.SERIAL));
			} else {
				nameValuePairs.add(new BasicNameValuePair(P_SERIAL_NB,""));
			}
				
			// test mode ?
			if (getTestEnabled(context)) {
				nameValuePairs.add(new BasicNameValuePair(P_TEST,
						P_REGISTER_TEST));
			} else {
				nameValuePairs.add(new BasicNameValuePair(P_TEST,
						P_REGISTER_ENABLED));
			}
			
			


			
			// prepare http client
			HttpParams httpParameters = new BasicHttpParams();
			// Connect timeout of 3000 ms and read timeout of 5000 ms, so an unreachable server
			// ends in an IOException after a few seconds instead of hanging.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HTTP_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					HTTP_SOCKET_TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost(REGISTER_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httpPost);

			// get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			
			
			// response header is read but not evaluated
			response.getHeaders("Register-Status");

			
			String line = "";
			// Header and body are not evaluated. Only an HTTP 200 answer marks the device as
			// registered on the server.
			while ((line = rd.readLine()) != null) {
				// Each body line is only logged.
				Log.i("HttpResponse", line);
			}
			rd.close();
			httpclient.getConnectionManager().shutdown();
			
			// save the outcome
			GCMRegistrar.setRegisteredOnServer(context, response.getStatusLine().getStatusCode() == 200);

		} catch (IOException e) {
			e.printStackTrace();
			// save fail
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// save fail
			GCMRegistrar.setRegisteredOnServer(context, false);
		}


		
	}

	/**
	 * Tells the server to drop the given registration id. After any completed request, whatever
	 * its status code, the registered-on-server flag is cleared; an IOException leaves the flag as
	 * it was.
	 */
	static void serverUnregister(Context context, String regid) {
		
		initPREF(context);

		try {

			// prepare http client
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HTTP_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					HTTP_SOCKET_TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost(UNREGISTER_URL);

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					1);
			nameValuePairs.add(new BasicNameValuePair(P_REGISTRATION_ID, regid));
			// test mode ?
			if (getTestEnabled(context)) {
				nameValuePairs.add(new BasicNameValuePair(P_TEST,
						P_REGISTER_TEST));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httpPost);

			// get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			
			
			
			// response header is read but not evaluated
			response.getHeaders("Unregister-Status");
			String line = "";
			while ((line = rd.readLine()) != null) {
				Log.i("HttpResponse", line);
			}
			rd.close();
			httpclient.getConnectionManager().shutdown();
			
			// save success
			GCMRegistrar.setRegisteredOnServer(context, false);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
		
	
	/**
	 * Builds a notification from the extras of a GCM receive intent; intents with any other action
	 * are ignored.
	 */
	static void createNotification(Context context, Intent intent) {
		initPREF(context);
		
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			String message = intent.getStringExtra(P_MESSAGE);
			String link = intent.getStringExtra(P_LINK);
			String title = intent.getStringExtra(P_TITLE);
			String scroll = intent.getStringExtra(P_SCROLL);
			
			
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo app = null;
			try {
				// Takes the icon from the app named in preferences; if that name is unknown, the
				// calling context's own application info is used instead.
				app = packageManager.getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				app = context.getApplicationInfo();
			}
			

			int icon = app.icon;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The scroll extra becomes the ticker text shown as the notification arrives.
			Notification notification = new Notification(icon, scroll, System.currentTimeMillis());
			
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			Intent notificationIntent = null;
			
			try
			{
				// A non-empty link opens in whatever app handles ACTION_VIEW for that URI; a null
				// or empty link opens the stored main activity instead.
				if (link != null && link.length() != 0) {
					notificationIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(link));
				} else {
					// Class.forName throws ClassNotFoundException when the stored name is empty or
					// wrong, and then no notification is posted.
					notificationIntent = new Intent(context, Class.forName(getMainActivity(context)));
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			
				notification.setLatestEventInfo(context, title, message, contentIntent);				
				// The fixed id 777777 makes each new push replace the previous notification rather
				// than add another one.
				notificationManager.notify(777777, notification);
			}
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when a call throws, for example checkDevice on a device without GCM
	 * support; a failed server post still returns true because serverRegister handles its own
	 * errors.
	 */
	public static boolean registerGCM(Context context) {

		// register / unregister
		try {
			GCMRegistrar.checkDevice(context);
			final String regId = GCMRegistrar.getRegistrationId(context);
			// An empty id means no registration yet; register only sends the request and returns,
			// and the new id arrives later.
			if (regId.equals("")) {
				// register if not already registered
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} else {
				Log.v("notif", "Already registered");
			}

			// force server registration
			if (GCMRegistrar.isRegistered(context)) {
				GCMessaging.serverRegister(context);
			}
			
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return false;
	}
	
	/**
	 * Asks GCM to drop the registration when one exists; the server is not told here.
	 */
	public static boolean unregisterGCM(Context context) {
		
		// remove old registration on server
		try {
			GCMRegistrar.checkDevice(context);
			if (GCMRegistrar.isRegistered(context)) {			
				GCMRegistrar.unregister(context);
			}
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public static boolean stopGCM(Context context) {
		
		try	{
			GCMRegistrar.checkDevice(context);
			// Lets GCMRegistrar release what it holds for this context.
			GCMRegistrar.onDestroy(context);
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
