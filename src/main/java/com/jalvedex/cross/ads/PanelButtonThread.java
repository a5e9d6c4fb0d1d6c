/*
 * Fills one PanelManager bitmap slot with a button image. The image is requested from
 * CrossConfig.HOST through PanelButtonCallback only when the shared image cache lacks the path,
 * and is then decoded from the cache.
 */
package com.jalvedex.cross.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvedex.cross.internal.CrossConfig;
import com.jalvedex.cross.net.HttpRequest;

final class PanelButtonThread extends Thread {
	PanelButtonThread(PanelManager owner, String url, int index) {
		manager = owner;
		this.url = url;
		this.index = index;
	}

	@Override
	public final void run() {
		if (!manager.cache.exists(url)) {
			String message = (new StringBuilder(
					"Panel button bitmap is not exist,send a request"))
					.append(url).toString();
			HttpRequest mHttpRequest = new HttpRequest(
					UrlUtils.buildUrl((new StringBuilder(String
							.valueOf(CrossConfig.HOST))).append(url)
							.toString()));
			mHttpRequest.callback = new PanelButtonCallback(this);
			mHttpRequest.run();
		} else {
			String message = (new StringBuilder("panel bitmap is exist key = ")).append(url)
					.toString();

		}
		// The cache is read once the request's run has returned. decodeByteArray returns null for
		// bytes it cannot decode, and that null is logged and stored as is.
		byte[] arrBytes = manager.cache.getBytes(url);
		Bitmap bmpFinal = BitmapFactory.decodeByteArray(arrBytes, 0,
				arrBytes.length);
		if (bmpFinal == null)
			Utils.log("set Bitmap,bitmap is null");
		manager.bitmaps[index] = bmpFinal;
	}

	final PanelManager manager;
	final String url;
	private int index;
}
