/*
 * Shows a horizontal gallery of character portraits and turns a tap into a model index and a
 * gender for the next screen. The mode comes from the state that was current when the gallery
 * opened. Love test part 1 goes to IntroScreenActivity, and the summer test goes to
 * SummerTestActivity. A challenge takes two picks, one per player, before going to
 * IntroScreenActivity. Choices are handed over through static fields on QuestionActivity,
 * SummerTestActivity and ChallengeActivity. On creation it also clears the saved in-progress flags
 * for the mode being left.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.SaveManager;
import com.garsazo.SoundManager;
import com.garsazo.lovetest.gallery.CustomAdapterView;
import com.garsazo.lovetest.gallery.MyGallery;

public class LoversGallery extends MyActivity {

	/**
	 * Reassigned to the live instance in onCreate; the click handler launches the next activity
	 * through this static reference.
	 */
	public static LoversGallery myGallery = new LoversGallery();
	MyGallery gallery;
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	/**
	 * Counts challenge picks: 0 means player one is choosing, and after one tap player two
	 * chooses.
	 */
	int challenge_selection = 0;
	String selectText = "";
	/**
	 * The state active before this screen took over. It drives the progress reset, the title, the
	 * action bar text and where a tap leads.
	 */
	int previousState = 0;
	
	
	/**
	 * Order matters: women come first, then men, because a position below SAME_GENDER_IMG_NB is
	 * read as female.
	 */
	private int[] myImageIds = { R.drawable.woman1, R.drawable.woman2,
			R.drawable.woman3, R.drawable.man1, R.drawable.man2,
			R.drawable.man3 };
	
	ImageAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_LOVE_TEST);
		setLength(SoundManager.currentLength);
		setContentView(R.layout.gallery);
		
		myGallery = this;
		// Read before setCurrentState overwrites it with LOVERS_GALLERY.
		previousState = State.getCurrentState();
		State.setCurrentState(State.LOVERS_GALLERY);
		// Test parts 1 to 3 map to saved section indexes 0 to 2. Both the in-progress and finished
		// flags for that section are cleared.
		if(previousState==State.TEST_SECTIONS) {
			switch (State.getTestState()) {
			case State.LOVE_TEST_PART1:
				SaveManager.setTestInProgress(false, 0);
				SaveManager.setTestSectionFinish(false, 0);
				break;
			case State.LOVE_TEST_PART2:
				SaveManager.setTestInProgress(false, 1);
				SaveManager.setTestSectionFinish(false, 1);
				break;
			case State.LOVE_TEST_PART3:
				SaveManager.setTestInProgress(false, 2);
				SaveManager.setTestSectionFinish(false, 2);
				break;
			default:break;	
			}
		} 
		if(previousState==State.SUMMER_TEST) {
			SaveManager.setSummerTestInProgress(false);
		}
		
		if(previousState==State.CHALLENGE) {
			SaveManager.setChallengeInProgress(false);
		}
		
		// Default gender until a portrait is tapped.
		QuestionActivity.gender = Constants.FEMALE;
		
		LinearLayout galleryView = (LinearLayout) findViewById(R.id.gallery_layout);
		
		TextView title = (TextView) findViewById(R.id.gallery_title);
		title.setTypeface(Constants.typeFaceTeenNormal);
		
		// In a challenge the title is prefixed with the player label and number; otherwise it is
		// the plain select text.
		if(previousState == State.CHALLENGE) {
			selectText = getResources().getString(R.string.ch_select_text); 
			title.setText(getString(R.string.player) + " 1: "+selectText);
		}else {
			selectText = getResources().getString(R.string.select_text); 
			title.setText(selectText);
		}
		
		// Title padding is 3% of display height above and 5% below; for an 800 px tall display
		// that gives 24 and 40.
		int paddingTop = (int)(1.0 * getWindowManager().getDefaultDisplay().getHeight() * 0.03);
		int paddingBottom = (int)(1.0 * getWindowManager().getDefaultDisplay().getHeight() * 0.05);
		title.setPadding(0, paddingTop, 0, paddingBottom);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		adapter = new ImageAdapter(this, myImageIds);
		
		// Slides the gallery in from one parent width to the right to its resting place over 500
		// ms, speeding up as it goes.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());

		gallery = new MyGallery(this);
		gallery.setAdapter(adapter);

		gallery.startAnimation(anim);
		gallery.setSelection(0, true);
		// Items overlap by a fifth of the screen width through negative spacing, and the fading
		// edge spans two fifths. On a 480 px wide screen that is spacing of -96 and a fade of 192.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 5;

		gallery.setId(1244);
		
		gallery.setHorizontalFadingEdgeEnabled(true);
		gallery.setFadingEdgeLength(2 * width);
		gallery.setSpacing(-width);
		gallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gallery.setGravity(Gravity.CENTER);
		gallery.setOnItemClickListener(new CustomAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(CustomAdapterView<?> parent, View view,
					int position, long id) {
				
					//START PLAYING
					if(previousState == State.LOVE_TEST_PART1) {

						// Index within a gender group is the position modulo SAME_GENDER_IMG_NB.
						// For example, with a value of 3, position 4 gives model 1, male.
						QuestionActivity.model = position % Constants.SAME_GENDER_IMG_NB;
						if (position < Constants.SAME_GENDER_IMG_NB) {
							QuestionActivity.gender = Constants.FEMALE;
						} else {
							QuestionActivity.gender = Constants.MALE;
						}
						State.setCurrentState(State.LOVE_TEST_PART1);
						Intent nextScreen = new Intent(myGallery, IntroScreenActivity.class);
						myGallery.startActivity(nextScreen);
						finish();
						
					}else if(previousState == State.SUMMER_TEST){
						
						SummerTestActivity.model = position % Constants.SAME_GENDER_IMG_NB;
						if (position < Constants.SAME_GENDER_IMG_NB) {
							SummerTestActivity.gender = Constants.FEMALE;
						} else {
							SummerTestActivity.gender = Constants.MALE;
						}
						
						State.setCurrentState(State.SUMMER_TEST);
						Intent nextScreen = new Intent(myGallery, SummerTestActivity.class);
						myGallery.startActivity(nextScreen);
						finish();
						
					}else if(previousState == State.CHALLENGE){ //CHALLENGE
						
							// The first tap stores player one, advances the counter, replays the
							// slide-in, resets to the first portrait and retitles the screen for
							// player two. The next tap completes the pair and starts the intro.
							if(challenge_selection == 0) {
								ChallengeActivity.firstModel = position % Constants.SAME_GENDER_IMG_NB;
								challenge_selection ++;
								if (position < Constants.SAME_GENDER_IMG_NB) {
									ChallengeActivity.firstPlayerGender = Constants.FEMALE;
								} else {
									ChallengeActivity.firstPlayerGender = Constants.MALE;
								}
								gallery.startAnimation(anim);
								gallery.setSelection(0, true);
								title.setText(getString(R.string.player) + " 2: "+selectText);
							
							}else{
								
								ChallengeActivity.secondModel = position % Constants.SAME_GENDER_IMG_NB;
								if (position < Constants.SAME_GENDER_IMG_NB) {
									ChallengeActivity.secondPlayerGender = Constants.FEMALE;
								} else {
									ChallengeActivity.secondPlayerGender = Constants.MALE;
								}
								
								State.setCurrentState(State.CHALLENGE);
								Intent nextScreen = new Intent(myGallery, IntroScreenActivity.class);
								myGallery.startActivity(nextScreen);
								finish();
							}
					}
					
			}
		});

		// The gallery is built in code and added to the layout container here rather than declared
		// in XML.
		galleryView.addView(gallery);
	
		
		if(previousState == State.SUMMER_TEST){
			actionBar.setupActionBar(this.getResources().getString(
					R.string.btn_summerTestTitle), 0, R.menu.default_menu_items);
		}else if (previousState == State.CHALLENGE){
			actionBar.setupActionBar(this.getResources().getString(
					R.string.btn_challenge), 0, R.menu.default_menu_items);
		}else {
			actionBar.setupActionBar(this.getResources().getString(
					R.string.btn_test), 0, R.menu.default_menu_items);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases drawable callbacks and child views of the gallery layout, then drops the
		// gallery and adapter references and requests a collection.
		unbindDrawables(findViewById(R.id.gallery));
		gallery = null;
		adapter = null;
		System.gc();
	}
}
