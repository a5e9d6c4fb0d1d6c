package com.garsazo.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.adcolony.AdColony;
import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.MyActivity;
import com.garsazo.lovetest.R;

/**
 * Shows an AdColony video ad and finishes when it ends, or at once when no video is available.
 */
public class AdColonyActivity extends MyActivity implements AdColony.Listener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoundId(Constants.SOUND_RESULTS);

		AdColony.configure(this, Constants.ADCOLONY_APP_ID, Constants.ADCOLONY_VIDEO_ZONE1);
		if (AdColony.isVideoAvailable(Constants.ADCOLONY_VIDEO_ZONE1)) {
			new AdColony.VideoAd(Constants.ADCOLONY_VIDEO_ZONE1).show(this, this);
		} else {
			Toast.makeText(this, R.string.adcolony_NoVideo, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void onVideoFinished() {
		finish();
	}
}
