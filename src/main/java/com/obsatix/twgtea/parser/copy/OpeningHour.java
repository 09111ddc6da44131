package com.obsatix.twgtea.parser.copy;

import java.io.Serializable;

/**
 * Holds day and time bounds as plain strings. Nothing parses them or checks that the from values
 * come before the to values.
 */
public class OpeningHour implements Serializable {

	private String dayFrom;
	private String timeFrom;
	private String dayTo;
	private String timeTo;

	/**
	 * @param dayFrom
	 * @param timeFrom
	 * @param dayTo
	 * @param timeTo
	 */
	public OpeningHour(String dayFrom, String timeFrom, String dayTo,
			String timeTo) {
		this.dayFrom = dayFrom;
		this.timeFrom = timeFrom;
		this.dayTo = dayTo;
		// Any argument may be null; none is checked or converted.
		this.timeTo = timeTo;
	}

	/**
	 * @return the dayFrom
	 */
	public String getDayFrom() {
		return dayFrom;
	}

	/**
	 * @param dayFrom
	 *            the dayFrom to set
	 */
	public void setDayFrom(String dayFrom) {
		this.dayFrom = dayFrom;
	}

	/**
	 * @return the timeFrom
	 */
	public String getTimeFrom() {
		return timeFrom;
	}

	/**
	 * @param timeFrom
	 *            the timeFrom to set
	 */
	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	/**
	 * @return the dayTo
	 */
	public String getDayTo() {
		return dayTo;
	}

	/**
	 * @param dayTo
	 *            the dayTo to set
	 */
	public void setDayTo(String dayTo) {
		this.dayTo = dayTo;
	}

	/**
	 * @return the timeTo
	 */
	public String getTimeTo() {
		return timeTo;
	}

	/**
	 * @param timeTo
	 *            the timeTo to set
	 */
	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}

}
