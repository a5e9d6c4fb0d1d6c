/*
 * Valentine's Day greeting screen built on QuotesActivity. It sets the sound and State, inflates
 * its layout, titles the action bar from QuoteScreenFragment.title and logs a Flurry event on each
 * creation. The quote search menu item opens ValentineListActivity, using the inherited
 * quoteScreen as the Intent context.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.lovetest.layout.QuoteScreenFragment;
import com.flurry.android.FlurryAgent;

public class ValentineActivity extends QuotesActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_TENDER);
		State.setCurrentState(State.VALENTINES_GREETINGS);

		setContentView(R.layout.valentine_screen);

		actionBar.setupActionBar(
				getText(QuoteScreenFragment.title),
				0,
				R.menu.quote_menu_items
	    	);
		FlurryAgent.logEvent("Accessing Valentine's Day");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;

		switch(item.getItemId())
		{
			case R.id.menu_search_quote:
				intent = new Intent(quoteScreen, ValentineListActivity.class);
				startActivity(intent);
				return true;
			default:
				// Other menu items fall through to QuotesActivity's handling.
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.valentine_screen));
		System.gc();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Other screens change the current state, so it is set again on each return here.
		State.setCurrentState(State.VALENTINES_GREETINGS);
	}
}
