/*
 * Holds the profile of a signed-in user: names, salutation, country code, billing and shipping
 * address lists, and the updates flag. Token and email live in static fields, so they are one
 * value for the whole process, not one per object. The nine-argument constructor writes all
 * fields, while the two-list constructor fills only the addresses. Every other instance field can
 * be changed through its setter.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user, built like UserMooncakes: token and email are static (callers read them
 * through the class), so the nine-argument constructor replaces them for every instance.
 */
public class User implements Serializable {
	/**
	 * Being static, this is not written when a User is serialized, so a deserialized User does not
	 * carry the token or email with it. Only the values already in the receiving process apply.
	 */
	private static String token;
	private String firstName;
	private String lastName;
	private String salutation;
	private static String email;
	private String countryCode;
	private List<Address> billingAddress;
	private List<Address> shippingAddress;
	/**
	 * 1 when the user takes updates, else 0.
	 */
	private int receiveUpdate;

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
	public User(String token, String firstName, String lastName, String salutation, String email, String countryCode,
			List<Address> billingAddress, List<Address> shippingAddress, int receiveUpdate) {
		// Assigned through the class, so the last nine-argument construction wins for every User,
		// including objects built earlier.
		User.token = token;
		this.firstName = firstName;
		this.lastName = lastName;
		this.salutation = salutation;
		User.email = email;
		this.countryCode = countryCode;
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
		this.receiveUpdate = receiveUpdate;
	}

	/**
	 * Leaves token and email as they are.
	 * 
	 * @param billingAddress
	 * @param shippingAddress
	 */
	public User(List<Address> billingAddress, List<Address> shippingAddress) {
		// Names, salutation and country code stay null and receiveUpdate stays 0 here.
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
	}

	/**
	 * @return the token
	 */
	public static String getToken() {
		// Returns whatever the most recent nine-argument constructor stored, or null if none has
		// run in this process.
		return token;
	}

	/**
	 * @return the email
	 */
	public static String getEmail() {
		// Like getToken, it reads the shared static value. It is null until a nine-argument
		// constructor has run.
		return email;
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
	public List<Address> getBillingAddress() {
		return billingAddress;
	}

	/**
	 * @param billingAddress
	 *            the billingAddress to set
	 */
	public void setBillingAddress(List<Address> billingAddress) {
		this.billingAddress = billingAddress;
	}

	/**
	 * @return the shippingAddress
	 */
	public List<Address> getShippingAddress() {
		return shippingAddress;
	}

	/**
	 * @param shippingAddress
	 *            the shippingAddress to set
	 */
	public void setShippingAddress(List<Address> shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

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

}
