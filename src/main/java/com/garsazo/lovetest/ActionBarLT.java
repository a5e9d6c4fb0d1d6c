package com.garsazo.lovetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.ads.AMAAdsUtility;

public class ActionBarLT {

	protected Activity mActivity;

	public static ActionBarLT createInstance(Activity activity) {
		return new ActionBarLT(activity);
	}

	protected ActionBarLT(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Builds the compatibility bar only when the layout contains actionbar_compat; otherwise
	 * nothing happens. With a title: logo, title, spring, then menu actions. Without a title only
	 * a logo button is added and menuId is unused.
	 */
	public void setupActionBar(CharSequence title, int color, int menuId) {
		ViewGroup actionBarCompat = getActionBarCompat();

		// Distance between the logo and the first action
		if (actionBarCompat != null) {
			LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			// Weight 1 with zero width makes the spring take all leftover space, pushing the menu
			// actions to the right edge.
			springLayoutParams.weight = 1;

			android.view.View.OnClickListener homeListener = new android.view.View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					goHome();
				}
			};

			// Add logo and distance between logo and first action
			if (title != null) {
				addActionButtonCompat(
						R.drawable.ic_home_selector,
						R.string.description_logo,
						homeListener, true);
				
				TextView titleView = new TextView(mActivity, null,
						R.attr.actionbarCompatTextStyle);
				titleView.setText(title);
				titleView.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						goHome();
						
					}
				});
				actionBarCompat.addView(titleView);

				// Right after logo: Spring
				View springView = new View(mActivity);
				springView.setLayoutParams(springLayoutParams);
				actionBarCompat.addView(springView);

				// Menu items
				final SimpleMenu menu = new SimpleMenu(mActivity);
				mActivity.getMenuInflater().inflate(menuId, menu);
				for (int i = 0; i < menu.size(); ++i) {
					// Each inflated item becomes an image button after a separator, in menu order.
					addActionButtonCompatFromMenuItem(menu.getItem(i));
				}
			} else {
				ImageButton logoButtonCompat = new ImageButton(mActivity, null, R.attr.actionbarCompatLogoStyle);
				logoButtonCompat.setOnClickListener(homeListener);
				actionBarCompat.addView(logoButtonCompat);
			}
			setActionBarColor(color);
		}
	}
	
	/***
	 * Open alternative screen depending on state
	 */
	public void goHome() {
		// Does nothing on the dashboard itself.
		if(!(mActivity instanceof DashboardActivity)){
        	// States 25 to 27 mark test section 0 to 2 as in progress and not finished. This runs
        	// before the navigation below, whichever branch is taken.
        	switch (State.getCurrentState()) {
				case (State.LOVE_TEST_PART1):
					SaveManager.setTestInProgress(true, 0);
					SaveManager.setTestSectionFinish(false, 0);
					break;
				case (State.LOVE_TEST_PART2):
					SaveManager.setTestInProgress(true, 1);
					SaveManager.setTestSectionFinish(false, 1);
					break;
				case (State.LOVE_TEST_PART3):
					SaveManager.setTestInProgress(true, 2);
					SaveManager.setTestSectionFinish(false, 2);
					break;
			}
        	
        	// With ads active, these states open the ads screen and close the current one.
        	if((State.getCurrentState() == State.VALENTINES_GREETINGS ||
        		State.getCurrentState() == State.TENDER_WORDS ||
        		State.getCurrentState() == State.GOLDEN_RULES  ||
        		State.getCurrentState() == State.SUMMER_DARES) && (MyApplication.activateAds)){
        		
        		AMAAdsUtility.startAdsActivity(mActivity);
        		mActivity.finish();
			}
			else if (State.getCurrentState() == State.CHALLENGE) {
				// These states show the screen's own exit dialog through a static instance, which
				// must already exist.
				ChallengeActivity.challengeScreen.showExitDialog();
			} else if (State.getCurrentState() == State.SUMMER_TEST) {
				SummerTestActivity.summerTestScreen.showExitDialog();
			} 
			else if ((State.getCurrentState() == State.RESULTS_DETAILS  ||
					  State.getCurrentState() == State.CHALLENGE_RESULTS || 
					  State.getCurrentState() == State.ADVICE) 
					   && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && (MyApplication.activateAds)) {
        		
				// The donation screen needs API level 8 or higher and active ads; otherwise these
				// states fall through to the dashboard return.
				Intent nextScreen = new Intent(mActivity, DonationActivity.class);
        		mActivity.startActivity(nextScreen);
				mActivity.finish();
				
			}
			else if(State.getCurrentState() == State.DONATION)
			{
				// Returns to the dashboard after 1000 ms, then finishes this activity.
				final Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
    			  @Override
    			  public void run() {
    			      Intent returnScreen = new Intent(mActivity, DashboardActivity.class);
    			      returnScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			      mActivity.startActivity(returnScreen);
    			      mActivity.finish();
    			  }
    			}, 1000);
			}
			else {
				// CLEAR_TOP brings an existing dashboard forward and removes activities above it.
				// This activity is not finished explicitly here.
				Intent returnScreen = new Intent(mActivity, DashboardActivity.class);
				returnScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(returnScreen);
			}
		}
	}
	
	public void setActionBarColor(int resource) {
		
	}

	/** Update the title on the action bar (compatibility version). */
	public void setActionBarTitle(CharSequence title) {
		ViewGroup actionBarCompat = getActionBarCompat();
		if (actionBarCompat != null) {
			TextView titleTextView = (TextView) actionBarCompat
					.findViewById(R.id.actionbar_compat_text);
			if (titleTextView != null) {
				titleTextView.setText(title);
			}
		}
	}

	/** Returns the {@link ViewGroup} that can be used to add actions to the action bar. */
	public ViewGroup getActionBarCompat() {
		return (ViewGroup) mActivity.findViewById(R.id.actionbar_compat);
	}

	/**
	 * Adds an action to the compatibility action bar. This method is
	 * an alternative to {@link #addActionButtonCompatFromMenuItem(MenuItem)}.
	 * 
	 * @param drawableId The drawable for the action icon.
	 * @param descriptionId The content description (used for accessibility support). This is a
	 *            resource ID.
	 * @param clickListener The click listener for the item.
	 * @param separatorAfter Set to true if a separator should be added after this item.
	 * @return Returns the {@link ImageButton} that was created to represent the action item.
	 */
	private View addActionButtonCompat(int drawableId, int descriptionId,
			OnClickListener clickListener, boolean separatorAfter) {
		// Look for the action bar
		ViewGroup actionbarCompat = getActionBarCompat();
		if (actionbarCompat == null) {
			return null;
		}

		ImageView separatorView = new ImageView(mActivity, null, R.attr.actionbarCompatSeparatorStyle);
		// Separator is 2 px wide and fills the bar height.
		LayoutParams separatorParams = new LayoutParams(2, LayoutParams.FILL_PARENT);
		separatorView.setLayoutParams(separatorParams);

		// Add the action item button
		ImageButton actionButtonCompat = new ImageButton(mActivity, null,
				R.attr.actionbarCompatButtonStyle);
		// Width equals the bar height, making the button square.
		LayoutParams params = new LayoutParams(
				(int) mActivity.getResources().getDimension(R.dimen.actionbar_compat_height),
				LayoutParams.FILL_PARENT);
		
		actionButtonCompat.setLayoutParams(params);
		
		actionButtonCompat.setImageResource(drawableId);
		actionButtonCompat.setScaleType(ImageView.ScaleType.CENTER);
		actionButtonCompat.setContentDescription(mActivity.getResources().getString(
				descriptionId));
		actionButtonCompat.setOnClickListener(clickListener);

		// The separator goes before the button unless separatorAfter is set, then it follows it.
		if (!separatorAfter) {
			actionbarCompat.addView(separatorView);
		}
		actionbarCompat.addView(actionButtonCompat);

		if (separatorAfter) {
			actionbarCompat.addView(separatorView);
		}

		return actionButtonCompat; 
	}

	/**
	 * Adds an action to the compatibility action bar. This method is
	 * an alternative to {@link #addActionButtonCompat(int, int, OnClickListener, boolean)}.
	 * 
	 * @param item The menu item to add.
	 * @return Returns the {@link ImageButton} that was created to represent the action item.
	 */
	private View addActionButtonCompatFromMenuItem(final MenuItem item) {
		View actionButtonCompat = null;
		// Look for the action bar
		ViewGroup actionbarCompat = getActionBarCompat();
		if (actionbarCompat != null) {
			ImageView separatorView = new ImageView(mActivity, null, R.attr.actionbarCompatSeparatorStyle);
			LayoutParams separatorParams = new LayoutParams(2, LayoutParams.FILL_PARENT);
			separatorView.setLayoutParams(separatorParams);

			// Add the action item button
			actionButtonCompat = new ImageButton(mActivity, null, R.attr.actionbarCompatButtonStyle);
			// The button takes the menu item id so it can be found by that id later.
			int id = item.getItemId();
			actionButtonCompat.setId(id);
			
			//	*HACK* - Disable the results button
			//			 while there are no saved results
			if (id == R.id.menu_results) {
				// loadTestResults returns -1 when no result has been saved, so the button starts
				// disabled until one exists.
				if ( loadTestResults() == -1) {
					actionButtonCompat.setEnabled(false);
				}
			}
			
			LayoutParams params = new LayoutParams(
					(int) mActivity.getResources().getDimension(R.dimen.actionbar_compat_height),
					LayoutParams.FILL_PARENT);
			
			actionButtonCompat.setLayoutParams(params);
			
			((ImageButton) actionButtonCompat).setImageDrawable(item.getIcon());
			((ImageButton) actionButtonCompat).setScaleType(ImageView.ScaleType.CENTER);
			actionButtonCompat.setContentDescription(item.getTitle());
			actionButtonCompat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Routes the click through the activity's normal options-menu handling, so
					// onOptionsItemSelected handles these buttons.
					mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				}
			});

			actionbarCompat.addView(separatorView);
			actionbarCompat.addView(actionButtonCompat);
		}

		return actionButtonCompat;
	}

	public int loadTestResults()
	{
		// -1 is returned when "Result" was never stored.
		return MyApplication.getAppContext()
				.getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE).getInt("Result", -1);
	}
}
