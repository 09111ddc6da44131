/*
 * Holds one price entry of a product; all five values are set once in the constructor and read
 * through getters.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;

/**
 * One price of a product. Every field is text: price and priceGST are numbers as text, currency
 * is a code such as "SGD", and availability is "1" when the product can be bought.
 */
public class PriceviaCountry implements Serializable {
	private String availability;
	private String country;
	/**
	 * Because the price is text, arithmetic needs parsing first; for example,
	 * Double.parseDouble("12.50") gives 12.5, and an empty or malformed value throws
	 * NumberFormatException.
	 */
	private String price;
	private String currency;
	/**
	 * priceGST is a separate text value; nothing here derives it from price.
	 */
	private String priceGST;

	/**
	 * @param availability
	 * @param country
	 * @param price
	 * @param currency
	 * @param priceGST
	 */
	public PriceviaCountry(String availability, String country, String price, String currency, String priceGST) {
		this.availability = availability;
		this.country = country;
		this.price = price;
		this.currency = currency;
		this.priceGST = priceGST;
	}

	/**
	 * @return the availability
	 */
	public String getAvailability() {
		return availability;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @return the priceGST
	 */
	public String getPriceGST() {
		return priceGST;
	}

}
