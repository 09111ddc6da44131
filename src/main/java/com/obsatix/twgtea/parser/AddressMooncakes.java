/*
 * Wraps a single address title, set once in the constructor and read back through its only getter;
 * it has no other state.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;

/**
 * The address kept by UserMooncakes. Serializable, because UserMooncakes is.
 */
public class AddressMooncakes implements Serializable {
	private String addressTitle;

	public AddressMooncakes(String addressTitle) {
		this.addressTitle = addressTitle;
	}

	/**
	 * @return the addressTitle
	 */
	public String getAddressTitle() {
		return addressTitle;
	}

}
