package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK: it only logs each session's start and end.
 */
public class FlurryAgent {

	/**
	 * The API key is ignored here, unlike in Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
	}
}
