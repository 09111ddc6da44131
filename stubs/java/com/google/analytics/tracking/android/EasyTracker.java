// Stand-in for the Google Analytics v2 EasyTracker (an analytics service): activity start and stop are accepted and nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	/** Marks the start of an activity's visible life. Nothing is recorded or sent. */
	public void activityStart(Activity activity) {
	}

	/** Marks the end of an activity's visible life. Nothing is recorded or sent. */
	public void activityStop(Activity activity) {
	}
}
