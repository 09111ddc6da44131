package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

public class UserMooncakes implements Serializable {
	private String token;
	private String firstName;
	private String lastName;
	private String salutation;
	private String email;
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
		this.token = token;
		this.firstName = firstName;
		this.lastName = lastName;
		this.salutation = salutation;
		this.email = email;
		this.countryCode = countryCode;
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
		this.receiveUpdate = receiveUpdate;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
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
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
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

		// Token, email, names, salutation and countryCode stay null.
		this.billingAddress = billingAddress;
		this.shippingAddress = shippingAddress;
	}

}
