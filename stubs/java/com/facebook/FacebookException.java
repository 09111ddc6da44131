// Stand-in for the Facebook SDK 3 base exception (a sign-in service): the error a Facebook call reports.
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private in this stub, while the Facebook SDK's String constructor is public.
	 */
	FacebookException(String message) {
		super(message);
	}
}
