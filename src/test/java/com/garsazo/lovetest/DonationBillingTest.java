/*
 * Tests the donation screen and how a donation runs through the billing manager's registered
 * channels. The screen is opened from the dashboard, or started directly with no active network.
 * Donate either shows a chooser with one button per channel or goes straight to the only channel
 * left, and the outcome comes back as a toast. Static pay flags on each channel's service class
 * decide whether a payment succeeds, and the @After method puts them back to unpaid, with the
 * games app installed and video available. Reflection into the shared manager's channel map lets
 * tests see the registered channels and trim them.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adcolony.AdColony;
import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.ads.AdColonyActivity;
import com.garsazo.billing.google.BillingService;
import com.garsazo.billing.wildtangent.PurchaseServiceClient;
import com.garsazo.billingmanager.AMABillingChannel;
import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMABillingManager;
import com.samsungapps.plasma.Plasma;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DonationBillingTest {
	/**
	 * Kept in sorted order, because the chooser test sorts the button labels and compares them to
	 * this array.
	 */
	private static final String[] CHANNELS = {"Google Checkout", "Plasma", "WildTangent"};

	@After
	public void resetStandIns() {
		BillingService.pay = false;
		Plasma.pay = false;
		PurchaseServiceClient.pay = false;
		PurchaseServiceClient.gamesAppInstalled = true;
		AdColony.videoAvailable = true;
	}

	private static DonationActivity fromDashboard() {
		Activity dash = Screens.start(DashboardActivity.class);
		Screens.click(dash, R.id.home_btn_donate);
		DonationActivity d = Screens.next(dash, DonationActivity.class);
		// Idling runs the screen's deferred start-up work, such as the banner, before the test
		// looks at it.
		Screens.idle();
		return d;
	}

	private static DonationActivity offline() {
		// Clearing the active network before the start gives the offline layout, which has no
		// donationText2.
		shadowOf((ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		DonationActivity d = Screens.start(DonationActivity.class);
		Screens.idle();
		return d;
	}

	private static List<Button> buttons(View v, List<Button> out) {
		// Collects buttons depth-first through the whole view tree.
		if (v instanceof Button)
			out.add((Button) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				buttons(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** Clicks donate, then the chooser's button for the channel, and gives the toast that follows. */
	private static String pay(Activity d, String channel) {
		// Resetting first means a toast from an earlier call is not returned; null comes back when
		// no toast is shown.
		ShadowToast.reset();
		Screens.click(d, R.id.donateBtn);
		// A null channel only clicks donate, for cases with no chooser or with a dialog instead.
		if (channel != null) {
			for (Button b : buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<Button>()))
				if (b.getText().toString().equals(channel))
					b.performClick();
			Screens.idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	private static Map<AMABillingChannel, AMABillingClient> registered() throws Exception {
		Field f = AMABillingManager.class.getDeclaredField("mBillingSolutions");
		f.setAccessible(true);
		// Returns the manager's own map object, so retainAll or clear on it changes which channels
		// the manager uses.
		return (Map<AMABillingChannel, AMABillingClient>) f.get(DonationActivity.mBillingMgr);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void dashboardDonateOpensOnlineScreenWithBanner() {
		DonationActivity d = fromDashboard();
		assertNotNull(d.findViewById(R.id.donationText2));
		LinearLayout banner = (LinearLayout) d.findViewById(R.id.webviewBanner);
		assertEquals("Ad", text(banner.getChildAt(0)));
		// A dialog was created during start-up and is no longer showing once idling is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void donateChoosesChannelAndToastsItsAnswer() {
		DonationActivity d = fromDashboard();
		assertEquals("Payment Canceled", pay(d, "Google Checkout"));
		// A cancelled payment leaves ads on.
		assertTrue(SaveManager.hasAds());
	}

	@Test
	public void shippedConfigRegistersEnabledChannelsByNameAndTheirKeys() throws Exception {
		offline();
		Map<AMABillingChannel, AMABillingClient> m = registered();
		assertEquals(EnumSet.of(AMABillingChannel.CHANNEL_GOOGLE, AMABillingChannel.CHANNEL_SAMSUNG,
				AMABillingChannel.CHANNEL_WILDTANGENT), m.keySet());
		assertEquals("", m.get(AMABillingChannel.CHANNEL_GOOGLE).getKey());
		assertEquals("", m.get(AMABillingChannel.CHANNEL_SAMSUNG).getKey());
	}

	@Test
	public void severalChannelsGiveChooserOneIsUsedAtOnce() throws Exception {
		DonationActivity d = offline();
		Screens.click(d, R.id.donateBtn);
		List<String> names = new ArrayList<String>();
		for (Button b : buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<Button>()))
			names.add(b.getText().toString());
		names.sort(null);
		assertEquals(java.util.Arrays.asList(CHANNELS), names);

		d = offline();
		// With only one channel left, donate goes straight to it with no chooser, so no dialog is
		// created after the reset.
		registered().keySet().retainAll(EnumSet.of(AMABillingChannel.CHANNEL_SAMSUNG));
		ShadowDialog.reset();
		assertEquals("Payment Canceled", pay(d, null));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachChannelCancelsUnpaidAndPaysOnlyOnTestsCall() {
		for (String ch : CHANNELS) {
			DonationActivity d = offline();
			assertEquals(ch, "Payment Canceled", pay(d, ch));
			assertTrue(ch, SaveManager.hasAds());
			assertTrue(ch, MyApplication.activateAds);
			// With every pay flag set, the next donate succeeds and turns ads off in both the
			// saved setting and the static flag.
			BillingService.pay = Plasma.pay = PurchaseServiceClient.pay = true;
			assertEquals(ch, "Payment Succeeded", pay(d, null));
			assertFalse(ch, SaveManager.hasAds());
			assertFalse(ch, MyApplication.activateAds);
			// Resets the flags and turns ads back on, so the next channel starts from the same
			// state.
			resetStandIns();
			SaveManager.saveHasAds(true);
			MyApplication.activateAds = true;
		}
	}

	@Test
	public void billingNotSupportedAndNoGamesAppDialogs() throws Exception {
		DonationActivity d = offline();
		// With no channels registered, donate shows the billing-not-supported dialog.
		registered().clear();
		Screens.click(d, R.id.donateBtn);
		AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(d.getString(R.string.billing_not_supported_title), shadowOf(a).getTitle().toString());

		d = offline();
		PurchaseServiceClient.gamesAppInstalled = false;
		// Without the games app, WildTangent shows no toast but a dialog whose positive button
		// opens the download link in a view intent.
		assertNull(pay(d, "WildTangent"));
		a = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(d.getString(R.string.no_games_app_dialog_message), shadowOf(a).getMessage().toString());
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(d.getString(R.string.no_games_app_download_url), i.getDataString());
	}

	@Test
	public void offlineAndUsLayoutsAndUsVideo() {
		Context c = MyApplication.getAppContext();
		DonationActivity d = offline();
		assertNotNull(d.findViewById(R.id.donateBtn));
		assertNull(d.findViewById(R.id.donationText2));
		// The offline layout has only the donate button, with no text block and no video button.
		assertNull(d.findViewById(R.id.adColonyBtn));

		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
		// A US network country and a connected Wi-Fi network give the layout with the video
		// button.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						android.net.NetworkInfo.State.CONNECTED));
		d = Screens.start(DonationActivity.class);
		Screens.idle();
		Screens.click(d, R.id.adColonyBtn);
		Activity ad = Screens.next(d, AdColonyActivity.class);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The video screen shows a dialog and finishes once the video's length in main-looper time
		// has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdColony.VIDEO_LENGTH_MS));
		assertTrue(ad.isFinishing());
		AdColony.videoAvailable = false;
		// With no video available, the screen finishes at once and shows the no-video toast.
		ad = Robolectric.buildActivity(AdColonyActivity.class).setup().get();
		assertTrue(ad.isFinishing());
		assertEquals(ad.getString(R.string.adcolony_NoVideo), ShadowToast.getTextOfLatestToast());
	}
}
