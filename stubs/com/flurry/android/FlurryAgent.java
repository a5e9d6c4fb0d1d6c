/* Stand-in for the Flurry analytics SDK's FlurryAgent: keeps sessions and events in memory. */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

	/** Events logged, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	/** Sessions started and not yet ended. */
	public static int openSessions;

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		openSessions--;
	}

	public static void logEvent(String eventId) {
		EVENTS.add(eventId);
	}
}
