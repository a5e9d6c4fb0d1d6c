/*
 * Menu screen with three image buttons for Valentine's greetings, tender words and golden rules.
 * Each click sets the matching State and then starts its activity with
 * DashboardActivity.myDashboard as the Intent context. The action bar uses the test title and the
 * share menu.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.garsazo.SoundManager;

public class WordsMenuActivity extends MyActivity
{
	/**
	 * Static reference to the latest instance, set in onCreate.
	 */
	public static WordsMenuActivity wordsMenuScreen;
    final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_DASHBOARD);
		setLength(SoundManager.currentLength);
		wordsMenuScreen = this;

		setContentView(R.layout.words_menu);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ImageView valentines = (ImageView)findViewById(R.id.valentines_button);
		ImageView tender = (ImageView)findViewById(R.id.tender_button);
		ImageView golden = (ImageView)findViewById(R.id.golden_button);

		valentines.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// State is set before the start so that it is already updated when the new screen
				// is created; ValentineActivity also sets the same state itself.
				State.setCurrentState(State.VALENTINES_GREETINGS);
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, ValentineActivity.class);
				startActivity(nextScreen);
			}
		});

		tender.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				State.setCurrentState(State.TENDER_WORDS);
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, TenderActivity.class);
				startActivity(nextScreen);
			}
		});

		golden.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				State.setCurrentState(State.GOLDEN_RULES);
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, GoldenActivity.class);
				startActivity(nextScreen);
			}
		});
		
		// The action bar is set up after setContentView, once the layout exists.
		actionBar.setupActionBar(
				getText(R.string.btn_test),
				0,
				R.menu.share_menu
	    	);
	}
}
