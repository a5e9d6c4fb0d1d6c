/*
 * Lists the summer dares. Its search menu item instead picks a random dare and stores the dare and
 * its index in QuoteScreenFragment's static fields. It then sets the state back to SUMMER_DARES
 * and finishes, returning to the dares screen.
 */
package com.garsazo.lovetest;

import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;

import java.util.Random;

public class SummerDaresListActivity extends MyFragmentActivity {
	/**
	 * Created with the activity object itself and configured in onCreate.
	 */
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	/**
	 * Set to this in onCreate; the menu handler finishes the activity through it.
	 */
	public static SummerDaresListActivity summerDaresListScreen;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_TENDER);
		setLength(SoundManager.currentLength);
		State.setCurrentState(State.SUMMER_DARES_LIST);
		setContentView(R.layout.summer_dares_list_screen);
		actionBar.setupActionBar(getText(R.string.btn_dares),0,R.menu.quotes_list_menu_items);

		summerDaresListScreen=this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_search_quotes_list:
			Random randomGenerator = new Random();
			// nextInt(quotesNb) gives 0..quotesNb-1, e.g. 10 quotes pick an index 0..9. quotesNb
			// must be at least 1 or nextInt throws.
			int quoteId = randomGenerator.nextInt(QuoteScreenFragment.quotesNb);
			QuoteScreenFragment.setQuote(QuoteScreenFragment.quotes[quoteId]);
			QuoteScreenFragment.setTitle(quoteId);
			QuoteScreenFragment.setCurrentQuote(quoteId);
			// Set before finishing, so the state already names the dares screen that resumes next.
			State.setCurrentState(State.SUMMER_DARES);
			summerDaresListScreen.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}


	protected void onDestroy(){
		super.onDestroy();
		unbindDrawables(findViewById(R.id.quotes_list));
		System.gc();
	}
	
	protected void onResume() {
		super.onResume();
		State.setCurrentState(State.SUMMER_DARES_LIST);
	}
}
