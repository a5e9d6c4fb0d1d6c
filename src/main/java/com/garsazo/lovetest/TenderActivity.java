/*
 * Shows the tender-words quote screen using the behaviour inherited from QuotesActivity, with its
 * own sound, layout, arrow images and title. Its search menu item opens the tender list screen,
 * and it resets the global state to TENDER_WORDS on creation and on each resume.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.garsazo.SoundManager;
import com.garsazo.lovetest.layout.QuoteScreenFragment;
import com.flurry.android.FlurryAgent;

public class TenderActivity extends QuotesActivity {
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setSoundId(Constants.SOUND_TENDER);
        // Reads the previous state before it is overwritten below. Only when arriving from the
        // tender list does it pass SoundManager.currentLength to setLength.
        if(State.getCurrentState() == State.TENDER_WORDS_LIST)
        setLength(SoundManager.currentLength);

        State.setCurrentState(State.TENDER_WORDS);

        
    	setContentView(R.layout.tender_screen);
    	
    	
    	// The title resource comes from the static title in QuoteScreenFragment, which the list
    	// screen can change.
    	actionBar.setupActionBar(getText(QuoteScreenFragment.title), 0, R.menu.quote_menu_items);
    	
		ImageView imArrowL = (ImageView) findViewById(R.id.buttonPrevious);
		ImageView imArrowR = (ImageView) findViewById(R.id.buttonNext);
		imArrowL.setImageResource(R.drawable.arrow_left_tender);
		imArrowR.setImageResource(R.drawable.arrow_right_tender);
		FlurryAgent.logEvent("Accessing Tender Words");
		
    }
    
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.menu_search_quote:
				
				// Opens the list screen, which picks a quote and then closes itself.
				Intent intent = new Intent(quoteScreen, TenderListActivity.class);
				startActivity(intent);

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
       unbindDrawables(findViewById(R.id.tender_screen));
       System.gc();
    }

   @Override
   public void onResume()
   {
 	 super.onResume();
 	 // Restores this screen's state after the list screen or another screen has changed it.
 	 State.setCurrentState(State.TENDER_WORDS);
   }
}
