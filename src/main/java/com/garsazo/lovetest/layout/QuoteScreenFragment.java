/*
 * Shows one text at a time from a resource string array chosen by the global State (valentine
 * greetings, tender words, golden rules or summer dares), with previous and next buttons that wrap
 * around and an optional share button. Its data is static: the inflated root, the loaded quotes
 * and titles, the current index and a tap counter. This lets QuotesListFragment read the arrays
 * and call setQuote, setTitle and setCurrentQuote on the view inflated last. onCreateView inflates
 * root before calling loadQuotes and setQuote, which both read from it. The saved gender decides
 * which side of slash-separated word pairs setQuote keeps.
 */
package com.garsazo.lovetest.layout;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.QuotesActivity;
import com.garsazo.lovetest.R;
import com.garsazo.lovetest.State;

import java.util.Locale;

/**
 * @class QuoteScreenFragment
 * @brief Quote fragment class for all the quote screens
 */
public class QuoteScreenFragment extends Fragment {

	protected static final Fragment quoteScreen = null;

	public static View root;
	public static int title;
	private static int gender;
	public static int currentQuote = 0, adCounter = 0, quotesNb;	
	
	/**
	 * quotesNb is still 0 here, so quotes starts as an empty array until loadQuotes replaces it.
	 */
	public static String quotes[] = new String[quotesNb];
	/**
	 * Filled only for golden rules and summer dares; for other states it keeps whatever was loaded
	 * before.
	 */
	public static String quotesTitles[];

	/**
	 * load quotes array based on the current screen
	 */
	public static void loadQuotes() {
		// root must already be inflated, which onCreateView does before calling this method.
		Resources res = root.getResources(); // get root resources
		
		// States without a case leave quotes, quotesNb, quotesTitles and title unchanged, so
		// earlier data stays in place.
		switch(State.getCurrentState()) {
			case State.VALENTINES_GREETINGS:
				quotes = res.getStringArray(R.array.vGreetings);
				quotesNb = quotes.length;	
				
				title = R.string.btn_valentines;
				break;
				
			case State.TENDER_WORDS:
				quotes = res.getStringArray(R.array.vTenderWords);
				quotesNb = quotes.length;
				
				title = R.string.btn_tender;
				break;
				
			case State.GOLDEN_RULES:
				quotes = res.getStringArray(R.array.vGoldenRules);
				quotesNb = quotes.length;
				
				quotesTitles = res.getStringArray(R.array.vGoldenRulesTitles);
				
				title = R.string.btn_gold;
				break;
				
			case State.SUMMER_DARES:
				quotes = res.getStringArray(R.array.vSummerDares);
				quotesNb = quotes.length;
				
				quotesTitles = res.getStringArray(R.array.vSummerDaresTitles);
				
				title = R.string.btn_dares;
				break;
		
			default:
				break;
		}
	}
	
	public static void setCurrentQuote(int index) {
		currentQuote = index;
	}
	
	public static int getCurrentQuote() {
		return currentQuote;
	}
	
	// loads the saved gender
	public void loadGender() {
		// With no gender saved, the value is -1. setQuote rewrites text only for Constants.FEMALE
		// or Constants.MALE and shows any other value's text unchanged.
		gender = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE).getInt("gender", -1);
	}
	
	/**
	 * replace keywords with gender depending code 
	 * @param text the string being processed
	 */
	public static void setQuote(String text) {
		TextView msg = (TextView) root.findViewById(R.id.quote);
		// The language code picks the replacement table; any language other than fr, de, it or es
		// uses the English pairs.
		String locale = Locale.getDefault().getLanguage(); // get application locale
		
		if(gender == Constants.FEMALE) {
			// female
			if(locale.equals("fr")) {
				// Replacements run one after another on the growing result. For a female gender in
				// French, "Il/Elle part" becomes "Elle part".
				text = text.replace("il/elle", "elle");
				text = text.replace("s'il/si elle", "si elle");
				text = text.replace("Il/Elle", "Elle");
				text = text.replace("le/la", "la");
				text = text.replace("lui/elle", "elle");
				text = text.replace("Ton/Ta", "Ta");
				text = text.replace("ton/ta", "ta");
				// This drops the slash before a feminine ending followed by a space, so "prêt/e "
				// becomes "prête ".
				text = text.replace("/e ", "e ");
				text = text.replace("x/se", "se");
				text = text.replace("r/se", "se");
				text = text.replace("celui/celle", "celle");
				text = text.replace("le bon/la bonne", "la bonne");
			}
			else if (locale.equals("de")) {
				text = text.replace("er/sie", "sie");
				text = text.replace("ihn/sie", "sie");
				text = text.replace("der/die", "die");
				text = text.replace("seinen/ihren", "ihren");
			}
			else if (locale.equals("it")) {
				text = text.replace("la/lo", "la");
				text = text.replace("lei/lui", "lei");
			}
			else if (locale.equals("es")) {
				text = text.replace("o/a", "a");
				text = text.replace("él/ella", "ella");
			}
			else {
				text = text.replace("he/she", "she");
				text = text.replace("his/her", "her");
			}
			
			// After the pair replacements, each doubled slash is collapsed to one.
			text = text.replace("//", "/");
		}
		else if(gender == Constants.MALE) {
			// male
			if(locale.equals("fr")) {
				text = text.replace("il/elle", "il");
				text = text.replace("s'il/si elle", "s'il");
				text = text.replace("Il/Elle", "Il");
				text = text.replace("le/la", "le");
				text = text.replace("lui/elle", "lui");
				text = text.replace("Ton/Ta", "Ton");
				text = text.replace("ton/ta", "ton");	
				// For the male case the feminine ending is removed instead, so "prêt/e " becomes
				// "prêt ".
				text = text.replace("/e ", " ");
				text = text.replace("x/se", "x");
				text = text.replace("r/se", "r");
				text = text.replace("r/se", "r");
				text = text.replace("celui/celle", "celui");
				text = text.replace("le bon/la bonne", "le bon");
			} 
			else if (locale.equals("de")) {
				text = text.replace("er/sie", "er");
				text = text.replace("ihn/sie", "ihn");
				text = text.replace("der/die", "der");
				text = text.replace("seinen/ihren", "seinen");
			}
			else if (locale.equals("it")) {
				text = text.replace("la/lo", "lo");
				text = text.replace("lei/lui", "lui");
			}
			else if (locale.equals("es")) {
				text = text.replace("o/a", "o");
				text = text.replace("él/ella", "él");
			}
			else {
				text = text.replace("he/she", "he");
				text = text.replace("his/her", "his");
			}	
			
			text = text.replace("//", "/");
		}
		
		msg.setText(text);
		// A new ScrollingMovementMethod lets long text scroll inside the TextView, and scrollTo(0,
		// 0) clears the offset left by the previous quote.
		msg.setMovementMethod(new ScrollingMovementMethod());
		msg.scrollTo(0, 0);
	}

	/**
	 * Set the title of the screen, based on the quote type
	 * @param i index of the current quote
	 */
	public static void setTitle(int i) {
		// Titles are set only for golden rules and summer dares, in both their screen and list
		// states; other states keep the layout's own title text.
		if(State.getCurrentState() == State.GOLDEN_RULES || State.getCurrentState() == State.GOLDEN_RULES_LIST
				|| State.getCurrentState() == State.SUMMER_DARES || State.getCurrentState() == State.SUMMER_DARES_LIST) {
			if (root != null) {
				TextView msg = (TextView) root.findViewById(R.id.title);
				
				if (msg != null) {
					// Falls back to the literal "Quotes" when no titles array is loaded or the
					// entry is null. i must still be a valid index into quotesTitles.
					if (quotesTitles != null && quotesTitles[i] != null) {
						msg.setText(quotesTitles[i]);
					} else {
						msg.setText("Quotes");
					}
					
					if (Constants.typeFaceTeenBold != null) {
						 msg.setTypeface(Constants.typeFaceTeenBold);	
					}			
				}
			}	
		}
	}
	
	public void update() {
		// rollover
		if (currentQuote > quotesNb - 1) {
			currentQuote = 0;
		}
		if (currentQuote < 0) {
			currentQuote = quotesNb - 1;
		}

		setQuote(quotes[currentQuote]);
		setTitle(currentQuote);
	}	
	
	/**
	 * update quotes content every time the quotes fragment is loaded
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Any state other than the three named ones, summer dares included, gets the summer dares
		// layout.
		if(State.getCurrentState() == State.GOLDEN_RULES) {
			root = inflater.inflate(R.layout.fragment_golden_screen, container, false);
		}
		else if(State.getCurrentState() == State.TENDER_WORDS) {
			root = inflater.inflate(R.layout.fragment_tender_screen, container, false);
		}
		else if(State.getCurrentState() == State.VALENTINES_GREETINGS) {
			root = inflater.inflate(R.layout.fragment_quote_screen, container, false);
		}
		else {
			root = inflater.inflate(R.layout.fragment_summer_dares_screen, container, false);
		}
		
		// sets the typeface
		TextView quoteText = (TextView) root.findViewById(R.id.quote);
		quoteText.setTypeface(Constants.typeFaceTeenItalic);
		
		if(State.getCurrentState() == State.TENDER_WORDS) {
			// Tender words use the same body_text_tender color as the rows built by MyListAdapter.
			quoteText.setTextColor(root.getResources().getColor(R.color.body_text_tender));
		}
		
		// loads the content
		loadGender();
		// Gender is loaded before the first setQuote, so the first quote shown already has its
		// slash pairs resolved.
		loadQuotes();
		
		// handles rotation
		if(savedInstanceState != null) {
			// After a rotation the saved index and counter replace the static values. Without a
			// bundle, currentQuote keeps its value, which onDestroyView resets to 0.
			restoreVariables(savedInstanceState);
		}
		
		// No wrap is applied here, so currentQuote must already fall inside the freshly loaded
		// quotes array.
		setQuote(quotes[currentQuote]);
		setTitle(currentQuote);

		// sets the actions for the buttons
		root.findViewById(R.id.buttonPrevious).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{					
				currentQuote--;
				// adCounter counts each previous or next step; in this file it is only saved,
				// restored and reset.
				adCounter++;
				
				update();
			}
		});

		root.findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) 
			{
				currentQuote++;
				adCounter++;
				
				update();				
			}
		});

		ImageView shareBtn = (ImageView) root.findViewById(R.id.buttonShare);		
		
		if (!MyApplication.activateShare) {
			shareBtn.setVisibility(View.INVISIBLE);
		}
		else {
			shareBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{				
					// Shares the entry straight from quotes, without the gender replacements
					// setQuote makes, through the instance held in QuotesActivity.quoteScreen.
					QuotesActivity.quoteScreen.share("Love Test", quotes[currentQuote]);
				}
			});
		}		
			
		return root;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;

		// The quotes-list menu item steps forward exactly like the next button, wrapping at the
		// end.
		if (item.getItemId() == R.id.menu_search_quotes_list) {								
			currentQuote++;
			adCounter++;
			
			update();
			success = true;
		} else {
			success = super.onOptionsItemSelected(item);
		}

		return success;
	}

	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		saveState.putInt("currentQuote", currentQuote);
		saveState.putInt("adCounter", adCounter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the index and counter when the view is torn down, so the next quote screen starts
		// at the first entry.
		currentQuote = adCounter = 0;
	}

	/**
	 * Restore variables after a rotation
	 * @param savedInstanceState
	 */
	private void restoreVariables(Bundle savedInstanceState) {
		currentQuote = savedInstanceState.getInt("currentQuote");
		adCounter = savedInstanceState.getInt("adCounter");
	}
}
