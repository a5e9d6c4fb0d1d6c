/*
 * Small URL helpers for the cross-promotion requests; they log and return null or empty values
 * instead of throwing.
 */
package com.jalvedex.cross.ads;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public final class UrlUtils {
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static URL buildUrl(String url) {
		try {
			return new URL(url);
		} catch (Exception e) {
			Utils.logError(e, "bad url " + url);
			return null;
		}
	}

	public static String appendParams(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		// Base p with params a=1 then b=2 gives p?a=1&b=2; a base that already holds '?' starts
		// with '&'. Keys and values are added without encoding.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append(separator).append(e.getKey()).append('=').append(e.getValue());
			separator = '&';
		}
		return sb.toString();
	}

	public static String readResponse(URLConnection connection) {
		try {
			InputStream in = Utils.getInputStream(connection);
			try {
				return new String(Utils.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Utils.logError(e, "failed to read " + connection.getURL());
			// Null on any read failure; callers pass it on to toJSONObject, which also gives null.
			return null;
		}
	}

	public static String getTimestampSuffix() {
		return "?ts=" + System.currentTimeMillis();
	}
}
