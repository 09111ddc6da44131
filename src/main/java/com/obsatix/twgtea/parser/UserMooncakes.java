package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

public class UserMooncakes implements Serializable {
	/**
	 * Static, so one token is shared by all instances. The nine-argument constructor and setToken
	 * on any instance replace it for every other one. Java serialization also skips static fields.
	 */
	private static String token;
	private String firstName;
	private String lastName;
	private String salutation;
	/**
	 * Static like token: one email is shared by all instances and is not written when an object is
	 * serialized.
	 */
	private static String email;
	private String countryCode;
	private List<AddressMooncakes> billingAddress;
	private List<AddressMooncakes> shippingAddress;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int receiveUpdate;

	/**
	 * @return the receiveUpdate
	 */
	public int getReceiveUpdate() {
		return receiveUpdate;
	}

	/**
	 * @param receiveUpdate
	 *            the receiveUpdate to set
	 */
	public void setReceiveUpdate(int receiveUpdate) {
		this.receiveUpdate = receiveUpdate;
	}

	/**
	 * @param token
	 * @param firstName
	 * @param lastName
	 * @param salutation
	 * @param email
	 * @param countryCode
	 * @param billingAddress
	 * @param shippingAddress
	 * @param receiveUpdate
	 */
	public UserMooncakes(String token, String firstName, String lastName,
			String salutation, String email, String countryCode,
			List<AddressMooncakes> billingAddress,
			List<AddressMooncakes> shippingAddress, int receiveUpdate) {
		// Overwrites the shared static token seen by every existing instance.
		UserMooncakes.token = token;
		this.firstName = firstName;
		this.lastName = lastName;
		this.salutation = salutation;
		UserMooncakes.email = email;
		this.countryCode = countryCode;
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
		this.receiveUpdate = receiveUpdate;
	}

	/**
	 * @return the token
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		UserMooncakes.token = token;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName
	 *            the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the salutation
	 */
	public String getSalutation() {
		return salutation;
	}

	/**
	 * @param salutation
	 *            the salutation to set
	 */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	/**
	 * @return the email
	 */
	public static String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		UserMooncakes.email = email;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the billingAddress
	 */
	public List<AddressMooncakes> getBillingAddress() {
		return billingAddress;
	}

	/**
	 * @param billingAddress
	 *            the billingAddress to set
	 */
	public void setBillingAddress(List<AddressMooncakes> billingAddress) {
		this.billingAddress = billingAddress;
	}

	/**
	 * @return the shippingAddress
	 */
	public List<AddressMooncakes> getShippingAddress() {
		return shippingAddress;
	}

	/**
	 * @param shippingAddress
	 *            the shippingAddress to set
	 */
	public void setShippingAddress(List<AddressMooncakes> shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	/**
	 * @param billingAddress
	 * @param shippingAddress
	 */
	public UserMooncakes(List<AddressMooncakes> billingAddress,
			List<AddressMooncakes> shippingAddress) {

		// This constructor leaves token and email untouched, so they keep whatever an earlier
		// instance set, possibly null. Names, salutation and countryCode stay null.
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
	}

}
