// Stand-in for the Crashlytics crash reporter (pre-Fabric static API): starting it reports nothing anywhere.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	private Crashlytics() {
	}

	/**
	 * Starts crash reporting for the app. The stand-in has no reporting service to start, so it
	 * does nothing and the app's own uncaught-exception handling is left as it is.
	 */
	public static void start(Context context) {
	}
}
