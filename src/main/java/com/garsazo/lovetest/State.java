/*
 * Keeps the current screen and test progress as two static ints shared across the process.
 * Activities set the current screen in onCreate and again in onResume. Other code, such as
 * ShareContent, reads it to choose its behavior.
 */
package com.garsazo.lovetest;

public class State {

	/**
	 * Screen ids, each a distinct value from 0 to 29, compared with == against getCurrentState.
	 */
	public static final int LOGO_STATE = 0;
	public static final int DASHBOARD = 1;	
	public static final int UNLOCK =2;	
	public static final int TEST_CATEGORIES = 3;
	public static final int CHALLENGE = 4;
	public static final int RESULTS = 5;
	public static final int RESULTS_DETAILS = 6;
	public static final int ADVICE = 7; 
	public static final int END_SCREEN = 8;
	public static final int VALENTINES_GREETINGS=9;
	public static final int VALENTINES_GREETINGS_LIST=10;
	public static final int TENDER_WORDS=11;
	public static final int TENDER_WORDS_LIST=12;
	public static final int GOLDEN_RULES=13;
	public static final int GOLDEN_RULES_LIST=14;
	public static final int RESUME=15;
	public static final int UNLOCK_RESULTS=16;
	public static final int GMG =17;
	public static final int CHALLENGE_RESULTS=18;
	public static final int DONATION=19;
	public static final int LOVERS_GALLERY=20;
	public static final int INTRO_SCREEN=21;
	public static final int SUMMER_DARES=22;
	public static final int SUMMER_DARES_LIST=23;
	public static final int TEST_SECTIONS=24;

	public static final int LOVE_TEST_PART1=25;
	public static final int LOVE_TEST_PART2=26;
	public static final int LOVE_TEST_PART3=27;

	public static final int SUMMER_TEST=28;
	public static final int SUMMER_TEST_RESULTS=29;


	/**
	 * Starts at 0, equal to LOGO_STATE, until a screen sets it; the setter accepts any int, not
	 * just these constants.
	 */
	private static int currentState = 0;
	private static int testState = 0;

	public static void setCurrentState(int cs)
	{
		currentState = cs;		
	}

	public static int getCurrentState()
	{
		return currentState;		
	}


	public static void setTestState(int state)
	{
		testState = state;		
	}

	public static int getTestState()
	{
		return testState;		
	}

}
