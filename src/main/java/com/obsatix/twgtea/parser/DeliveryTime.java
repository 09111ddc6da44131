/*
 * Holds one slot's label text, set once and only read; no time value is parsed from it.
 */
package com.obsatix.twgtea.parser;

/**
 * A delivery time slot of the checkout (Order3BaseFragment builds them).
 */
public class DeliveryTime {
	private String timeLabel;

	public DeliveryTime(String timeLabel) {
		this.timeLabel = timeLabel;
	}

	/**
	 * @return the timeLabel
	 */
	public String getTimeLabel() {
		return timeLabel;
	}

}
