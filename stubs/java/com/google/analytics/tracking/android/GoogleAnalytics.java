// Stand-in for Google Analytics v2 (an analytics service): hands out trackers that keep what they are sent and send nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;

public class GoogleAnalytics {

	/** One instance per application, as the real library keeps one per process. */
	private static final Map<Context, GoogleAnalytics> INSTANCES = new WeakHashMap<Context, GoogleAnalytics>();

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	/**
	 * Returns the instance of the application the given context belongs to, so every screen of
	 * one app shares it.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		GoogleAnalytics instance = INSTANCES.get(application);
		if (instance == null) {
			instance = new GoogleAnalytics();
			INSTANCES.put(application, instance);
		}
		return instance;
	}

	/**
	 * Returns the tracker for a tracking ID; asking again with the same ID gives the same tracker,
	 * so views sent from several screens end up in one list.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
