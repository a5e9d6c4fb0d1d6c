/*
 * Shows the love test as three sections and a results card, and unlocks them one at a time from
 * the progress that SaveManager has saved. onCreate inflates the layout and calls initSections,
 * which finds the section views and calls initResults for the results card before activateButtons
 * runs. activateButtons enables one button, dims the others and shows progress percentages from
 * computePercent; onResume runs it again so that progress made on other screens appears on return.
 * Section buttons go through goToTest, which sets State before starting the next screen. The reset
 * dialog clears every section's flags and re-runs activateButtons.
 */
package com.garsazo.lovetest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.SaveManager;
import com.garsazo.SoundManager;

public class TestSectionsActivity extends MyFragmentActivity
{
	/**
	 * Section indices into section_ids, section_btns and the vSections string array; they are also
	 * the section numbers passed to SaveManager.
	 */
	public static final int SECTION1 = 0;
	public static final int SECTION2 = 1;
	public static final int SECTION3 = 2;
	public static final int SECTION4 = 3;

	View sectionView1, sectionView2, sectionView3, sectionView4;
	/**
	 * These view fields are static and are replaced by each onCreate, so they point at the most
	 * recently created instance's views.
	 */
	public static Button sectionAdv1, sectionAdv2, sectionAdv3;
	public static ImageView sectionBtn1, sectionBtn2, sectionBtn3, sectionBtn4;
	public static TextView sectionText1, sectionText2, sectionText3, sectionText4, sectionTextReset;
	public static ImageView resetBtn;

	private Dialog resetDialog;
	public static TestSectionsActivity myTestSections;

	/**
	 * Order must match the SECTION constants; the fourth entry is the results card, which
	 * initResults handles separately.
	 */
	private int[] section_ids = {R.id.section1, R.id.section2, R.id.section3, R.id.section4};
	private int[] section_btns = {R.drawable.home_btn_part1_selector, R.drawable.home_btn_part2_selector, R.drawable.home_btn_part3_selector, R.drawable.home_btn_result_selector};

	final ActionBarLT actionBar = ActionBarLT.createInstance(this);

	@Override
	protected void onResume()
	{
		super.onResume();
		State.setCurrentState(State.TEST_SECTIONS);
		// Saved progress may have changed on the test screens, so the lock state and percentages
		// are recomputed on each resume.
		activateButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_LOVE_TEST);
		myTestSections = this;
		State.setCurrentState(State.TEST_SECTIONS);

		setContentView(R.layout.test_sections);

		// Must follow setContentView because every findViewById call here looks up the inflated
		// layout.
		initSections();

		actionBar.setupActionBar(getResources().getString(R.string.app_name), 0, R.menu.default_menu_items);
	}

	void initSections()
	{
		// Only the three test sections are looked up here; sectionView4 is set in initResults.
		sectionView1 = findViewById(section_ids[SECTION1]);
		sectionView2 = findViewById(section_ids[SECTION2]);
		sectionView3 = findViewById(section_ids[SECTION3]);

		sectionBtn1 = (ImageView)sectionView1.findViewById(R.id.sectionBtn);
		sectionBtn1.setImageResource(section_btns[SECTION1]);
		sectionBtn2 = (ImageView)sectionView2.findViewById(R.id.sectionBtn);
		sectionBtn2.setImageResource(section_btns[SECTION2]);
		sectionBtn3 = (ImageView)sectionView3.findViewById(R.id.sectionBtn);
		sectionBtn3.setImageResource(section_btns[SECTION3]);

		sectionBtn1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goToTest(SECTION1, State.LOVE_TEST_PART1);
			}
		});

		sectionBtn2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goToTest(SECTION2, State.LOVE_TEST_PART2);
			}
		});

		sectionBtn3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goToTest(SECTION3, State.LOVE_TEST_PART3);
			}
		});

		// Each section layout reuses the id sectionBtn1, so the lookup is scoped to that section's
		// view to get its own button.
		sectionAdv1 = (Button)sectionView1.findViewById(R.id.sectionBtn1);
		sectionAdv2 = (Button)sectionView2.findViewById(R.id.sectionBtn1);
		sectionAdv3 = (Button)sectionView3.findViewById(R.id.sectionBtn1);

		// Once section 1 is finished, this button opens the advice screen for that part; otherwise
		// it behaves like the section button and starts or resumes the test.
		sectionAdv1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(SaveManager.isTestSectionFinished(SECTION1))
				{
					State.setTestState(State.LOVE_TEST_PART1);
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, AdviceScreenActivity.class);
					startActivity(nextScreen);
				}
				else
				{
					goToTest(SECTION1, State.LOVE_TEST_PART1);
				}
			}
		});

		sectionAdv2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(SaveManager.isTestSectionFinished(SECTION2))
				{
					State.setTestState(State.LOVE_TEST_PART2);
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, AdviceScreenActivity.class);
					startActivity(nextScreen);
				}
				else
				{
					goToTest(SECTION2, State.LOVE_TEST_PART2);
				}
			}
		});

		sectionAdv3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(SaveManager.isTestSectionFinished(SECTION3))
				{
					State.setTestState(State.LOVE_TEST_PART3);
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, AdviceScreenActivity.class);
					startActivity(nextScreen);
				}
				else
				{
					goToTest(SECTION3, State.LOVE_TEST_PART3);
				}
			}
		});

		// The array needs at least three entries, because indices 0 to 2 are read.
		String[] sections = getResources().getStringArray(R.array.vSections);

		sectionText1 = (TextView)sectionView1.findViewById(R.id.sectionText);
		sectionText1.setText(sections[SECTION1]);
		sectionText2 = (TextView)sectionView2.findViewById(R.id.sectionText);
		sectionText2.setText(sections[SECTION2]);
		sectionText3 = (TextView)sectionView3.findViewById(R.id.sectionText);
		sectionText3.setText(sections[SECTION3]);

		sectionText1.setTypeface(Constants.typeFaceTeenItalic);
		sectionText2.setTypeface(Constants.typeFaceTeenItalic);
		sectionText3.setTypeface(Constants.typeFaceTeenItalic);

		// Must run before activateButtons, which uses sectionView4, sectionBtn4, sectionText4,
		// resetBtn and sectionTextReset; these are all set in initResults.
		initResults();

		activateButtons();
	}

	/**
	 * section is the SaveManager index and part is the matching State constant; callers pass
	 * matching pairs such as SECTION2 with LOVE_TEST_PART2.
	 */
	public void goToTest(int section, int part)
	{
		Intent nextScreen;

		// A section that has saved in-progress answers goes to the resume screen, whichever part
		// it is.
		if(SaveManager.isTestInProgress(section))
		{
			nextScreen = new Intent(TestCategoriesActivity.testCategoriesScreen, ResumeScreenActivity.class);
			State.setCurrentState(part);
			State.setTestState(part);
			startActivity(nextScreen);
		}
		else
		{
			// the first section starts from the gallery, the others from the intro screen
			if(part == State.LOVE_TEST_PART1)
			{
				nextScreen = new Intent(TestCategoriesActivity.testCategoriesScreen, LoversGallery.class);
			}
			else
			{
				nextScreen = new Intent(TestCategoriesActivity.testCategoriesScreen, IntroScreenActivity.class);
			}
			State.setCurrentState(part);
			State.setTestState(part);
			startActivity(nextScreen);
		}
	}

	/**
	 * A section counts as done only when it is finished and not in progress; the nested checks
	 * find the first section that is not done. Example: section 1 finished, section 2 in progress
	 * gives the second branch, with button 2 enabled, advice text on the first advice button, the
	 * section 2 percentage on the second and the reset controls shown.
	 */
	public void activateButtons()
	{
		if(!SaveManager.isTestSectionFinished(SECTION1) || SaveManager.isTestInProgress(SECTION1))
		{
			sectionBtn1.setEnabled(true);
			sectionBtn2.setEnabled(false);
			sectionBtn3.setEnabled(false);
			sectionBtn4.setEnabled(false);
			sectionAdv1.setText(computePercent(SECTION1) + "%");
			sectionAdv2.setText("0%");
			sectionAdv2.setVisibility(View.INVISIBLE);
			sectionAdv3.setText("0%");
			sectionAdv3.setVisibility(View.INVISIBLE);
			sectionTextReset.setVisibility(View.INVISIBLE);
			// An alpha of 100 out of 255 dims the locked buttons, and the text colours use the
			// same RGB with alpha 100 for locked and 255 for open sections.
			sectionBtn2.setAlpha(100);
			sectionBtn3.setAlpha(100);
			sectionBtn4.setAlpha(100);
			resetBtn.setVisibility(View.INVISIBLE);
			sectionText2.setTextColor(Color.argb(100, 95, 53, 40));
			sectionText3.setTextColor(Color.argb(100, 95, 53, 40));
			sectionText4.setTextColor(Color.argb(100, 95, 53, 40));
			// Completed sections get bg_section_done; the current and locked ones keep bg_section.
			sectionView1.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
			sectionView2.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
			sectionView3.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
			sectionView4.findViewById(R.id.layout_section_results).setBackgroundResource(R.drawable.bg_section);
		}
		else if(SaveManager.isTestSectionFinished(SECTION1) && !SaveManager.isTestInProgress(SECTION1))
		{
			if(!SaveManager.isTestSectionFinished(SECTION2) || SaveManager.isTestInProgress(SECTION2))
			{
				sectionBtn1.setEnabled(false);
				sectionBtn2.setEnabled(true);
				sectionBtn3.setEnabled(false);
				sectionBtn4.setEnabled(false);
				sectionAdv1.setText(R.string.btn_advice);
				sectionAdv2.setText(computePercent(SECTION2) + "%");
				sectionAdv2.setVisibility(View.VISIBLE);
				sectionAdv3.setText("0%");
				sectionAdv3.setVisibility(View.INVISIBLE);
				sectionBtn2.setAlpha(255);
				sectionBtn3.setAlpha(100);
				sectionBtn4.setAlpha(100);
				resetBtn.setVisibility(View.VISIBLE);
				resetBtn.setAlpha(255);
				sectionTextReset.setVisibility(View.VISIBLE);
				sectionText2.setTextColor(Color.argb(255, 95, 53, 40));
				sectionText3.setTextColor(Color.argb(100, 95, 53, 40));
				sectionText4.setTextColor(Color.argb(100, 95, 53, 40));
				sectionView1.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
				sectionView2.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
				sectionView3.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
				sectionView4.findViewById(R.id.layout_section_results).setBackgroundResource(R.drawable.bg_section);
			}
			else if(SaveManager.isTestSectionFinished(SECTION2) && !SaveManager.isTestInProgress(SECTION2))
			{
				if(!SaveManager.isTestSectionFinished(SECTION3) || SaveManager.isTestInProgress(SECTION3))
				{
					sectionBtn1.setEnabled(false);
					sectionBtn2.setEnabled(false);
					sectionBtn3.setEnabled(true);
					sectionBtn4.setEnabled(false);
					sectionAdv1.setText(R.string.btn_advice);
					sectionAdv2.setText(R.string.btn_advice);
					sectionAdv3.setText(computePercent(SECTION3) + "%");
					sectionAdv3.setVisibility(View.VISIBLE);
					resetBtn.setAlpha(255);
					sectionBtn3.setAlpha(255);
					sectionBtn4.setAlpha(100);
					sectionText3.setTextColor(Color.argb(255, 95, 53, 40));
					sectionText4.setTextColor(Color.argb(100, 95, 53, 40));
					sectionView1.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
					sectionView2.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
					sectionView3.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section);
					sectionView4.findViewById(R.id.layout_section_results).setBackgroundResource(R.drawable.bg_section);
				}
				else if(SaveManager.isTestSectionFinished(SECTION3) && !SaveManager.isTestInProgress(SECTION3))
				{
					sectionBtn1.setEnabled(false);
					sectionBtn2.setEnabled(false);
					sectionBtn3.setEnabled(false);
					sectionBtn4.setEnabled(true);
					sectionAdv1.setText(R.string.btn_advice);
					sectionAdv2.setText(R.string.btn_advice);
					sectionAdv3.setText(R.string.btn_advice);
					sectionBtn4.setAlpha(255);
					sectionText4.setTextColor(Color.argb(255, 95, 53, 40));
					sectionView1.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
					sectionView2.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
					sectionView3.findViewById(R.id.layout_section).setBackgroundResource(R.drawable.bg_section_done);
					sectionView4.findViewById(R.id.layout_section_results).setBackgroundResource(R.drawable.bg_section);
				}
			}
		}
	}

	/**
	 * Returns 0 unless the section is in progress. Otherwise it adds up the question counts of the
	 * categories before the saved category, adds the saved question index and scales the sum to
	 * the section total using integer division. Example: category 2 with earlier counts 6 and 7
	 * and CurrentQ 3 gives 16, and 16*100/20 = 80.
	 */
	public int computePercent(int section)
	{
		int currentQ = 0;
		int percent = 0;
		int currentCat;
		SharedPreferences settings = getSharedPreferences("LoveTestSave", MODE_PRIVATE);

		if(SaveManager.isTestInProgress(section))
		{
			// The saved category must not exceed the length of QUESTIONS_PER_CATEGORY[section], or
			// the loop indexes past the array.
			currentCat = settings.getInt("Cattegory" + section, 0);

			for(int i = 0; i < currentCat; i++)
			{
				currentQ += Constants.QUESTIONS_PER_CATEGORY[section][i];
			}

			currentQ += settings.getInt("CurrentQ" + section, 0);

			// a section has 20 questions
			percent = (currentQ * 100) / Constants.QUESTION_TOTAL_NB_PER_SECTION;
		}

		return percent;
	}

	/**
	 * Sets up the results card: its button opens the result screen, and its reset image opens the
	 * confirmation dialog.
	 */
	void initResults()
	{
		sectionView4 = findViewById(section_ids[SECTION4]);

		sectionBtn4 = (ImageView)sectionView4.findViewById(R.id.sectionBtn);
		sectionBtn4.setImageResource(section_btns[SECTION4]);
		sectionBtn4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, ResultScreenActivity.class);
				startActivity(nextScreen);
			}
		});

		resetBtn = (ImageView)sectionView4.findViewById(R.id.resetBtn);
		sectionTextReset = (TextView)sectionView4.findViewById(R.id.sectionText1);

		resetBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showResetDialog();
			}
		});

		String results_text = getResources().getString(R.string.vSectionResult);

		sectionText4 = (TextView)sectionView4.findViewById(R.id.sectionText);
		sectionText4.setText(results_text);

		sectionText4.setTypeface(Constants.typeFaceTeenItalic);
	}

	/**
	 * The dialog is created once and reused; its content, key listener and button listeners are
	 * set again on each call.
	 */
	public void showResetDialog()
	{
		SoundManager.dontStopMusic = true;
		if(resetDialog == null)
		{
			resetDialog = new Dialog(this, R.style.Theme_CustomDialog);
		}
		resetDialog.setContentView(R.layout.exit_popup);
		// With cancel disabled, the back key does not dismiss it, so only the yes and no buttons
		// close it.
		resetDialog.setCancelable(false);
		resetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		resetDialog.setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// swallow the search key while the dialog is shown
				if(keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				return false;
			}
		});

		TextView messageText = (TextView)resetDialog.findViewById(R.id.exit_text);
		messageText.setTypeface(Constants.typeFaceTeenItalic);
		messageText.setText(R.string.reset_msg);
		Button yesButton = (Button)resetDialog.findViewById(R.id.yesBtn);
		yesButton.setTypeface(Constants.typeFaceTeenNormal);
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the finished and in-progress flags are cleared; the saved category and
				// question values stay, and computePercent ignores them once the in-progress flag
				// is off.
				for(int i = 0; i < Constants.SECTION_NB; i++)
				{
					SaveManager.setTestSectionFinish(false, i);
					SaveManager.setTestInProgress(false, i);
				}
				// Recomputing here moves the screen back to the first branch, where only section 1
				// is open.
				activateButtons();
				resetDialog.dismiss();
			}
		});
		Button noButton = (Button)resetDialog.findViewById(R.id.noBtn);
		noButton.setTypeface(Constants.typeFaceTeenNormal);
		noButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				resetDialog.dismiss();
			}
		});
		resetDialog.show();
	}
}
