package com.garsazo.lovetest;

import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;

import java.util.Random;

/**
 * List of golden rules. Its menu action sets a random quote and title on QuoteScreenFragment,
 * marks state 13 and closes the list.
 */
public class GoldenListActivity extends MyFragmentActivity {

	final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	public static GoldenListActivity goldenListScreen;
	
	/* Initialize data structure, data and Views */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLength(SoundManager.currentLength);
		setSoundId(Constants.SOUND_TENDER);
		

		// Log the current State
		State.setCurrentState(State.GOLDEN_RULES_LIST);

		// Set Content
		setContentView(R.layout.golden_list_screen);

		// Setup Action Bar
		actionBar.setupActionBar(
				getText(R.string.btn_gold), 0, R.menu.quotes_list_menu_items);

		// Static reference that the menu handler uses to finish the screen. Each new instance
		// overwrites it.
		goldenListScreen = this;	
	}

	/* Event Handling for Individual Menu Item selected */
	/* Identify Single Menu Item by it's id */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = false;
		switch (menuItem.getItemId()) {
		// Go back to parent
		case R.id.menu_search_quotes_list:
			// Get a random quote
			Random randomGenerator = new Random();
			int quoteId = randomGenerator.nextInt(QuoteScreenFragment.quotesNb);
			QuoteScreenFragment.setQuote(QuoteScreenFragment.quotes[quoteId]);

			// Get title
			QuoteScreenFragment.setTitle(quoteId);
			QuoteScreenFragment.setCurrentQuote(quoteId);
			
			// Set new State
			State.setCurrentState(State.GOLDEN_RULES);

			// Finish activity
			goldenListScreen.finish();
			
			result = true;
			break;

			// Default response for other button
		default:
			result = super.onOptionsItemSelected(menuItem);
		}
		return result;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unbind the whole layout
		unbindDrawables(findViewById(R.id.quotes_list));

		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores state 14 when this screen comes back to the front.
		State.setCurrentState(State.GOLDEN_RULES_LIST);
	}
}
