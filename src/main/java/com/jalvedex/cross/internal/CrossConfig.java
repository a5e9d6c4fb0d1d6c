/*
 * Mutable static settings for cross-promotion requests; only HOST has a default.
 */
package com.jalvedex.cross.internal;

public final class CrossConfig {
	public static String HOST = "http://127.0.0.1:8765";
	public static String bannerUrl;
	public static String panelUrl;
	public static String token;
	public static String jsonPanelUrl;
	public static int timeout;
}
