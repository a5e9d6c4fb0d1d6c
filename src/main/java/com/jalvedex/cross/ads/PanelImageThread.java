/*
 * Loads the image for one panel: reads the "url" field of panels[index] and decodes it from the
 * image cache, or else downloads it, writes it to the cache file and decodes it. The bitmap goes
 * into bitmaps[index] and the listener is notified. The cache key is the URL without the timestamp
 * suffix, so every request URL differs but repeated loads share one cache entry.
 */
package com.jalvedex.cross.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvedex.cross.net.HttpRequest;

import java.io.InputStream;
import java.net.URLConnection;

final class PanelImageThread extends Thread {
	PanelImageThread(PanelManager manager, int index) {
		this.manager = manager;
		this.index = index;
	}

	@Override
	public final void run() {
		String imageUrl = Utils.getString(
				manager.panels[index], "url", null
				);
		final String requestUrl = imageUrl + UrlUtils.getTimestampSuffix();
		try {
			if (!manager.cache.exists(imageUrl)) {
				String message = (new StringBuilder("Panel Image file in cache is not exist,start a request key = "))
						.append(imageUrl).toString();
				HttpRequest mHttpRequest = new HttpRequest(
						UrlUtils.buildUrl(requestUrl)
						);
				mHttpRequest.callback = new HttpRequest.Callback() {

					@Override
					public final void onSuccess(URLConnection connection) {
						try {
							final InputStream stream = Utils
									.getInputStream(connection);
							final byte bytes[];
							try {
								bytes = Utils.readBytes(stream);
							} finally {
								// Closing in finally releases the stream even when reading fails.
								stream.close();
							}
							Utils.writeFile(manager.cache.getFile(imageUrl), bytes);
							byte[] arrBytes = manager.cache.getBytes(imageUrl);
							Bitmap bmpFinal = BitmapFactory.decodeByteArray(
									arrBytes, 0, arrBytes.length
									);
							if (bmpFinal == null)
								Utils.log("set Bitmap,bitmap is null");
							manager.bitmaps[index] = bmpFinal;
							if (manager.listener != null) {
								manager.listener.onImageLoaded(index);
								// Count the panel images loaded so far; stop notifying once five are in
								int loaded = 0;
								// Counts the filled slots from the start of the first length - 3
								// slots (five of eight), stopping at the first gap. With slots 0,
								// 1, 2 and 4 filled the count is 3 and the listener stays; once
								// slots 0 to 4 are all filled it is dropped.
								for (; loaded < manager.bitmaps.length - 3
										&& manager.bitmaps[loaded] != null; loaded++)
									;
								if (loaded >= 5)
									manager.listener = null;
							}
						} catch (Exception exception) {
							Utils.logError(
									exception,
									(new StringBuilder(
											"Panel Imagefailed to get image from connection url = "))
											.append(connection.getURL()).toString());
						}

					}

					@Override
					public final void onFailure(URLConnection connection,
							int result) {
						Utils.log((new StringBuilder(
								"Panel image url connection failed statuscode = "))
								.append(result).toString());
					}

				};
				mHttpRequest.run();
			} else {
				String message = (new StringBuilder("Pane image file in cache is  exist key = "))
						.append(imageUrl).toString();
				byte[] arrBytes = manager.cache.getBytes(imageUrl);
				Bitmap bmpFinal = BitmapFactory.decodeByteArray(arrBytes, 0,
						arrBytes.length);
				if (bmpFinal == null)
					Utils.log("set Bitmap,bitmap is null");
				manager.bitmaps[index] = bmpFinal;
				if (manager.listener != null) {
					manager.listener.onImageLoaded(index);
					int loaded = 0;
					for (; loaded < manager.bitmaps.length - 3
							&& manager.bitmaps[loaded] != null; loaded++)
						;
					if (loaded >= 5)
						manager.listener = null;
				}

			}
		} catch (Exception exception) {
			// Failures here, including those from the cached branch, are logged and leave the slot
			// as it was.
			Utils.logError(exception, exception.toString());
		}
	}

	final PanelManager manager;
	final int index;
}
