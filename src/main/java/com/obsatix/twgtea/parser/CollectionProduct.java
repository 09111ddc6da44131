/*
 * Holds a collection's name, description, image URLs and product list as passed in, with getters
 * only. Both lists are stored and returned as the same references, so a caller that changes them
 * changes this object.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A tea collection and its products. Serializable, so the product list must be too.
 */
public class CollectionProduct implements Serializable {
	private String name;
	private String description;
	private List<String> imageURLs;
	private List<Product> products;

	/**
	 * @param name
	 * @param description
	 * @param imageURLs
	 * @param products
	 */
	public CollectionProduct(String name, String description, List<String> imageURLs, List<Product> products) {
		this.name = name;
		this.description = description;
		this.imageURLs = imageURLs;
		this.products = products;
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
	 * @return the imageURLs
	 */
	public List<String> getImageURLs() {
		return imageURLs;
	}

	/**
	 * @return the products
	 */
	public List<Product> getProducts() {
		return products;
	}

}
