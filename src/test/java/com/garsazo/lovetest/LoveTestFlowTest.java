/*
 * Drives the love test through its screens the way a user reaches them: dashboard, sections,
 * gallery, intro, questions, end, result, details, advice, unlock and rate prompt. The helpers
 * chain together. sections builds the sections screen and keeps its controller in sc. open and
 * play take one section from its button to its last answer. results repeats this for three
 * sections and follows the end screen. Answers are chosen by the points they should earn, with
 * reversed telling which button scores. init resets the static flags before each test, and
 * LoveTestRulesTest reuses every helper.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.facebook.android.Facebook;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The love test's screens, each reached as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class LoveTestFlowTest {
	/**
	 * Answer buttons: Y and N earn 2 or 0 depending on whether the question is reversed, and C
	 * earns 1.
	 */
	static final int Y = R.id.buttonYes, N = R.id.buttonNo, C = R.id.buttonCantSay;
	/**
	 * Section blocks on the sections screen; index 3 is the results tile, reached through
	 * resultsTile rather than open.
	 */
	static final int[] SECTION = {R.id.section1, R.id.section2, R.id.section3, R.id.section4};
	/**
	 * Intro message for sections 0 to 2, checked by open, so open takes only those three sections.
	 */
	static final int[] INTRO = {R.string.test_intro1, R.string.test_intro2, R.string.test_intro3};
	/**
	 * Category point sums for a whole test in which every answer earns 2: two categories in each
	 * of the first two sections, three in the third, ending in band 3.
	 */
	static final int[][] ALL = {{20, 20}, {20, 20}, {14, 16, 10}};
	/**
	 * Controller of the latest sections screen, kept so resumeSections can cycle its lifecycle;
	 * every call of sections replaces it.
	 */
	static ActivityController<TestSectionsActivity> sc;
	/**
	 * Keys are the gender digit followed by the question as shown, and values say whether the
	 * question is reversed. It is built once by reversed and shared by all tests.
	 */
	static Map<String, Boolean> rev;

	@Before
	public void setUp() {
		init();
	}

	/**
	 * Static flags outlive a test, so each one starts with ads off, sharing on, the result
	 * screen's rater flag off and no recorded Facebook posts.
	 */
	static void init() {
		MyApplication.activateAds = false;
		MyApplication.activateShare = true;
		ResultScreenActivity.setShowRater(false);
		Facebook.POSTS.clear();
	}

	/**
	 * Preferences the test's progress is saved in; gender, model, Score0, Result, EndScreen and
	 * the advice flags are all read from here.
	 */
	static SharedPreferences save() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoveTestSave", 0);
	}

	/**
	 * Looks the id up in an activity, a dialog or, failing both, a view; the cast fails if the
	 * found view is not a TextView.
	 */
	static String text(Object a, int id) {
		View v = a instanceof Activity ? ((Activity) a).findViewById(id) : a instanceof Dialog ? ((Dialog) a).findViewById(id) : ((View) a).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Resource id the shown drawable was created from, so images can be compared with R.drawable
	 * ids.
	 */
	static int resId(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Dashboard -> test categories -> love test: the sections screen. */
	static TestSectionsActivity sections() {
		Activity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_test);
		Activity c = Screens.next(d, TestCategoriesActivity.class);
		Screens.click(c, R.id.love_test);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(TestSectionsActivity.class.getName(), i.getComponent().getClassName());
		// The started intent is built into an ActivityController instead of being followed by
		// Screens.next, so this same screen can later be paused and resumed.
		sc = Robolectric.buildActivity(TestSectionsActivity.class, i).setup();
		return sc.get();
	}

	/** Back on the sections screen once the screens over it have closed. */
	static TestSectionsActivity resumeSections() {
		// Runs the lifecycle of a screen that was covered and uncovered, so whatever it does on
		// restart and resume runs before its labels and buttons are read.
		sc.pause().stop().restart().start().resume();
		Screens.idle();
		return sc.get();
	}

	static View part(int s, int id) {
		return sc.get().findViewById(SECTION[s]).findViewById(id);
	}

	static String adv(int s) {
		return ((TextView) part(s, R.id.sectionBtn1)).getText().toString();
	}

	/**
	 * A drag from x0 to x1 at height y over 200 ms; with x0 equal to x1 it acts as a tap.
	 */
	static void touch(View v, float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y, 0));
		Screens.idle();
	}

	/** Swipes the gallery left pos times, then taps the character in the middle. */
	static void pick(Activity g, int pos) {
		Screens.idle();
		View gal = g.findViewById(1244);
		// The size is read after idling, since a zero width would put every swipe and the tap at x
		// 0. On a 400 px wide gallery, pos 4 drags from 300 to 100 four times, then taps at 200.
		float w = gal.getWidth(), y = gal.getHeight() / 2f;
		for (int i = 0; i < pos; i++)
			touch(gal, w * 3 / 4, w / 4, y);
		touch(gal, w / 2, w / 2, y);
	}

	/** Section s's button on the sections screen, the gallery pick (section 1) and a tap on the intro. */
	static QuestionActivity open(int s, int pick) {
		// Section 0 passes through the gallery first; the other sections go straight to their
		// intro.
		part(s, R.id.sectionBtn).performClick();
		Activity a = sc.get();
		if (s == 0) {
			a = Screens.next(a, LoversGallery.class);
			pick(a, pick);
		}
		IntroScreenActivity in = Screens.next(a, IntroScreenActivity.class);
		// The intro must carry this section's message before the tap on it starts the questions.
		assertEquals(str(INTRO[s]), text(in, R.id.intro_msg));
		Screens.click(in, R.id.fragment_intro_screen);
		return Screens.next(in, QuestionActivity.class);
	}

	/** Text as shown for gender g (0 she, 1 he). */
	static String gendered(String s, int g) {
		return g == 0 ? s.replace("he/she", "she").replace("his/her", "her") : s.replace("he/she", "he").replace("his/her", "his");
	}

	/** Whether the shown question is a reversed ("*") one; fails unless it is shown for the saved gender. */
	static boolean reversed(Activity q) {
		// Filled from all seven question arrays on first use. Each line is stored twice, once per
		// gender, with its leading * stripped, so "*X he/she" becomes "0X she" and "1X he", both
		// mapped to true.
		if (rev == null) {
			rev = new HashMap<String, Boolean>();
			Resources r = q.getResources();
			for (int id : new int[] {R.array.qHappiness, R.array.qSurprises, R.array.qRespectTrust, R.array.qFights, R.array.qAttention, R.array.qTimeSpent, R.array.qSexLife})
				for (String s : r.getStringArray(id))
					for (int g = 0; g < 2; g++)
						rev.put(g + gendered(s.replaceFirst("^\\*", ""), g), s.startsWith("*"));
		}
		// Looked up under the gender the gallery saved, so a question shown in the other gender's
		// form, or found in no array, fails the assert.
		Boolean b = rev.get(save().getInt("gender", -1) + text(q, R.id.question));
		assertNotNull(text(q, R.id.question), b);
		return b;
	}

	/** Answers with the button that earns pts points. */
	static void give(Activity q, int pts) {
		// 1 point is C. Otherwise Yes earns 2 on a plain question and No earns 2 on a reversed
		// one, so on a reversed question pts 2 picks N and pts 0 picks Y.
		q.findViewById(pts == 1 ? C : (pts == 2) != reversed(q) ? Y : N).performClick();
	}

	/** Answers the rest of a section so that its categories (from category c) earn the given sums. */
	static void play(QuestionActivity q, int... sums) {
		// c0 counts the covered categories from the end, so passing fewer sums than the section
		// has categories fills only its last ones. The first of them starts at the current
		// question, so a resumed section is finished from where it stands.
		int s = QuestionActivity.currentSection, c0 = Constants.CATEGORY_PER_SECTION[s] - sums.length;
		for (int c = c0; c < c0 + sums.length; c++)
			for (int i = c == c0 ? QuestionActivity.getCurrentQuestion() : 0, left = sums[c - c0]; i < Constants.QUESTIONS_PER_CATEGORY[s][c]; i++) {
				// Each sum is spent greedily: 2 per question, then the remainder, then 0. For
				// example, sum 5 over ten questions gives 2, 2, 1 and seven 0s, and points beyond
				// twice the question count are never given.
				int p = Math.min(2, left);
				left -= p;
				give(q, p);
			}
		// The section's last answer must close the question screen, save the section as finished
		// and set the EndScreen flag.
		assertTrue(q.isFinishing());
		assertTrue(SaveManager.isTestSectionFinished(s));
		assertTrue(save().getBoolean("EndScreen", false));
	}

	/** Takes the three sections with the given category sums, picking gallery item pick: the result screen. */
	static ResultScreenActivity results(int pick, int[][] sums) {
		sections();
		QuestionActivity q = null;
		for (int s = 0; s < 3; s++) {
			if (s > 0) resumeSections();
			q = open(s, pick);
			play(q, sums[s]);
		}
		if (MyApplication.activateAds)
			assertNotNull(shadowOf(q).getNextStartedActivity()); // the ad, over the end screen
		EndScreenActivity e = Screens.next(q, EndScreenActivity.class);
		assertEquals(str(R.string.end_screen_text), text(e, R.id.endScreenText));
		// Results closes the end screen as it opens the result screen.
		Screens.click(e, R.id.buttonResult);
		assertTrue(e.isFinishing());
		return Screens.next(e, ResultScreenActivity.class);
	}

	static void back(Activity a) {
		// The key goes straight to onKeyDown, so the activity's own back handling runs without the
		// key dispatch path.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.idle();
	}

	/** The action bar's home logo. */
	static void home(Activity a) {
		((ViewGroup) a.findViewById(R.id.actionbar_compat)).getChildAt(0).performClick();
		Screens.idle();
	}

	@Test
	public void categoriesOpenSectionsGalleryOrResume() {
		Activity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_test);
		Activity c = Screens.next(d, TestCategoriesActivity.class);
		Screens.click(c, R.id.love_test);
		Screens.next(c, TestSectionsActivity.class);
		// The summer test tile opens the gallery when no summer test is saved in progress, and the
		// resume screen once one is.
		Screens.click(c, R.id.summer_test);
		assertEquals(str(R.string.select_text), text(Screens.next(c, LoversGallery.class), R.id.gallery_title));
		SaveManager.setSummerTestInProgress(true);
		Screens.click(c, R.id.summer_test);
		Screens.next(c, ResumeScreenActivity.class);
		assertEquals(28, ResumeScreenActivity.parentState);
	}

	@Test
	public void sectionsOnlyFirstOpenThenAdviceAndReset() {
		// A new sections screen enables only section 0, whose advice button shows its progress as
		// 0%.
		TestSectionsActivity t = sections();
		assertTrue(part(0, R.id.sectionBtn).isEnabled());
		for (int s = 1; s < 4; s++) assertFalse(part(s, R.id.sectionBtn).isEnabled());
		assertEquals("0%", adv(0));
		assertEquals(View.INVISIBLE, part(3, R.id.resetBtn).getVisibility());
		// Finishing section 0 turns its button into the advice label, closes section 0 and opens
		// section 1.
		play(open(0, 0), 20, 20);
		resumeSections();
		assertEquals(str(R.string.btn_advice), adv(0));
		assertTrue(part(1, R.id.sectionBtn).isEnabled());
		assertFalse(part(0, R.id.sectionBtn).isEnabled());
		// Reset asks first: No keeps the saved progress, while Yes clears it and puts this same
		// screen back to its starting state.
		part(3, R.id.resetBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.reset_msg), text(d, R.id.exit_text));
		d.findViewById(R.id.noBtn).performClick();
		assertTrue(SaveManager.isTestSectionFinished(0));
		part(3, R.id.resetBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		assertFalse(SaveManager.isTestSectionFinished(0));
		assertTrue(part(0, R.id.sectionBtn).isEnabled());
		assertFalse(part(1, R.id.sectionBtn).isEnabled());
		assertEquals("0%", adv(0));
		// a screen opened anew labels every finished section's advice button
		for (int s = 0; s < 3; s++) {
			SaveManager.setTestSectionFinish(true, s);
			sections();
			for (int f = 0; f <= s; f++)
				assertEquals(str(R.string.btn_advice), adv(f));
		}
	}

	@Test
	public void galleryPicksModelAndGender() {
		sections();
		part(0, R.id.sectionBtn).performClick();
		LoversGallery g = Screens.next(sc.get(), LoversGallery.class);
		// The character reached after four swipes is expected saved as gender 1 and model 1, with
		// the man's restaurant background on the first question.
		pick(g, 4);
		assertTrue(g.isFinishing());
		IntroScreenActivity in = Screens.next(g, IntroScreenActivity.class);
		Screens.click(in, R.id.fragment_intro_screen);
		QuestionActivity q = Screens.next(in, QuestionActivity.class);
		assertEquals(1, save().getInt("gender", -1));
		assertEquals(1, save().getInt("model", -1));
		assertEquals(R.drawable.restaurant_man_asian, resId(q, R.id.question_background));
	}

	@Test
	public void introTapStartsFirstQuestion() {
		sections();
		QuestionActivity q = open(0, 0);
		// The counter's text ends with a space; a fresh test has no saved result, so the results
		// menu item is disabled.
		assertEquals("1/20 ", text(q, R.id.qNb));
		assertFalse(q.findViewById(R.id.menu_results).isEnabled());
	}

	@Test
	public void sectionOfTwentyQuestions() {
		sections();
		QuestionActivity q = open(0, 0);
		ShareTest.addApp("com.example.mail", "Mail");
		for (int i = 1; i < 20; i++) {
			assertEquals(i + "/20 ", text(q, R.id.qNb));
			// Every question offers its own text through the share menu, and the background
			// switches after the tenth question.
			assertEquals(text(q, R.id.question), ShareTest.menuShare(q));
			assertEquals(i <= 10 ? R.drawable.restaurant_woman_caucasian : R.drawable.gift_woman_caucasian, resId(q, R.id.question_background));
			give(q, 2);
		}
		// The twentieth answer ends the section without starting another screen: the score is 20 ×
		// 2 = 40 and, with full marks, no advice is flagged.
		give(q, 2);
		assertTrue(q.isFinishing());
		assertNull(shadowOf(q).getNextStartedActivity());
		assertTrue(SaveManager.isTestSectionFinished(0));
		assertFalse(SaveManager.isTestInProgress(0));
		assertEquals(40, save().getInt("Score0", -1));
		assertFalse(SaveManager.hasAdvices(0));
	}

	@Test
	public void resumeKeepsOrderAndAnswers() {
		sections();
		QuestionActivity q = open(0, 0);
		// i % 3 earns 0, 1, 2, 0, 1 on the first five questions; shown[5] holds the sixth, still
		// unanswered.
		String[] shown = new String[6];
		for (int i = 0; i < 5; i++) {
			shown[i] = text(q, R.id.question);
			give(q, i % 3);
		}
		shown[5] = text(q, R.id.question);
		home(q);
		assertTrue(SaveManager.isTestInProgress(0));
		sections();
		// Five answers of twenty show as 25%.
		assertEquals("25%", adv(0));
		part(0, R.id.sectionBtn).performClick();
		ResumeScreenActivity r = Screens.next(sc.get(), ResumeScreenActivity.class);
		assertEquals(str(R.string.resume_question), text(r, R.id.intro_msg));
		Screens.click(r, R.id.resumeYes);
		q = Screens.next(r, QuestionActivity.class);
		assertEquals(shown[5], text(q, R.id.question));
		assertEquals("6/20 ", text(q, R.id.qNb));
		// Three backs return to questions 5, 4 and 3, undoing their 1, 0 and 2 points. Answering
		// question 3 with 2 then leaves 0 + 1 + 2 = 3.
		for (int i = 4; i >= 2; i--) {
			back(q);
			assertEquals(shown[i], text(q, R.id.question));
		}
		give(q, 2);
		assertEquals(0 + 1 + 2, save().getInt("Score0", -1));
	}

	@Test
	public void j12j13FullTestEndsOnItsBandAndDetails() {
		// Full marks end in band 3, and pick 0 gives the first woman model and the she form of
		// that band's details.
		ResultScreenActivity r = results(0, ALL);
		assertEquals(3, save().getInt("Result", -1));
		assertEquals(R.drawable.title_eternal_love, resId(r, R.id.title));
		assertEquals(R.drawable.woman1, resId(r, R.id.model));
		assertEquals(R.drawable.bg_eternal_love, shadowOf(r.findViewById(R.id.images).getBackground()).getCreatedFromResId());
		Screens.click(r, R.id.resultScreen);
		ResultDetailsActivity d = Screens.next(r, ResultDetailsActivity.class);
		assertEquals(gendered(r.getResources().getStringArray(R.array.result_details)[3], 0), text(d, R.id.resultDetailsText));
	}

	@Test
	public void detailsGenderedShareAndBack() {
		// Pick 5 gives a man model. Sums totalling 20 + 20 + 10 + 10 + 4 = 64 land in band 1,
		// whose details show in the he form.
		ResultScreenActivity r = results(5, new int[][] {{20, 20}, {10, 10}, {4, 0, 0}});
		assertEquals(R.drawable.man3, resId(r, R.id.model));
		assertEquals(R.drawable.title_affectionate_love, resId(r, R.id.title));
		Screens.click(r, R.id.resultScreen);
		ResultDetailsActivity d = Screens.next(r, ResultDetailsActivity.class);
		assertEquals(gendered(r.getResources().getStringArray(R.array.result_details)[1], 1), text(d, R.id.resultDetailsText));
		// Sharing opens a chooser dialog. Back then leaves for the dashboard, or for the donation
		// screen once ads are on; ads are switched on only after results, so the result screen
		// stays unlocked.
		Screens.click(d, R.id.btn_share);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		back(d);
		assertTrue(d.isFinishing());
		assertEquals(DashboardActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		Screens.click(r, R.id.resultScreen);
		d = Screens.next(r, ResultDetailsActivity.class);
		MyApplication.activateAds = true;
		back(d);
		assertEquals(DonationActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adviceOfAFinishedSection() {
		sections();
		// Pick 3 saves the he form, which the advice text follows; the section's advice button
		// opens it once the section is finished.
		play(open(0, 3), 20, 20);
		resumeSections();
		part(0, R.id.sectionBtn1).performClick();
		AdviceScreenActivity a = Screens.next(sc.get(), AdviceScreenActivity.class);
		String[] adv = a.getResources().getStringArray(R.array.Advices);
		assertEquals(gendered(adv[0] + "\n" + adv[1] + "\n", 1), text(a, R.id.adviceText));
		Screens.click(a, R.id.btn_share);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The sections screen's results tile: the result screen. */
	static ResultScreenActivity resultsTile() {
		resumeSections();
		part(3, R.id.sectionBtn).performClick();
		return Screens.next(sc.get(), ResultScreenActivity.class);
	}

	/** A whole test with ads on: its result screen is locked; Yes there opens the unlock screen. */
	static UnlockResultsActivity unlockScreen() {
		MyApplication.activateAds = true;
		ResultScreenActivity r = results(0, ALL);
		// With ads on, the result screen has no result view to tap and No closes it; the results
		// tile brings it back.
		assertNull(r.findViewById(R.id.resultScreen));
		Screens.click(r, R.id.unlockNo);
		assertTrue(r.isFinishing());
		r = resultsTile();
		Screens.click(r, R.id.unlockYes);
		return Screens.next(r, UnlockResultsActivity.class);
	}

	@Test
	public void unlockByFacebookOpensDetails() {
		UnlockResultsActivity u = unlockScreen();
		Screens.click(u, R.id.btn_share);
		// The chooser lists Facebook and Twitter; picking Facebook posts the end screen's share
		// message and toasts success.
		assertEquals("Facebook;Twitter;", ShareTest.pick("Facebook"));
		assertEquals(str(R.string.post_to_Facebook_success), ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.end_screen_share), Facebook.POSTS.get(0).getString("message"));
		// A successful post unlocks the results: the unlock screen gives way to the details, and a
		// reopened result screen shows its result view.
		assertTrue(u.isFinishing());
		Screens.next(u, ResultDetailsActivity.class);
		assertNotNull(resultsTile().findViewById(R.id.resultScreen));
	}

	/** Presses the end screen's Results button; the rate dialog shown, or null. */
	static Dialog rater() {
		// ShadowDialog keeps only the last dialog shown, so a new prompt is detected by comparing
		// it before and after.
		Dialog before = ShadowDialog.getLatestDialog();
		// The end screen is started on its own, since its Results button alone leads to the rate
		// prompt.
		EndScreenActivity e = Screens.start(EndScreenActivity.class);
		Screens.click(e, R.id.buttonResult);
		Screens.next(e, ResultScreenActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		return d == before ? null : d;
	}

	@Test
	public void rateDialog() {
		results(0, ALL);
		Dialog d = ShadowDialog.getLatestDialog();
		// The first prompt hides No thanks; Later closes it, and the next prompt offers No thanks.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.noThanksBtn).getVisibility());
		d.findViewById(R.id.laterBtn).performClick();
		assertFalse(d.isShowing());
		d = rater();
		assertEquals(View.VISIBLE, d.findViewById(R.id.noThanksBtn).getVisibility());
		d.findViewById(R.id.rateBtn).performClick();
		assertFalse(d.isShowing());
		// Rate opens the store page for the app's package and stops further prompts.
		assertEquals("market://details?id=com.garsazo.lovetest", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertNull(rater());
		// asked again as if never answered: no thanks also stops asking
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().remove("dontshowagain").commit();
		rater().findViewById(R.id.noThanksBtn).performClick();
		assertNull(rater());
		// with no store app the rate button still closes the dialog and stops asking
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().remove("dontshowagain").commit();
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// nothing resolves, as on a device with no store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		d = rater();
		d.findViewById(R.id.rateBtn).performClick();
		assertFalse(d.isShowing());
		assertNull(rater());
	}
}
