// Stand-in for the Facebook SDK 3 web feed dialog (a sign-in service): nobody can sign in, so showing it ends as cancelled unless a test sets the outcome.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	/**
	 * Test hook: when set, the next show() completes with this bundle and no error (as a post that
	 * went through, e.g. one holding "post_id"), then the hook is cleared. When null, show()
	 * completes with a FacebookOperationCanceledException.
	 */
	public static volatile Bundle nextOutcome;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {

		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}

	private final Context context;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
		this.context = context;
		this.parameters = parameters;
		this.listener = listener;
	}

	/**
	 * The feed dialog would ask the user to sign in to Facebook first. No one can sign in here,
	 * so the dialog ends at once as cancelled and nothing is posted, unless a test has set
	 * nextOutcome. The listener is called before show() returns.
	 */
	public void show() {
		Bundle outcome = nextOutcome;
		// The hook is taken and cleared before the listener check, so a show() with no listener
		// still uses up a set outcome.
		nextOutcome = null;
		if (listener == null) {
			return;
		}
		if (outcome != null) {
			listener.onComplete(outcome, null);
		} else {
			listener.onComplete(null, new FacebookOperationCanceledException("No one is signed in to Facebook; the post was not shared."));
		}
	}
}
