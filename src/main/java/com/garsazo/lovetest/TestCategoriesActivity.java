/*
 * Shows the test category menu with two buttons, one for the love test and one for the summer
 * test, and an action bar using the share menu. The love test button opens the test sections
 * screen. The summer test button checks the saved in-progress flag and opens either the resume
 * screen or the gallery that starts a new run. Both summer paths set the global state to
 * SUMMER_TEST before starting the next activity.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.garsazo.SaveManager;
import com.garsazo.SoundManager;

public class TestCategoriesActivity extends MyActivity {

	
	public static TestCategoriesActivity testCategoriesScreen;
	final ActionBarLT actionBar =ActionBarLT.createInstance(this);
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setSoundId(Constants.SOUND_DASHBOARD);
        setLength(SoundManager.currentLength);

        setContentView(R.layout.test_categories);
        

        // Kept in a static field and used as the Context for the intents built in the click
        // listeners.
        testCategoriesScreen = this;
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Button loveTest = (Button) findViewById(R.id.love_test);
        Button summerTest = (Button) findViewById(R.id.summer_test);

        loveTest.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		State.setCurrentState(State.TEST_SECTIONS);

        		Intent nextScreen = new Intent(testCategoriesScreen, TestSectionsActivity.class);
				startActivity(nextScreen);            	
        	}
        }) ;

        summerTest.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			// A run saved from the summer test's exit dialog or results menu leaves this
        			// flag set, so the player is offered a resume instead of a new test.
        			if (SaveManager.isSummerTestInProgress())
                	{
        				Intent nextScreen = new Intent(testCategoriesScreen, ResumeScreenActivity.class);
        				State.setCurrentState(State.SUMMER_TEST);
        				startActivity(nextScreen); 
                	}
        			else
        			{

        				State.setCurrentState(State.SUMMER_TEST);
        				Intent nextScreen = new Intent(testCategoriesScreen, LoversGallery.class);
    					startActivity(nextScreen);
        			}
        		}
        	 });
		// The action bar is set up after the buttons are wired and uses the share menu with the
		// tests title.
		actionBar.setupActionBar(getText(R.string.btn_test), 0, R.menu.share_menu);
	}
}
