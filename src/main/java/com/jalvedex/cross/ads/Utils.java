package com.jalvedex.cross.ads;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers for the cross-promotion code: logging under one tag, MD5 hex for cache file
 * names, null-tolerant JSON access, whole-stream reading and file writing.
 */
public final class Utils {
	private static final String TAG = "CrossPromotion";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logError(Throwable t, String message) {
		Log.e(TAG, message, t);
	}

	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			// Unchecked, because MD5 and UTF-8 are required on every Java platform.
			throw new RuntimeException(e);
		}
	}

	public static JSONObject toJSONObject(String s) {
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * These getters accept a null object and return the default, so parse failures flow through
	 * without checks.
	 */
	public static int getInt(JSONObject o, String key, int def) {
		return o == null ? def : o.optInt(key, def);
	}

	public static String getString(JSONObject o, String key, String def) {
		return o == null ? def : o.optString(key, def);
	}

	public static JSONObject getJSONObject(JSONObject o, String key) {
		return o == null ? null : o.optJSONObject(key);
	}

	public static JSONObject[] getArray(JSONObject o, String key) {
		JSONArray a = o == null ? null : o.optJSONArray(key);
		if (a == null)
			return null;
		// Entries that are not objects become null slots; an empty array gives a zero-length
		// array, not null.
		JSONObject[] items = new JSONObject[a.length()];
		for (int i = 0; i < items.length; i++)
			items[i] = a.optJSONObject(i);
		return items;
	}

	public static InputStream getInputStream(URLConnection connection) throws IOException {
		return connection.getInputStream();
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the end of the stream and leaves the stream open for the caller.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void writeFile(File file, byte[] bytes) throws IOException {
		// Creates or overwrites the file; its directory must already exist.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
