/*
 * Pairs a display name with its short code. Both are set once in the constructor and only read
 * afterwards, and no equality or validation is defined here.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;

/**
 * countryShortName is the code sent as "country", such as "SG".
 */
public class Country implements Serializable {
	private String countryName;
	private String countryShortName;

	/**
	 * @param countryName
	 * @param countryShortName
	 */
	public Country(String countryName, String countryShortName) {
		this.countryName = countryName;
		this.countryShortName = countryShortName;
	}

	/**
	 * @return the countryName
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * @return the countryShortName
	 */
	public String getCountryShortName() {
		return countryShortName;
	}

}
