// Stand-in for the Facebook SDK 3 native share dialog (a sign-in service): no Facebook app is installed, so the dialog can never be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	/** Hears how a presented share dialog ended. */
	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	/** A presented share dialog whose result has not arrived yet. */
	public static class PendingCall {

		PendingCall() {
		}
	}

	public static class ShareDialogBuilder {

		private final Activity activity;
		private String name;
		private String description;
		private String link;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, name, description, link);
		}
	}

	private final Activity activity;
	private final String name;
	private final String description;
	private final String link;

	private FacebookDialog(Activity activity, String name, String description, String link) {
		this.activity = activity;
		this.name = name;
		this.description = description;
		this.link = link;
	}

	/**
	 * The native share dialog lives in the Facebook app, which is not on this device: always false,
	 * so callers take their other path.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	/**
	 * Would open the Facebook app's share screen. There is none, so nothing opens and nothing is
	 * posted; the returned call never gets a result.
	 */
	public PendingCall present() {
		return new PendingCall();
	}
}
