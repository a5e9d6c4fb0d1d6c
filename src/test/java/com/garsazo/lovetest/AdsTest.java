/*
 * Robolectric tests for the ad flow: the server-chosen ad type, the ad that follows the quote
 * screen, the love-test and challenge screens, the Greystripe fallbacks, the banner token requests
 * and the cross-promotion panel. Several tests launch the app until AMAAdsUtility keeps a given ad
 * class, with StandInServer answering the ads-type request.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garsazo.GMGActivity;
import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.ads.AMAAdsUtility;
import com.garsazo.ads.AdsGMGActivity;
import com.garsazo.ads.AdsGreystripeActivity;
import com.garsazo.ads.AppFloodActivity;
import com.garsazo.standin.StandInServer;
import com.greystripe.sdk.GSFullscreenAd;
import com.jalvedex.cross.ads.BannerManager;
import com.jalvedex.cross.internal.CrossConfig;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Before
	public void setUp() {
		// Ads and sharing are on for every test, and the request log is cleared so each test
		// checks only its own requests.
		MyApplication.activateAds = true;
		MyApplication.activateShare = true;
		StandInServer.requests.clear();
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		StandInServer.adsType = "greystripe";
		GSFullscreenAd.failFetch = false;
		// Waits until no thread is running AdsGreystripeActivity code, so the next test does not
		// start while an earlier ad thread still runs.
		await(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().startsWith(AdsGreystripeActivity.class.getName()))
						return false;
			return true;
		});
	}

	private static void await(Callable<Boolean> ok) throws Exception {
		// Polls every 50 ms for up to 10 seconds, calling Screens.idle between checks, and fails
		// with "timed out".
		for (long end = System.currentTimeMillis() + 10000; !ok.call(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Screens.idle();
		}
	}

	private static Object kept() throws Exception {
		// Reads the private static adsActivity by reflection: the class startAdsActivity would
		// launch.
		Field f = AMAAdsUtility.class.getDeclaredField("adsActivity");
		f.setAccessible(true);
		return f.get(null);
	}

	/** Launch to the more-games page, which fetches the ads type; waits until `want` is kept. */
	private static void launch(final Class<?> want) throws Exception {
		MyApplication.shownAtLaunch = true;
		MyApplication.marketGMG = true;
		Activity logo = Screens.start(LogoActivity.class);
		// Completing the logo video by hand triggers the move to the next screen.
		shadowOf((VideoView) logo.findViewById(R.id.logoVideoView)).getOnCompletionListener().onCompletion(null);
		Screens.next(logo, GMGActivity.class);
		// Greystripe needs no request check, since it is both the default and what a failed fetch
		// keeps.
		await(() -> kept() == want && (want == AdsGreystripeActivity.class || StandInServer.requests.contains("/ads_type")));
	}

	/**
	 * Reaches the valentine quote screen from the dashboard through the tender and words menus.
	 */
	private static Activity quoteScreen() {
		Activity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_tender);
		Activity words = Screens.next(d, WordsMenuActivity.class);
		Screens.click(words, R.id.valentines_button);
		return Screens.next(words, ValentineActivity.class);
	}

	private static String nextClass(Activity a) {
		// Class of the next started activity recorded by the shadow; each call consumes one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchFetchesAdsTypeAndQuoteBackShowsThatAd() throws Exception {
		StandInServer.start();
		StandInServer.adsType = "gmg";
		launch(AdsGMGActivity.class);
		Activity q = quoteScreen();
		// Back on the quote screen finishes it and starts the ad kept from the gmg reply.
		q.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(q.isFinishing());
		Activity ad = Screens.next(q, AdsGMGActivity.class);
		// A drawable on the image shows the random banner was applied.
		assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
	}

	@Test
	public void adsTypeFromServerElseGreystripe() throws Exception {
		StandInServer.start();
		StandInServer.adsType = "appflood";
		launch(AppFloodActivity.class);
		Activity q = quoteScreen();
		((ViewGroup) q.findViewById(R.id.actionbar_compat)).getChildAt(0).performClick();
		assertTrue(q.isFinishing());
		assertEquals(AppFloodActivity.class.getName(), nextClass(q));
		// With the server down the fetch fails, so the next launch keeps Greystripe.
		StandInServer.stop();
		launch(AdsGreystripeActivity.class);
		q = quoteScreen();
		((ViewGroup) q.findViewById(R.id.actionbar_compat)).getChildAt(0).performClick();
		assertEquals(AdsGreystripeActivity.class.getName(), nextClass(q));
	}

	@Test
	public void endScreenAndChallengeResultsFollowTheAd() throws Exception {
		// Whatever ad class earlier launches left kept; both flows must start it.
		String ad = ((Class<?>) kept()).getName();
		SaveManager.setTestSectionFinish(true, 0);
		SaveManager.setTestSectionFinish(true, 1);
		State.setCurrentState(27);
		State.setTestState(27);
		Activity intro = Screens.start(IntroScreenActivity.class);
		Screens.click(intro, R.id.fragment_intro_screen);
		Activity q = Screens.next(intro, QuestionActivity.class);
		// Twenty yes answers run the question screen to its end.
		for (int i = 0; i < 20; i++)
			Screens.click(q, R.id.buttonYes);
		assertTrue(q.isFinishing());
		// Finishing the quiz starts both the kept ad and the end screen, and marks section 2
		// finished and no longer in progress.
		assertEquals(ad, nextClass(q));
		assertEquals(EndScreenActivity.class.getName(), nextClass(q));
		assertFalse(SaveManager.isTestInProgress(2));
		assertTrue(SaveManager.isTestSectionFinished(2));

		State.setCurrentState(4);
		intro = Screens.start(IntroScreenActivity.class);
		Screens.click(intro, R.id.fragment_intro_screen);
		Activity ch = Screens.next(intro, ChallengeActivity.class);
		for (int i = 0; i < 20; i++)
			Screens.click(ch, R.id.buttonYes);
		Dialog results = ShadowDialog.getLatestDialog();
		// The results dialog's next button leads to the ad and then to the challenge result
		// screen; back from there opens donations.
		results.findViewById(R.id.nextBtn).performClick();
		Screens.idle();
		assertTrue(ch.isFinishing());
		assertEquals(ad, nextClass(ch));
		Activity r = Screens.next(ch, ChallengeResultActivity.class);
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(DonationActivity.class.getName(), nextClass(r));
	}

	@Test
	public void greystripeShowsFetchedAdElseFallsBackToGmgAd() throws Exception {
		Screens.start(LogoActivity.class);
		State.setCurrentState(9);
		// A successful fetch shows the ad in a dialog and starts no other screen.
		Activity gs = Screens.start(AdsGreystripeActivity.class);
		assertTrue(gs.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(gs).getNextStartedActivity());

		// A failed fetch falls back to the GMG ad.
		GSFullscreenAd.failFetch = true;
		gs = Screens.start(AdsGreystripeActivity.class);
		assertTrue(gs.isFinishing());
		Screens.next(gs, AdsGMGActivity.class);

		GSFullscreenAd.failFetch = false;
		// No active network also falls back to the GMG ad.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		gs = Screens.start(AdsGreystripeActivity.class);
		assertTrue(gs.isFinishing());
		Activity ad = Screens.next(gs, AdsGMGActivity.class);

		ImageView image = (ImageView) ad.findViewById(R.id.ad_image);
		// Maps the shown drawable back to its BANNERS index so the expected link can be checked.
		int i = shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.animal_tycoon ? 0 : 1;
		image.performClick();
		Intent link = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(MyApplication.links[i], link.getDataString());
		Screens.click(ad, R.id.buttonSkip);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void tokenWithoutPanelUrlLetsTheNextTokenRequestGo() throws Exception {
		final List<String> got = new ArrayList<String>();
		// Local server on the loopback address and a free port; it records each request path and
		// always returns a token with no panel URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			got.add(x.getRequestURI().getPath());
			byte[] body = "{\"ret\":0,\"data\":{\"token\":\"t\"}}".getBytes("UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		String host = CrossConfig.HOST;
		CrossConfig.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Starts from state 0; two calls made in a row must both reach the server.
			BannerManager.state = 0;
			BannerManager.requestToken("key", "secret");
			BannerManager.requestToken("key", "secret");
			assertEquals(2, got.size());
		} finally {
			// HOST is restored so later tests use their own server again.
			CrossConfig.HOST = host;
			server.stop(0);
		}
	}

	@Test
	public void crossPromotionPanelShowsServerImagesOpensLinkAndCloses() throws Exception {
		StandInServer.start();
		StandInServer.adsType = "appflood";
		launch(AppFloodActivity.class);
		Activity q = quoteScreen();
		q.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity af = Screens.next(q, AppFloodActivity.class);
		// The dialog content holds the ScrollView, whose first child is the list of the close
		// button and five images.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		final ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Waits until all five image slots are visible, meaning every panel image was fetched and
		// shown.
		await(() -> {
			for (int i = 1; i <= 5; i++)
				if (list.getChildAt(i).getVisibility() != View.VISIBLE)
					return false;
			return true;
		});
		assertTrue(StandInServer.requests.containsAll(Arrays.asList("/xpromt/credit/get_token", "/xpromt/json_panel",
				"/images/xpromt/panel/1.png", "/images/xpromt/panel/5.png")));
		// Child 3 is the third image slot, whose panel links to app 3.
		list.getChildAt(3).performClick();
		Intent link = shadowOf(af).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/gmg/app/3"));
		// Closing the panel finishes the AppFlood screen.
		list.getChildAt(0).performClick();
		Screens.idle();
		assertTrue(af.isFinishing());
	}
}
