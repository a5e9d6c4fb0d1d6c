/*
 * Shows the picture summary of the stored love-test result: a background and title chosen by the
 * result index and a model image chosen by gender and model index, all read from the LoveTestSave
 * preferences. configureScreen reloads those preferences and sets a fresh layout on every create
 * and resume, so changes to the saved values show up when the user returns. With Share true,
 * tapping anywhere on the screen opens ResultDetailsActivity. Otherwise an unlock layout offers to
 * close the screen or open UnlockResultsActivity.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsazo.AppRater;
import com.garsazo.SoundManager;

public class ResultScreenActivity extends MyFragmentActivity
{
	private int result, model, gender;
	private boolean share;
	String[] results;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	public static ResultScreenActivity myResults;
	/**
	 * Indexed by the saved result, so valid results are 0 to 3; the title array uses the same
	 * index.
	 */
	private int[] background = {R.drawable.bg_imtriguing_love, R.drawable.bg_affectionate_love, 
	R.drawable.bg_amazing_love, R.drawable.bg_eternal_love};
	private int[] title = {R.drawable.title_intriguing_love, R.drawable.title_affectionate_love, 
	R.drawable.title_amazing_love, R.drawable.title_eternal_love};
	/**
	 * Indexed by the saved model value, 0 to 2, in the female or the male array depending on
	 * gender.
	 */
	private int[] modelsF = {R.drawable.woman1, R.drawable.woman2, R.drawable.woman3};
	private int[] modelsM = {R.drawable.man1, R.drawable.man2, R.drawable.man3};
	
	/**
	 * Static flag set through setShowRater; when it is set, onCreate shows the rating dialog
	 * unless the apprater preference dontshowagain is true.
	 */
	static boolean showRater=false;
	
	boolean fromAdvices;
		
	@Override
	protected void onStart(){
		soundManager.setLength(SoundManager.currentLength);
		super.onStart();
	}
	
	// Restore test result from saved preferences 
	public int loadTestResults()
	{
		 // Restore preferences
	     SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		 // "Share" is false only after a section ended with ads on and before a post unlocks the
		 // results, so configureScreen then picks result_unlock_screen.
		 results = getResources().getStringArray(R.array.results);
		 // Missing values fall back to defaults: result, model and gender to 0, and Share to true.
		 result = settings.getInt("Result", 0);
		 model = settings.getInt("model", 0);
		 gender = settings.getInt("gender", 0);
		 share=settings.getBoolean("Share", true);
		
		return result; 
	}

	public static void setShowRater(boolean show){
		showRater=show;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	this.setSoundId(Constants.SOUND_RESULTS);
        
        if(showRater){
        	SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        	if(!prefs.getBoolean("dontshowagain", false )) { 
        		AppRater.showRateDialog(ResultScreenActivity.this);
        	}
        }
        //Update state
    	State.setCurrentState(State.RESULTS);
    	// Assigned before configureScreen, whose click listeners start activities through it.
    	ResultScreenActivity.myResults=this;	
    	this.configureScreen();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		//Update state
		State.setCurrentState(State.RESULTS);
		// configureScreen also runs in onCreate, so on first launch it runs twice, once in each
		// method; each run reloads preferences and sets a fresh content view.
		this.configureScreen();
    }
    
    // Menu item clicked 
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
            	// Uses the text array loaded by the last configureScreen, indexed by the same
            	// result.
            	share("Love Test " + getResources().getString(R.string.btn_results)+ "!",getResources().getString(R.string.share_result_text) + " " + results[result]);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    public void configureScreen(){
    	int test_Result = loadTestResults();
    	
    	// Share picks the layout, and every lookup below must find its view in that layout. The
    	// images container is a LinearLayout in one layout and a RelativeLayout in the other,
    	// hence the two casts.
    	if(share)
    		setContentView(R.layout.result_screen); 
    	else setContentView(R.layout.result_unlock_screen); 
    		
    	//set results screen
    	     	
    	//Load the screen bg image depending on love test result
    	if(share)
    		((LinearLayout)this.findViewById(R.id.images)).setBackgroundDrawable(getResources().getDrawable(background[test_Result]));
    	else ((RelativeLayout)this.findViewById(R.id.images)).setBackgroundDrawable(getResources().getDrawable(background[test_Result]));
    	((ImageView)findViewById(R.id.title)).setImageDrawable(getResources().getDrawable(title[test_Result]));

    	// Every gender other than Constants.FEMALE uses the male images.
    	if(gender==Constants.FEMALE)
    		((ImageView)findViewById(R.id.model)).setImageDrawable(getResources().getDrawable(modelsF[model]));
    	else ((ImageView)findViewById(R.id.model)).setImageDrawable(getResources().getDrawable(modelsM[model]));

    	if(share)
    		findViewById(R.id.resultScreen).setOnClickListener(new android.view.View.OnClickListener(){
	    		public void onClick(View v){
	    			Intent resultDetailsActivity = new Intent(ResultScreenActivity.this, ResultDetailsActivity.class);
	    			myResults.startActivity(resultDetailsActivity);
	    		}
	    	});
    	else {
        	findViewById(R.id.unlockNo).setOnClickListener(new android.view.View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {
    				// Declining closes this screen without opening the unlock flow.
    				finish();		
    			}		
    		}); 
    		
    		findViewById(R.id.unlockYes).setOnClickListener(new android.view.View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {
    				Intent unlockResultsActivity = new Intent(ResultScreenActivity.this, UnlockResultsActivity.class);
    				myResults.startActivity(unlockResultsActivity);	
    			}		
    		});			    		
    	}	    
        //Action bar
        actionBar.setupActionBar(getResources().getString(R.string.btn_results),0,R.menu.default_menu_items);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the share value from the last configureScreen to find the root of the layout
        // actually shown.
        if(share)
        	unbindDrawables(findViewById(R.id.resultScreen));
        else unbindDrawables(findViewById(R.id.resultUnlockScreen));
        		
        System.gc();
    }
}
