/*
 * Holds the app's shared constants: string keys and a file name for saved progress, gender and
 * sound ids, question and section counts, score and offset tables indexed by section and category,
 * and four typefaces. The string and int fields with constant initializers are compile-time
 * constants, so reading them does not initialize the class. Touching an array or a typeface does
 * initialize it, and that runs all four Typeface.createFromAsset calls at once through
 * MyApplication.getAppContext(). The application context must therefore already be set by then.
 */
package com.garsazo.lovetest;

import android.graphics.Typeface;

import com.garsazo.MyApplication;

public class Constants {
	public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_VIDEO_ZONE1 = "YOUR_ADCOLONY_VIDEO_ZONE_ID";
	
	public static final String APP_FLOOD_APP_ID = "YOUR_APP_FLOOD_APP_ID";
	public static final String APP_FLOOD_SEECRET_ID = "YOUR_APP_FLOOD_SECRET";
	
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
	
	// SAVED STRING
	public static final String SAVE_FILE = "LoveTestSave";
	public static final String SAVE_ST_IN_PROGRESS = "SummerInProgress";
	public static final String SAVE_ST_Q_NB = "ST_Current_Question";
	public static final String SAVE_ST_Q = "st_q";
	public static final String SAVE_ST_MODEL = "ST_Model";
	public static final String SAVE_ST_GENDER = "ST_Gender";
	public static final String SAVE_ST_RESULT = "st_Result";
	public static final String SAVE_ST_SCORE = "st_score";
	public static final String SAVE_ST_ANSWER = "st_a";
	
	public static final String SAVE_TEST_IN_PROGRESS = "InProgress";
	public static final String SAVE_TEST_SECTION_FINISHED = "SectionFinished";
	public static final String SAVE_TEST_CURRENT_Q = "CurrentQ";
	public static final String SAVE_TEST_GENDER = "gender";
	public static final String SAVE_TEST_MODEL = "model";
	public static final String SAVE_TEST_SCORE = "Score";
	public static final String SAVE_TEST_RESULT = "Result";
	public static final String SAVE_TEST_HAS_ADVICE = "isAdvice";
	public static final String SAVE_TEST_CATTEGORY = "Cattegory";
	public static final String SAVE_TEST_ADVICE = "advice";
	public static final String SAVE_TEST_Q = "q";
	public static final String SAVE_TEST_ANSWER = "a";
	
	public static final String DONATION_ID = "com.garsazo.lovetest.donate";
	
	public static final String SAVE_CH_RESULT = "Ch_Result";
	public static final String SAVE_CH_IN_PROGRESS = "ChallengeInProgress";
	public static final String SAVE_CH_Q_NB = "Ch_Current_Question";
	public static final String SAVE_CH_TURN = "Ch_Current_Turn";
	public static final String SAVE_CH_Q = "ch_q";
	
	public static final String SAVE_SCORE_HER = "Her_Score";
	public static final String SAVE_SCORE_HIM = "His_Score";
	public static final String SAVE_SCORE_TOTAL = "Ch_Total_Score";
	
	// INTEGERS
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	
	public static final int SAME_GENDER_IMG_NB = 3;
	public static final int TIME_SPENT = 1;
	public static final int SURPRISES = 1;
	public static final int FIGHTS = 1;
	
	public static final int RESPECT_TRUST = 0;
	public static final int HAPPINESS = 0;
	public static final int SEX_LIFE = 2;
	public static final int ATTENTION = 0;
	
	public static final int CAUCASIAN = 0;
	public static final int ASIAN = 1;
	public static final int AFRICAN = 2;
	
	public static final int INTRIGUING_LOVE = 0;
	public static final int AFFECTIONATE_LOVE = 1;
	public static final int AMAZING_LOVE = 2;
	public static final int ETERNAL_LOVE = 3;
	
	/**
	 * Sizes the tables below match: three sections of QUESTION_TOTAL_NB_PER_SECTION 20 questions
	 * each give QUESTION_TOTAL_NB 60, and CATEGORY_NB 7 equals the sum of CATEGORY_PER_SECTION, 2
	 * + 2 + 3.
	 */
	public static final int SECTION_NB = 3;
	public static final int QUESTION_TOTAL_NB = 60;
	public static final int SUMMER_TOTAL_Q_NB = 10;
	// how many questions per category
	public static final int MAX_QUESTIONS_PER_CATEGORY = 9;
	public static final int QUESTION_TOTAL_NB_PER_SECTION = 20;
	public static final int CATEGORY_NB = 7;
	
	public static final int Q_BETWEEN_ADS = 20;
	public static final int Q_TO_BG_CHANGE = 10;
	public static final int Q_TO_RATER = 20;
	
	//Sound id
	public static final int SOUND_DASHBOARD = 0;
	public static final int SOUND_LOVE_TEST = 1;
	public static final int SOUND_TENDER = 2;
	public static final int SOUND_GOLDEN = 3;
	public static final int SOUND_RESULTS = 4;
	
	//Summer result id
	public static final int ST_RESULT_LOW = 0;
	public static final int ST_RESULT_MEDIUM = 1;
	public static final int ST_RESULT_HIGH = 2;
	
	//Challenge result id
	public static final int CH_RESULT_LOW = 0;
	public static final int CH_RESULT_MEDIUM = 1;
	public static final int CH_RESULT_HIGH = 2;
	
	//Challenge stuff
	public static final int CHALLENGE_TEST_Q_NB = 10;
	public static final int CHALLENGE_TOTAL_Q_NB = 60;
	public static final int CHALLENGE_TURNS = 2;
	
	//Gallery image positions
	public static final int[] GALLERY_POSITIONS = { 0, 1, 2 };
	
	public static final int[] SCORE_PER_CATEGORY = { 30, 70, 100, 120 };
	/**
	 * SECTION_CATEGORY_OFFSET is the running sum of CATEGORY_PER_SECTION: 2, then 2 + 2 = 4, then
	 * 4 + 3 = 7, so its last entry equals CATEGORY_NB.
	 */
	public static final int[] SECTION_CATEGORY_OFFSET = { 2, 4, 7 };
	public static final int[] CATEGORY_PER_SECTION = { 2, 2, 3 };
	// question nb per category per section
	public static final int QUESTIONS_PER_CATEGORY[][] = { { 10, 10 }, { 10, 10 }, { 7, 8, 5 } };
	/**
	 * One entry per category, seven in all, the same count as CATEGORY_NB.
	 */
	public static final int TOTAL_QUESTIONS_PER_CATEGORY[] = { 17, 13, 18, 16, 18, 19, 19 };
	// offset of questions per category per section
	public static final int CATEGORY_OFFSET[][] = { { 0, 10, 20 }, { 0, 10, 20 }, { 0, 7, 15, 20 } };
	
	// this is the score that bot need to get for a certain result if no advice cards are present
	public static final int[][] CATEGORY_NO_ADVICE_SCORE = { { 15, 15 }, { 15, 15 }, { 10, 12, 7 } };

	/**
	 * SUMMER_TEST_SCORE has three entries. SUMMER_TEST_ANSWERS has one row for each of the
	 * SUMMER_TOTAL_Q_NB 10 questions, and every row is an ordering of the values 0, 1 and 2.
	 */
	public static final int SUMMER_TEST_SCORE[] = { 4, 10, 20 };
	public static final int SUMMER_TEST_ANSWERS[][] = { { 2, 1, 0 }, { 1, 2, 0 }, { 0, 1, 2 }, { 2, 0, 1 }, { 2, 0, 1 }, { 0, 1, 2 }, { 2, 0, 1 }, { 2, 1, 0 }, { 1, 0, 2 }, { 2, 1, 0 } };
	/**
	 * Three entries, the same count as the CH_RESULT ids 0 to 2.
	 */
	public static final int CHALLENGE_SCORE_PER_RESULT[] = { 6, 13, 20 };
	
	/**
	 * Runs during class initialization. If MyApplication.getAppContext() returns null here,
	 * getAssets() throws and the failure surfaces as ExceptionInInitializerError at the first
	 * triggering access, and later accesses then fail with NoClassDefFoundError.
	 */
	public static final Typeface typeFaceCalligriWideBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/calligriwidebold.ttf");
	public static final Typeface typeFaceTeenItalic = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/teen_it.ttf");
	public static final Typeface typeFaceTeenNormal = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/teen_lt.ttf");
	public static final Typeface typeFaceTeenBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/teen_bd.ttf");
	
	
}
