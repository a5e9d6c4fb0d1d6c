/*
 * Shows one randomly picked banner that opens its link when tapped, with a skip button that closes
 * the screen; the background sound follows the current app state.
 */
package com.garsazo.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garsazo.MyApplication;
import com.garsazo.SoundManager;
import com.garsazo.app.R;
import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.MyActivity;
import com.garsazo.lovetest.State;

import java.util.Random;

public class AdsGMGActivity extends MyActivity {
	private static final int[] BANNERS = { R.drawable.animal_tycoon, R.drawable.panic_flight };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Love-test sound in the test sections, golden sound for the golden rules, tender sound
		// otherwise.
		setSoundId(State.getCurrentState() == State.TEST_SECTIONS ? Constants.SOUND_LOVE_TEST : State.getCurrentState() == State.GOLDEN_RULES ? Constants.SOUND_GOLDEN : Constants.SOUND_TENDER);
		setLength(SoundManager.currentLength);
		setContentView(R.layout.gmg_screen_ama);

		// One index picks both the drawable and the link, so BANNERS and MyApplication.links must
		// share their order and BANNER_NB must not exceed either length.
		final int bannerIndex = new Random().nextInt(MyApplication.BANNER_NB);
		ImageView image = (ImageView) findViewById(R.id.ad_image);
		image.setImageResource(BANNERS[bannerIndex]);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.links[bannerIndex])));
			}
		});
		findViewById(R.id.buttonSkip).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
