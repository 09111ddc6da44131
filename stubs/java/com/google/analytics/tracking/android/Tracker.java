// Stand-in for the Google Analytics v2 tracker (an analytics service): keeps the views it is sent, in order, and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

	private final String trackingId;
	private final List<String> sentViews = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Records a screen view. Nothing leaves the device. */
	public synchronized void sendView(String appScreen) {
		sentViews.add(appScreen);
	}

	/**
	 * Test hook: the screen names passed to sendView, oldest first (a copy).
	 */
	public synchronized List<String> getSentViews() {
		return Collections.unmodifiableList(new ArrayList<String>(sentViews));
	}
}
