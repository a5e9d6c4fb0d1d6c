/*
 * Shows the graded outcome of a finished challenge: it reads the total and grade the challenge
 * screen saved in the "LoveTestSave" preferences, then zeroes those keys for the next round.
 * Because the saved copy is wiped on creation, both values are also kept in the instance state
 * bundle and restored from it on recreation. The score slides in from the left and then plays a
 * frame animation. The grade text slides in from the right and is taken from the ch_results array
 * by index. Back leaves for the dashboard or the donation screen.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.MyApplication;

public class ChallengeResultActivity extends MyActivity {
	
	/**
	 * Static handle used as the context when back builds the next screen's intent.
	 */
	public static ChallengeResultActivity resultsScreen;
	TextView scoretext;
	/**
	 * Result texts indexed by result, which must therefore be a valid index into the ch_results
	 * array.
	 */
	private String[] results;
	private int score;
	private int result;
	TextView resultText;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);

	/**
	 * Moves a view from one parent width to the right into place over time milliseconds, speeding
	 * up as it goes.
	 */
	private Animation inFromRightAnimation(int time) {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
				);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * The other helpers use the same pattern: out to the left moves from place to one parent width
	 * left, and the remaining two mirror these.
	 */
	private Animation outToLeftAnimation(int time) {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
				);
		outtoLeft.setDuration(time);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation(int time) {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
				);
		inFromLeft.setDuration(time);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation(int time) {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
				);
		outtoRight.setDuration(time);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	
	/**
	 * Loads the last test result
	 */
	public void loadChallengeResults(){
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		// Both keys are written by the challenge screen's saveChallengeResults; missing keys give
		// a score of 0 and the first result text.
		result = settings.getInt("Ch_Result", 0);
		score = settings.getInt("Ch_Total_Score", 0);
	}
	
	/**
	 * Set all values to 0 to allow future tests
	 */
	public void initChallengeResults(){
		
		// Only the progress and result keys are zeroed; the question order and model keys stay as
		// they are.
		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Her_Score", 0);
		editor.putInt("His_Score", 0);
		editor.putInt("Ch_Total_Score", 0);
		editor.putInt("Ch_Current_Question", 0);
		editor.putInt("Ch_Current_Turn", 0);
		editor.putInt("Ch_Result", 0);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSoundId(Constants.SOUND_RESULTS);
		State.setCurrentState(State.CHALLENGE_RESULTS);
		resultsScreen=this;
		setContentView(R.layout.challenge_result_screen);
		scoretext = (TextView) findViewById(R.id.chTotalScoreText);
		scoretext.setTypeface(Constants.typeFaceTeenItalic);
		// Must run before initChallengeResults, which zeroes the same keys.
		loadChallengeResults();
		// A recreated screen reads zeros from the save, so it takes its own copy back.
		if (savedInstanceState != null) {
			score = savedInstanceState.getInt("Ch_Total_Score");
			result = savedInstanceState.getInt("Ch_Result");
		}
		initChallengeResults();
		
		results= getResources().getStringArray(R.array.ch_results);
		
		Animation heartIn= inFromLeftAnimation(600);
		// When the slide-in ends, the score's background is replaced by the frame animation
		// drawable and started; the cast relies on R.anim.frame being an animation-list.
		heartIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				scoretext.setBackgroundResource(R.anim.frame);
				AnimationDrawable scoreAnimation = (AnimationDrawable)scoretext.getBackground();
				scoreAnimation.start();
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});
		scoretext.setAnimation(heartIn);
		scoretext.setText(""+score);
		resultText = (TextView) findViewById(R.id.chResultDetailsText);
		resultText.setTypeface(Constants.typeFaceTeenItalic);
		resultText.setScrollContainer(true);
		resultText.setMovementMethod(new ScrollingMovementMethod());
		// Result texts are looked up by index, so an out-of-range saved grade would fail here.
		resultText.setText(results[result]);
		LinearLayout textBg= (LinearLayout) findViewById(R.id.chTextBackground);
		textBg.setAnimation(inFromRightAnimation(600));
		
		ImageButton shareButton = (ImageButton) findViewById(R.id.ch_btn_share);
		shareButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						ChallengeResultActivity.this.share("Love Challenge", ChallengeResultActivity.this.getResources().getString(R.string.btn_results)+": "+results[result]);
					}
				}
		);
		
		// Setting the action bar title
		actionBar.setupActionBar(getText(R.string.btn_results), 0, R.menu.share_menu);
	}

	/**
	 * Menu item selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			share("Love Challenge", getResources().getString(R.string.btn_results)+": "+results[result]);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Other keys return false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent nextScreen;
			//With ads enabled on API 8 and above, show the donation screen
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO || !MyApplication.activateAds){
				nextScreen = new Intent(resultsScreen,DashboardActivity.class);
				//Clears the screen in history
				nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextScreen);
			}
			else{
				nextScreen = new Intent(resultsScreen,
						DonationActivity.class);
				startActivity(nextScreen);
			}
			//Close the results screen
			finish();
			return true;
		}else {
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored here because the preferences were zeroed on creation; onCreate reads these back
		// when a bundle is present.
		outState.putInt("Ch_Total_Score", score);
		outState.putInt("Ch_Result", result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view tree's drawables when the screen closes.
		unbindDrawables(findViewById(R.id.chResultScreen));
		System.gc();
	}

}
