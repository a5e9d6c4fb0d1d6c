// Stand-in for the Inneractive ad SDK: displayAd puts a plain "Ad" banner in the layout and sends the
// local broadcast "InneractiveAd" that announces it.
package com.inneractive.api.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class InneractiveAd {
	public enum IaAdType { Banner }
	public enum IaOptionalParams { }

	public static boolean displayAd(Context c, LinearLayout layout, String appId, IaAdType type, int reload,
			Hashtable<IaOptionalParams, String> params) {
		TextView banner = new TextView(c);
		banner.setText("Ad");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setPadding(10, 10, 10, 10);
		layout.addView(banner);
		LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("InneractiveAd").putExtra("message", "Ad received"));
		return true;
	}
}
