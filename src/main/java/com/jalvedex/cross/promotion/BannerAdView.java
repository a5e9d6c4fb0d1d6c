/*
 * Fetches the banner list on a background thread and exposes its data objects through getArray,
 * which stays null until a fetch succeeds.
 */
package com.jalvedex.cross.promotion;

import com.jalvedex.cross.ads.UrlUtils;
import com.jalvedex.cross.ads.Utils;
import com.jalvedex.cross.internal.CrossConfig;
import com.jalvedex.cross.net.HttpRequest;

import java.net.URLConnection;

import org.json.JSONObject;

public class BannerAdView {
	/**
	 * Volatile because the request thread writes it and other threads read it.
	 */
	private volatile JSONObject[] array;
	private Thread thread;

	public JSONObject[] getArray() {
		return array;
	}

	public synchronized void startRequest() {
		// Interrupting the old thread keeps its late response from replacing newer data.
		stop();
		thread = new Thread() {
			@Override
			public void run() {
				HttpRequest request = new HttpRequest(UrlUtils.buildUrl(CrossConfig.bannerUrl
						+ UrlUtils.getTimestampSuffix()));
				request.callback = new HttpRequest.Callback() {
					public void onSuccess(URLConnection connection) {
						JSONObject[] banners = Utils.getArray(
								Utils.toJSONObject(UrlUtils.readResponse(connection)), "data");
						// A stopped request still completes but discards its result.
						if (!isInterrupted())
							array = banners;
					}

					public void onFailure(URLConnection connection, int status) {
						Utils.log("banner request failed statuscode = " + status);
					}
				};
				request.run();
			}
		};
		thread.start();
	}

	public synchronized void stop() {
		if (thread != null)
			thread.interrupt();
		thread = null;
	}
}
