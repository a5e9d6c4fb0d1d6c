// Stand-in for the AdColony video-ad SDK: a video is available after configure unless a test
// clears AdColony.videoAvailable; a VideoAd shows a plain full-screen placeholder for a few
// seconds (or until Back) and then tells its listener the video finished.
package com.adcolony;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdColony {

	public static boolean videoAvailable = true;
	public static final int VIDEO_LENGTH_MS = 3000;

	private static String sZoneId;

	public static void configure(Activity activity, String appId, String zoneId) {
		sZoneId = zoneId;
	}

	public static boolean isVideoAvailable(String zoneId) {
		return videoAvailable && zoneId != null && zoneId.equals(sZoneId);
	}

	public interface Listener {
		void onVideoFinished();
	}

	public static class VideoAd {
		private final String mZoneId;

		public VideoAd(String zoneId) {
			mZoneId = zoneId;
		}

		public void show(Activity activity, final Listener listener) {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			TextView text = new TextView(activity);
			text.setGravity(Gravity.CENTER);
			text.setText("Video ad (" + mZoneId + ")");
			dialog.setContentView(text);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					listener.onVideoFinished();
				}
			});
			dialog.show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, VIDEO_LENGTH_MS);
		}
	}
}
