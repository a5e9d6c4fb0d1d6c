/*
 * Shows the summer dares quote screen and opens the dares list from the search menu item. It
 * records SUMMER_DARES on create and again on resume, so returning from the list restores it.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.lovetest.layout.QuoteScreenFragment;
import com.flurry.android.FlurryAgent;

public class SummerDaresActivity extends QuotesActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_TENDER);
		State.setCurrentState(State.SUMMER_DARES);

		setContentView(R.layout.summer_dares_screen);
		actionBar.setupActionBar(getText(QuoteScreenFragment.title),0,R.menu.quote_menu_items);

		FlurryAgent.logEvent("Accessing SUMMER DARES");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search_quote:
			Intent quote_search = new Intent(quoteScreen, SummerDaresListActivity.class);
		    startActivity(quote_search);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Unbinds drawables under the root view, then requests a garbage collection.
		unbindDrawables(findViewById(R.id.summer_dares_screen));
		System.gc();
	}
	
	public void onResume(){
		super.onResume();
		State.setCurrentState(State.SUMMER_DARES);
	}
}
