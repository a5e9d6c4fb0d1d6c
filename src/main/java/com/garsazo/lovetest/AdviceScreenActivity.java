/*
 * Shows a scrollable block of advice whose source depends on the screen the user came from.
 * onCreate fixes that previous screen state (restored from the saved bundle after recreation,
 * otherwise read from State) and then marks ADVICE as current. It reads the gender and the result
 * from the "LoveTestSave" preferences. It then either joins the current test section's advice
 * strings and resolves gendered word pairs for the device language, or picks one summer-test
 * advice by result index. The share button and the share menu item both send the built text, with
 * a title chosen by the same previous state.
 */
package com.garsazo.lovetest;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SoundManager;

import java.util.Locale;

public class AdviceScreenActivity extends MyFragmentActivity {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this instance.
     */
    public static AdviceScreenActivity myAdvice;

    final ActionBarLT actionBar = ActionBarLT.createInstance(this);
    /**
     * Index into the vSummerTestAdvices array; it is loaded only when the previous state is
     * RESULTS_DETAILS.
     */
    private int result = 0;
    /**
     * Section index 0 to 2; it stays 0 when the test state matches none of the three parts.
     */
    private int currentSection = 0;
    private int gender;
    /**
     * Screen state active before this one; it selects the advice source, the preference keys and
     * the share title.
     */
    private int previousState = 0;

    /**
     * Built text; it starts empty so the section loop can append to it, and it stays empty if the
     * previous state matches neither branch.
     */
    String advice = "";

    /**
     * Depends on previousState already being set, because the keys it reads depend on it; missing
     * keys default to 0.
     */
    public void loadTestSectionAdvice() {
        SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);
        if (previousState == State.RESULTS_DETAILS) {
            result = settings.getInt("st_Result", 0);
            this.gender = settings.getInt("ST_Gender", 0);
        } else {
            this.gender = settings.getInt("gender", 0);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setSoundId(Constants.SOUND_RESULTS);

        setLength(SoundManager.currentLength);

        if (savedInstanceState != null){
            previousState = savedInstanceState.getInt("prevState");
        } else {
            previousState = State.getCurrentState();
        }

        // Must run after the previous state has been captured above.
        State.setCurrentState(State.ADVICE);

        setContentView(R.layout.advice_screen);
        myAdvice = this;


        Resources res = getResources();

        // Called only after previousState is known, so it reads the right preference keys.
        loadTestSectionAdvice();

        if (previousState == State.TEST_SECTIONS) {
            String[] advices = res.getStringArray(R.array.Advices);

            switch (State.getTestState()) {
                case State.LOVE_TEST_PART1:
                    currentSection = 0;
                    break;
                case State.LOVE_TEST_PART2:
                    currentSection = 1;
                    break;
                case State.LOVE_TEST_PART3:
                    currentSection = 2;
                    break;
                default:
                    break;
            }

            // Reads a run of strings that starts at currentSection * 2 and adds a newline after
            // each; for example, section 1 with a count of 2 appends advices[2] and advices[3].
            for (int i = 0; i < Constants.CATEGORY_PER_SECTION[currentSection]; i++)
                advice += (advices[(currentSection * 2) + i] + "\n");

            // The language code of the default locale selects the replacement table; any language
            // not listed gets the English pairs.
            String language = Locale.getDefault().getLanguage();

            // Resolve gendered word pairs in the advice text for the selected gender
            if (this.gender == Constants.FEMALE) {

                // Each replace is a literal substitution applied in sequence, so every later
                // pattern sees the text already changed by the earlier ones.
                if (language.equals("fr")) {
                    advice = advice.replace("il/elle", "elle");
                    advice = advice.replace("Il/Elle", "Elle");
                    advice = advice.replace("le/la", "la");
                    advice = advice.replace("lui/elle", "elle");
                    advice = advice.replace("Ton/Ta", "Ta");
                    advice = advice.replace("ton/ta", "ta");
                    // The trailing space limits this to "/e" at the end of a word; the masculine
                    // branch deletes it instead.
                    advice = advice.replace("/e ", "e ");
                    advice = advice.replace("x/se", "se");
                    advice = advice.replace("r/se", "se");
                    advice = advice.replace("celui/celle", "celle");
                    advice = advice.replace("le bon/la bonne", "la bonne");

                } else if (language.equals("de")) {
                    advice = advice.replace("er/sie", "sie");
                    advice = advice.replace("ihn/sie", "sie");
                    advice = advice.replace("der/die", "die");
                    advice = advice.replace("seinen/ihren", "ihren");
                } else if (language.equals("it")) {
                    advice = advice.replace("la/lo", "la");
                    advice = advice.replace("lei/lui", "lei");

                } else if (language.equals("es")) {
                    advice = advice.replace("o/a", "a");
                    advice = advice.replace("él/ella", "ella");
                    advice = advice.replace("sí este/a es el/la hombre/mujer de mi vida", "sí esta es la mujer de mi vida");
                } else {
                    advice = advice.replace("he/she", "she");
                    advice = advice.replace("his/her", "her");
                }

                // Collapses any double slash in the text to a single slash after the gender pairs
                // have been resolved.
                advice = advice.replace("//", "/");

            } else {

                if (language.equals("fr")) {
                    advice = advice.replace("il/elle", "il");
                    advice = advice.replace("Il/Elle", "Il");
                    advice = advice.replace("le/la", "le");
                    advice = advice.replace("lui/elle", "lui");
                    advice = advice.replace("Ton/Ta", "Ton");
                    advice = advice.replace("ton/ta", "ton");
                    advice = advice.replace("/e ", " ");
                    advice = advice.replace("x/se", "x");
                    advice = advice.replace("r/se", "r");
                    advice = advice.replace("r/se", "r");
                    advice = advice.replace("un roi/une reine", "un roi");
                    advice = advice.replace("celui/celle", "celui");
                    advice = advice.replace("le bon/la bonne", "le bon");
                } else if (language.equals("de")) {
                    advice = advice.replace("er/sie", "er");
                    advice = advice.replace("ihn/sie", "ihn");
                    advice = advice.replace("der/die", "der");
                    advice = advice.replace("seinen/ihren", "seinen");
                } else if (language.equals("it")) {
                    advice = advice.replace("la/lo", "lo");
                    advice = advice.replace("lei/lui", "lui");
                } else if (language.equals("es")) {
                    advice = advice.replace("o/a", "o");
                    advice = advice.replace("él/ella", "él");
                    advice = advice.replace("sí este/a es el/la hombre/mujer de mi vida", "sí este es el hombre de mi vida");
                } else {
                    advice = advice.replace("he/she", "he");
                    advice = advice.replace("his/her", "his");
                }

                advice = advice.replace("//", "/");
            }
        }
        else if (previousState == State.RESULTS_DETAILS) {
            // The result value from preferences is used directly as the array index.
            String advices[] = res.getStringArray(R.array.vSummerTestAdvices);

            advice = advices[result];

        }

        TextView adviceView = (TextView)findViewById(R.id.adviceText);
        adviceView.setText(advice);
        adviceView.setTypeface(Constants.typeFaceTeenNormal);
        // A scrolling movement method lets the TextView scroll text longer than its visible area.
        adviceView.setMovementMethod(new ScrollingMovementMethod());

        // Uses the deprecated drawable calls that the annotation on onCreate covers.
        findViewById(R.id.adviceScreen).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_logo));

        ImageButton share = (ImageButton) findViewById(R.id.btn_share);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Branches on the same previous state as the menu handler, so both share paths
                // send the same subject and text.
                if(previousState == State.RESULTS_DETAILS){
                    share("Summer Test"
                                    + getResources().getString(R.string.btn_advice),
                            "Summer Test" + getResources().getString(R.string.btn_advice) + ": " + advice);
                }
                else{
                    share("Love Test" + getResources().getString(R.string.btn_advice),
                            "Love Test" + getResources().getString(R.string.btn_advice) + ": " + advice);
                }
            }
        });

        // Chooses the menu resource from the activateShare flag; menu_share exists only in the
        // share menu and is handled in onOptionsItemSelected.
        if(MyApplication.activateShare)
            actionBar.setupActionBar(getResources().getString(R.string.btn_advice), 0, R.menu.share_menu);
        else
            actionBar.setupActionBar(getResources().getString(R.string.btn_advice), 0, R.menu.default_menu_items);
    }

    /**
     * Creates a new ShareContent for each share and passes the subject and text through unchanged.
     */
    @Override
    public void share(String subject, String text) {
        ShareContent shareContent = new ShareContent(this);
        shareContent.share(subject, text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case R.id.menu_share:
                // The title prefix follows the screen the advice came from.
                if(previousState == State.RESULTS_DETAILS){
                    share("Summer Test" + getResources().getString(R.string.btn_advice),
                            "Summer Test" + getResources().getString(R.string.btn_advice) + ": " + advice);
                } else{
                    share("Love Test" + getResources().getString(R.string.btn_advice),
                            "Love Test" + getResources().getString(R.string.btn_advice) + ": " + advice);
                }
                return true;
            default:
                // Any other item falls through to the superclass handler.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the drawables under the root layout, including
        // the background set in onCreate.
        unbindDrawables(findViewById(R.id.adviceScreen));
        if (myAdvice == this)
            myAdvice = null;
        // Only asks the VM to run garbage collection; it does not guarantee that a collection
        // happens.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets ADVICE as the current state again each time this screen returns to the foreground.
        State.setCurrentState(State.ADVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // Save the previous state when the activity is stopped
        saveState.putInt("prevState", previousState);
    }
}
