package com.garsazo.lovetest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsazo.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a launch (run by RunApp, not by surefire): starts LogoActivity, tells its video it
 * ended, follows each activity the app starts, prints each screen and saves it under target/screens/.
 * On the more-games page it presses back, as a user would; it stops at the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void launch() throws Exception {
		StandInServer.start();
		try {
			Activity a = Robolectric.buildActivity(LogoActivity.class).setup().get();
			show(a);
			VideoView video = (VideoView) a.findViewById(R.id.logoVideoView);
			// LogoActivity moves on when its video completes, so the completion listener is called
			// directly with no player.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			while (!(a instanceof DashboardActivity)) {
				Intent next = shadowOf(a).getNextStartedActivity();
				if (next == null) {
					// A screen that starts nothing on its own (the more-games page) is left with
					// one Back press.
					a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					next = shadowOf(a).getNextStartedActivity();
				}
				if (next == null) throw new AssertionError("the app started nothing from " + a.getClass().getName());
				// Class.forName with the started component's name; asSubclass throws
				// ClassCastException if that class is not an Activity.
				a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				show(a);
			}
		} finally {
			StandInServer.stop();
		}
	}

	private static void show(Activity a) throws Exception {
		// Runs posted work (loads, layout passes) first, so the text and bitmap show the settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		String name = a.getClass().getSimpleName();
		System.out.println("SCREEN " + a.getClass().getName() + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// createBitmap rejects a width or height of 0, which a decor view that was never laid out
		// reports, so each side is at least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// Named by simple class name, so a screen shown twice keeps only its last image.
		FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden view ends the walk for its whole subtree.
		if (!v.isShown()) return;
		// Page text lives in the WebView, not in TextViews, so only its last loaded URL is
		// printed.
		if (v instanceof WebView) out.append("\n  | page ").append(shadowOf((WebView) v).getLastLoadedUrl());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
