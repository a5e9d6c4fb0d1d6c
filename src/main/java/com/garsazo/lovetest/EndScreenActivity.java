/*
 * End-of-test screen: shows the end text and a button that opens the result screen, and adds a
 * share menu when sharing is enabled. It marks the app state as END_SCREEN on creation and on
 * every resume.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garsazo.MyApplication;

public class EndScreenActivity extends MyActivity {

	public static EndScreenActivity myEndScreen = null;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);				
		
		setSoundId(Constants.SOUND_RESULTS);
		
		myEndScreen = this;

		State.setCurrentState(State.END_SCREEN);

		setContentView(R.layout.end_screen);

		TextView endText = (TextView) findViewById(R.id.endScreenText);   
		String endScreenText = getResources().getString(R.string.end_screen_text);    			

		findViewById(R.id.buttonResult).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				

				Intent nextScreen = 
						new Intent(myEndScreen, ResultScreenActivity.class);

				// The rater flag is handed to ResultScreenActivity before it starts, and finish()
				// removes this screen so that Back from the results does not return here.
				ResultScreenActivity.setShowRater(MyApplication.activateRater);
				startActivity(nextScreen);
				finish();
			}
		});

		endText.setText(endScreenText);
		
		if(MyApplication.activateShare)
			actionBar.setupActionBar(getResources().getString(R.string.app_name), 0, R.menu.share_menu);
		else
			actionBar.setupActionBar(getResources().getString(R.string.app_name), 0, R.menu.default_menu_items);
	}

	/**
	 * menu_share shares a fixed title with the share_result_text string; every other item goes to
	 * the superclass, whose result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item){ 
    	boolean result = true;
		
		switch (item.getItemId()) 
    	{
	        case R.id.menu_share:
	            share("Love Test", getResources().getString(R.string.share_result_text));
	            break;
	            
	        default: result = super.onOptionsItemSelected(item);	                            
        }
    	
        return result;
    }

	protected void onDestroy() 
	{
		super.onDestroy();		
		
		// Releases the drawables under the endScreen root, then requests garbage collection.
		unbindDrawables(findViewById(R.id.endScreen));
		System.gc();	    
	}

	@Override	
	protected void onResume() 
	{
		super.onResume();
		// Resets the state on return, since the screens opened from here set their own state.
		State.setCurrentState(State.END_SCREEN);
	}
}
