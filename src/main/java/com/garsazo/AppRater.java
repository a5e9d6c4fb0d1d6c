/*
 * Shows a themed rating dialog with three buttons and records the outcome in the private
 * "apprater" preferences file. The rate button opens the store page for the fixed package name and
 * stores "dontshowagain". The later button only dismisses. The no-thanks button also stores
 * "dontshowagain", but it is hidden the first time the dialog appears, which the "firstTime" key
 * tracks. SoundManager.dontStopMusic is raised before the dialog is built, and the custom
 * typefaces come from static fields in Constants.
 */
package com.garsazo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsazo.app.R;
import com.garsazo.lovetest.Constants;
import com.flurry.android.FlurryAgent;

public class AppRater {
	private final static String APP_TITLE = "Love Test!";// App Name
	private final static String APP_PNAME = "com.garsazo.lovetest";// Package Name

	static long launch_count = 0;

	public static void showRateDialog(final Context mContext) {

		SoundManager.dontStopMusic = true;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.rater);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key so it does nothing while the dialog is
				// up; every other key, back included, gets the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;

				return false;
			}
		});

		TextView tv = (TextView) dialog.findViewById(R.id.rater_title);
		tv.setTypeface(Constants.typeFaceTeenBold);

		tv = (TextView) dialog.findViewById(R.id.rater_text);
		tv.setTypeface(Constants.typeFaceTeenItalic);

		Button btn = (Button) dialog.findViewById(R.id.rateBtn);
		btn.setTypeface(Constants.typeFaceTeenNormal);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("RATE: OK");
				try {
					// The market: scheme needs a store app; when none exists the exception is
					// swallowed and the flag below is still written.
					mContext.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + APP_PNAME)));
				} catch (ActivityNotFoundException e) {
					// no store app on this device
				}
				SharedPreferences.Editor edit;
				SharedPreferences prefs = mContext.getSharedPreferences(
						"apprater", Context.MODE_PRIVATE);
				// When the flag is already stored the handler returns here and skips the write.
				if (prefs.getBoolean("dontshowagain", false))
					return;

				edit = prefs.edit();
				if (edit != null) {
					edit.putBoolean("dontshowagain", true);
					edit.commit();
				}
				dialog.dismiss();
			}

		});
		btn = (Button) dialog.findViewById(R.id.laterBtn);
		btn.setTypeface(Constants.typeFaceTeenNormal);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("RATE: LATER");
				dialog.dismiss();
			}
		});

		btn = (Button) dialog.findViewById(R.id.noThanksBtn);
		btn.setTypeface(Constants.typeFaceTeenNormal);

		SharedPreferences.Editor edit;
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// The key is absent on the very first call, so getBoolean yields false: that call stores
		// true and hides the no-thanks button, and every later call wires the button up instead.
		if (!prefs.getBoolean("firstTime", false)) {
			edit = prefs.edit();
			if (edit != null) {
				edit.putBoolean("firstTime", true);
				edit.commit();
			}

			// INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
			btn.setVisibility(View.INVISIBLE);
		} else {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("RATE: NO THANKS");
					SharedPreferences.Editor edit;
					SharedPreferences prefs = mContext.getSharedPreferences(
							"apprater", Context.MODE_PRIVATE);
					if (prefs.getBoolean("dontshowagain", false))
						return;

					edit = prefs.edit();
					if (edit != null) {
						edit.putBoolean("dontshowagain", true);
						edit.commit();
					}
					dialog.dismiss();
				}
			});
		}

		dialog.show();

	}

}
