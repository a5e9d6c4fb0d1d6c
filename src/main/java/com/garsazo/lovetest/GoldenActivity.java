package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;
import com.flurry.android.FlurryAgent;

/**
 * Golden Rules screen. It uses state 13, and the golden list uses 14.
 */
public class GoldenActivity extends QuotesActivity {

	/* Initialize data structure, data and Views */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_GOLDEN);

		// Coming back from the golden list
		if (State.getCurrentState() == State.GOLDEN_RULES_LIST) {		
			// Only when returning from the golden list (state 14) is the shared
			// SoundManager.currentLength taken over.
			setLength(SoundManager.currentLength);
		}

		// Log the current State
		State.setCurrentState(State.GOLDEN_RULES);

		// Set Content dynamically
		setContentView(R.layout.golden_screen);

		// Setup Action Bar
		actionBar.setupActionBar(
				getText(QuoteScreenFragment.title), 0, R.menu.quote_menu_items);

		// Log Event
		FlurryAgent.logEvent("Accessing Golden Rules");
	}

	/**
	 * Event Handling for Individual Menu Item selected Identify Single Menu
	 * Item by it's id
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = false;
		switch (menuItem.getItemId()) {
		// Navigate to Golden List Activity
		case R.id.menu_search_quote:
			Intent intent = new Intent(quoteScreen, GoldenListActivity.class);
			startActivity(intent);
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
		unbindDrawables(findViewById(R.id.golden_screen));
		System.gc();
	}

	/* Logs the current State */
	@Override
	public void onResume() {
		super.onResume();
		
		// Set again on resume because the list screen sets 14 while it is in front.
		State.setCurrentState(State.GOLDEN_RULES);
	}
}
