/*
 * Runs a two-player yes/no question round on one screen. Players answer in turn from a shuffled
 * question order, a yes adds a heart to the player answering, and after 20 answers the combined
 * score is graded and a results dialog leads to the results screen. The order, scores, counter and
 * turn live in static fields shared by the methods and the button listeners. They are also written
 * to the "LoveTestSave" preferences so an interrupted round resumes. onCreate must run
 * initVariables before initButtons, because loading a saved round writes into the arrays
 * initVariables creates.
 */
package com.garsazo.lovetest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.garsazo.ads.AMAAdsUtility;

import java.util.Arrays;
import java.util.Collections;

public class ChallengeActivity extends MyFragmentActivity{
	
	/**
	 * Static handle to the live screen; dialogs and listeners use it as their context and to
	 * finish the screen, and onCreate reassigns it on every creation.
	 */
	public static ChallengeActivity challengeScreen;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);	
	
	//Keep the questions shared
	public static String[] questions = new String[60];
	/**
	 * Indexes into questions in the order they are asked; initVariables replaces this 4-slot array
	 * with a 20-slot one before anything reads it.
	 */
	public static int[] questionNbs= new int[4];
	/**
	 * Counts answered turns from 0 to 20 and doubles as the index into questionNbs, so 20 means
	 * the round is over and is never used as an index there directly.
	 */
	private static int currentQuestion=0;

	/**
	 * Gender and model per player choose the image array and the entry within it in
	 * createBackground; a model must be 0, 1 or 2 to fit the three-entry arrays.
	 */
	public static int firstPlayerGender =Constants.FEMALE;
	public static int secondPlayerGender=Constants.MALE;
	public static int secondModel=0;
	public static int firstModel=0;
	/**
	 * 0 while the first player answers, 1 for the second; since update flips it on every answer,
	 * turn stays equal to currentQuestion modulo 2.
	 */
	private static int turn=0;
	private static final int FIRST_PLAYER = 0;
	private static final int SECOND_PLAYER = 1;
	DisplayMetrics metrics;
	Bitmap backg;
	/**
	 * Positions of the last girl and boy figure drawn, overwritten on each createBackground call.
	 */
	int girlTop = 0;
	int girlLeft = 0;
	int boyTop = 0;
	int boyLeft = 0;
	private Dialog exitDialog;
	/**
	 * A yes on turn 1 goes to index 0 (right heart, saved as Her_Score, reported for player 2); a
	 * yes on turn 0 goes to index 1 (left heart, His_Score, player 1).
	 */
	private static int[] score;
	private static int totalScore;
	private static int challengeResult;
	private Dialog resultsDialog;
	TextView heartLeft;
	TextView heartRight;
	ImageView girlImage;
	ImageView boyImage;
	TextView questionView;
	TextView qNb;
	LinearLayout questionViewBg;

	/**
	 * Figure images indexed by model; createBackground uses the flipped sets for a female first
	 * player on the left and a male second player on the right.
	 */
	private int[] background_resources_women =  
	{
			R.drawable.european_girl,
			R.drawable.asiatic_girl,
			R.drawable.african_girl
	};

	private int[] background_resources_women_flipped =  
	{
			R.drawable.european_girl2,
			R.drawable.asiatic_girl2,
			R.drawable.african_girl2
	};

	private int[] background_resources_men =  
	{
			R.drawable.european_boy,
			R.drawable.asiatic_boy,
			R.drawable.african_boy
	};

	private int[] background_resources_men_flipped=  
	{
			R.drawable.european_boy2,
			R.drawable.asiatic_boy2,
			R.drawable.african_boy2
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSoundId(Constants.SOUND_LOVE_TEST);
		this.setLength(SoundManager.currentLength);
		// Assigned before the findViewById calls below, which go through this static handle.
		challengeScreen=this;
		setContentView(R.layout.challenge);
		//Set current screen
		State.setCurrentState(State.CHALLENGE);
		//Get screen metrics to resize screen according to resolution
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//Hearts initialization
		heartRight = (TextView) challengeScreen.findViewById(R.id.chScoreRight);
		heartRight.setText("0");
		heartLeft = (TextView) challengeScreen.findViewById(R.id.chScoreLeft);
		heartLeft.setText("0");
		//QUestion view initialization
		questionView = (TextView) challengeScreen.findViewById(R.id.ch_question);
		questionViewBg = (LinearLayout) challengeScreen.findViewById(R.id.ch_question_text);
		qNb = (TextView) challengeScreen.findViewById(R.id.ch_qNb);
		
		
		//Get variables
		initVariables();
		//Buttons initialization
		initButtons();
		LinearLayout bg = (LinearLayout) challengeScreen.findViewById(R.id.ch_question_background);

		// Relies on metrics having been filled in above, and on initButtons having restored the
		// saved models.
		createBackground();
		bg.setBackgroundDrawable(new BitmapDrawable(backg));

		// Setting the action bar title
		actionBar.setupActionBar(getText(R.string.btn_challenge), 0, R.menu.share_menu);
		actionBar.getActionBarCompat().getHeight(); 
		
		// Only true when a finished round was restored from the preferences, for example after
		// onSaveInstanceState marked it in progress, so the dialog is shown again.
		if(currentQuestion==20){
			showResultDialog();
		}

	}

	/*
	 * Display both boy and girl models according to the user's preferences 
	 */
	public void createBackground(){

		// Full-screen layer; ARGB_4444 takes half the memory per pixel of ARGB_8888, and the fill
		// colour has zero alpha, so it starts fully transparent.
		backg = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(backg);
		canvas.drawColor(0x00FFFFFF);
		
		// The question bubble is decoded only to measure it. Figures stand with their feet 85% of
		// its height above the screen bottom: a 1280 px screen and a 200 px bubble give bottom =
		// 1280 - 170 = 1110.
		Bitmap bg_q= BitmapFactory.decodeResource(getResources(), R.drawable.bg_challenge_question_her);
		int bottom = (int)(metrics.heightPixels-bg_q.getHeight()*0.85);	
		bg_q.recycle();

		Bitmap girl;
		Bitmap boy;
		// The first player is drawn flush left with its bottom edge on that line; the second
		// player is placed flush right by subtracting its width from the screen width.
		if(firstPlayerGender==Constants.FEMALE){
			girl = BitmapFactory.decodeResource(getResources(), background_resources_women_flipped[firstModel]);
			girlTop = bottom - girl.getHeight();
			girlLeft=0;
			canvas.drawBitmap(girl, girlLeft, girlTop, null);
			// Each decoded bitmap is recycled right after drawing, since only the composed backg
			// is kept.
			girl.recycle();
		} else{
			boy = BitmapFactory.decodeResource(getResources(), background_resources_men[firstModel]);
			boyTop = bottom - boy.getHeight();
			boyLeft=0;
			canvas.drawBitmap(boy, boyLeft, boyTop, null);
			boy.recycle();
		}
		
		if(secondPlayerGender==Constants.FEMALE){		
			girl = BitmapFactory.decodeResource(getResources(), background_resources_women[secondModel]);
			girlLeft = metrics.widthPixels - girl.getWidth();
			girlTop = (bottom - girl.getHeight());
			canvas.drawBitmap(girl,  girlLeft, girlTop, null);
			girl.recycle();
		} else {
			boy = BitmapFactory.decodeResource(getResources(), background_resources_men_flipped[secondModel]);
			boyLeft = metrics.widthPixels - boy.getWidth();
			boyTop = (bottom - boy.getHeight());
			canvas.drawBitmap(boy, boyLeft, boyTop, null);
			boy.recycle();
		}
		System.gc();

	}
	
	
	/**
	 * Load the list of 10 questions per player
	 */
	public void loadQuestions(){
	    //Get the questions from resources
		questions= getResources().getStringArray(R.array.qChallenge);
		// The in-progress flag decides between resuming the saved order and drawing a new one. A
		// new order is saved at once, so a round interrupted before its first answer can still
		// resume with the same questions.
		if(SaveManager.isChallengeInProgress()){
			//If last challenge was not finished, resume
			loadSavedTest();
		}else{
			//New challenge generate the question numbers 
			questionNbs=shuffleQuestions(20);
			//Save already in case of interruptions
			saveChallengeTest();
		}
	}

	/*
	 * Resets the challenge state
	 */
	public static  void initVariables(){

		// Static, so the shared state is cleared on every creation; when resuming, loadSavedTest
		// then overwrites these values.
		turn=0;
		score =new int[2];
		score[FIRST_PLAYER]=0;
		score[SECOND_PLAYER]=0;
		currentQuestion=0;
		challengeResult = 0;
		totalScore = 0;
		// questions is replaced by the resource array in loadQuestions; 20 slots in questionNbs is
		// the size every save and load loop expects.
		questions = new String[20];
		questionNbs=	new int[20];


	}

	/*
	 * Yes and No button listener
	 */
	public void initButtons(){
	    //Load questions
		loadQuestions();
		// At 20 the counter is one past the last slot, so slot 19 is shown.
		if(currentQuestion==20){
			//Set final question
			setQuestionText(questions[questionNbs[currentQuestion-1]]);
		}else{
			setQuestionText(questions[questionNbs[currentQuestion]]);
		}
		//Set score hearts
		updateScoreHart(0);
		updateScoreHart(1);
		// Yes credits the player whose turn it is, refreshes that heart and advances; both buttons
		// ignore clicks once 20 answers are in, so the result step is not run again.
		findViewById(R.id.buttonYes).setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if(currentQuestion<20){
					if(turn==1){
						score[0]++;
					}else{
						score[1]++;
					}
					updateScoreHart(turn);
					update();
				}
			}
		});
		findViewById(R.id.buttonNo).setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if(currentQuestion<20){
					update();
				}
			}
		});

	}

	/**
	 * Update the score
	 * @param _turn
	 */
	public void updateScoreHart(int _turn){

		// Turn 1 maps to the right heart showing score[0], any other value to the left heart
		// showing score[1]; a fresh tween is loaded on each call.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);
		if(_turn==1){
			heartRight.setText(""+score[0]);
			heartRight.startAnimation(myFadeInAnimation);
		}else{
			heartLeft.setText(""+score[1]);
			heartLeft.startAnimation(myFadeInAnimation);
		}		
	}           

	/**
	 * Shuffles the questions so they are not asked in order
	 * @param maxNb
	 * @return
	 */
	public int[] shuffleQuestions(int maxNb){

		// Returns a random permutation of 0..maxNb-1. The numbers are shuffled as strings through
		// Arrays.asList, whose list writes through to nbs, then parsed back; maxNb 0 gives an
		// empty array.
		int[] q_nbs = new int[maxNb];
		String[] nbs = new String[maxNb];
		for (int i=0;i<maxNb;i++){
			nbs[i]=""+i;
		}
		Collections.shuffle(Arrays.asList(nbs));
		for (int i=0;i<maxNb;i++){
			q_nbs[i]=Integer.parseInt(nbs[i]);
		}
		return q_nbs;

	}

	/*
	 * On yes or no click, updates the question and update question
	 * number
	 */
	public void update(){

		// Both branches advance the counter and only the turn differs, so after the k-th answer
		// currentQuestion is k and turn is k modulo 2.
		if (turn==0){
			currentQuestion++;
			turn=1;
		}
		else{
			currentQuestion++;
			turn=0;
		}

		//All questions answered, compute test result
		if(currentQuestion==20){		
			// On the 20th answer the grade is computed and saved before the flag is cleared and
			// the dialog opens; no question text is set because slot 20 does not exist.
			computeTestResults();
			SaveManager.setChallengeInProgress(false);
			showResultDialog();		

		}else{
			if(currentQuestion<20){
				//Save the challenge until the test is completed
				saveChallengeResults();
				setQuestionText(questions[questionNbs[currentQuestion]]);
			}

		}
	}

	/*
	 * Displays the text on screen
	 */
	public void setQuestionText(String question){
		questionView.setTypeface(Constants.typeFaceTeenItalic);
		questionView.setText(question);
		// The bubble image and the label alignment follow turn, so update must change turn before
		// this is called.
		if (turn==0){
			questionViewBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_challenge_question_her));

		}else{  
			questionViewBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_challenge_question_him));
		}
		//Question number display
		if(currentQuestion==20){
			// The label counts rounds of two answers: slots 0 and 1 show 1, and slot 5 shows 5/2+1
			// = 3; at 20 it shows 20/2 = 10 rather than 11.
			qNb.setText(""+(currentQuestion/2)+"/"+Constants.CHALLENGE_TEST_Q_NB+" ");
		}else{
			qNb.setText(""+(currentQuestion/2+1)+"/"+Constants.CHALLENGE_TEST_Q_NB+" ");
		}
		//Align properly for each user
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The first player's label sits top-left with a 20 px left margin; the second's sits
		// top-right with no margin.
		if (turn==0){
			lp.gravity=Gravity.LEFT | Gravity.TOP;
			lp.setMargins(20, 0, 0, 0);
			qNb.setLayoutParams(lp);

		}
		else{
			lp.gravity=Gravity.RIGHT | Gravity.TOP;
			qNb.setLayoutParams(lp);
		}
		qNb.setTypeface(Constants.typeFaceTeenItalic);
	}

	/**
	 * Show results dialog
	 */
	public void showResultDialog() {
		SoundManager.dontStopMusic=true;
		// Created once per screen and reused. setContentView inflates the layout again each time,
		// so the score labels start from their layout text and the scores are not appended twice.
		if(resultsDialog == null){
			resultsDialog = new Dialog(challengeScreen, R.style.Theme_CustomDialog);
		}
		resultsDialog.setContentView(R.layout.challenge_results);
		resultsDialog.setCancelable(false);
		resultsDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Consumes only the search key; back cannot close the dialog because it is not cancelable.
		resultsDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey (DialogInterface dialog, final int keyCode, KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		// Player 1's line shows score[1] and player 2's line shows score[0], matching how the yes
		// button credits turns.
		TextView chalengeFirstPlayerScore = (TextView) resultsDialog.findViewById(R.id.firstScore);
		chalengeFirstPlayerScore.setTypeface(Constants.typeFaceTeenItalic);
		chalengeFirstPlayerScore.setText(chalengeFirstPlayerScore.getText()+" 1 : "+score[1]+" ");
		TextView chalengeSecondPlayerScore = (TextView) resultsDialog.findViewById(R.id.secondScore);
		chalengeSecondPlayerScore.setTypeface(Constants.typeFaceTeenItalic);
		chalengeSecondPlayerScore.setText(chalengeSecondPlayerScore.getText()+" 2 : "+score[0]+" ");
		TextView inviteText  = (TextView) resultsDialog.findViewById(R.id.invite);
		inviteText.setTypeface(Constants.typeFaceTeenItalic);
		// Next clears the flag and opens either the ads screen or the results screen, which reads
		// the grade saved by computeTestResults; it then closes the dialog and this screen.
		resultsDialog.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				SaveManager.setChallengeInProgress(false);
				if(MyApplication.activateAds){
					AMAAdsUtility.startAdsActivity(challengeScreen);
				} else {
					Intent intent = new Intent(challengeScreen, ChallengeResultActivity.class);
					challengeScreen.startActivity(intent);
				}
				resultsDialog.dismiss();
				challengeScreen.finish();
			}
		});

		// The isShowing check stops a second call from showing the dialog again.
		if(resultsDialog != null){
			if(!resultsDialog.isShowing())
				resultsDialog.show();
		}

	}

	/**
	 * Show the exit popup
	 */
	public void showExitDialog(){

		//If last question, do not ask, just quit
		if(currentQuestion==20){
			// A finished round needs no prompt; clearing the flag makes the next start draw a new
			// order.
			SaveManager.setChallengeInProgress(false);
			challengeScreen.finish();

		}else{
			SoundManager.dontStopMusic=true;

			if(exitDialog == null)
				exitDialog = new Dialog(challengeScreen, R.style.Theme_CustomDialog);
			exitDialog.setContentView(R.layout.exit_popup);
			exitDialog.setCancelable(false);
			exitDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			exitDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey (DialogInterface dialog, final int keyCode, KeyEvent event) {
					if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			TextView exitText = (TextView) exitDialog.findViewById(R.id.exit_text);
			exitText.setTypeface(Constants.typeFaceTeenItalic);
			Button yesButton = (Button) exitDialog.findViewById(R.id.yesBtn);
			yesButton.setTypeface(Constants.typeFaceTeenNormal);
			// Yes saves progress and marks the round in progress, so the next onCreate resumes it
			// through loadSavedTest.
			yesButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					challengeScreen.saveChallengeResults();
					SaveManager.setChallengeInProgress(true);
					exitDialog.dismiss();
					challengeScreen.finish();
				}
			});
			Button noButton = (Button) exitDialog.findViewById(R.id.noBtn);
			noButton.setTypeface(Constants.typeFaceTeenNormal);
			noButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// No clears only the flag; the saved values stay in the preferences but are
					// ignored, since loadQuestions then draws a new order.
					SaveManager.setChallengeInProgress(false);
					exitDialog.dismiss();
					challengeScreen.finish();
				}
			});
			exitDialog.show();
		}
	}

	/**
	 * Saves the question order and the chosen models
	 */
	public void saveChallengeTest() {

		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// The order is written under the keys ch_q0 to ch_q19 and read back by the same loop in
		// loadSavedTest; commit writes synchronously.
		for(int i = 0; i < 20; i++) {
			editor.putInt("ch_q" + i, questionNbs[i]);
		}

		// Stored by player position, not by gender: secondModel under Ch_girl_model and firstModel
		// under Ch_boy_model, which loadSavedTest reads back under the same keys.
		editor.putInt("Ch_girl_model", secondModel);
		editor.putInt("Ch_boy_model", firstModel);

		editor.commit();

	}

	/**
	 * After each answer, save the status of the Challenge.
	 */
	public void saveChallengeResults() {

		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Her_Score", score[0]);
		editor.putInt("His_Score", score[1]);
		// Total and result stay 0 until computeTestResults fills them; ChallengeResultActivity
		// reads exactly these two keys.
		editor.putInt("Ch_Total_Score", totalScore);
		editor.putInt("Ch_Current_Question", currentQuestion);
		editor.putInt("Ch_Current_Turn", turn);
		editor.putInt("Ch_Result", challengeResult);
		editor.commit();
	}

	/**
	 * Loads a saved test and resume from there
	 */
	public void loadSavedTest(){
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		// Writes into the score and questionNbs arrays made by initVariables, so it must run after
		// it. A missing key defaults question i to slot i and the counters to 0; Ch_Result is not
		// read back.
		totalScore = settings.getInt("Ch_Total_Score", 0);
		score[0] = settings.getInt("Her_Score", 0);
		score[1] = settings.getInt("His_Score", 0);
		currentQuestion = settings.getInt("Ch_Current_Question", 0);
		turn = settings.getInt("Ch_Current_Turn", 0);
		for(int i = 0; i < 20; i++) {
			questionNbs[i] = settings.getInt("ch_q" + i, i);
		}
		secondModel = settings.getInt("Ch_girl_model", 0);
		firstModel = settings.getInt("Ch_boy_model", 0);
	}

	/**
	 * Computes Challenge score and results
	 */
	public void computeTestResults() {

		// A total at or below the first threshold is low, above the second is high, otherwise
		// medium; with thresholds of 6 and 13, totals of 6, 10 and 14 grade low, medium and high.
		// The grade is saved at once.
		totalScore = score[0] + score[1];

		if(totalScore<=Constants.CHALLENGE_SCORE_PER_RESULT[0]){
			challengeResult=Constants.CH_RESULT_LOW;
		}else if(totalScore>Constants.CHALLENGE_SCORE_PER_RESULT[1]){
			challengeResult=Constants.CH_RESULT_HIGH;
		}else{
			challengeResult=Constants.CH_RESULT_MEDIUM;
		}
		saveChallengeResults();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and sent to the exit prompt instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * Called when a menu item is selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			// After the last answer the counter is clamped to 19 so the share text uses the final
			// slot; the clamped value stays in the shared counter.
			if(currentQuestion>=20){
				currentQuestion=19;
			}
			share("Love Test Challenge", questions[questionNbs[currentQuestion]]);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * On screen closed clear images from memory
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches drawables from the view tree before recycling backg, the composed bitmap set as
		// the question area's background.
		unbindDrawables(findViewById(R.id.challenge_screen));
		backg.recycle();
		backg = null;
		System.gc();
	}

	@Override
	public void onSaveInstanceState(Bundle saveState) { 
		// Marks the round in progress so a recreated screen resumes from the preferences instead
		// of keeping the reset done by initVariables.
		super.onSaveInstanceState(saveState);
		// To keep the current state
		SaveManager.setChallengeInProgress(true);
	}

}
