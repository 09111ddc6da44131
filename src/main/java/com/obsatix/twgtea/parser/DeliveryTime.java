package com.obsatix.twgtea.parser;

/**
 * A delivery time slot of the checkout. Nothing builds one yet.
 */
public class DeliveryTime {
	private String timeLabel;

	/**
	 * @return the timeLabel
	 */
	public String getTimeLabel() {
		return timeLabel;
	}

}
