// Stand-in for the Facebook SDK 3 session state (a sign-in service): the app only passes it along, and no session ever changes state here.
package com.facebook;

/**
 * No constants in this stub, unlike the SDK's OPENED, CLOSED and others.
 */
public enum SessionState {
}
