/*
 * Checks which screen follows the logo screen once its video ends. The static
 * MyApplication.marketGMG flag picks the target, and it stays set between calls, so each
 * afterVideo call runs under the value set just before it.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.garsazo.GMGActivity;
import com.garsazo.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private static String afterVideo() {
		Activity logo = Screens.start(LogoActivity.class);
		// Robolectric plays no video, so completion is fired through the listener that the view's
		// shadow recorded.
		shadowOf((VideoView) logo.findViewById(R.id.logoVideoView)).getOnCompletionListener().onCompletion(null);
		assertTrue(logo.isFinishing());
		return shadowOf(logo).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void videoEndOpensMoreGamesThenDashboardWhenOff() {
		MyApplication.marketGMG = true;
		assertEquals(GMGActivity.class.getName(), afterVideo());
		assertEquals(2, MyApplication.BANNER_NB);
		assertTrue(MyApplication.links[0].endsWith("animal_tycoon"));
		assertTrue(MyApplication.links[1].endsWith("panic_flight"));
		MyApplication.marketGMG = false;
		assertEquals(DashboardActivity.class.getName(), afterVideo());
	}
}
