/*
 * Runs a three-choice quiz whose progress lives in static fields, so it outlives any one instance
 * of the screen and is shared by the save, load and result helpers. onCreate resets that state
 * with init, then initButtons loads the question texts and either a saved run or a fresh shuffled
 * order, wires the three answer buttons and shows the current question. Each answer adds its value
 * to score, records it under the question's number and calls update, which either shows the next
 * question or, after the last one, saves the result and opens the details screen. Leaving early
 * goes through showExitDialog, which can save progress to shared preferences so the test can be
 * resumed.
 */
package com.garsazo.lovetest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class SummerTestActivity extends MyActivity {

	
	/**
	 * Column indexes into each row of Constants.SUMMER_TEST_ANSWERS and into answersText, in
	 * button order.
	 */
	static final int OPTION_A = 0;
	static final  int OPTION_B = 1;
	static final  int OPTION_C = 2;
	
	/**
	 * Position in the shuffled order, starting at 0. It equals Constants.SUMMER_TOTAL_Q_NB once
	 * every question is answered, and several methods test for that value before indexing
	 * questionNbs.
	 */
	private static int currentQuestion = 0;
	private static int currentAnswer = 0;
	
	public static SummerTestActivity summerTestScreen;
	
	public static int gender = 0;
	public static int model = 0;
	/**
	 * Answer values indexed by question number, not by display position, so saved values stay
	 * matched to the question texts whatever the shuffle.
	 */
	static  int[] answers;
	
	private static int score = 0;
	/**
	 * A permutation of question numbers: entry i is the question shown at position i.
	 */
	public static  int[] questionNbs;
	/**
	 * Each entry holds a question line followed by three answer lines, separated by newlines.
	 */
	public static  String[] questions;
	
	TextView questionView;
	TextView qNb;
	Button answer1;
	Button answer2;
	Button answer3;
	ImageView currentView;
	final ActionBarLT actionBar =ActionBarLT.createInstance(this);
	

	
	public String locale = "en";
	
	/**
	 * Filled by retrieveAnswers from one entry of questions just before the views are updated.
	 */
	public String  questionText = "";
	public String[]  answersText = new String[3];
	
	private static int summerTestResult;
	private Dialog exitDialog;

    @Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setSoundId(Constants.SOUND_LOVE_TEST);
        setLength(SoundManager.currentLength);
        summerTestScreen = this;
        // init must run before initButtons because it resets the static progress left by an
        // earlier run and allocates the arrays that loadSavedTest fills.
        init();   
        setContentView(R.layout.summer_questionscreen);
        questionView = (TextView) summerTestScreen.findViewById(R.id.question);
        this.locale = Locale.getDefault().getLanguage();
        // Runs after setContentView because it looks up the answer buttons and the counter view.
        initButtons();    
        State.setCurrentState(State.SUMMER_TEST);
        
        if (MyApplication.activateShare)
		{
        	actionBar.setupActionBar(getText(R.string.btn_summerTestTitle), 0, R.menu.share_menu);
		}
		else
		{
			actionBar.setupActionBar(getText(R.string.btn_summerTestTitle), 0, R.menu.default_menu_items);
		}

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// The back key opens the exit dialog instead of closing the screen; returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			return true;
		}

        return super.onKeyDown(keyCode, event);
	    
	}
    
	public void showExitDialog()
    {
    	// A finished test has nothing left to resume, so the in-progress flag is cleared and the
    	// screen closes without asking.
    	if (currentQuestion == Constants.SUMMER_TOTAL_Q_NB)
    	{
    		SaveManager.setSummerTestInProgress(false);
			summerTestScreen.finish();
    	}
    	else
    	{
    		SoundManager.dontStopMusic=true;
    		// The dialog is built once per activity and then reused, but its content and listeners
    		// are set again on every call.
    		if (exitDialog == null)
    		  exitDialog = new Dialog(summerTestScreen, R.style.Theme_CustomDialog);
    		
    		exitDialog.setContentView(R.layout.exit_popup);
    		
    		// Not cancelable, so the back key cannot dismiss it without a yes or no choice.
    		exitDialog.setCancelable(false);
    		exitDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		
    		exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(android.content.DialogInterface dialog,
						int keyCode, android.view.KeyEvent event) {

					boolean handled = false;

					// Only the search key is consumed; every other key falls through to the
					// dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return handled = true;
					}
					return handled;
				}

			});

    		TextView exitText = (TextView) exitDialog.findViewById(R.id.exit_text);
    		exitText.setTypeface(Constants.typeFaceTeenItalic);
    		
    		Button yesButton = (Button) exitDialog.findViewById(R.id.yesBtn);
    		yesButton.setTypeface(Constants.typeFaceTeenNormal);
    		yesButton.setOnClickListener(new View.OnClickListener() {
    		
    		// Yes keeps the run: progress is saved and flagged as in progress, which makes the
    		// categories screen offer a resume.
    		public void onClick(View v) {
    			summerTestScreen.saveSummerTestResults();
    			SaveManager.setSummerTestInProgress(true);
    			exitDialog.dismiss();
    			summerTestScreen.finish();
    		}
    		});

    		Button noButton = (Button) exitDialog.findViewById(R.id.noBtn);
    		noButton.setTypeface(Constants.typeFaceTeenNormal);
    		noButton.setOnClickListener(new View.OnClickListener() {
    		
    		// No clears the flag, so the next loadQuestions starts a fresh shuffle instead of
    		// loading the saved answers.
    		public void onClick(View v) {
    			
    			SaveManager.setSummerTestInProgress(false);
    			exitDialog.dismiss();
    			summerTestScreen.finish();
    		}
    		});

    		exitDialog.show();
    		
    	}
		
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			// Saves progress and flags it as in progress before opening the results screen, so the
			// test can be continued later.
			case R.id.menu_results:
				
				saveSummerTestResults();
				SaveManager.setSummerTestInProgress(true);
				
				ResultScreenActivity.setShowRater(false);
				Intent intent = new Intent(this, ResultScreenActivity.class);
				startActivity(intent);
				
				finish();
				handled = true;
				break;
				
			case R.id.menu_share:
				
				// After the last answer, the last question is still shown
				int shownQuestion = (currentQuestion == Constants.SUMMER_TOTAL_Q_NB) ? currentQuestion - 1 : currentQuestion;
				share("Summer Test", questions[ questionNbs[shownQuestion]]);
				
				handled = true;
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	public static void setCurrentQuestion(int question)
	{
		currentQuestion = question;
	}
	public static int getCurrentQuestion()
	{
		return currentQuestion;
	}

    /**
     * Clears score and position and allocates arrays of size SUMMER_TOTAL_Q_NB. Data saved in
     * preferences is untouched.
     */
    public static void init()
    {
    	currentAnswer = OPTION_A;
    	currentQuestion = 0;
    	
    	// The cases fall through, so currentAnswer always ends at OPTION_C
    	switch(currentAnswer)
		{
			case(OPTION_A):
			{
				currentAnswer = OPTION_A;
			}
			case(OPTION_B):
			{
				currentAnswer = OPTION_B;
			}
			case(OPTION_C):
			{
				currentAnswer = OPTION_C;
				break;
			}
		}
    	score = 0;
       	questions = new String[Constants.SUMMER_TOTAL_Q_NB];
    	questionNbs = new int[Constants.SUMMER_TOTAL_Q_NB];
    	answers = new int[Constants.SUMMER_TOTAL_Q_NB];

    }
  
	public void setQuestion(String question)
	{
		// Splits the entry first because the views below read questionText and answersText.
		retrieveAnswers(question);
		questionView.setTypeface(Constants.typeFaceTeenItalic);
		questionView.setText(questionText);

		answer1.setTypeface(Constants.typeFaceTeenItalic);
		answer1.setText(answersText[OPTION_A]);
		answer2.setTypeface(Constants.typeFaceTeenItalic);
		answer2.setText(answersText[OPTION_B]);
		
		answer3.setTypeface(Constants.typeFaceTeenItalic);
		answer3.setText(answersText[OPTION_C]);
		
		qNb = (TextView)summerTestScreen.findViewById(R.id.qNb);
		// The int addition happens before string concatenation: with currentQuestion 2 and 10
		// questions this shows "3/10 ".
		qNb.setText(currentQuestion + 1 + "/" + Constants.SUMMER_TOTAL_Q_NB + " ");
		qNb.setTypeface(Constants.typeFaceTeenItalic);
		
	}
	
	/**
	 * Takes the order from a saved run or from a new shuffle. The text array is picked after that
	 * step because loadSavedTest restores gender.
	 */
	public void loadQuestions()
	{
		Resources res = getResources();
		
    	if (SaveManager.isSummerTestInProgress())
		{
    		loadSavedTest();
		}
		else
		{
   			questionNbs = shuffleQuestions(Constants.SUMMER_TOTAL_Q_NB);
   			// A fresh order is persisted at once, together with gender and model, so a run left
   			// early can be rebuilt in the same order.
   			saveSummerTest();
		}

		if (gender == Constants.FEMALE)
		questions = res.getStringArray(R.array.qSummerTestGirl);	
		else
		questions = res.getStringArray(R.array.qSummerTestBoy);
	}
	
	
	
	/**
	 * Returns a random permutation of 0..maxNb-1; for example, maxNb 3 may yield {2, 0, 1}. A
	 * maxNb of 0 gives an empty array.
	 */
	public int[] shuffleQuestions(int maxNb)
	{
		int[] q_nbs = new int[maxNb];
		String[] nbs = new String[maxNb];
		for (int i = 0; i < maxNb; i++)
		{
			nbs[i] = Integer.toString(i);
		}
        // Arrays.asList is backed by nbs, so the shuffle reorders nbs in place.
        Collections.shuffle(Arrays.asList(nbs));
        for (int i = 0; i < maxNb; i++)
		{
			q_nbs[i] = Integer.parseInt(nbs[i]);
		}
        
	    return q_nbs;
	}

	/**
	 * Missing keys fall back to the identity order, answers of 0 and question 0. The arrays must
	 * already be allocated by init.
	 */
	public void loadSavedTest()
	{
    	SharedPreferences settings = summerTestScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
    	gender = settings.getInt("ST_Gender", 0);
    	model = settings.getInt("ST_Model", 0);
    	score = settings.getInt("st_score", 0);
     	
    	for (int i = 0; i < Constants.SUMMER_TOTAL_Q_NB; i++)
    		questionNbs[i] = settings.getInt("st_q" + i, i);
    	
    	for (int i = 0; i < Constants.SUMMER_TOTAL_Q_NB; i++)
    		answers[i] = settings.getInt("st_a" + i, 0);

    	
    	currentQuestion = settings.getInt("ST_Current_Question", 0);
    	
	}
    
	/**
	 * Stores only the question order, gender and model; answers and position are written by
	 * saveSummerTestResults. Needs summerTestScreen to be set by onCreate.
	 */
	public static void saveSummerTest()
	{       
		SharedPreferences settings = summerTestScreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	
    	for (int i = 0; i < Constants.SUMMER_TOTAL_Q_NB; i++)
    		editor.putInt("st_q" + i, questionNbs[i]);
    		
    	editor.putInt("ST_Gender", gender);
    	editor.putInt("ST_Model", model);
    
    	editor.commit();
    	
	}
	
	/**
	 * Writes the result code only when every question is answered; position, score and answers are
	 * written on every call. commit writes synchronously.
	 */
	public void saveSummerTestResults()
	{  
		SharedPreferences settings = this.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
		
		if ( currentQuestion == Constants.SUMMER_TOTAL_Q_NB)
		{
			
			editor.putInt("st_Result", summerTestScreen.computeResult());
		}
		editor.putInt("ST_Current_Question", currentQuestion);
		editor.putInt("st_score", score);
		for (int i = 0; i < Constants.SUMMER_TOTAL_Q_NB; i++)
			editor.putInt("st_a" + i, answers[i]);

    	editor.commit();
	} 

	/**
	 * The entry needs at least four newline-separated lines or indexing throws
	 * ArrayIndexOutOfBoundsException; any extra lines are ignored.
	 */
	public void retrieveAnswers(String text)
	{
		String[] textParts = text.split("\n");
		
		questionText = textParts[0];
		answersText[OPTION_A] = textParts[1];
		answersText[OPTION_B] = textParts[2];
		answersText[OPTION_C] = textParts[3];
		
	}
	
	public void update()
	{
		// Advances first, so a value equal to the total means the last answer has just been given.
		currentQuestion++;
		
		if (currentQuestion == Constants.SUMMER_TOTAL_Q_NB)
		{
			
			// The final save includes the result code, because currentQuestion now equals the
			// total.
			saveSummerTestResults();
			SaveManager.setSummerTestInProgress(false);
			MyApplication.setSummerTestFinished(true);
			SaveManager.setSummerTestFinished(true);
			Intent nextScreen = new Intent(summerTestScreen, ResultDetailsActivity.class);
			startActivity(nextScreen); 
			SaveManager.setSummerTestInProgress(false);
			FlurryAgent.logEvent("Finishing Summer Test");
		}
		else
		if (currentQuestion < Constants.SUMMER_TOTAL_Q_NB)
		{
			SaveManager.setSummerTestInProgress(true);
			setQuestion(questions[ questionNbs[currentQuestion]]);
		}
		
	}
	
	
	/**
	 * Compares score strictly against two thresholds. With thresholds 10 and 20, a score of 10
	 * gives low, 15 and 20 give medium, and 21 gives high.
	 */
	public int computeResult()
	{
		return (score > Constants.SUMMER_TEST_SCORE[0]) ?  ((score > Constants.SUMMER_TEST_SCORE[1]) ? Constants.ST_RESULT_HIGH : Constants.ST_RESULT_MEDIUM ) : Constants.ST_RESULT_LOW;		
    }
	
	
    public void initButtons()
    {
    	loadQuestions();
    	
    	answer1 = (Button) findViewById(R.id.answer1);
    	answer1.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{	
    			// Ignores clicks after the last answer, so the score cannot be counted twice while
    			// the details screen opens.
    			if (currentQuestion < Constants.SUMMER_TOTAL_Q_NB)
    			{
    				
	    			// The stored value is the answer table's entry for this question number in the
	    			// OPTION_A column, and the same value is added to score.
	    			answers[questionNbs[currentQuestion]] = Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_A];
	    			
	    			score += Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_A];
		   			update();
	   			}
    		}
    		
    	 });

    	answer2 = (Button) findViewById(R.id.answer2);
    	answer2.setOnClickListener(new View.OnClickListener() 
    	{

    		public void onClick(View v) 
    		{
    			if (currentQuestion < Constants.SUMMER_TOTAL_Q_NB)
    			{
    				
	    			answers[questionNbs[currentQuestion]] = Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_B];
	    			
	    			score += Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_B];
		   			update();
    			}

    		}
    	 });

    	answer3 = (Button) findViewById(R.id.answer3);
    	answer3.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			if (currentQuestion < Constants.SUMMER_TOTAL_Q_NB)
    			{
    				
	    			answers[questionNbs[currentQuestion]] = Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_C];
	    			
	    			score += Constants.SUMMER_TEST_ANSWERS[questionNbs[currentQuestion]][OPTION_C];
	    			
		   			update();
    			}
    		}
    	 });
    	
    	// A restored run that is already complete sits at the total, so the last question is shown
    	// to avoid indexing past the end of questionNbs.
    	if (currentQuestion == Constants.SUMMER_TOTAL_Q_NB)
    		setQuestion(questions[ questionNbs[currentQuestion - 1]]);
    	else
    		setQuestion(questions[ questionNbs[currentQuestion]]);
    	
    }
    
    @Override
    protected void onDestroy()
    {
       super.onDestroy();
       unbindDrawables(findViewById(R.id.summer_question_screen));
       System.gc();
    }
    @Override
	protected void onResume()
	{
		super.onResume();
		// Other screens change the global state, so it is set again whenever this screen returns
		// to the front.
		State.setCurrentState(State.SUMMER_TEST);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	
	}
}
