/*
 * Asks the user whether to resume an interrupted challenge, love-test part or summer test. The
 * screen records which flow sent it here in the static parentState, from State on a fresh create
 * or from the saved bundle after recreation, and both buttons branch on that value. No clears the
 * matching progress flags through SaveManager and opens the start screen of that flow. Yes leaves
 * the in-progress flags set and opens the screen that continues the flow. If parentState matches
 * none of the five cases, both buttons do nothing.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garsazo.SaveManager;

public class ResumeScreenActivity extends MyFragmentActivity
{
	public static ResumeScreenActivity resumeScreen;
	/**
	 * Static, so it outlives this instance; it is also saved in the bundle so it survives
	 * recreation.
	 */
	public static int parentState = 0;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        this.setSoundId(Constants.SOUND_LOVE_TEST);

        //Initialize the static var containing the reference to this screen
        resumeScreen = this;
        
        // A fresh create reads the caller's state here, before State is overwritten with RESUME
        // below.
        if(savedInstanceState!=null)
        	restoreVariables(savedInstanceState);
        else	
        	parentState = State.getCurrentState();
        
        //Update state
    	State.setCurrentState(State.RESUME);

        setContentView(R.layout.resume_screen);
        
        // Add listener for no button 
   		Button resumeNo = (Button) findViewById(R.id.resumeNo);
   		resumeNo.setTypeface(Constants.typeFaceTeenNormal);
        resumeNo.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{	
        		// Love-test parts map to section indexes 0, 1 and 2 in SaveManager. Part 1 goes
        		// back to LoversGallery, like the challenge, while parts 2 and 3 go to
        		// QuestionActivity.
        		switch (parentState) {
        		case State.CHALLENGE:
        			// Mark the challenge as not in progress
        			SaveManager.setChallengeInProgress(false);
        			State.setCurrentState(State.CHALLENGE);
        			startActivity(new Intent(resumeScreen, LoversGallery.class));	
        			finish();
        			break;
        		case State.LOVE_TEST_PART1:
        			// Mark the test as not in progress
        			SaveManager.setTestInProgress(false, 0);
        			// Together with the in-progress flag just cleared, this leaves both flags for
        			// section 0 false.
        			SaveManager.setTestSectionFinish(false, 0);
        			State.setCurrentState(State.LOVE_TEST_PART1);
        			startActivity(new Intent(resumeScreen, LoversGallery.class));	
        			finish();
        			break;
        		case State.LOVE_TEST_PART2:
        			// Mark the test as not in progress
        			SaveManager.setTestInProgress(false, 1);
        			SaveManager.setTestSectionFinish(false, 1);
        			State.setCurrentState(State.LOVE_TEST_PART2);
        			startActivity(new Intent(resumeScreen, QuestionActivity.class));	
        			finish();
        			break;
        		case State.LOVE_TEST_PART3:
        			// Mark the test as not in progress
        			SaveManager.setTestInProgress(false, 2);
        			SaveManager.setTestSectionFinish(false, 2);
        			State.setCurrentState(State.LOVE_TEST_PART3);
        			startActivity(new Intent(resumeScreen, QuestionActivity.class));	
        			finish();
        			break;
        		case State.SUMMER_TEST:
        			// Set summer test in progress preference to false
        			SaveManager.setSummerTestInProgress(false);
        			State.setCurrentState(State.SUMMER_TEST);
        			startActivity(new Intent(resumeScreen, SummerTestActivity.class));	
        			finish();
        			break;
        		}
        	}
        });
        // Add listener for yes button 
   		Button resumeYes = (Button) findViewById(R.id.resumeYes);
   		resumeYes.setTypeface(Constants.typeFaceTeenNormal);
        resumeYes.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// Yes does not clear the in-progress flags; for love-test parts it resets only the
        		// section-finish flag of their index.
        		switch (parentState) {
        		// The challenge and summer-test branches leave State at RESUME, while the
        		// love-test branches set it back to their part before opening QuestionActivity.
        		case State.CHALLENGE:
        			// Go to challenge screen
    	        	startActivity(new Intent(resumeScreen, ChallengeActivity.class));
    		        finish();
    		        break;
        		case State.LOVE_TEST_PART1:
        			SaveManager.setTestSectionFinish(false, 0);
        			// Go to test screen
        			State.setCurrentState(State.LOVE_TEST_PART1);
    	        	startActivity(new Intent(resumeScreen, QuestionActivity.class));
    		        finish();
    		        break;
        		case State.LOVE_TEST_PART2:
        			SaveManager.setTestSectionFinish(false, 1);
        			// Go to test screen
        			State.setCurrentState(State.LOVE_TEST_PART2);
    	        	startActivity(new Intent(resumeScreen, QuestionActivity.class));
    		        finish();
    		        break;
        		case State.LOVE_TEST_PART3:
        			SaveManager.setTestSectionFinish(false, 2);
        			// Go to test screen
        			State.setCurrentState(State.LOVE_TEST_PART3);
    	        	startActivity(new Intent(resumeScreen, QuestionActivity.class));
    		        finish();
    		        break;
        		case State.SUMMER_TEST:
        			// Go to summer test screen
    	        	startActivity(new Intent(resumeScreen, SummerTestActivity.class));
    		        finish();
    		        break;
        		}
        	}
        });
        
        // Set up action bar
        if(parentState==State.CHALLENGE)
        	actionBar.setupActionBar(this.getText(R.string.btn_challenge),0,R.menu.default_menu_items);
        else
        	actionBar.setupActionBar(this.getText(R.string.btn_test),0,R.menu.default_menu_items);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.resume_screen));
        System.gc();
    }
    
    @Override
    protected void onResume() {
        // Marks this screen as current again after returning from another screen.
        super.onResume();
		//Update state
    	State.setCurrentState(State.RESUME);
    }
    
    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // restoreVariables reads the same key.
        saveState.putInt("parentState",parentState);
    }
	    
    private void restoreVariables(Bundle savedInstanceState){
	    parentState=savedInstanceState.getInt("parentState");
    }
}
