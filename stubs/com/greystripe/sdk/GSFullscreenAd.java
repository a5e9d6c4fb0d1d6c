// Stand-in for the Greystripe SDK's full-screen ad: fetch answers on the main looper (a test may set
// failFetch), display shows a plain "Ad" dialog whose Close button dismisses it.
package com.greystripe.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GSFullscreenAd implements GSAd {
	public static boolean failFetch = false;
	private final Context context;
	private final ArrayList<GSAdListener> listeners = new ArrayList<GSAdListener>();

	public GSFullscreenAd(Context context) {
		this.context = context;
	}

	public void addListener(GSAdListener l) {
		listeners.add(l);
	}

	public void removeListener(GSAdListener l) {
		listeners.remove(l);
	}

	public void fetch() {
		// This stub's fetch sends no request: each listener is answered on a later main-looper
		// turn, with success unless failFetch is set, whereas the Greystripe SDK fetches an ad
		// from its servers.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (GSAdListener l : listeners) {
					if (failFetch) {
						l.onFailedToFetchAd(GSFullscreenAd.this, GSAdErrorCode.NO_AD);
					} else {
						l.onFetchedAd(GSFullscreenAd.this);
					}
				}
			}
		});
	}

	public void display() {
		final Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(context);
		t.setText("Ad");
		t.setTextSize(40);
		l.addView(t);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		l.addView(close);
		d.setContentView(l);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				for (GSAdListener li : listeners) {
					li.onAdDismissal(GSFullscreenAd.this);
				}
			}
		});
		d.show();
	}
}
