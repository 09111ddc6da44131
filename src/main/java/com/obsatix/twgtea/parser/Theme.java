/*
 * An unchanging gift theme record. The constructor fills every field once, and the getters hand
 * them back. There are no setters, so only the contents of the two lists can change afterwards.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A gift theme. Serializable, so the product list must be too. Lists sort by sequence.
 */
public class Theme implements Serializable {
	private String name;
	private String description;
	private String homeImageUrl;
	private List<String> imagesUrl;
	private List<Product> products;
	/**
	 * The position value as given, returned unchanged by getSequence.
	 */
	private int sequence;

	/**
	 * @param name
	 * @param description
	 * @param homeImageUrl
	 * @param imagesUrl
	 * @param products
	 * @param sequence
	 */
	public Theme(String name, String description, String homeImageUrl, List<String> imagesUrl, List<Product> products, int sequence) {
		// Both lists are kept by reference, so changes the caller makes later to imagesUrl or
		// products show through getImagesUrl and getProducts.
		this.name = name;
		this.description = description;
		this.homeImageUrl = homeImageUrl;
		this.imagesUrl = imagesUrl;
		this.products = products;
		this.sequence = sequence;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the homeImageUrl
	 */
	public String getHomeImageUrl() {
		return homeImageUrl;
	}

	/**
	 * @return the imagesUrl
	 */
	public List<String> getImagesUrl() {
		return imagesUrl;
	}

	/**
	 * @return the products
	 */
	public List<Product> getProducts() {
		return products;
	}

	/**
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}

}
