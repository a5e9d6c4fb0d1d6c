package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.garsazo.MyApplication;
import com.garsazo.twitter.TwitterClient;
import com.garsazo.twitter.TwitterDialog;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The suffix the app adds to Twitter text; it is 29 characters and starts with a space, which
	 * the cut-back form drops (see twitterTextCutBackToLastSpaceWithTag).
	 */
	static final String TAG = " #LoveTest via @ExampleStudio";
	Application app;

	@Before
	public void setUp() {
		// MyApplication's flags and the Facebook POSTS list are static and outlive a test, so each
		// test resets them here before anything is started.
		app = RuntimeEnvironment.getApplication();
		MyApplication.activateAds = false;
		MyApplication.activateShare = true;
		MyApplication.activateNotif = true;
		MyApplication.setNotifON(true);
		// A new client has no access token, so a Facebook post can only reach POSTS after the app
		// has gone through authorize again.
		ShareContent.facebookClient = new Facebook(ShareContent.FACEBOOK_APP_ID);
		Facebook.POSTS.clear();
	}

	static void addApp(String pkg, String label) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Share";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
		// Resolve infos are keyed by this exact intent (ACTION_SEND, type text/plain), so only a
		// query with that action and type lists the added apps.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
	}

	/** Row labels of the latest chooser, then a click on the row labelled 'pick'. */
	static String pick(String pick) {
		// Builds each row with a null convertView and reads its R.id.label; labels are joined with
		// a ';' after every one, so two rows give "Mail;Facebook;".
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = d.getListView();
		String labels = "";
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String l = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString();
			if (l.equals(pick))
				at = i;
			labels += l + ";";
		}
		shadowOf(d).clickOnItem(at);
		// Runs the work the click posted, such as starting the chosen app, before the caller looks
		// for it.
		Screens.idle();
		return labels;
	}

	/** Shares from a's action bar to the Mail app (added by the caller); the text sent. */
	static String menuShare(Activity a) {
		a.findViewById(R.id.menu_share).performClick();
		pick("Mail");
		return shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Needs a "Twitter" row added by addApp first; returns the ACTION_SEND intent that the Twitter
	 * choice starts.
	 */
	static Intent shareSent(Activity a, String text) {
		((MyActivity) a).share("Love Test", text);
		pick("Twitter");
		return shadowOf(a).getNextStartedActivity();
	}

	static void awaitToasts(int n) throws InterruptedException {
		// Polls for up to 300 × 50 ms = 15 s and idles the main looper each time, so toasts posted
		// back from background threads get shown; the count must then equal n exactly.
		for (int t = 0; t < 300 && ShadowToast.shownToastCount() < n; t++) {
			Thread.sleep(50);
			Screens.idle();
		}
		assertEquals(n, ShadowToast.shownToastCount());
	}

	@Test
	public void shareMenuListsTextAppsAndSends() {
		addApp("com.example.mail", "Mail");
		addApp("com.facebook.katana", "Facebook");
		EndScreenActivity end = Screens.start(EndScreenActivity.class);
		Screens.click(end, R.id.menu_share);
		// Rows follow the order in which addApp registered the apps.
		assertEquals("Mail;Facebook;", pick("Mail"));
		Intent sent = shadowOf(end).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.mail.Share", sent.getComponent().getClassName());
		assertEquals("Love Test", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(end.getString(R.string.share_result_text), sent.getStringExtra(Intent.EXTRA_TEXT));

		Screens.click(end, R.id.menu_share);
		pick("Facebook");
		assertNull(shadowOf(end).getNextStartedActivity());
		assertEquals(end.getString(R.string.share_result_text), Facebook.POSTS.get(0).getString("message"));
		assertEquals(end.getString(R.string.post_to_Facebook_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterTextCutBackToLastSpaceWithTag() {
		addApp("com.twitter.android", "Twitter");
		EndScreenActivity end = Screens.start(EndScreenActivity.class);
		String x = "x".repeat(100), at113 = x + " " + "y".repeat(12);
		// at113 is 100 x's, a space and 12 y's, so it is 113 characters; the app sends it whole
		// with TAG, 142 characters in all.
		assertEquals(at113 + TAG, shareSent(end, at113).getStringExtra(Intent.EXTRA_TEXT));
		// Three more characters make the app cut back to the 100 x's, then add "..." and the tag
		// without its leading space.
		assertEquals(x + "..." + TAG.trim(), shareSent(end, at113 + " zz").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void twitterPostWithoutNetworkFails() throws Exception {
		UnlockResultsActivity unlock = LoveTestFlowTest.unlockScreen();
		Screens.click(unlock, R.id.btn_share);
		pick("Twitter");
		// With no stored token the app shows a ProgressDialog first; it is gone once the single
		// failure toast appears.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		awaitToasts(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(unlock.getString(R.string.post_to_Twitter_failed), ShadowToast.getTextOfLatestToast());
		// with a stored token the status update itself fails
		app.getSharedPreferences("TwitterLogin", 0).edit().putString("accessTokenToken", "t").putString("accessTokenSecret", "s").commit();
		Screens.click(unlock, R.id.btn_share);
		pick("Twitter");
		// A stored token skips that dialog, yet the post still ends in the failure toast and
		// leaves the screen open.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		awaitToasts(2);
		assertEquals(unlock.getString(R.string.post_to_Twitter_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(unlock.isFinishing());
	}

	@Test
	public void twitterSignInPageHandsOnCallbackOrError() {
		Activity a = Screens.start(EndScreenActivity.class);
		final List<String> got = new ArrayList<String>();
		TwitterClient.TwDialogListener l = new TwitterClient.TwDialogListener() {
			public void onComplete(String value) { got.add("ok " + value); }
			public void onError(String value) { got.add("error " + value); }
		};
		// The callback URL with a verifier, which the sign-in page must hand to onComplete whole.
		String back = TwitterClient.CALLBACK_URL + "?oauth_verifier=v";
		// Two fresh dialogs: the first ends through the callback URL, the second through a load
		// error whose description goes to onError.
		for (int i = 0; i < 2; i++) {
			TwitterDialog d = new TwitterDialog(a, "http://twitter.com/oauth/authorize", l);
			d.show();
			// The WebView is the first child of the dialog's content view.
			WebView web = (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
			WebViewClient page = shadowOf(web).getWebViewClient();
			// Any other URL returns false, so the WebView loads it itself and the dialog stays
			// open.
			assertFalse(page.shouldOverrideUrlLoading(web, "http://twitter.com/login"));
			assertTrue(d.isShowing());
			if (i == 0)
				assertTrue(page.shouldOverrideUrlLoading(web, back));
			else
				page.onReceivedError(web, -2, "offline", "http://twitter.com/login");
			assertFalse(d.isShowing());
		}
		assertEquals(Arrays.asList("ok " + back, "error offline"), got);
	}

	/** GCM's next intent, as the app's receiver hands it to GCMIntentService. */
	void handleNext() {
		Screens.idle();
		Intent i = shadowOf(app).getNextStartedService();
		assertNotNull(i);
		Robolectric.buildService(GCMIntentService.class, i).create().get().onHandleIntent(i);
	}

	@Test
	public void dashboardStartRegistersForPush() {
		// Set beforehand so the test can see that handling the registration leaves the on-server
		// flag false.
		GCMRegistrar.setRegisteredOnServer(app, true);
		Screens.start(DashboardActivity.class);
		handleNext();
		assertTrue(GCMRegistrar.isRegistered(app));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	Intent push(String link) {
		// Built like a GCM delivery, with the app's package and category, so the manifest's GCM
		// receiver matches it.
		Intent m = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "Hello").putExtra("title", "News")
				.putExtra("scroll", "Ticker").putExtra("link", link);
		app.sendBroadcast(m);
		handleNext();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read under id 777777; its content intent is returned so callers can
		// check where a tap leads.
		Notification n = shadowOf(nm).getNotification(777777);
		assertEquals("Ticker", n.tickerText);
		assertEquals("News", shadowOf(n).getContentTitle());
		assertEquals("Hello", shadowOf(n).getContentText());
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void pushMessageOpensLinkOrDashboard() {
		Screens.start(DashboardActivity.class);
		handleNext();
		// A non-empty link opens as ACTION_VIEW on that URL; an empty link opens
		// DashboardActivity.
		Intent open = push("http://studio.example/news");
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://studio.example/news", open.getDataString());
		open = push("");
		assertEquals(DashboardActivity.class.getName(), open.getComponent().getClassName());
		// a stored package name that isn't found still gives the app's icon
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("package_name", "").commit();
		assertEquals(DashboardActivity.class.getName(), push("").getComponent().getClassName());
	}

	@Test
	public void notificationsMenuUnregistersThenRegisters() {
		DashboardActivity dash = Screens.start(DashboardActivity.class);
		handleNext();
		assertTrue(GCMRegistrar.isRegistered(app));
		shadowOf(dash).clickMenuItem(R.id.menuNotif);
		handleNext();
		assertFalse(GCMRegistrar.isRegistered(app));
		// Turning notifications off is also stored as false under "Notifications" in the
		// LoveTestSave prefs.
		assertFalse(app.getSharedPreferences("LoveTestSave", 0).getBoolean("Notifications", true));
		shadowOf(dash).clickMenuItem(R.id.menuNotif);
		handleNext();
		assertTrue(GCMRegistrar.isRegistered(app));
		assertTrue(MyApplication.isNotifON());
	}
}
