/*
 * Fills a list with the texts or titles that QuoteScreenFragment loaded into its static arrays,
 * chosen by the current list State, and sets a per-screen background. Tapping a row pushes the
 * chosen index back into QuoteScreenFragment (text, title and current index) and then finishes the
 * list activity that matches the State. For this to work, QuoteScreenFragment must have loaded its
 * arrays and inflated its root first.
 */
package com.garsazo.lovetest.layout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.garsazo.lovetest.GoldenListActivity;
import com.garsazo.lovetest.R;
import com.garsazo.lovetest.State;
import com.garsazo.lovetest.SummerDaresListActivity;
import com.garsazo.lovetest.TenderListActivity;
import com.garsazo.lovetest.ValentineListActivity;

/**
 * @class QuotesListFragment
 * @brief Quotes List fragment class for all lists of quotes
 */
public class QuotesListFragment extends ListFragment {
	
	/**
	 * function to load the adapter for the list
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
				
		// Greetings and tender words list the full texts; golden rules and summer dares list only
		// their titles. Any other state sets no adapter.
		switch(State.getCurrentState()) {
			case State.VALENTINES_GREETINGS_LIST:
				setListAdapter(new MyListAdapter(getActivity().getApplicationContext(),
					R.layout.list_item_screen, QuoteScreenFragment.quotes));
				
				// A transparent cache color hint keeps the background drawable visible while the
				// list scrolls.
				getListView().setCacheColorHint(Color.TRANSPARENT);
				getListView().setBackgroundResource(R.drawable.bg_valentines);
				
				break;
				
			case State.TENDER_WORDS_LIST:				
				setListAdapter(new MyListAdapter(getActivity().getApplicationContext(),
					R.layout.list_item_screen, QuoteScreenFragment.quotes));
				
				getListView().setCacheColorHint(Color.TRANSPARENT);
				getListView().setBackgroundResource(R.drawable.bg_tender);
			
				break;
				
			case State.GOLDEN_RULES_LIST:
				setListAdapter(new MyListAdapter(getActivity().getApplicationContext(),
					R.layout.list_item_screen, QuoteScreenFragment.quotesTitles));
				
				getListView().setCacheColorHint(Color.TRANSPARENT);
				getListView().setBackgroundResource(R.drawable.bg_golden);
				
				break;	
				
			case State.SUMMER_DARES_LIST:
				setListAdapter(new MyListAdapter(getActivity().getApplicationContext(),
					R.layout.list_item_screen, QuoteScreenFragment.quotesTitles));
				
				getListView().setCacheColorHint(Color.TRANSPARENT);
				getListView().setBackgroundResource(R.drawable.bg_summer_dares);
				
				break;
		}
	}

	/**
	 * Manages clicking actions on a list item
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {				
		// id equals the row position because MyListAdapter.getItemId returns the position, so it
		// indexes quotes and quotesTitles directly.
		QuoteScreenFragment.setQuote(QuoteScreenFragment.quotes[(int)id]);
		QuoteScreenFragment.setTitle((int)id);
		QuoteScreenFragment.setCurrentQuote((int)id);
		
		// Only the activity that matches the current State is finished, through its static
		// instance; other states close nothing.
		switch(State.getCurrentState()) {
			case State.VALENTINES_GREETINGS_LIST:
				ValentineListActivity.valentineListScreen.finish();
				break;
				
			case State.TENDER_WORDS_LIST:
				TenderListActivity.tenderListScreen.finish();
				break;
				
			case State.GOLDEN_RULES_LIST:
				GoldenListActivity.goldenListScreen.finish();
				break;
				
			case State.SUMMER_DARES_LIST: 
				SummerDaresListActivity.summerDaresListScreen.finish();
				break;
		}
	}
}
