/*
 * Shows the tender-words list screen with its own sound and action bar. Its menu item picks a
 * random quote and writes it into QuoteScreenFragment's static quote, title and current index. It
 * then sets the state to TENDER_WORDS and finishes, so the choice is applied through shared static
 * fields rather than a result intent.
 */
package com.garsazo.lovetest;

import android.os.Bundle;
import android.view.MenuItem;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;

import java.util.Random;

public class TenderListActivity extends MyFragmentActivity {
	
	
	/**
	 * Set in onCreate and used by the menu handler to finish this screen.
	 */
	public static TenderListActivity tenderListScreen;
	final ActionBarLT actionBar =ActionBarLT.createInstance(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		setSoundId(Constants.SOUND_TENDER);
		
        setLength(SoundManager.currentLength);

        State.setCurrentState(State.TENDER_WORDS_LIST);

		setContentView(R.layout.tender_list_screen);
		
		actionBar.setupActionBar(getText(R.string.btn_tender), 0, R.menu.quotes_list_menu_items);
		
		tenderListScreen = this;
		
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.menu_search_quotes_list:
				
				Random randomGenerator = new Random();
				// The index lies in 0..quotesNb-1. quotesNb must be at least 1, or nextInt throws
				// IllegalArgumentException.
				int quoteId = randomGenerator.nextInt(QuoteScreenFragment.quotesNb);
				// These three calls change static fields of QuoteScreenFragment that the quote
				// screen reads, so the chosen quote shows up there without any intent extras.
				QuoteScreenFragment.setQuote(QuoteScreenFragment.quotes[quoteId]);
				QuoteScreenFragment.setTitle(quoteId);
				QuoteScreenFragment.setCurrentQuote(quoteId);
				
				// The state is set to TENDER_WORDS before finishing because this screen's onResume
				// will not run again to change it.
				State.setCurrentState(State.TENDER_WORDS);
				tenderListScreen.finish();
								
				handled = true;
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

    @Override
    protected void onDestroy()
    {
       super.onDestroy();
       unbindDrawables(findViewById(R.id.tender_list));
       System.gc();
    }

   @Override
   protected void onResume()
   {
 	 super.onResume();
 	 // Set again on resume because other screens overwrite the global state.
 	 State.setCurrentState(State.TENDER_WORDS_LIST);
   }
	
}
