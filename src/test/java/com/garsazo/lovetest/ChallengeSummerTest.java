/*
 * Drives the challenge and summer-test screens end to end under Robolectric by clicking, tapping
 * and pressing back on real activities, then reads the texts they show. A test either reaches its
 * screen from a menu activity (the dashboard or the test categories, then the character gallery
 * and, for the challenge, the intro) or starts the screen directly. It then answers questions and
 * checks the question counter, the running scores, the result band text, and what exiting,
 * resuming and restarting do to saved progress. The helpers idle the main looper around each input
 * so queued UI work is done before the next assertion, and Screens.next is used to get the
 * activity each step opens.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeSummerTest {
	@Before
	public void adsOff() {
		// Ads are switched off in both the saved settings and the static flag read at run time, so
		// every test starts from the same no-ads state.
		SaveManager.saveHasAds(false);
		MyApplication.activateAds = false;
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView, and
		// NullPointerException if the activity has no view with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger's tap on the gallery's item pos. */
	private static void tap(Activity gallery, int pos) {
		// Idling first lets pending work run, so the gallery's children have their positions
		// before the tap is aimed at them.
		Screens.idle();
		ViewGroup g = (ViewGroup) gallery.findViewById(1244);
		View child = g.getChildAt(pos);
		// The tap goes to the centre of the child. The child's bounds are relative to the gallery,
		// which is the coordinate space of events dispatched to the gallery.
		float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up land on the same point 10 ms apart, so the gallery sees a tap rather than a
		// drag.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling afterwards lets the tap's effect (a new title or a started activity) happen
		// before the caller checks it.
		Screens.idle();
	}

	/** A press of the back key: down, then up. */
	private static void back(Activity a) {
		// The framework handles back on key up after a tracked key down, so sending only the down
		// event would not trigger the back handling.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idle();
	}

	private static void dialogClick(int id) {
		// Acts on the most recently created dialog, so a dialog with that button must have been
		// shown just before.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Screens.idle();
	}

	/**
	 * The first tap picks player 1's character and keeps the gallery open for player 2. The second
	 * tap leaves the gallery for the intro, and clicking the intro moves on to the challenge
	 * itself.
	 */
	private static ChallengeActivity challengeFromDashboard(int first, int second) {
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_challenge);
		LoversGallery g = Screens.next(d, LoversGallery.class);
		tap(g, first);
		assertEquals("Player 2: choose your character", text(g, R.id.gallery_title));
		tap(g, second);
		IntroScreenActivity intro = Screens.next(g, IntroScreenActivity.class);
		Screens.click(intro, R.id.fragment_intro_screen);
		return Screens.next(intro, ChallengeActivity.class);
	}

	/** Plays the challenge from its current question to the end, yes Yes answers first, and opens the results. */
	private static ChallengeResultActivity finish(ChallengeActivity c, int from, int yes) {
		// Clicks answers for question indexes from to 19, with the first yes of them being Yes.
		// For example, from 0 and yes 7 gives seven Yes and then thirteen No. The players
		// alternate, so the 20 answers are 10 per player.
		for (int i = from; i < 20; i++)
			Screens.click(c, i - from < yes ? R.id.buttonYes : R.id.buttonNo);
		// After the last answer a dialog appears, and its next button is what ends the challenge.
		dialogClick(R.id.nextBtn);
		assertTrue(c.isFinishing());
		return Screens.next(c, ChallengeResultActivity.class);
	}

	private static String[] array(int id) {
		return MyApplication.getAppContext().getResources().getStringArray(id);
	}

	@Test
	public void challengeFromDashboardEndsOnResults() {
		ChallengeActivity c = challengeFromDashboard(4, 0);
		assertEquals(1, ChallengeActivity.firstPlayerGender);
		assertEquals(1, ChallengeActivity.firstModel);
		assertEquals(0, ChallengeActivity.secondPlayerGender);
		assertEquals(0, ChallengeActivity.secondModel);
		// The counter advances once per pair of answers: after n answers it shows n/2+1. With no
		// answers it reads 1/10, and after 19 answers it reads 19/2+1 = 10.
		assertEquals("1/10 ", text(c, R.id.ch_qNb));
		// A receiving app is registered so the share menu has a target to send the question to.
		ShareTest.addApp("com.example.mail", "Mail");
		assertEquals(text(c, R.id.ch_question), ShareTest.menuShare(c));
		// Ten Yes then nine No. The players alternate, so the ten Yes split five per player, which
		// the dialog's "Player 1 : 5 " confirms. The total of 10 falls in band 1.
		for (int i = 0; i < 19; i++)
			Screens.click(c, i < 10 ? R.id.buttonYes : R.id.buttonNo);
		assertEquals("10/10 ", text(c, R.id.ch_qNb));
		// The twentieth answer is No, so the total stays 10.
		ChallengeResultActivity r = finish(c, 19, 0);
		assertEquals("Player 1 : 5 ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.firstScore)).getText().toString());
		assertEquals("10", text(r, R.id.chTotalScoreText));
		assertEquals(array(R.array.ch_results)[1], text(r, R.id.chResultDetailsText));
		// After recreation the static resultsScreen points at the new instance, and the total and
		// band text must survive the rebuild.
		r.recreate();
		Screens.idle();
		assertTrue(r != ChallengeResultActivity.resultsScreen);
		r = ChallengeResultActivity.resultsScreen;
		assertEquals("10", text(r, R.id.chTotalScoreText));
		assertEquals(array(R.array.ch_results)[1], text(r, R.id.chResultDetailsText));
		// The score's animated background is only in place once a second of main-looper time has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(r.findViewById(R.id.chTotalScoreText).getBackground() instanceof AnimationDrawable);
		Screens.click(r, R.id.ch_btn_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Back on the results finishes them and returns to the dashboard.
		back(r);
		assertTrue(r.isFinishing());
		Screens.next(r, DashboardActivity.class);
	}

	@Test
	public void challengeYesCountsForThePlayerOnTurn() {
		ChallengeActivity c = Screens.start(ChallengeActivity.class);
		// Even-numbered clicks score for the left player and odd ones for the right. Click 0 Yes
		// gives left 1, click 3 Yes gives right 1, and click 5 Yes gives right 2. A No leaves the
		// score of the player on turn as it was.
		int[] ids = {R.id.buttonYes, R.id.buttonNo, R.id.buttonYes, R.id.buttonYes, R.id.buttonNo, R.id.buttonYes};
		String[] hearts = {"1 0", "1 0", "2 0", "2 1", "2 1", "2 2"};
		for (int i = 0; i < ids.length; i++) {
			Screens.click(c, ids[i]);
			assertEquals(hearts[i], text(c, R.id.chScoreLeft) + " " + text(c, R.id.chScoreRight));
		}
	}

	@Test
	public void challengeScoreBandsAtTheirEdges() {
		// Each pair is {Yes count, band}. The edges checked show band 0 ends at 6, band 1 spans 7
		// to 13, and band 2 starts at 14.
		int[][] cases = {{6, 0}, {7, 1}, {13, 1}, {14, 2}};
		for (int[] k : cases) {
			ChallengeResultActivity r = finish(Screens.start(ChallengeActivity.class), 0, k[0]);
			// The total is the number of Yes answers over both players.
			assertEquals("" + k[0], text(r, R.id.chTotalScoreText));
			assertEquals("score " + k[0], array(R.array.ch_results)[k[1]], text(r, R.id.chResultDetailsText));
		}
	}

	@Test
	public void challengeExitYesKeepsProgressNoDropsIt() {
		ChallengeActivity c = Screens.start(ChallengeActivity.class);
		Screens.click(c, R.id.buttonYes);
		Screens.click(c, R.id.buttonNo);
		// Yes, No, Yes leaves left 2, right 0 and the counter at 3/2+1 = 2, with the right player
		// next to answer.
		Screens.click(c, R.id.buttonYes);
		String q = text(c, R.id.ch_question);
		// Back does not leave at once; it asks whether to keep progress. Yes saves and finishes.
		back(c);
		assertFalse(c.isFinishing());
		dialogClick(R.id.yesBtn);
		assertTrue(c.isFinishing());
		DashboardActivity d = Screens.start(DashboardActivity.class);
		Screens.click(d, R.id.home_btn_challenge);
		// With progress saved, the challenge button leads to the resume screen instead of the
		// gallery.
		ResumeScreenActivity rs = Screens.next(d, ResumeScreenActivity.class);
		Screens.click(rs, R.id.resumeYes);
		c = Screens.next(rs, ChallengeActivity.class);
		assertEquals(q, text(c, R.id.ch_question));
		assertEquals("2/10 2 0", text(c, R.id.ch_qNb) + text(c, R.id.chScoreLeft) + " " + text(c, R.id.chScoreRight));
		// The resumed game kept whose turn it is: this Yes goes to the right player.
		Screens.click(c, R.id.buttonYes);
		assertEquals("1", text(c, R.id.chScoreRight));
		back(c);
		// No in the exit dialog drops the saved progress, so the same dashboard's challenge button
		// goes back to the gallery.
		dialogClick(R.id.noBtn);
		assertTrue(c.isFinishing());
		assertFalse(SaveManager.isChallengeInProgress());
		Screens.click(d, R.id.home_btn_challenge);
		Screens.next(d, LoversGallery.class);

		c = Screens.start(ChallengeActivity.class);
		Screens.click(c, R.id.buttonYes);
		back(c);
		dialogClick(R.id.yesBtn);
		Screens.click(d, R.id.home_btn_challenge);
		rs = Screens.next(d, ResumeScreenActivity.class);
		// Refusing to resume also clears progress and starts over at player 1's character choice.
		Screens.click(rs, R.id.resumeNo);
		LoversGallery g = Screens.next(rs, LoversGallery.class);
		assertEquals("Player 1: choose your character", text(g, R.id.gallery_title));
		assertFalse(SaveManager.isChallengeInProgress());
	}

	/**
	 * The summer test has one player, so a single gallery tap leads straight to the test.
	 */
	private static SummerTestActivity summerFromCategories(int pos) {
		TestCategoriesActivity t = Screens.start(TestCategoriesActivity.class);
		Screens.click(t, R.id.summer_test);
		LoversGallery g = Screens.next(t, LoversGallery.class);
		tap(g, pos);
		return Screens.next(g, SummerTestActivity.class);
	}

	/**
	 * In the same order as the three answer lines of a question item.
	 */
	private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3};

	/** Answers the question on screen with the answer worth v points; checks its text is an item's split. */
	private static void answer(SummerTestActivity s, int v) {
		// The question bank follows the static gender: 0 reads the girl array, any other value the
		// boy array. Each item is the question line followed by its three answers, separated by
		// newlines. An item's row index is also its row in Constants.SUMMER_TEST_ANSWERS, which
		// holds each answer's points.
		String[] items = array(SummerTestActivity.gender == 0 ? R.array.qSummerTestGirl : R.array.qSummerTestBoy);
		for (int row = 0; row < items.length; row++) {
			String[] p = items[row].split("\n");
			// Finds the item by its question text, so the row also gives the points table.
			if (!p[0].equals(text(s, R.id.question)))
				continue;
			for (int j = 0; j < 3; j++)
				assertEquals(p[j + 1], text(s, ANSWERS[j]));
			for (int j = 0; j < 3; j++)
				if (Constants.SUMMER_TEST_ANSWERS[row][j] == v) {
					Screens.click(s, ANSWERS[j]);
					return;
				}
		}
		throw new AssertionError("not an item: " + text(s, R.id.question));
	}

	/** Answers the rest to add up to score, then checks the details show its band. */
	private static ResultDetailsActivity summerEnd(SummerTestActivity s, int from, int score, int band) {
		// Spends the score greedily at up to 2 points per question. For example, 5 points from
		// question 0 gives 2, 2, 1 and then 0 for the rest.
		for (int i = from; i < 10; i++) {
			answer(s, Math.min(2, score));
			score -= Math.min(2, score);
		}
		// The tenth answer opens the result details on its own.
		ResultDetailsActivity r = Screens.next(s, ResultDetailsActivity.class);
		assertEquals(array(R.array.vSummerTestResults)[band], text(r, R.id.resultDetailsText));
		return r;
	}

	@Test
	public void summerTestFromCategoriesToAdvice() {
		SummerTestActivity s = summerFromCategories(4);
		assertEquals(1, SummerTestActivity.gender);
		assertEquals(1, SummerTestActivity.model);
		assertEquals("1/10 ", text(s, R.id.qNb));
		ShareTest.addApp("com.example.mail", "Mail");
		// The share text is the question and its three answers, joined by newlines.
		String shown = text(s, R.id.question);
		for (int id : ANSWERS)
			shown += "\n" + text(s, id);
		assertEquals(shown, ShareTest.menuShare(s));
		// Twenty points means 2 on every question, which lands in band 2.
		ResultDetailsActivity r = summerEnd(s, 0, 20, 2);
		assertTrue(SaveManager.isSummerTestFinished(r));
		Screens.click(r, R.id.btn_advice);
		AdviceScreenActivity a = Screens.next(r, AdviceScreenActivity.class);
		assertEquals(array(R.array.vSummerTestAdvices)[2], text(a, R.id.adviceText));
		// Back is pressed on the details screen, not the advice screen, and it leads to the
		// dashboard.
		back(r);
		Screens.next(r, DashboardActivity.class);
	}

	@Test
	public void summerScoresByTheTableIntoBands() {
		// Each pair is {score, band}, so band 0 ends at 4 and band 2 starts at 11. The gallery
		// position k[0] % 6 cycles the character: 4, 5, 4, 5.
		int[][] cases = {{4, 0}, {5, 1}, {10, 1}, {11, 2}};
		for (int[] k : cases)
			summerEnd(summerFromCategories(k[0] % 6), 0, k[0], k[1]);
	}

	@Test
	public void summerExitYesKeepsProgressNoDropsIt() {
		SummerTestActivity s = summerFromCategories(0);
		answer(s, 2);
		answer(s, 1);
		answer(s, 0);
		// After 2 + 1 + 0 = 3 points over three questions, the resumed test must show the same
		// question at 4/10.
		String q = text(s, R.id.question);
		back(s);
		assertFalse(s.isFinishing());
		dialogClick(R.id.yesBtn);
		assertTrue(s.isFinishing());
		TestCategoriesActivity t = Screens.start(TestCategoriesActivity.class);
		Screens.click(t, R.id.summer_test);
		ResumeScreenActivity rs = Screens.next(t, ResumeScreenActivity.class);
		Screens.click(rs, R.id.resumeYes);
		s = Screens.next(rs, SummerTestActivity.class);
		assertEquals(q, text(s, R.id.question));
		assertEquals("4/10 ", text(s, R.id.qNb));
		// Two more points make 5 in all, which is band 1, so the resumed score carried over.
		summerEnd(s, 3, 2, 1);

		s = summerFromCategories(0);
		answer(s, 2);
		back(s);
		// No at exit drops progress, so the summer button goes straight to the gallery.
		dialogClick(R.id.noBtn);
		assertTrue(s.isFinishing());
		Screens.click(t, R.id.summer_test);
		Screens.next(t, LoversGallery.class);

		s = summerFromCategories(0);
		answer(s, 2);
		back(s);
		dialogClick(R.id.yesBtn);
		Screens.click(t, R.id.summer_test);
		rs = Screens.next(t, ResumeScreenActivity.class);
		Screens.click(rs, R.id.resumeNo);
		// Unlike the challenge, refusing to resume goes directly to a fresh test rather than the
		// gallery.
		s = Screens.next(rs, SummerTestActivity.class);
		assertEquals("1/10 ", text(s, R.id.qNb));
		// Four new points give band 0. Had the dropped 2 points been kept, the total would be 6
		// and the band 1.
		summerEnd(s, 0, 4, 0);
	}

	@Test
	public void summerResumedInANewProcessAsksTheSavedGendersQuestions() {
		// Gallery position 4 sets gender 1, so the boy array's questions are asked.
		SummerTestActivity s = summerFromCategories(4);
		String hers = array(R.array.qSummerTestBoy)[1].split("\n")[0];
		while (!text(s, R.id.question).equals(hers))
			answer(s, 1);
		back(s);
		dialogClick(R.id.yesBtn);
		// Putting the static gender back to 0 makes the resumed test rely on the saved progress
		// for its question bank rather than on the in-memory value.
		SummerTestActivity.gender = 0;
		TestCategoriesActivity t = Screens.start(TestCategoriesActivity.class);
		Screens.click(t, R.id.summer_test);
		ResumeScreenActivity rs = Screens.next(t, ResumeScreenActivity.class);
		Screens.click(rs, R.id.resumeYes);
		s = Screens.next(rs, SummerTestActivity.class);
		assertEquals(hers, text(s, R.id.question));
	}
}
