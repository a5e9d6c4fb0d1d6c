/*
 * Checks scoring and progress rules through LoveTestFlowTest's static helpers and shared state,
 * with its init run before each test. One test scores every question by trying each button and
 * undoing it with back. One walks the three sections in order through resume and restart. One
 * takes whole tests at the totals where the result band changes, resetting between runs.
 */
package com.garsazo.lovetest;

import static com.garsazo.lovetest.LoveTestFlowTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.garsazo.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the love test rests on: scoring, back, resume, unlocking, bands and advice. */
@RunWith(RobolectricTestRunner.class)
public class LoveTestRulesTest {
	@Before
	public void setUp() {
		init();
	}

	/**
	 * Points saved under Score0, which holds the first section's score; -1 when nothing is saved.
	 */
	static int score() {
		return save().getInt("Score0", -1);
	}

	/** Resume screen of section s from a new sections screen. */
	static ResumeScreenActivity resume(int s) {
		sections();
		part(s, R.id.sectionBtn).performClick();
		return Screens.next(sc.get(), ResumeScreenActivity.class);
	}

	@Test
	public void yesNoCantSayScoreWithReversedAndBackTakesPointsAway() {
		sections();
		QuestionActivity q = open(0, 0);
		// Back on the first question leaves the test and drops its in-progress state.
		back(q);
		assertTrue(q.isFinishing());
		assertFalse(SaveManager.isTestInProgress(0));
		q = open(0, 0);
		int base = 0, seen = 0;
		for (int k = 0; k < 20; k++) {
			String shown = text(q, R.id.question);
			boolean r = reversed(q);
			seen |= r ? 1 : 2;
			// The last question gets only Yes, since any answer there ends the section.
			int[] ids = k == 19 ? new int[] {Y} : new int[] {Y, N, C};
			for (int b : ids) {
				q.findViewById(b).performClick();
				// Each click is checked against the points kept so far: C adds 1, and Yes or No
				// add 2 or 0 by reversal. Yes and No are undone with back so the question can be
				// tried again, while C is kept.
				assertEquals(shown, base + (b == C ? 1 : (b == Y) != r ? 2 : 0), score());
				if (b == C) base++;
				else if (k < 19) {
					back(q);
					assertEquals(shown, text(q, R.id.question));
				}
			}
			// At the fourth question, back undoes its C. After home and resume the same question
			// returns, and answering C again restores base.
			if (k == 3) {
				back(q);
				home(q);
				ResumeScreenActivity rs = resume(0);
				Screens.click(rs, R.id.resumeYes);
				q = Screens.next(rs, QuestionActivity.class);
				assertEquals(shown, text(q, R.id.question));
				q.findViewById(C).performClick();
				assertEquals(base, score());
			}
		}
		// Bit 1 marks a reversed question seen and bit 2 a plain one, so 3 means both kinds were
		// scored.
		assertEquals(3, seen);
		assertTrue(q.isFinishing());
	}

	@Test
	public void sectionsUnlockInOrderShowPercentAndResumeOrRestart() {
		String advice = str(R.string.btn_advice);
		for (int s = 0; s < 3; s++) {
			sections();
			for (int t = 0; t < 4; t++) assertEquals(t == s, part(t, R.id.sectionBtn).isEnabled());
			for (int t = 0; t < s; t++) assertEquals(advice, adv(t));
			assertEquals("0%", adv(s));
			QuestionActivity q = open(s, 0);
			// Twelve C answers of twenty show as 60% and resume on question 13; No on the resume
			// screen restarts the section, through the gallery for section 0.
			for (int i = 0; i < 12; i++) give(q, 1);
			String shown = text(q, R.id.question);
			home(q);
			ResumeScreenActivity r = resume(s);
			assertEquals("60%", adv(s));
			Screens.click(r, R.id.resumeYes);
			q = Screens.next(r, QuestionActivity.class);
			assertEquals(shown, text(q, R.id.question));
			assertEquals("13/20 ", text(q, R.id.qNb));
			home(q);
			r = resume(s);
			Screens.click(r, R.id.resumeNo);
			assertFalse(SaveManager.isTestInProgress(s));
			if (s == 0) {
				LoversGallery g = Screens.next(r, LoversGallery.class);
				pick(g, 0);
				IntroScreenActivity in = Screens.next(g, IntroScreenActivity.class);
				Screens.click(in, R.id.fragment_intro_screen);
				q = Screens.next(in, QuestionActivity.class);
			} else q = Screens.next(r, QuestionActivity.class);
			assertEquals("1/20 ", text(q, R.id.qNb));
			assertEquals(s, QuestionActivity.currentSection);
			play(q, ALL[s]);
		}
		sections();
		for (int t = 0; t < 4; t++) assertEquals(t == 3, part(t, R.id.sectionBtn).isEnabled());
		for (int t = 0; t < 3; t++) assertEquals(advice, adv(t));
		part(2, R.id.sectionBtn1).performClick();
		Activity a = Screens.next(sc.get(), AdviceScreenActivity.class);
		String[] adv = a.getResources().getStringArray(R.array.Advices);
		assertEquals(gendered(adv[4] + "\n" + adv[5] + "\n" + adv[6] + "\n", 0), text(a, R.id.adviceText));
		part(3, R.id.sectionBtn).performClick();
		Screens.next(sc.get(), ResultScreenActivity.class);
	}

	@Test
	public void resultBandsAndAdviceThresholds() {
		// Each pair of runs differs by one point at a band edge: totals 30 and 31, 70 and 71, and
		// 100 and 101 give bands 0 then 1, 1 then 2, and 2 then 3.
		int[][][] runs = {
				{{2, 1}, {0, 0}, {9, 12, 6}}, {{2, 1}, {1, 0}, {9, 12, 6}},
				{{15, 14}, {13, 0}, {10, 11, 7}}, {{15, 14}, {14, 0}, {10, 11, 7}},
				{{20, 20}, {20, 20}, {9, 11, 0}}, {{20, 20}, {20, 20}, {9, 12, 0}}};
		int[] bands = {0, 1, 1, 2, 2, 3};
		int[] titles = {R.drawable.title_intriguing_love, R.drawable.title_affectionate_love, R.drawable.title_amazing_love, R.drawable.title_eternal_love};
		// Expected advice flags per category, grouped by section; in run 0 the third section's
		// sums 9, 12 and 6 save 1, 0 and 1.
		String[] advice = {"11 11 101", null, "01 11 010", null, null, "00 00 101"};
		for (int k = 0; k < runs.length; k++) {
			ResultScreenActivity r = results(0, runs[k]);
			assertEquals("run " + k, bands[k], save().getInt("Result", -1));
			assertEquals(titles[bands[k]], resId(r, R.id.title));
			if (advice[k] != null) {
				String got = "";
				for (int s = 0; s < 3; s++) {
					for (int c = 0; c < Constants.CATEGORY_PER_SECTION[s]; c++) got += save().getInt("advice" + s + c, -1);
					// A section has advice exactly when one of its categories is flagged.
					assertEquals(advice[k].split(" ")[s].contains("1"), SaveManager.hasAdvices(s));
					got += s < 2 ? " " : "";
				}
				assertEquals(advice[k], got);
			}
			resumeSections();
			// Reset clears the test between runs, while the last saved result stays, as the menu
			// check after the loop shows.
			part(3, R.id.resetBtn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		}
		// a new test's question screen shows the saved results from its menu, keeping the section to resume
		QuestionActivity q = open(0, 0);
		assertTrue(q.findViewById(R.id.menu_results).isEnabled());
		q.findViewById(R.id.menu_results).performClick();
		assertTrue(q.isFinishing());
		assertTrue(SaveManager.isTestInProgress(0));
		assertEquals(titles[3], resId(Screens.next(q, ResultScreenActivity.class), R.id.title));
	}
}
