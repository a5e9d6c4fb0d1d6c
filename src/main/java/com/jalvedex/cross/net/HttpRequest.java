/*
 * Runs one blocking GET on the caller's thread and passes the connection to callback: onSuccess
 * only for HTTP 200, onFailure with the status otherwise.
 */
package com.jalvedex.cross.net;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest {
	public interface Callback {
		void onSuccess(URLConnection connection);

		void onFailure(URLConnection connection, int status);
	}

	private final URL url;
	public Callback callback;

	public HttpRequest(URL url) {
		this.url = url;
	}

	public void run() {
		HttpURLConnection connection = null;
		// Stays -1 when opening or connecting throws; the connection may then be null in
		// onFailure.
		int status = -1;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			status = connection.getResponseCode();
		} catch (Exception e) {
		}
		try {
			if (status == HttpURLConnection.HTTP_OK)
				callback.onSuccess(connection);
			else
				callback.onFailure(connection, status);
		} finally {
			// Disconnects after the callback returns, so callbacks must read the body before they
			// return.
			if (connection != null)
				connection.disconnect();
		}
	}
}
