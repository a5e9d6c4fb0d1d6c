/*
 * Static device details that the CrossPromotion constructor fills in.
 */
package com.jalvedex.cross.ads;

public final class DeviceInfo {
	public static String deviceId;
	public static String model;
	public static String macAddress;
}
