/*
 * Keeps a static list of banner views and fetches a session token from CrossConfig.HOST with a
 * signed request. On success the reply's banner, panel and JSON-panel URLs, token and timeout go
 * into CrossConfig. Each registered banner with no content yet is then started, and panel data may
 * be loaded. requesting prevents a second token request while one is pending and is cleared in
 * both callbacks.
 */
package com.jalvedex.cross.ads;

import com.jalvedex.cross.internal.CrossConfig;
import com.jalvedex.cross.net.HttpRequest;
import com.jalvedex.cross.promotion.BannerAdView;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class BannerManager {
	private static ArrayList<BannerAdView> banners = null;
	public static boolean requesting = false;
	public static int state = 0;

	/**
	 * The list is created on first use; a banner already present, by equals, is not added again.
	 */
	public static void addBanner(BannerAdView banneradview) {
		if (banners == null) {
			banners = new ArrayList<BannerAdView>();
		}
		if (!banners.contains(banneradview)) {
			banners.add(banneradview);
		}
		String message = (new StringBuilder(" update banner start length ")).append(
				banners.size()).toString();
	}

	/**
	 * Does nothing when either argument is empty or a token request is still pending.
	 */
	public static void requestToken(String app_id, String secretKey) {
		if (Utils.isEmpty(app_id) || Utils.isEmpty(secretKey)) {
			Utils.log("app id or secret key is null!!");
		} else if (!requesting) {
			requesting = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			String deviceId = DeviceInfo.deviceId != null ? DeviceInfo.deviceId
					: "";
			params.put("duid", UrlUtils.encode(deviceId));
			params.put("device", UrlUtils.encode(DeviceInfo.model));
			params.put("mac", UrlUtils.encode(DeviceInfo.macAddress));
			params.put("app_key", app_id);
			long timestamp = System.currentTimeMillis();
			params.put("ts", Long.valueOf(timestamp));
			// MD5 over device id (or empty), model, app id, MAC address, timestamp and secret key,
			// concatenated in that order. The same timestamp is sent as ts, and the secret key
			// itself is never sent.
			String signature = Utils.md5((new StringBuilder(
					DeviceInfo.deviceId != null ? DeviceInfo.deviceId : ""))
					.append(DeviceInfo.model).append(app_id)
					.append(DeviceInfo.macAddress).append(timestamp).append(secretKey)
					.toString());
			String signatureInfo = (new StringBuilder("signature ")).append(signature)
					.append("yuan = ").append(DeviceInfo.deviceId)
					.append(" aaa =").append(DeviceInfo.model).append("bbb=")
					.append(app_id).append(timestamp).append(secretKey).toString();
			params.put("signature", signature);
			params.put("v", Integer.valueOf(1));
			HttpRequest requesttoken = new HttpRequest(UrlUtils.buildUrl(UrlUtils
					.appendParams((new StringBuilder(String.valueOf(CrossConfig.HOST)))
							.append("/xpromt/credit/get_token").toString(),
							params)));
			requesttoken.callback = new HttpRequest.Callback() {

				@Override
				public final void onSuccess(URLConnection connection) {
					String body = UrlUtils.readResponse(connection);
					JSONObject response = Utils.toJSONObject(body);
					// A reply without "ret" defaults to -1 and is handled as an authentication
					// failure.
					int result = Utils.getInt(response, "ret", -1);
					JSONObject data = Utils.getJSONObject(response,
							"data");
					String message = Utils.getString(response, "msg", null);
					if (result == 0) {
						if (data != null) {
							CrossConfig.bannerUrl = Utils
									.getString(data, "get_banner", "");
							CrossConfig.panelUrl = Utils.getString(data,
									"get_panel", "");
							CrossConfig.token = Utils.getString(data,
									"token", "");
							CrossConfig.jsonPanelUrl = Utils.getString(data,
									"get_json_panel", "");
							CrossConfig.timeout = Utils.getInt(data,
									"timeout", 0);
							String loadedInfo = (new StringBuilder("finished data"))
									.append(data.toString())
									.append(" and start load webview").toString();
							// Start banners that have no content yet
							if (BannerManager.banners != null) {
								for (BannerAdView banneradview : BannerManager.banners) {
									if (banneradview.getArray() == null)
										banneradview.startRequest();
								}
							}
							// Panel data is loaded only in state 0 or 2 and only when the reply
							// included a JSON panel URL.
							if (BannerManager.state == 0 || BannerManager.state == 2) {
								if (!Utils.isEmpty(CrossConfig.jsonPanelUrl))
									BannerManager.loadPanelData();
							}
						}
					} else {
						Utils.log((new StringBuilder(
								"Authentication failed, error is:")).append(
								message).toString());
					}

					// Cleared after both branches so a later call can request a token again.
					BannerManager.requesting = false;
				}

				@Override
				public final void onFailure(URLConnection connection,
						int result) {
					Utils.log((new StringBuilder(
							"url connection failed statuscode = "))
							.append(result).toString());
					requesting = false;
				}

			};
			requesttoken.run();
		}
	}

	/**
	 * Stops each banner, then drops the list so the next addBanner starts a fresh one.
	 */
	public static void stopBanners() {
		if (banners != null) {
			for (BannerAdView banneradview : banners)
				banneradview.stop();

			banners.clear();
			banners = null;
		}
	}

	/**
	 * Fetches the JSON panel URL plus a timestamp suffix on a new thread and hands the reply to
	 * PanelDataCallback.
	 */
	public static void loadPanelData() {
		(new Thread() {

			@Override
			public final void run() {
				String url = (new StringBuilder(
						String.valueOf(CrossConfig.jsonPanelUrl))).append(
						UrlUtils.getTimestampSuffix()).toString();
				HttpRequest requestpanel = new HttpRequest(UrlUtils
						.buildUrl(url));
				requestpanel.callback = new PanelDataCallback();
				requestpanel.run();
			}

		}).start();
	}

}
