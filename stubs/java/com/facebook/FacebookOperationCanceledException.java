// Stand-in for the Facebook SDK 3 cancellation exception (a sign-in service): a Facebook operation the user did not finish.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
