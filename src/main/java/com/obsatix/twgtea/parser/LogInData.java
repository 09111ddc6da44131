/*
 * Bundles the server's status message with the user it returned, both fixed at construction. The
 * message status decides whether user can be read.
 */
package com.obsatix.twgtea.parser;

/**
 * The reply of login and getbillingandshippinginfo. message is never null; user is null unless
 * the status is "200".
 */
public class LogInData {
	private Message message;
	private User user;

	/**
	 * @param message
	 * @param user
	 */
	public LogInData(Message message, User user) {
		this.message = message;
		this.user = user;
	}

	/**
	 * @return the message
	 */
	public Message getMessage() {
		return message;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

}
