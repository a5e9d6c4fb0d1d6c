/*
 * Covers the dashboard and the screens it opens: where each button leads, the more-games web page
 * and its offline fallback, the options menu for sound, notifications and about, background music
 * per screen, and the quote screens with their paging, sharing, lists and random pick. setUp
 * resets the statics these screens share and hooks every MediaPlayer that gets created into the
 * players list, so player() gives the latest one and its state can be checked. The menu and back
 * helpers call the activity callbacks the framework would call for a key press, a panel or a
 * finishing screen.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsazo.GMGActivity;
import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardQuotesTest {
	/**
	 * The more-games page address the tests build on; they append a flag (0 by default, 1 under
	 * the 800x1280 dp configuration), the OS, the device model and the bid.
	 */
	private static final String GMG = "http://127.0.0.1:8765/gmg/mobile/index/xlarge/";
	/**
	 * Filled in creation order by the create listener, so its last element is the newest player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MyApplication.activateAds = false;
		SoundManager.dontStopMusic = false;
		// The quote index is static, so it is reset here; otherwise a screen could open on a quote
		// left by an earlier test and the q[0] checks would fail.
		QuoteScreenFragment.currentQuote = 0;
		// Every data source is given media info with a 60 s duration, since the shadow player
		// rejects sources it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, sh) -> players.add(sh));
	}

	private ShadowMediaPlayer player() {
		// Throws if no player has been created yet.
		return players.get(players.size() - 1);
	}

	private String[] arr(int id) {
		return app.getResources().getStringArray(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		// Each call consumes one started intent, so repeated clicks must each be checked in turn.
		// Returns null when nothing more was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The menu key: the window asks the screen for its options panel. */
	private static Menu menu(Activity a) {
		// The key down comes first, then a fresh menu is filled through the options-panel
		// callback. Item titles are read from this menu, because the activity updates the items it
		// is handed.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Menu m = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		return m;
	}

	private static void pick(Activity a, Menu m, int id) {
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.findItem(id));
		Screens.idle();
	}

	private long registrations() {
		// Counts every broadcast with a registration_id extra since the application started, so it
		// only grows during a test.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra("registration_id")).count();
	}

	private DataSource music(int raw) {
		// Builds the same resource URI form the player's data source takes, so the two can be
		// compared for equality.
		return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
	}

	private static String url(Activity g) {
		return shadowOf(web(g)).getLastLoadedUrl();
	}

	private static WebView web(Activity g) {
		// Relies on the web view being the first child of the content frame.
		return (WebView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WordsMenuActivity words() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_tender);
		return Screens.next(d, WordsMenuActivity.class);
	}

	private static <T extends Activity> T fromWords(int button, Class<T> c) {
		WordsMenuActivity w = words();
		Screens.click(w, button);
		return Screens.next(w, c);
	}

	/** Back from a quote screen: it finishes and the system destroys it. */
	private static void back(Activity a) {
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// Runs the screen's teardown, which finishing alone does not run here.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
	}

	private static SummerDaresActivity dares() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_dares);
		return Screens.next(d, SummerDaresActivity.class);
	}

	@Test
	public void moreGamesPageFromDashboardAndBack() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_gmg);
		GMGActivity g = Screens.next(d, GMGActivity.class);
		// Under Robolectric the device model is "robolectric"; spaces in the path are encoded as
		// %20.
		assertEquals(GMG + "0/os/Android%2015/device/robolectric/bid/1", url(g));
		Object bridge = shadowOf(web(g)).getJavascriptInterface("GmgBridge");
		// Every public method the bridge declares must carry @JavascriptInterface; non-public
		// methods are not checked.
		for (Method m : bridge.getClass().getDeclaredMethods())
			assertTrue(m.getName(), !Modifier.isPublic(m.getModifiers()) || m.isAnnotationPresent(JavascriptInterface.class));
		// before 4.2 every public method of the bridge, getClass() too, is open to the page
		int sdk = Build.VERSION.SDK_INT;
		// Only a screen created while SDK_INT reads 16 is affected, and the finally block restores
		// the real level for the rest of the run.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
		try {
			assertNull(shadowOf(web(Screens.start(GMGActivity.class))).getJavascriptInterface("GmgBridge"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// Back on the more-games page finishes it and explicitly starts the dashboard.
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(g.isFinishing());
		assertEquals(DashboardActivity.class.getName(), started(g));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void moreGamesUrlFromDeviceAndOfflineFallback() {
		// A model name with a space checks that the device segment is URL-encoded.
		ShadowBuild.setModel("Nexus 10");
		GMGActivity g = Screens.start(GMGActivity.class);
		assertEquals(GMG + "1/os/Android%2015/device/Nexus%2010/bid/1", url(g));
		String tablet = "file:///android_asset/gmg/gmg_tablet.html";
		// Reporting a load error for the current page makes the client fall back to the bundled
		// tablet page.
		shadowOf(web(g)).getWebViewClient().onReceivedError(web(g), -2, "unreachable", url(g));
		assertEquals(tablet, url(g));
		// With no active network, a fresh screen loads the bundled page directly.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(tablet, url(Screens.start(GMGActivity.class)));
	}

	private static ViewGroup buttonsLayout(Activity d) {
		// The test button's grandparent is the layout whose children are the button rows.
		return (ViewGroup) d.findViewById(R.id.home_btn_test).getParent().getParent();
	}

	@Test
	public void dashboardButtonsOpenTheirScreens() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		assertEquals(5, buttonsLayout(d).getChildCount());
		// Each click's started intent is consumed before the next click, so button i is matched
		// with screen i.
		int[] ids = { R.id.home_btn_test, R.id.home_btn_challenge, R.id.home_btn_donate, R.id.home_btn_tender,
				R.id.home_btn_dares, R.id.home_btn_gmg };
		Class<?>[] to = { TestCategoriesActivity.class, LoversGallery.class, DonationActivity.class,
				WordsMenuActivity.class, SummerDaresActivity.class, GMGActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Screens.click(d, ids[i]);
			assertEquals(to[i].getName(), started(d));
		}
		// With a challenge saved, the same button opens the resume screen instead of the gallery.
		SaveManager.setChallengeInProgress(true);
		Screens.click(d, R.id.home_btn_challenge);
		assertEquals(ResumeScreenActivity.class.getName(), started(d));
		MyApplication.setSummerTestFinished(true);
		d = Screens.start(DashboardActivity.class);
		// Once the summer test is finished, a new dashboard is built with one child fewer in the
		// button layout.
		assertEquals(4, buttonsLayout(d).getChildCount());
	}

	@Test
	public void gmgConfigShowsButtonAndFillsLinks() {
		MyApplication.activateGMG = false;
		MyApplication.BANNER_NB = 0;
		// The statics filled by loading the more-games settings are cleared first, so the
		// assertions show that starting the dashboard sets them.
		MyApplication.links = null;
		DashboardActivity d = Screens.start(DashboardActivity.class);
		assertTrue(MyApplication.activateGMG);
		assertEquals(View.VISIBLE, d.findViewById(R.id.home_btn_gmg).getVisibility());
		assertEquals(Arrays.asList("http://127.0.0.1:8765/animal_tycoon", "http://127.0.0.1:8765/panic_flight"),
				Arrays.asList(MyApplication.links));
		MyApplication.activateGMG = false;
		// Starting the logo screen with marketGMG set also switches GMG on and leaves marketGMG as
		// it was.
		MyApplication.marketGMG = true;
		Screens.start(LogoActivity.class);
		assertTrue(MyApplication.activateGMG);
		assertTrue(MyApplication.marketGMG);
	}

	@Test
	public void optionsMenuSoundNotificationsAbout() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.idle();
		// Idling lets the start-up registration broadcast go out; exactly one is expected.
		assertEquals(1, registrations());
		ShadowMediaPlayer music = player();
		assertEquals(State.STARTED, music.getState());
		Menu m = menu(d);
		pick(d, m, R.id.menuSound);
		assertFalse(SoundManager.isSoundON());
		// Sound off ends the current player; sound on then creates and starts a new one, which
		// player() returns.
		assertEquals(State.END, music.getState());
		pick(d, m, R.id.menuSound);
		assertTrue(SoundManager.isSoundON());
		assertEquals(State.STARTED, player().getState());
		pick(d, m, R.id.menuNotif);
		assertFalse(MyApplication.isNotifON());
		assertEquals("Notifications Off", m.findItem(R.id.menuNotif).getTitle());
		pick(d, m, R.id.menuNotif);
		assertEquals("Notifications On", m.findItem(R.id.menuNotif).getTitle());
		// Turning notifications back on sends a second registration broadcast.
		assertEquals(2, registrations());
		pick(d, m, R.id.menuAbout);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void soundAndNotificationsOffAreReadAtNextStart() {
		// The settings are changed from the words menu, which shows the menu saves them from any
		// screen that has it.
		WordsMenuActivity w = words();
		Menu m = menu(w);
		pick(w, m, R.id.menuSound);
		pick(w, m, R.id.menuNotif);
		// a new process starts from the defaults and reads the saved settings
		SoundManager.setSoundON(true);
		ReflectionHelpers.setStaticField(MyApplication.class, "notifON", true);
		((MyApplication) app).onCreate();
		assertFalse(SoundManager.isSoundON());
		assertFalse(MyApplication.isNotifON());
		assertFalse(SoundManager.isStreamMusicMuted());
		Screens.start(LogoActivity.class);
		// The music stream is muted only once the logo screen has started, not by the
		// application's onCreate.
		assertTrue(SoundManager.isStreamMusicMuted());
		int n = players.size();
		long r = registrations();
		Screens.start(DashboardActivity.class);
		Screens.idle();
		// With sound and notifications off, the dashboard creates no player and sends no
		// registration.
		assertEquals(n, players.size());
		assertEquals(r, registrations());
	}

	@Test
	public void musicPerScreenPausedOnFocusLoss() {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		ShadowMediaPlayer music = player();
		assertEquals(music(R.raw.dashboard), music.getDataSource());
		d.onWindowFocusChanged(false);
		assertEquals(State.PAUSED, music.getState());
		// Losing window focus pauses the music, and regaining it restarts the same player.
		d.onWindowFocusChanged(true);
		assertEquals(State.STARTED, music.getState());
		menu(d);
		d.onWindowFocusChanged(false);
		// Once the menu key has been pressed, the next focus loss leaves the music playing.
		assertEquals(State.STARTED, music.getState());
		fromWords(R.id.valentines_button, ValentineActivity.class);
		// The quote screen starts its own music on a new player.
		assertEquals(music(R.raw.tender), player().getDataSource());
		assertEquals(State.STARTED, player().getState());
	}

	@Test
	public void wordsMenuOpensTheThreeQuoteScreens() {
		// Each screen opens on the first quote because setUp reset the static index.
		assertEquals(arr(R.array.vGreetings)[0], text(fromWords(R.id.valentines_button, ValentineActivity.class), R.id.quote));
		assertEquals(arr(R.array.vTenderWords)[0], text(fromWords(R.id.tender_button, TenderActivity.class), R.id.quote));
		assertEquals(arr(R.array.vGoldenRules)[0], text(fromWords(R.id.golden_button, GoldenActivity.class), R.id.quote));
	}

	@Test
	public void quoteScreensStepAndShare() {
		int[] arrays = { R.array.vGreetings, R.array.vTenderWords, R.array.vGoldenRules, R.array.vSummerDares };
		for (int i = 0; i < 4; i++) {
			Activity a = i == 0 ? fromWords(R.id.valentines_button, ValentineActivity.class)
					: i == 1 ? fromWords(R.id.tender_button, TenderActivity.class)
					: i == 2 ? fromWords(R.id.golden_button, GoldenActivity.class) : dares();
			String[] q = arr(arrays[i]);
			// Two steps forward reach index 2 and one step back returns to index 1.
			Screens.click(a, R.id.buttonNext);
			Screens.click(a, R.id.buttonNext);
			assertEquals(q[2], text(a, R.id.quote));
			Screens.click(a, R.id.buttonPrevious);
			assertEquals(q[1], text(a, R.id.quote));
			Screens.click(a, R.id.buttonShare);
			assertEquals("Share with...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			// Each loop pass expects its screen to start at the first quote again; back tears the
			// screen down before the next one opens.
			back(a);
		}
	}

	@Test
	public void quoteRollsOverAtBothEnds() {
		TenderActivity t = fromWords(R.id.tender_button, TenderActivity.class);
		String[] q = arr(R.array.vTenderWords);
		// Previous from index 0 wraps to the last quote, and next from the last wraps to index 0.
		Screens.click(t, R.id.buttonPrevious);
		assertEquals(q[q.length - 1], text(t, R.id.quote));
		Screens.click(t, R.id.buttonNext);
		assertEquals(q[0], text(t, R.id.quote));
	}

	@Test
	public void rulesAndDaresShowTitles() {
		GoldenActivity g = fromWords(R.id.golden_button, GoldenActivity.class);
		String[] t = arr(R.array.vGoldenRulesTitles);
		assertEquals(t[0], text(g, R.id.title));
		Screens.click(g, R.id.buttonNext);
		assertEquals(t[1], text(g, R.id.title));
		back(g);
		SummerDaresActivity s = dares();
		t = arr(R.array.vSummerDaresTitles);
		assertEquals(t[0], text(s, R.id.title));
		// Titles wrap with the quotes: previous from the first dare shows the last title.
		Screens.click(s, R.id.buttonPrevious);
		assertEquals(t[t.length - 1], text(s, R.id.title));
	}

	@Test
	public void quotesTakeTheSavedGender() {
		// The saved gender chooses the quote set: with 1 saved the golden rules speak of "he", and
		// with 0 the tender words speak of "she".
		app.getSharedPreferences("LoveTestSave", 0).edit().putInt(Constants.SAVE_TEST_GENDER, 1).commit();
		GoldenActivity g = fromWords(R.id.golden_button, GoldenActivity.class);
		assertEquals("Listen when he talks, without the phone.", text(g, R.id.quote));
		Screens.click(g, R.id.buttonNext);
		assertEquals("Respect his choices, even the small ones.", text(g, R.id.quote));
		back(g);
		app.getSharedPreferences("LoveTestSave", 0).edit().putInt(Constants.SAVE_TEST_GENDER, 0).commit();
		TenderActivity t = fromWords(R.id.tender_button, TenderActivity.class);
		Screens.click(t, R.id.buttonNext);
		assertEquals("When she smiles, my whole day gets brighter.", text(t, R.id.quote));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void listRowAndRandomPickShowOnQuoteScreen() {
		ValentineActivity v = fromWords(R.id.valentines_button, ValentineActivity.class);
		String[] q = arr(R.array.vGreetings);
		Screens.click(v, R.id.menu_search_quote);
		ValentineListActivity l = Screens.next(v, ValentineListActivity.class);
		ListView lv = (ListView) l.findViewById(android.R.id.list);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv);
		assertEquals(app.getResources().getDimension(R.dimen.text_size_medium), row.getTextSize(), 0.5f);
		// Picking row 3 closes the list and shows quote 3, and next then continues from there to
		// quote 4.
		assertTrue(shadowOf(lv).performItemClick(3));
		assertTrue(l.isFinishing());
		assertEquals(q[3], text(v, R.id.quote));
		Screens.click(v, R.id.buttonNext);
		assertEquals(q[4], text(v, R.id.quote));
		Screens.click(v, R.id.menu_search_quote);
		l = Screens.next(v, ValentineListActivity.class);
		// The random button closes the list. Next must continue from wherever the random quote is,
		// wrapping at the end.
		Screens.click(l, R.id.menu_search_quotes_list);
		assertTrue(l.isFinishing());
		int r = Arrays.asList(q).indexOf(text(v, R.id.quote));
		assertTrue(r >= 0);
		Screens.click(v, R.id.buttonNext);
		assertEquals(q[(r + 1) % q.length], text(v, R.id.quote));
	}

	@Test
	public void titleListRowShowsItsOwnRule() {
		GoldenActivity g = fromWords(R.id.golden_button, GoldenActivity.class);
		Screens.click(g, R.id.menu_search_quote);
		GoldenListActivity l = Screens.next(g, GoldenListActivity.class);
		ListView lv = (ListView) l.findViewById(android.R.id.list);
		// The title lists hold titles; picking one shows the rule or dare with the same index and
		// its title.
		assertEquals(arr(R.array.vGoldenRulesTitles)[2], lv.getAdapter().getItem(2));
		shadowOf(lv).performItemClick(2);
		assertEquals(arr(R.array.vGoldenRules)[2], text(g, R.id.quote));
		assertEquals(arr(R.array.vGoldenRulesTitles)[2], text(g, R.id.title));
		back(g);
		SummerDaresActivity s = dares();
		Screens.click(s, R.id.menu_search_quote);
		SummerDaresListActivity sl = Screens.next(s, SummerDaresListActivity.class);
		shadowOf((ListView) sl.findViewById(android.R.id.list)).performItemClick(4);
		assertTrue(sl.isFinishing());
		assertEquals(arr(R.array.vSummerDares)[4], text(s, R.id.quote));
		assertEquals(arr(R.array.vSummerDaresTitles)[4], text(s, R.id.title));
	}

	@Test
	public void randomPickReachesLastDareWithItsTitleAndNextGoesOnFromIt() {
		SummerDaresActivity s = dares();
		List<String> q = Arrays.asList(arr(R.array.vSummerDares));
		int i = -1;
		// Picks at random up to 100 times until the last dare comes up, checking on each pick that
		// the title matches the shown dare. Next from the last dare wraps to the first.
		for (int tries = 0; tries < 100 && i != q.size() - 1; tries++) {
			Screens.click(s, R.id.menu_search_quote);
			Screens.click(Screens.next(s, SummerDaresListActivity.class), R.id.menu_search_quotes_list);
			i = q.indexOf(text(s, R.id.quote));
			assertEquals(arr(R.array.vSummerDaresTitles)[i], text(s, R.id.title));
		}
		assertEquals(q.size() - 1, i);
		Screens.click(s, R.id.buttonNext);
		assertEquals(q.get(0), text(s, R.id.quote));
	}
}
