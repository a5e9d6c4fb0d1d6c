/*
 * Sets up cross-promotion and shows its panel dialog. The constructor records device details, sets
 * the image cache directory and requests a token on a background thread. showPanel builds a
 * full-screen dialog with a close button above five hidden image slots and registers as
 * PanelManager's listener. onImageLoaded, called for every slot at once and later by the manager,
 * shows each bitmap on the main thread. destroy unregisters and dismisses without notifying the
 * close delegate.
 */
package com.jalvedex.cross.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvedex.cross.ads.BannerManager;
import com.jalvedex.cross.ads.DeviceInfo;
import com.jalvedex.cross.ads.PanelManager;
import com.jalvedex.cross.ads.Utils;
import com.jalvedex.cross.cache.ImageCache;
import com.jalvedex.cross.panel.PanelListener;

import java.io.File;

import org.json.JSONObject;

public class CrossPromotion implements PanelListener {
	public interface CloseDelegate {
		void closed();
	}

	/**
	 * A main-looper handler, so image updates from loader threads reach the views on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageView[] images = new ImageView[5];
	/**
	 * Non-null only while a panel is shown; destroy clears it before dismissing.
	 */
	private Dialog dialog;
	private CloseDelegate delegate;

	public CrossPromotion(Context context, final String appKey, final String secretKey, int type, int position) {
		DeviceInfo.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		DeviceInfo.model = Build.MODEL;
		DeviceInfo.macAddress = "";
		ImageCache.dir = new File(context.getCacheDir(), "cross");
		PanelManager.getInstance();
		new Thread() {
			@Override
			public void run() {
				// A network call, so it runs off the constructing thread.
				BannerManager.requestToken(appKey, secretKey);
			}
		}.start();
	}

	public void showPanel(final Activity activity, int type) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setText("Close");
		// The close button is child 0 of the list, so image slot i is child i + 1.
		list.addView(close);
		for (int i = 0; i < images.length; i++) {
			final int index = i;
			images[i] = new ImageView(activity);
			images[i].setAdjustViewBounds(true);
			images[i].setVisibility(View.GONE);
			images[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					JSONObject[] panels = PanelManager.getInstance().getArray();
					String link = Utils.getString(panels[index], "link", null);
					if (!Utils.isEmpty(link))
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			});
			list.addView(images[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(scroll);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// A dismissal from destroy finds dialog already null, so it does not call the
				// delegate.
				if (dialog != null && delegate != null)
					delegate.closed();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		PanelManager.getInstance().setListener(this);
		// Fills the slots whose bitmaps loaded before the listener was set.
		for (int i = 0; i < images.length; i++)
			onImageLoaded(i);
		dialog.show();
	}

	public void onImageLoaded(final int index) {
		handler.post(new Runnable() {
			public void run() {
				Bitmap bitmap = PanelManager.getInstance().getBitmaps()[index];
				// A null dialog means the panel is gone, so late updates are ignored.
				if (dialog != null && bitmap != null && index < images.length) {
					images[index].setImageBitmap(bitmap);
					images[index].setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setFullAdClosedDelegate(CloseDelegate delegate) {
		this.delegate = delegate;
	}

	public void destroy() {
		BannerManager.stopBanners();
		PanelManager.getInstance().setListener(null);
		Dialog d = dialog;
		dialog = null;
		if (d != null)
			d.dismiss();
	}
}
