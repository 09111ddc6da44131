// Stand-in for the Facebook SDK 3 activity lifecycle helper (a sign-in service): follows the activity, opens no session, keeps the tracked dialog call.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * The callback would hear about session changes; no one signs in here, so it is kept and never
	 * called.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * This stub's lifecycle methods are empty, while the SDK helper uses them to restore and save
	 * the active session.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		pendingCall = null;
	}

	/** Keeps the call of a share dialog that was presented, to match its result later. */
	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	/**
	 * Results meant for a share dialog come from the Facebook app's own screen. The stand-in never
	 * opens that screen, so no result belongs to the tracked call and the callback is not called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
	}
}
