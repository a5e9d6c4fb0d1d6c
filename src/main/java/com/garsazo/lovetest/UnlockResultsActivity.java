/*
 * Screen whose share button posts the end-of-test message through ShareContent. The result comes
 * back through afterPost; on success the Share flag is saved in the LoveTestSave preferences and
 * the result details open in place of this screen. The static myUnlockscreen reference set in
 * onCreate is used by the share button, afterPost and saveShareResult.
 */
package com.garsazo.lovetest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * afterPost with result SUCCESS stores the Share flag and opens the result details in place of this
 * screen.
 */
public class UnlockResultsActivity extends MyActivity
{
	public static UnlockResultsActivity myUnlockscreen;
    final ActionBarLT actionBar = ActionBarLT.createInstance(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_RESULTS);
		myUnlockscreen = this;
		State.setCurrentState(State.UNLOCK_RESULTS);
		
		setContentView(R.layout.unlock_results_screen);

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShareContent shareContent = new ShareContent(UnlockResultsActivity.myUnlockscreen);
				String message = UnlockResultsActivity.this.getResources().getString(R.string.end_screen_share);

				shareContent.shareFT("Love Test", message);
			}
		});
		
		actionBar.setupActionBar(
				getResources().getString(R.string.app_name),
				0,
				R.menu.default_menu_items
	    	);
	}

	/**
	 * Any result other than SUCCESS does nothing, so the user stays on this screen and can try
	 * again.
	 */
	public void afterPost(int result)
	{
		if(result == ShareContent.SUCCESS)
		{
			saveShareResult(true);
			Intent intent = new Intent(ResultScreenActivity.myResults, ResultDetailsActivity.class);
			myUnlockscreen.startActivity(intent);
			finish();
		}
	}

	/**
	 * Static, but it needs myUnlockscreen, so it can only run after onCreate has set that
	 * reference.
	 */
	public static void saveShareResult(boolean share)
	{
		SharedPreferences settings = myUnlockscreen.getSharedPreferences("LoveTestSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Share", share);
		// commit writes the flag synchronously before the next screen starts.
		editor.commit();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.unlockResultsText));
		System.gc();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		State.setCurrentState(State.UNLOCK_RESULTS);
	}
}
