/*
 * Shows the full text of the stored result for either the love test or the summer test. It picks
 * the layout, text array and preference keys by which screen was current before this one opened.
 * onCreate fixes previousState first, from the saved bundle or from State, because loadTestResults
 * and every later branch read it. It then loads the result index and gender, rewrites slash-paired
 * gendered words in the chosen love-test entry, shows the text in a scrollable view and sets up
 * the action bar. Share and advice actions come from both buttons and the options menu, and Back
 * leaves for a donation or dashboard screen.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SoundManager;

import java.util.Locale;

public class ResultDetailsActivity extends MyFragmentActivity
{
	/**
	 * Value of State.getCurrentState() when this screen was first opened, compared with
	 * State.SUMMER_TEST to switch between summer-test and love-test behaviour; it survives
	 * recreation through onSaveInstanceState.
	 */
	private int previousState;
	/**
	 * Whole result text array for the current test; only the entry at test_Result is rewritten and
	 * shown.
	 */
	String[] results;
	/**
	 * Index into results read from preferences, default 0; an index past the end of the array
	 * throws when it is used.
	 */
	int test_Result;
	private int gender;
	private boolean share;
	private String locale;
	/**
	 * Static handle to the latest instance, used as the Context for intents built in listeners and
	 * onKeyDown; onDestroy clears it only if it still points to this instance.
	 */
	public static ResultDetailsActivity myResultDetails;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	/**
	 * Chooses the action bar menu: advice_menu when true, share_menu when false.
	 */
	boolean hasAdvices;
	
	public ResultDetailsActivity(){
		previousState=0;
		hasAdvices=false;
	}
	
	@Override
	protected void onStart(){
		soundManager.setLength(SoundManager.currentLength);
		super.onStart();
	}
	
	/**
	 * Reads the saved result index and gender from the private LoveTestSave preferences, using the
	 * summer-test keys when previousState is State.SUMMER_TEST and the love-test keys otherwise;
	 * both default to 0 when missing. It stores gender in the field as a side effect, so
	 * previousState must be set before the call.
	 */
	public int loadTestResults()
	{ 
		// Restore preferences
	    SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
	    int result;
	    if(this.previousState==State.SUMMER_TEST){
	    	result = settings.getInt("st_Result", 0);
	    	gender = settings.getInt("ST_Gender",0);
	    	
	    }
		else {
			result = settings.getInt("Result", 0);//Default = 0 
			gender = settings.getInt("gender", 0);
		}
		return result;  
		 
	}
	
	/**
	 * Returns true in every case; onCreate uses it in the summer-test branch.
	 */
	public boolean hasAdvices(){
		return true;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Sets the correct sound id 
        this.setSoundId(Constants.SOUND_RESULTS);
        this.setLength(SoundManager.currentLength);
        
        // On recreation the saved origin is used, because State already holds RESULTS_DETAILS at
        // that point and would no longer show where the user came from.
        if(savedInstanceState!=null){
        	this.restoreVariables(savedInstanceState);
        }
        else	
        	previousState=State.getCurrentState();
        
        // Must follow the capture of previousState above, otherwise the origin would read as this
        // screen itself.
        State.setCurrentState(State.RESULTS_DETAILS);
        
        Resources res = getResources();
      
        if(this.previousState==State.SUMMER_TEST){
        	setContentView(R.layout.result_summer_test_screen);
        	results = res.getStringArray(R.array.vSummerTestResults);
        }
        else{
        	setContentView(R.layout.result_details_screen);
        	results = res.getStringArray(R.array.result_details);
        }
        
        // Needs previousState set first; the returned index selects the text shown below and the
        // call also fills gender.
        test_Result = loadTestResults();
        
        // Love-test texts carry both gendered forms joined by a slash, and each replace keeps one
        // form based on the saved gender and the device language. For English with a female
        // gender, "he/she loves his/her" becomes "she loves her". Only the displayed entry is
        // changed.
        if(previousState!=State.SUMMER_TEST){
	        // Adapt the gender-neutral result text to the saved gender
	        
	        locale = Locale.getDefault().getLanguage();
	        // The language code alone is compared, so every region of a language shares its
	        // branch, and languages without a branch get the English pairs.
	        if(gender==Constants.FEMALE){
	        	if (locale.equals("fr")){
	        		results[test_Result]=results[test_Result].replace("il/elle", "elle");
	        		results[test_Result]=results[test_Result].replace("Il/Elle", "Elle");
	        		results[test_Result]=results[test_Result].replace("le/la", "la");
	        		results[test_Result]=results[test_Result].replace("lui/elle", "elle");
	        		results[test_Result]=results[test_Result].replace("Ton/Ta", "Ta");
	        		results[test_Result]=results[test_Result].replace("ton/ta", "ta");
	        		// Word endings are handled too: "content/e " becomes "contente ", and on the
	        		// next line "heureux/se" becomes "heureuse".
	        		results[test_Result]=results[test_Result].replace("/e ", "e ");
	        		results[test_Result]=results[test_Result].replace("x/se", "se");
	        		results[test_Result]=results[test_Result].replace("r/se", "se");
	        		results[test_Result]=results[test_Result].replace("celui/celle", "celle");
	        		results[test_Result]=results[test_Result].replace("le bon/la bonne", "la bonne");
	        	}
	        	else if (locale.equals("de")){
	             	results[test_Result]=results[test_Result].replace("er/sie", "sie");
	             	results[test_Result]=results[test_Result].replace("ihn/sie", "sie");
		        	results[test_Result]=results[test_Result].replace("der/die", "die");
		        	results[test_Result]=results[test_Result].replace("seinen/ihren", "ihren");
	             }
	        	else if (locale.equals("it")){
	             	results[test_Result]=results[test_Result].replace("la/lo", "la");
	        		results[test_Result]=results[test_Result].replace("lei/lui", "lei");
	             }
	        	else if (locale.equals("es")){
	             	results[test_Result]=results[test_Result].replace("o/a", "a");
		        	results[test_Result]=results[test_Result].replace("él/ella", "ella");
		        	// Matched as a whole phrase because no shorter pair above covers
		        	// "hombre/mujer" or "este/a".
		        	results[test_Result]=results[test_Result].replace("sí este/a es el/la hombre/mujer de mi vida", "sí esta es la mujer de mi vida");
	             }
	        	else{
	             	results[test_Result]=results[test_Result].replace("he/she", "she");
		        	results[test_Result]=results[test_Result].replace("his/her", "her");
	             }
	        	// Runs after all pair swaps for the language and collapses any doubled slash to
	        	// one.
	        	results[test_Result]=results[test_Result].replace("//", "/");
	        }
	        else{
	        	if(locale.equals("fr")){	        		
	        		results[test_Result]=results[test_Result].replace("il/elle", "il");
	        		results[test_Result]=results[test_Result].replace("Il/Elle", "Il");
	        		results[test_Result]=results[test_Result].replace("le/la", "le");
	        		results[test_Result]=results[test_Result].replace("lui/elle", "lui");
	        		results[test_Result]=results[test_Result].replace("Ton/Ta", "Ton");
	        		results[test_Result]=results[test_Result].replace("ton/ta", "ton");
	        		// The male form drops the ending: "content/e " becomes "content ", and on the
	        		// next line "heureux/se" becomes "heureux".
	        		results[test_Result]=results[test_Result].replace("/e ", " ");
	        		results[test_Result]=results[test_Result].replace("x/se", "x");
	        		results[test_Result]=results[test_Result].replace("r/se", "r");	
	        		results[test_Result]=results[test_Result].replace("r/se", "r");
	        		results[test_Result]=results[test_Result].replace("un roi/une reine", "un roi");
	        		results[test_Result]=results[test_Result].replace("celui/celle", "celui");
	        		results[test_Result]=results[test_Result].replace("le bon/la bonne", "le bon");
	        	}
	        	else if (locale.equals("de")){
	             	results[test_Result]=results[test_Result].replace("er/sie", "er");
	             	results[test_Result]=results[test_Result].replace("ihn/sie", "ihn");
		        	results[test_Result]=results[test_Result].replace("der/die", "der");
		        	results[test_Result]=results[test_Result].replace("seinen/ihren", "seinen");	             
	             }
	        	else if (locale.equals("it")){
	             	results[test_Result]=results[test_Result].replace("la/lo", "lo");
	        		results[test_Result]=results[test_Result].replace("lei/lui", "lui");
	             }
	        	else if (locale.equals("es")){
	             	results[test_Result]=results[test_Result].replace("o/a", "o");
		        	results[test_Result]=results[test_Result].replace("él/ella", "él");
		        	results[test_Result]=results[test_Result].replace("sí este/a es el/la hombre/mujer de mi vida", "sí este es el hombre de mi vida");
	             }
	        	else{
	             	results[test_Result]=results[test_Result].replace("he/she", "he");
		        	results[test_Result]=results[test_Result].replace("his/her", "his");
	             }	        	
	        	results[test_Result]=results[test_Result].replace("//", "/");	        	
	        }
	        // Love-test results get the share-only menu.
	        hasAdvices=false;	        
        }
        else{
        	hasAdvices=hasAdvices();
        }
        TextView details = (TextView) this.findViewById(R.id.resultDetailsText);
        // Shows the adapted entry; a saved index past the end of results throws here.
        details.setText(results[test_Result]);
        
        details.setTypeface(Constants.typeFaceTeenNormal);
        
        // Sets the background image
        LinearLayout resultDetailsScreen = (LinearLayout)this.findViewById(R.id.resultDetailsScreen);
        resultDetailsScreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_logo));     
        
        // make text scrollable
        details.setMovementMethod(new ScrollingMovementMethod());
        
        // Set before the listeners below, which use it as the Context for new intents.
        myResultDetails = this;
               
        //Action Bar
        if(hasAdvices) {
        	//Action Bar with share and advices buttons
        	actionBar.setupActionBar(getResources().getString(R.string.btn_results),0,R.menu.advice_menu);
        }
        else{
        	//Action bar with just share button
        	actionBar.setupActionBar(getResources().getString(R.string.btn_results),0,R.menu.share_menu);
        }
        
        
        // Add listener for share button
        this.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener()
        {
        	// The subject names the test, then the results label and "!"; the body puts the
        	// shared-result text in front of the entry as adapted above.
        	public void onClick(View v)
        	{
        		if(previousState==State.SUMMER_TEST){
        			share("Summer Test " + getResources().getString(R.string.btn_results)+ "!", getResources().getString(R.string.share_result_text) + " "+ results[test_Result]);
            	}
            	else{	
            		share("Love Test " + getResources().getString(R.string.btn_results)+ "!", getResources().getString(R.string.share_result_text) + " "+ results[test_Result]);
            	}
        	}
        });
        
        //Link to advices screen
        if(previousState==State.SUMMER_TEST){
			  // The advice button is wired in the summer-test case and opens AdviceScreenActivity.
			  this.findViewById(R.id.btn_advice).setOnClickListener(new View.OnClickListener()
		        {
		        	public void onClick(View v)
		        	{
		        		Intent adviceActivity = new Intent(ResultDetailsActivity.myResultDetails, AdviceScreenActivity.class);
		        		startActivity(adviceActivity);
		        	}
		        });
        }
        
    }
    
    // Menu item clicked 
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu share builds its texts differently from the share button: there is no space or
        // "!" after the test name, and the love-test body starts with "Love Test" and the results
        // label instead of the shared-result text.
        switch (item.getItemId()) {
            case R.id.menu_share:
            	
            	if(previousState==State.SUMMER_TEST){
        			share("Summer Test" + getResources().getString(R.string.btn_results), results[test_Result]);
            	}
            	else{	
	            	share("Love Test" + getResources().getString(R.string.btn_results),"Love Test " + getResources().getString(R.string.btn_results) + ": " + results[test_Result]);
            	}
                return true;
                
            // Only present in advice_menu, which onCreate installs for summer-test results.
            case R.id.menu_advice:
            	Intent adviceActivity = new Intent(this, AdviceScreenActivity.class);
        		startActivity(adviceActivity);
        		return true;
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
 // Handle keyback action
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back is consumed: it opens the next screen and finishes this one instead of returning to
		// the previous activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent nextScreen;
			// On API 8 and up with ads active, the donation screen follows. Otherwise the
			// dashboard is opened with CLEAR_TOP, so an existing dashboard in the task is brought
			// forward and the activities above it are closed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && MyApplication.activateAds){
				nextScreen = new Intent(ResultDetailsActivity.myResultDetails, DonationActivity.class);
				
			}
			else{
			    nextScreen = new Intent(ResultDetailsActivity.myResultDetails, DashboardActivity.class);
			    nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(nextScreen);
		    finish();
			return true;
		}
    	else 
    		return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // Saved so that a recreated instance keeps its origin; restoreVariables reads the same
        // key.
        saveState.putInt("ResultsPreviousState", previousState);
    }
    
    private void restoreVariables(Bundle savedInstanceState){
    	previousState=savedInstanceState.getInt("ResultsPreviousState");
    }
    
    @Override
    protected void onResume() {
        // Marks this screen as current again, since screens opened on top of it change State.
        super.onResume();
        //Update state
    	State.setCurrentState(State.RESULTS_DETAILS);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases drawables from the view tree rooted at the screen layout before the explicit GC
        // request.
        unbindDrawables(findViewById(R.id.resultDetailsScreen));
        if (myResultDetails == this)
            myResultDetails = null;
        System.gc();
    }
}
