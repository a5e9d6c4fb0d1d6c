package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.flurry.android.FlurryAgent;

/**
 * Intro screen (state 21) shown before a challenge, a love test or the summer test. A tap anywhere
 * starts the screen that matches the state it was opened from.
 */
public class IntroScreenActivity extends MyFragmentActivity {

	final ActionBarLT actionBar = ActionBarLT.createInstance(this);

	// This activity can be a different screen
	public static IntroScreenActivity introScreen;
	/**
	 * Static, so the click listener reads it. It is kept in the saved bundle because after
	 * recreation State.getCurrentState() would already return 21, this screen's own state.
	 */
	public static int parentState = 0;
	
	// Flurry analytics
	@Override
	public void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/* Initialize data structure, data and Views */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSoundId(Constants.SOUND_LOVE_TEST);
		setLength(SoundManager.currentLength);
        introScreen = this;
        
    	if(savedInstanceState != null) {
    		restoreVariables(savedInstanceState);
    	}
    	else {
            // Read before the call below overwrites the current state with 21.
            parentState = State.getCurrentState();
    	}
    	
    	
        
        // set State to Intro
		State.setCurrentState(State.INTRO_SCREEN);

        // Set Content
        setContentView(R.layout.intro_screen);

        // Listener for the whole screen
		View layout = findViewById(R.id.fragment_intro_screen);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Per the case comments, 4 is challenge, 25 full, 26 new, 27 follow and 28 summer
				// test. Any other value leaves the tap with no effect.
				switch(parentState) {
					// Challenges
	            case State.CHALLENGE:
					Intent challengeScreen = new Intent(introScreen,
							ChallengeActivity.class);
					
					// Reset challengeInProgress to 'false'
					SaveManager.setChallengeInProgress(false);
					
					// Go to next Screen
					startActivity(challengeScreen);

					// Finish current Screen
					finish();
					break;
					
					// Full, New & Follow Love Tests
	            case State.LOVE_TEST_PART1:
	            	// Reset State of current test seen, Full Love Test
	            	SaveManager.setTestSectionFinish(false, 0);
	            	SaveManager.setTestInProgress(false, 0);
	            	
					// QuestionActivity.init() and the reset of section 2 run before startActivity,
					// so the question screen opens at the first question with the follow test
					// cleared as well.
					Intent fullTestScreen = new Intent(introScreen,
							QuestionActivity.class);
					// First question
					QuestionActivity.init();
					
					// Start Follow Love Test
	            	SaveManager.setTestSectionFinish(false, 2);
					SaveManager.setTestInProgress(false, 2);
					
					startActivity(fullTestScreen);

					// Finish current Screen
					finish();
					
					// Event Logging
					FlurryAgent.logEvent("Starting Test");
					break;
					
	            // Same as 25, but the section reset first is index 1.
	            case State.LOVE_TEST_PART2:
	            	// Reset State of current test seen, New Love Test
	            	SaveManager.setTestSectionFinish(false, 1);
	            	SaveManager.setTestInProgress(false, 1);
	            	
					Intent newTestScreen = new Intent(introScreen,
							QuestionActivity.class);
					// First question
					QuestionActivity.init();
					
					// Start Follow Love Test
	            	SaveManager.setTestSectionFinish(false, 2);
					SaveManager.setTestInProgress(false, 2);
					
					startActivity(newTestScreen);

					// Finish current Screen
					finish();
					
					// Event Logging
					FlurryAgent.logEvent("Starting Test");
					break;
					
	            // Only section 2 is reset here.
	            case State.LOVE_TEST_PART3:
					Intent followTestScreen = new Intent(introScreen,
							QuestionActivity.class);
					// First question
					QuestionActivity.init();
					
	            	SaveManager.setTestSectionFinish(false, 2);
					SaveManager.setTestInProgress(false, 2);
					
					startActivity(followTestScreen);

					// Finish current Screen
					finish();
					
					// Event Logging
					FlurryAgent.logEvent("Starting Test");
					break;

					
            case State.SUMMER_TEST:
					Intent summerTestScreen = new Intent(introScreen, SummerTestActivity.class);
					
					// Reset summerTestInProgress to 'false'
					SaveManager.setSummerTestInProgress(false);
					
					// Go to next Screen
					startActivity(summerTestScreen);

					// Finish current Screen
					finish();
					break;
				}
			}
		});

		// Title and menu depend on the parent: challenge or test. Menus with a share item are used
		// only when MyApplication.activateShare is set.
		if (parentState == State.CHALLENGE) {
			if (MyApplication.activateShare) {
				actionBar.setupActionBar(
						getText(R.string.btn_challenge), 0, R.menu.share_menu);
			}
			else {
				actionBar.setupActionBar(
						getText(R.string.btn_challenge), 0, R.menu.default_menu_items);			
			}
		}
		else {
			if (MyApplication.activateShare) {
				actionBar.setupActionBar(
						getText(R.string.btn_test), 0, R.menu.love_test_menu);
			}
			else {
				actionBar.setupActionBar(
						getText(R.string.btn_test), 0, R.menu.end_screen_menu);
			}
		}

    }

    /* Event Handling for Menu items */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.menu_share:
				share("Love Test", getResources().getString(R.string.share_intro_text));
                break;
            case R.id.menu_results:
                // Go to next Screen
				ResultScreenActivity.setShowRater(false);
                Intent intent = new Intent(this, ResultScreenActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(findViewById(R.id.gallery));

		System.gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
    
	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		saveState.putInt("parentState", parentState);
	}
	
	private void restoreVariables(Bundle savedInstanceState) {
		// getInt returns 0 when the key is missing. 0 matches no case in the click listener, so
		// taps then do nothing.
		parentState = savedInstanceState.getInt("parentState");
	}
}
