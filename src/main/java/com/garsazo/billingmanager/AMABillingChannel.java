/*
 * Lists the billing channels and, for each, the fully qualified class name of its client, which
 * AMABillingManager loads by reflection when an enabled configuration record names that channel.
 * Each constant's getBillingClientConfig loads that class and looks up a method on it named
 * configChannel. The declaration order of the constants is what valueOf(int) indexes, so
 * reordering them changes which channel an integer selects.
 */
package com.garsazo.billingmanager;

import java.lang.reflect.Method;

public enum AMABillingChannel{
	CHANNEL_NONE {

		String getBillingClientClass() {
			return null;
		}

		Method getBillingClientConfig() throws SecurityException, NoSuchMethodException {

			Class<?> cls = null;
			try {
				cls = Class.forName(getBillingClientClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// getMethod with no parameter types matches only a public method named configChannel
			// that takes no arguments, including inherited public ones.
			Method m = cls.getMethod("configChannel");

			return m;
		}
	},
	CHANNEL_GOOGLE {

		String getBillingClientClass() {
			return "com.garsazo.billing.google.GoogleClient";
		}

		Method getBillingClientConfig() throws SecurityException, NoSuchMethodException {

			Class<?> cls = null;
			try {
				cls = Class.forName(getBillingClientClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Method m = cls.getMethod("configChannel");

			return m;
		}
	},
	CHANNEL_WILDTANGENT {

		String getBillingClientClass() {
			return "com.garsazo.billing.wildtangent.WildTangentClient";
		}

		Method getBillingClientConfig() throws SecurityException, NoSuchMethodException {

			Class<?> cls = null;
			try {
				cls = Class.forName(getBillingClientClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Method m = cls.getMethod("configChannel");

			return m;
		}
	},
	CHANNEL_AMAZON {

		String getBillingClientClass() {
			return "com.garsazo.billing.amazon.AmazonClient";
		}

		Method getBillingClientConfig() throws SecurityException, NoSuchMethodException {

			Class<?> cls = null;
			try {
				cls = Class.forName(getBillingClientClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Method m = cls.getMethod("configChannel");

			return m;
		}
	},
	CHANNEL_SAMSUNG {

		String getBillingClientClass() {
			return "com.garsazo.billing.samsung.SamsungClient";
		}

		Method getBillingClientConfig() throws SecurityException, NoSuchMethodException {
			Class<?> cls = null;
			try {
				cls = Class.forName(getBillingClientClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Method m = cls.getMethod("configChannel");

			return m;
		}
	};

	abstract Method getBillingClientConfig() throws SecurityException, NoSuchMethodException;
	abstract String getBillingClientClass();

	/**
	 * Overloads the built-in valueOf(String) to select by ordinal, falling back to CHANNEL_NONE
	 * outside 0..4: valueOf(1) gives CHANNEL_GOOGLE, while valueOf(5) or valueOf(-1) gives
	 * CHANNEL_NONE.
	 */
	public static AMABillingChannel valueOf(int index){
		AMABillingChannel[] channels = AMABillingChannel.values();
		if( index >= 0 && index <= channels.length-1){
			return channels[index];
		}else{
			return AMABillingChannel.CHANNEL_NONE;
		}
	}
}
