/*
 * Runs one section of a yes/no/can't-say questionnaire. It picks the section from the test state,
 * loads that section's category question arrays, and either shuffles their order or restores a
 * saved one. It then shows one question at a time over a background chosen by gender, model and
 * progress. Progress lives in static fields shared with the static save helpers, which write it to
 * the "LoveTestSave" preferences as answers are given so a section can resume. Answer buttons
 * drive update, the back key drives updateBackPressed, and finishing a section stores per-category
 * advice and, after the last section, the overall result.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.garsazo.ads.AMAAdsUtility;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class QuestionActivity extends MyActivity{	
	
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	/**
	 * Set by update and updateBackPressed when the background stage changes; the next setQuestion
	 * repaints the background and clears it.
	 */
	private static boolean changeLocation;
	/**
	 * Index within the current category, not within the whole section.
	 */
	private static int currentQuestion = 0;
	public static int currentCat = 0;
	public static int currentSection = 0;
	/**
	 * Zero-based count of questions passed in the whole section; drives the "n/total" label and
	 * the background stage.
	 */
	private static int totalQNb = 0;
	/**
	 * Background stage, kept equal to totalQNb / Q_TO_BG_CHANGE and used as the column in the
	 * background tables.
	 */
	private static int location = -1;		
	/**
	 * Live instance through which the static helpers reach preferences and views; onCreate sets it
	 * before any of them run.
	 */
	public static QuestionActivity questionScreen;				
	public static int gender = 0;
	public static int model = 0;
	public static int qSet = 0;
	/**
	 * Set by setQuestion from a leading "*" on the question text; the Yes and No handlers read it
	 * to swap their scores.
	 */
	public static boolean isNegative = false;
	/**
	 * One row per category of the current section, filled from string resources in loadQuestions.
	 */
	public static String[][] questions;	
	/**
	 * Per-category display order: entry i is the index into the matching questions row that is
	 * shown as the i-th question.
	 */
	public static int[][] questionNbs;
	ImageView currentView;
	TextView qNb;
	TextView questionView;
	
	//Background Images
	private int background_resources_man_caucasian[][] = {
	{R.drawable.restaurant_man_caucasian,R.drawable.gift_man_caucasian},
	{R.drawable.beach_man_caucasian,R.drawable.angry_man_caucasian},
	{R.drawable.breakfast_man_caucasian,R.drawable.dorm_room_man_caucasian}};
	
	/**
	 * Each table is indexed [currentSection][location], with one row per section and two
	 * background stages per row.
	 */
	private int background_resources_woman_caucasian[][] = {
	{R.drawable.restaurant_woman_caucasian,R.drawable.gift_woman_caucasian},
	{R.drawable.beach_woman_caucasian,R.drawable.angry_woman_caucasian},
	{R.drawable.breakfast_woman_caucasian,R.drawable.dorm_room_woman_caucasian}};
	
	private int background_resources_man_asian[][] = {
	{R.drawable.restaurant_man_asian,R.drawable.gift_man_asian},
	{R.drawable.beach_man_asian,R.drawable.angry_man_asian},
	{R.drawable.breakfast_man_asian,R.drawable.dorm_room_man_asian}};
	
	private int background_resources_woman_asian[][] = {
	{R.drawable.restaurant_woman_asian	,R.drawable.gift_woman_asian},
	{R.drawable.beach_woman_asian,R.drawable.angry_woman_asian},
	{R.drawable.breakfast_woman_asian,R.drawable.dorm_room_woman_asian}};
	
	private int background_resources_man_african[][] = {
	{R.drawable.restaurant_man_african,R.drawable.gift_man_african},
	{R.drawable.beach_man_african,R.drawable.angry_man_african},
	{R.drawable.breakfast_man_african,R.drawable.dorm_room_man_african}};
	
	private int background_resources_woman_african[][] = {
	{R.drawable.restaurant_woman_african,R.drawable.gift_woman_african},
	{R.drawable.beach_woman_african,R.drawable.angry_woman_african},
	{R.drawable.breakfast_woman_african,R.drawable.dorm_room_woman_african}};
	
	/**
	 * The gender argument picks the female or other tables and the static model field picks the
	 * set within them. For example, female, model ASIAN, section 1 and loc 1 give
	 * background_resources_woman_asian[1][1].
	 */
	public int getResId(int gender, int loc) {
		
		int res;
		
		// -1 is the "no stage" value, so it is shown as the first column.
		if (loc == -1)
				loc = 0;		
		
		 if (gender ==Constants.FEMALE) {
			 switch (model) {
			 	case Constants.CAUCASIAN:
			 		res = background_resources_woman_caucasian[currentSection][loc];
			 		break;
			 	case Constants.ASIAN:
			 		res = background_resources_woman_asian[currentSection][loc];
			 		break;		 	
			 	case Constants.AFRICAN:
			 		res = background_resources_woman_african[currentSection][loc];
			 		break;		 
			 	// Any other model value falls back to the caucasian table.
			 	default:
			 		res = background_resources_woman_caucasian[currentSection][loc];
			 }	
		 } else {
			 switch (model) {
			 	case Constants.CAUCASIAN:
			 		res = background_resources_man_caucasian[currentSection][loc];
			 		break;
			 	case Constants.ASIAN:
			 		res = background_resources_man_asian[currentSection][loc];
			 		break;		 	
			 	case Constants.AFRICAN:
			 		res = background_resources_man_african[currentSection][loc];
			 		break;	
			 	default:
			 		res = background_resources_woman_caucasian[currentSection][loc];
			 		break;
			 }
		 }
		return res;
	}
	
	public void onStart() {
		super.onStart();
		// Opens the analytics session that onStop closes.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSoundId(Constants.SOUND_LOVE_TEST);
		this.setLength(SoundManager.currentLength);
		// Must come before init and saveTest, which reach the preferences through questionScreen.
		QuestionActivity.questionScreen = this;
		// Resets progress and sizes the per-category arrays for the section before questions are
		// loaded.
		QuestionActivity.init();		
		setContentView(R.layout.questionscreen);
		this.currentView = (ImageView) findViewById(R.id.question_background);
		QuestionActivity.questionScreen.questionView = (TextView)QuestionActivity.questionScreen.findViewById(R.id.question);		
		// The language code selects the gender substitutions in setQuestion, so it must be set
		// before initButtons shows the first question.
		locale = Locale.getDefault().getLanguage();
		initButtons();
		// Writes the current progress, fresh or restored, with the end-screen flag cleared.
		saveTest(false);
		
		// The share flag decides which menu the action bar gets.
		if (MyApplication.activateShare) {
			actionBar.setupActionBar(getText(R.string.btn_test), 0, R.menu.love_test_menu);
		} else {
			actionBar.setupActionBar(getText(R.string.btn_test), 0, R.menu.end_screen_menu);
		}
	}
	
    public void changeBG(int gender, int location) {
    	currentView.setImageDrawable(getResources().getDrawable(getResId(gender,location)));
    	currentView.invalidate();
    }

	/**
	 * One flag per category; computeAdvice sets it to 1 when that category's answer sum falls
	 * below its threshold.
	 */
	static int [] advices;
	
	/**
	 * Answer weights as stored in answers; the button handlers write the same 0, 1 and 2 values as
	 * literals.
	 */
	final static int NO = 0;
	final static int CANT_SAY = 1;
	final static int YES = 2;
	
	/**
	 * One slot per question of a section, indexed by CATEGORY_OFFSET[section][category] +
	 * currentQuestion. The array is reused across sections and zeroed by init.
	 */
	static int [] answers = new int[Constants.QUESTION_TOTAL_NB_PER_SECTION];
	/**
	 * Running section score, the sum of the answer weights given so far.
	 */
	private static int score = 0;
	/**
	 * Scratch total used by computeAdvice for one category at a time.
	 */
	static int sum = 0;
		
	public static void setCurrentCategorie(int cat) {
		currentCat = cat;
	}
	
	public static int getCurrentCategorie() {
		return currentCat;
	}
	
	public static void setCurrentQuestion(int question) {
		currentQuestion = question;
	}
	
	public static int getCurrentQuestion() {
		return currentQuestion;
	}
			
	/**
	 * Maps the test state to section 0, 1 or 2 and makes it the current state. If the test state
	 * matches none of the cases, currentSection keeps its previous value.
	 */
	public static void init() {
		currentCat = 0;
		switch (State.getTestState()) {
			case State.LOVE_TEST_PART1:
				State.setCurrentState(State.LOVE_TEST_PART1);
				currentSection = 0;
				break;
			case State.LOVE_TEST_PART2:
				State.setCurrentState(State.LOVE_TEST_PART2);
				currentSection = 1;
				break;
			case State.LOVE_TEST_PART3:
				State.setCurrentState(State.LOVE_TEST_PART3);
				currentSection = 2;
				break;
		}	
		
		// Rows are left null until loadQuestions fills them.
		questions = new String [Constants.CATEGORY_PER_SECTION[currentSection]][];		
		questionNbs = new int [Constants.CATEGORY_PER_SECTION[currentSection]][];		
		advices = new int [Constants.CATEGORY_PER_SECTION[currentSection]];
				
		currentQuestion = 0;
		score = 0;
		location = 0;
		totalQNb = 0;		
		changeLocation = false;
		for (int i=0; i < answers.length;i++) {
			answers[i] = 0;
		}
	}
	
	/**
	 * Stays "en" until onCreate reads the device language.
	 */
	public String locale = "en";
	
	/**
	 * Repaints the background if a stage change is pending, strips the negative marker, and
	 * resolves slash alternatives for the chosen gender before showing the text and the counter.
	 */
	public void setQuestion(String s) {		
		
		// With location -1 the repaint is skipped and the flag stays set for a later call.
		if (changeLocation && location != -1) {
			changeLocation = false;
			QuestionActivity.questionScreen.changeBG(QuestionActivity.gender,location);
		}
		
		// For example, "*He/she lies" becomes "He/she lies" with isNegative true.
		if (s.startsWith("*")) { // Question is negative
			s = s.substring(1,s.length());
			isNegative = true;
		} else {
			isNegative = false;	
		}		
		
		// Picks one side of each pair for the language; for English with FEMALE, "he/she lost
		// his/her keys" becomes "she lost her keys". Strings that contain no pair pass through
		// unchanged.
		if (QuestionActivity.gender == Constants.FEMALE) {
			
			if (locale.equals("fr")) {
				s = s.replace("il/elle","elle").replace("Il/Elle", "Elle").replace("le/la","la").replace("lui/elle","elle").replace("Ton/Ta", "Ta").replace("ton/ta","ta").replace("/e ", "e ").replace("x/se", "se").replace("r/se","se").replace("un roi/une reine","une reine").replace("celui/celle","celle").replace("le bon/la bonne", "la bonne");
			} else if (locale.equals("de")) {
				s = s.replace("er/sie", "sie").replace("ihn/sie","sie").replace("der/die","die").replace("seinen/ihren","ihren");
			} else if (locale.equals("it")) {
				s = s.replace("la/lo", "la").replace("lei/lui","lei");
			} else if (locale.equals("es")) {
				s = s.replace("o/a", "a").replace("él/ella","ella").replace("sí este/a es el/la hombre/mujer de mi vida", "sí esta es la mujer de mi vida");
			} else {
				s = s.replace("he/she","she").replace("his/her","her");
			}
			// After the substitutions, any "//" left in the text collapses to a single "/".
			s = s.replace("//", "/");			
						
		} else {
			if (locale.equals("fr")) {
				s = s.replace("il/elle","il").replace("Il/Elle", "Il").replace("le/la","le").replace("lui/elle","lui").replace("Ton/Ta", "Ton").replace("ton/ta","ton").replace("/e ", " ").replace("x/se", "x").replace("r/se","r").replace("r/se","r").replace("un roi/une reine","un roi").replace("celui/celle","celui").replace("le bon/la bonne", "le bon");
			} else if (locale.equals("de")) {
				s = s.replace("er/sie", "er").replace("ihn/sie","ihn").replace("der/die","der").replace("seinen/ihren","seinen");
			} else if (locale.equals("it")) {
				s = s.replace("la/lo","lo").replace("lei/lui","lui");
			} else if (locale.equals("es")) {
				s = s.replace("o/a", "o").replace("él/ella","él").replace("sí este/a es el/la hombre/mujer de mi vida", "sí este es el hombre de mi vida");
			} else {
				s = s.replace("he/she","he").replace("his/her","his");
			}
			
			s = s.replace("//", "/");
					
		}
		
		questionView.setTypeface(Constants.typeFaceTeenItalic);
		questionView.setText(s);
		
		// The counter view is looked up again on every call.
		qNb = (TextView) QuestionActivity.questionScreen.findViewById(R.id.qNb);

		// With totalQNb at 4, the label reads "5/" followed by the section total.
		qNb.setText((totalQNb+1) + "/" + Constants.QUESTION_TOTAL_NB_PER_SECTION + " ");		
		qNb.setTypeface(Constants.typeFaceTeenItalic);		
	}
	
	/**
	 * Fills the question rows for the section; section 2 needs three rows. A fresh section gets
	 * new shuffled orders that are saved at once, while a section in progress restores its saved
	 * orders and position.
	 */
	public void loadQuestions() {
		
		Resources res = getResources();
		
		if (currentSection == 0) {	    		
			questions[0] = res.getStringArray(R.array.qHappiness);
			questions[1] = res.getStringArray(R.array.qSurprises);	    		
		} else if (currentSection == 1) {
			questions[0] = res.getStringArray(R.array.qRespectTrust);
			questions[1] = res.getStringArray(R.array.qFights);
		} else if (currentSection == 2) {
			questions[0] = res.getStringArray(R.array.qAttention);
			questions[1] = res.getStringArray(R.array.qTimeSpent);
			questions[2] = res.getStringArray(R.array.qSexLife);
		}
		
		
		if (!SaveManager.isTestInProgress(currentSection)) {
			for (int i=0;i<Constants.CATEGORY_PER_SECTION[currentSection];i++) {
				// Order lengths come from TOTAL_QUESTIONS_PER_CATEGORY at index section*2 +
				// category, so section 1 category 0 reads index 2.
				questionNbs[i] = shuffleQuestions(Constants.TOTAL_QUESTIONS_PER_CATEGORY[currentSection*2+i]);
			}
			saveTestInfo();		
		} else {
			loadSavedTest();
		}
		
	}
		
	
	/**
	 * Returns a random permutation of 0..maxNb-1, for example {2, 0, 1} for 3, or an empty array
	 * for 0. The values are shuffled as strings because Arrays.asList on an int[] would give a
	 * one-element list; the list view writes the shuffle through into nbs.
	 */
	public int[] shuffleQuestions(int maxNb) {
		int [] q_nbs = new int [maxNb];					
		String [] nbs = new String[maxNb];
		for (int i = 0;i<nbs.length;i++) {
			nbs[i] = ""+i;
		}
		Collections.shuffle(Arrays.asList(nbs));
		for (int i = 0;i<nbs.length;i++) {
			q_nbs[i] = Integer.parseInt(nbs[i]);
		}
		return q_nbs;
	}
	
	/**
	 * Restores gender, model, score, question orders, answers and position from the preferences,
	 * then rebuilds totalQNb and location from the position. Returns the saved end-screen flag.
	 */
	public boolean loadSavedTest() {
		SharedPreferences settings = QuestionActivity.questionScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);		
		gender = settings.getInt("gender",0);
		model = settings.getInt("model",0);
		score = settings.getInt("Score" + currentSection,0);
		boolean endScreen = settings.getBoolean("EndScreen", false);
		for (int j=0;j<Constants.CATEGORY_PER_SECTION[currentSection];j++) {
			// Only the first QUESTIONS_PER_CATEGORY entries of each order are stored and restored,
			// matching how many questions each category asks.
			questionNbs[j] = new int[Constants.QUESTIONS_PER_CATEGORY[currentSection][j]];
			for (int i=0;i<Constants.QUESTIONS_PER_CATEGORY[currentSection][j];i++) {
				// Keys are the digits of section, category and index in a row; a missing key falls
				// back to i, which keeps the unshuffled order.
				questionNbs[j][i] = settings.getInt("q"+currentSection+j+i,i);
			}
		}
		for (int i = 0;i<answers.length;i++) {
			answers[i] = settings.getInt("a" + currentSection + i, 0);
		}
		currentQuestion = settings.getInt("CurrentQ" + currentSection, 0);
		currentCat = settings.getInt("Cattegory" + currentSection, 0);
		totalQNb = 0;
		// If category 0 asks 10 questions and the save points at category 1 question 3, totalQNb
		// becomes 13.
		for (int i=0;i<currentCat;i++) {
			totalQNb += Constants.QUESTIONS_PER_CATEGORY[currentSection][i];
		}
		totalQNb += currentQuestion;
		
		location = totalQNb/Constants.Q_TO_BG_CHANGE;
		
		return endScreen;
	}
	
	/**
	 * Persists the question orders with gender and model once, when a fresh section starts; commit
	 * writes synchronously.
	 */
	public static void saveTestInfo() {
		SharedPreferences settings = QuestionActivity.questionScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int j=0;j<Constants.CATEGORY_PER_SECTION[currentSection];j++) {
			for (int i=0;i<Constants.QUESTIONS_PER_CATEGORY[currentSection][j];i++) {				
				editor.putInt("q"+currentSection+j+i, questionNbs[j][i]);
			}
		}
		editor.putInt("gender", gender);
		editor.putInt("model", model);
		editor.commit();
	}
	
	public static void saveShareResult(boolean share) {
		SharedPreferences settings = QuestionActivity.questionScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Share", share);
		editor.commit();
	}
	
	/**
	 * Stores each category's advice flag, plus an isAdvice flag set when any of them is 1. For
	 * section 2 it also stores the overall result, which reads every section's saved score, so
	 * saveTest must run first.
	 */
	public static void saveTestSectionResults() {
		SharedPreferences settings = QuestionActivity.questionScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (currentSection == 2) {
			// last section done: store the overall result
			editor.putInt("Result", QuestionActivity.questionScreen.computeResult());
		}
		editor.putInt("modelR", model);
		boolean isAdvice = false;
		for (int i=0;i<Constants.CATEGORY_PER_SECTION[currentSection];i++) {
			if (advices[i] == 1)
				isAdvice = true;
			editor.putInt("advice"+ currentSection +i, advices[i]);
		}
		editor.putBoolean("isAdvice" + currentSection, isAdvice);
		editor.commit();
	}
	
	/**
	 * Snapshot of score, answers and position keyed by section; endScreen is true once the section
	 * is complete.
	 */
	public static void saveTest(boolean endScreen) {
		SharedPreferences settings = QuestionActivity.questionScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Score" + currentSection, score);
		editor.putBoolean("EndScreen", endScreen);
		for (int i=0;i<answers.length;i++) {
			editor.putInt("a" + currentSection + i, answers[i]);
		}
		editor.putInt("CurrentQ" + currentSection, currentQuestion);
		editor.putInt("Cattegory" + currentSection, currentCat);
		editor.commit();
	}
	
	/**
	 * Sums the saved Score keys of every section and maps the total to a band. A total at or below
	 * SCORE_PER_CATEGORY[0] stays INTRIGUING_LOVE, at or below [1] is AFFECTIONATE_LOVE, at or
	 * below [2] is AMAZING_LOVE, and at or below [3] is ETERNAL_LOVE.
	 */
	public int computeResult() {
		int result=Constants.INTRIGUING_LOVE;
		int score = 0;
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		for (int i=0;i<Constants.SECTION_NB;i++) {
			score += settings.getInt("Score" + i, 0);
		}
		if (score > Constants.SCORE_PER_CATEGORY[0]) {
			if (score <= Constants.SCORE_PER_CATEGORY[1]) {
				result=Constants.AFFECTIONATE_LOVE;
			} else if (score <= Constants.SCORE_PER_CATEGORY[2]) {
				result=Constants.AMAZING_LOVE;
			} else if (score <= Constants.SCORE_PER_CATEGORY[3]) {
				result = Constants.ETERNAL_LOVE;
			}
		}
		return result;
	}
	
	/**
	 * Walks answers with k running across categories, so each category's slots must be contiguous
	 * and in category order. For example, a category summing to 5 against a threshold of 6 gets
	 * advice 1.
	 */
	public void computeAdvice() {
		int k = 0;
		for (int i=0;i<Constants.CATEGORY_PER_SECTION[currentSection];i++) {
			sum = 0;
			for (int j=0;j<Constants.QUESTIONS_PER_CATEGORY[currentSection][i];j++) {
				sum += answers[k];
				k++;					
			}
			if (sum < Constants.CATEGORY_NO_ADVICE_SCORE[currentSection][i]) {
				advices[i] = 1;
			} else {
				advices[i] = 0;
			}
		}
	}
	
	public void updateBackPressed(int cQuestion, int cCat) {
		
		// Checked before the decrement: if Q_TO_BG_CHANGE were 5 and totalQNb 10, going back to
		// question 9 moves to the previous stage.
		if (totalQNb % Constants.Q_TO_BG_CHANGE == 0) {
			location--;
			changeLocation = true;
		} else {
			changeLocation = false;
		}		
		
		totalQNb--;
		currentQuestion = cQuestion;
		currentCat = cCat;
		// Takes back the answer stored for the question being returned to, so answering it again
		// does not count twice.
		score -= answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion];
		saveTest(false);						
		setQuestion(questions[currentCat][questionNbs[currentCat][currentQuestion]]);		
	}
			
	/**
	 * Advances one question after an answer and then ends the section, moves to the next category,
	 * or shows the next question.
	 */
	public void update() {
		currentQuestion++;
		
		totalQNb++;

		// Last question answered: save with the end flag, compute and store advice, mark the
		// section finished, then leave.
		if (totalQNb == Constants.QUESTION_TOTAL_NB_PER_SECTION) {
			
			saveTest(true);
			computeAdvice();
			saveTestSectionResults();
			
			// Rolls the counters back so they still index the last question.
			currentQuestion--;
			totalQNb--;
			
			SaveManager.setTestInProgress(false,currentSection);
			SaveManager.setTestSectionFinish(true,currentSection);
			FlurryAgent.logEvent("Finishing Test");
			
			if (MyApplication.activateAds) {				
				saveShareResult(false);
				AMAAdsUtility.startAdsActivity(this);
			} else {				
				// Only the third section leads to the end screen; earlier sections just finish and
				// return.
				if (currentSection == 2) {																
					Intent nextScreen = new Intent(QuestionActivity.questionScreen, EndScreenActivity.class);
					startActivity(nextScreen);		
				}
			}			
			finish();
			return;
			
		} else if (totalQNb >= Constants.QUESTION_TOTAL_NB_PER_SECTION) {
			totalQNb = Constants.QUESTION_TOTAL_NB_PER_SECTION;
											
			return;
		}
		
		// The current category is used up, so move to the first question of the next one.
		if (currentQuestion >= Constants.QUESTIONS_PER_CATEGORY[currentSection][currentCat]) {
			currentCat++;
			currentQuestion = 0;
			// All categories are done, which can happen before totalQNb reaches the section total.
			if (currentCat == Constants.CATEGORY_PER_SECTION[currentSection]) {								
				saveTest(true);				
				saveTestSectionResults();																													
				
				if (MyApplication.activateAds) {
					AMAAdsUtility.startAdsActivity(this);
				} else {					
					SaveManager.setTestInProgress(false,currentSection);
					SaveManager.setTestSectionFinish(true,currentSection);
					if (currentSection == 2) {
						Intent nextScreen = new Intent(QuestionActivity.questionScreen, EndScreenActivity.class);
						startActivity(nextScreen);							
					} 
				}	
				finish();
			} else if (currentCat < Constants.CATEGORY_PER_SECTION[currentSection]) {
				saveTest(false);
				
				// The stage moves every Q_TO_BG_CHANGE questions; with 5, reaching totalQNb 5
				// moves location from 0 to 1.
				if (totalQNb % Constants.Q_TO_BG_CHANGE == 0) {
					location++;
					changeLocation = true;
				} else {
					changeLocation = false;
				}
				
				setQuestion(questions[currentCat][questionNbs[currentCat][currentQuestion]]);
			}
		} else {
			saveTest(false);
			if (totalQNb % Constants.Q_TO_BG_CHANGE == 0) {
				location++;
				changeLocation = true;
			} else {
				changeLocation = false;
			}
			setQuestion(questions[currentCat][questionNbs[currentCat][currentQuestion]]);			
		}	
	}		
		
	/**
	 * Loads the questions, shows the current one, and wires the three answer buttons, each of
	 * which stores a weight, adds it to score and calls update.
	 */
	public void initButtons() {		
		
		loadQuestions();	

		changeLocation = true;   // By default we want to show the background image!
		
		QuestionActivity.questionScreen.setQuestion(questions[currentCat][questionNbs[currentCat][currentQuestion]]);
						
		findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {							
				
				// For a negative question Yes is worth 0 and No is worth 2; Can't say is 1 either
				// way.
				if (isNegative) {
					score += 0;
					answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion] = 0;
				} else {
					score += 2;
					answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion] = 2;
				}			
					
				update();		
			}
		});
		
		findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {							
					
				if (isNegative) {
					answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion] = 2;
					score += 2;
				} else {
					answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion] = 0;				
					score += 0;
				}														
										
				update();					
			}
		});
		
		findViewById(R.id.buttonCantSay).setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {							
				answers[Constants.CATEGORY_OFFSET[currentSection][currentCat]+currentQuestion] = 1;
				score += 1;							
				update();			
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the root layout to unbindDrawables before requesting garbage collection.
		unbindDrawables(findViewById(R.id.question_screen));
		System.gc();
	}

	
	protected void onResume() {
		super.onResume();
	}
		
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);		
		// Marks the section as in progress so the next start restores it through loadSavedTest.
		SaveManager.setTestInProgress(true,currentSection);
	}
	
	/**
	 * Back steps to the previous question, crossing into the previous category when needed. At the
	 * very first question it clears the in-progress mark and finishes, returning false. Other keys
	 * use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		boolean bResult = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:							
					int cQuestion = getCurrentQuestion()-1;
					int cCat = getCurrentCategorie();							
					if (cQuestion >= 0) {	//go back normally								
						updateBackPressed(cQuestion,cCat);									
					} else {								
						cCat = cCat-1;
						if (cCat >= 0) {	//need to go back to a previous category
							// From category 1 question 0, this goes to category 0 at its last
							// index, QUESTIONS_PER_CATEGORY[section][0] - 1.
							cQuestion =	Constants.QUESTIONS_PER_CATEGORY[currentSection][cCat]-1;
							updateBackPressed(cQuestion,cCat);									
						} else {								
							SaveManager.setTestInProgress(false,currentSection);
							finish();			
							return bResult;
						}
					}
					return true;
			}
		}			
		
		bResult = super.onKeyDown(keyCode, event);
		return bResult;
    }

	
	/**
	 * Share sends the current question text. Results saves progress, marks it in progress so it
	 * can resume, opens the results screen with the rater hidden, and finishes.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
	    switch (item.getItemId()) {	        
	        case R.id.menu_share:
	        	share("Love Test Question", questionView.getText().toString());	        	            
	            break;
	        case R.id.menu_results:	        	   
	        	saveTest(false);
	        	SaveManager.setTestInProgress(true,currentSection);
	        	ResultScreenActivity.setShowRater(false);
				Intent showResults = new Intent(this, ResultScreenActivity.class);
				startActivity(showResults);	
				finish();	            
	            break;
	        default:
	        	bResult = super.onOptionsItemSelected(item);
	    }    
	    return bResult;
	}
	
}
