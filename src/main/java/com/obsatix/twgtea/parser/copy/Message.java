package com.obsatix.twgtea.parser.copy;

public class Message {
	/**
	 * Holds whatever is passed as error to the constructors and to setStatus, and is read back
	 * through getStatus.
	 */
	private String status;
	private String message;
	private String followUpId;
	/**
	 * @param error
	 * @param message
	 */
	public Message(String error, String message) {
		super();
		// followUpId stays null with this constructor.
		this.message = message;
		this.status = error;
	}
	/**
	 * @param error
	 * @param message
	 * @param followUpId
	 */
	public Message(String error, String message, String followUpId) {
		super();
		this.status = error;
		this.message = message;
		// Only this constructor sets followUpId.
		this.followUpId=followUpId;
		
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param error the status to set
	 */
	public void setStatus(String error) {
		this.status = error;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return the followUpId
	 */
	public String getFollowUpId() {
		return followUpId;
	}
	/**
	 * @param followUpId the followUpId to set
	 */
	public void setFollowUpId(String followUpId) {
		this.followUpId = followUpId;
	}
	

}
