// Stand-in for the Facebook SDK 3 session (a sign-in service): nobody is ever signed in, so there is no active session.
package com.facebook;

public class Session {

	/** Told about session changes; no session exists here, so it is never called. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * Cannot be built in this stub, unlike the SDK's public Session(Context).
	 */
	private Session() {
	}

	/** Nobody has signed in to Facebook, so there is no active session: always null. */
	public static Session getActiveSession() {
		return null;
	}
}
