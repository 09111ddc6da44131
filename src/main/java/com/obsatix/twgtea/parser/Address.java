/*
 * Holds one address exactly as passed to its constructor: fourteen text fields, set once and only
 * read through getters afterwards. There are no setters, checks or defaults, so any field may be
 * null or empty if the caller passed that.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;

/**
 * A billing or shipping address. code is the shipping address code the server knows it by;
 * countryID is a country short code.
 */
public class Address implements Serializable {
	private String code;
	/**
	 * addressTitle and title are separate values; nothing here derives one from the other.
	 */
	private String addressTitle;
	private String title;
	private String firstName;
	private String lastName;
	/**
	 * The two street lines are kept apart; address2 is never merged into address1 here.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postalCode;
	private String countryID;
	/**
	 * contactNumber, cityCode and areaCode are separate text values, and nothing here joins them
	 * into one phone number.
	 */
	private String contactNumber;
	private String cityCode;
	private String areaCode;

	/**
	 * @param code
	 * @param addressTitle
	 * @param title
	 * @param firstName
	 * @param lastName
	 * @param address1
	 * @param address2
	 * @param city
	 * @param state
	 * @param postalCode
	 * @param countryID
	 * @param contactNumber
	 * @param cityCode
	 * @param areaCode
	 */
	public Address(String code, String addressTitle, String title, String firstName, String lastName, String address1,
			String address2, String city, String state, String postalCode, String countryID, String contactNumber,
			String cityCode, String areaCode) {
		// Fields are only ever assigned here, so an Address never changes after construction; to
		// edit one, build a new object.
		this.code = code;
		this.addressTitle = addressTitle;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
		this.countryID = countryID;
		this.contactNumber = contactNumber;
		this.cityCode = cityCode;
		this.areaCode = areaCode;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the addressTitle
	 */
	public String getAddressTitle() {
		return addressTitle;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}

	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @return the countryID
	 */
	public String getCountryID() {
		return countryID;
	}

	/**
	 * @return the contactNumber
	 */
	public String getContactNumber() {
		return contactNumber;
	}

	/**
	 * @return the cityCode
	 */
	public String getCityCode() {
		return cityCode;
	}

	/**
	 * @return the areaCode
	 */
	public String getAreaCode() {
		return areaCode;
	}

}
