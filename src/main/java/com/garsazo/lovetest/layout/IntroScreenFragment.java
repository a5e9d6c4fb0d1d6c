package com.garsazo.lovetest.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.IntroScreenActivity;
import com.garsazo.lovetest.R;
import com.garsazo.lovetest.State;

/**
 * @class IntroScreenFragment
 * @brief Intro screen fragment class; personalized screen for every screen of the application
 */
public class IntroScreenFragment extends Fragment {
	/**
	 * Static, so it always holds the view of the most recently created instance, and setIntroMsg
	 * writes into that view.
	 */
	private static View root;
	
	/************************************************************************************************/
	/*    Private Methods   																        */
	/************************************************************************************************/
	
	/**
	 * function to set the intro message on the screen
	 * @param id the text string id from the strings.xml
	 */
	private void setIntroMsg(int id) {
		
		// Nothing is set before a view has been inflated.
		if(root != null) {
	
			TextView msg = (TextView) root.findViewById(R.id.intro_msg);
			msg.setText(id);	
			msg.setTypeface(Constants.typeFaceTeenNormal);
		}
	}
	
	/*************************************************************************************************************/
	/*    Override Methods   																					 */
	/*************************************************************************************************************/
	
	/**
	 * executed when the fragment view is created
	 * loads the adequate intro for each screen
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_intro_screen, container, false);
		
		int parentState = 0;
		
		// gets the parent state, first based on current screen
		if(State.getCurrentState() == State.INTRO_SCREEN) {
			parentState = IntroScreenActivity.parentState;
		} 
		else if(State.getCurrentState() == State.RESUME) {
			parentState = State.RESUME;
		}
		
		// then sets the fragment accordingly
		switch(parentState) {
		
			case State.LOVE_TEST_PART1:
				setIntroMsg(R.string.test_intro1);
				break;
				
			case State.CHALLENGE:
				setIntroMsg(R.string.challenge_intro);				
				break;
				
			case State.UNLOCK:
				setIntroMsg(R.string.unlock);				
				break;
				
			case State.RESULTS:
				setIntroMsg(R.string.end_screen_share);		
				break;
				
			case State.LOVE_TEST_PART2:
				setIntroMsg(R.string.test_intro2);
				break;
				
			case State.LOVE_TEST_PART3:
				setIntroMsg(R.string.test_intro3);
				break;
				
			case State.VALENTINES_GREETINGS:
				setIntroMsg(R.string.title_valentines);
				break;
				
			case State.GOLDEN_RULES:
				setIntroMsg(R.string.btn_gold);
				break;
				
			case State.RESUME:
				setIntroMsg(R.string.resume_question);
				break;
				
			default:
				break;
		}
		
		return root;
	}
}
