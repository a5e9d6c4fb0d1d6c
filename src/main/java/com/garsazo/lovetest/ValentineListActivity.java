/*
 * List screen for Valentine's greetings. Its random-pick menu item chooses a random quote index,
 * writes it into QuoteScreenFragment's static quote, title and current-quote state, sets State
 * back to the greetings screen and finishes, so the screen underneath shows the chosen quote. The
 * static valentineListScreen reference set in onCreate is the one finish is called on.
 */
package com.garsazo.lovetest;

import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;

import java.util.Random;

public class ValentineListActivity extends MyFragmentActivity
{
	public static ValentineListActivity valentineListScreen;
    final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_TENDER);
		// Passes the length currently held by SoundManager into this screen.
		setLength(SoundManager.currentLength);
		State.setCurrentState(State.VALENTINES_GREETINGS_LIST);

		setContentView(R.layout.valentine_list_screen);

		actionBar.setupActionBar(
				getText(R.string.btn_valentines),
				0,
				R.menu.quotes_list_menu_items
	    	);
		valentineListScreen = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_search_quotes_list:
				Random randomGenerator = new Random();
				// Random.nextInt throws IllegalArgumentException when quotesNb is 0 or less,
				// because the bound must be positive.
				int quoteId = randomGenerator.nextInt(QuoteScreenFragment.quotesNb);
				// Example: with quotesNb 5, quoteId falls in 0 to 4, so quotes needs at least
				// quotesNb entries; that same index is then given to setTitle and setCurrentQuote.
				QuoteScreenFragment.setQuote(QuoteScreenFragment.quotes[quoteId]);
				QuoteScreenFragment.setTitle(quoteId);
				QuoteScreenFragment.setCurrentQuote(quoteId);
				State.setCurrentState(State.VALENTINES_GREETINGS);
				valentineListScreen.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.quotes_list));
		System.gc();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Restored on resume because the greetings screen sets a different state.
		State.setCurrentState(State.VALENTINES_GREETINGS_LIST);
	}
}
