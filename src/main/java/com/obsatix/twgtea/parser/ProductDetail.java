/*
 * Holds one product's full details as passed to the constructor: text fields, a type id, image
 * URLs, prices, categories and two related-product lists. There are no setters, but the lists are
 * kept by reference, so changes to a caller's list after construction show through the getters.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of getproductinfo. capacity, teaPreparation and twgCode are compared with "" by the
 * callers, so they are never null.
 */
public class ProductDetail implements Serializable {
	private String name;
	private String description;
	private String teaPreparation;
	private String twgCode;
	private String capacity;
	/**
	 * popularity stays text here, as in Product.
	 */
	private String popularity;
	private int typeId;
	private List<String> imgUrls;
	/**
	 * These are the same PriceviaCountry entries Product uses, one per price entry.
	 */
	private List<PriceviaCountry> prices;
	private List<Category> categories;
	/**
	 * The two related-product lists are independent, each held as the caller's own reference;
	 * either may be null or empty if the caller passed that.
	 */
	private List<Product> productsYoumaylike;
	private List<Product> productsAvailableIn;

	/**
	 * @param name
	 * @param description
	 * @param teaPreparation
	 * @param twgCode
	 * @param capacity
	 * @param popularity
	 * @param typeId
	 * @param imgUrls
	 * @param prices
	 * @param categories
	 * @param productsYoumaylike
	 * @param productsAvailableIn
	 */
	public ProductDetail(String name, String description, String teaPreparation, String twgCode, String capacity,
			String popularity, int typeId, List<String> imgUrls, List<PriceviaCountry> prices, List<Category> categories,
			List<Product> productsYoumaylike, List<Product> productsAvailableIn) {
		// All twelve values come in one call, with arguments of the same type side by side: six
		// Strings, then an int, then the lists. A swapped pair of them still compiles.
		this.name = name;
		this.description = description;
		this.teaPreparation = teaPreparation;
		this.twgCode = twgCode;
		this.capacity = capacity;
		this.popularity = popularity;
		this.typeId = typeId;
		this.imgUrls = imgUrls;
		this.prices = prices;
		this.categories = categories;
		this.productsYoumaylike = productsYoumaylike;
		this.productsAvailableIn = productsAvailableIn;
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
	 * @return the teaPreparation
	 */
	public String getTeaPreparation() {
		return teaPreparation;
	}

	/**
	 * @return the twgCode
	 */
	public String getTwgCode() {
		return twgCode;
	}

	/**
	 * @return the capacity
	 */
	public String getCapacity() {
		return capacity;
	}

	/**
	 * @return the popularity
	 */
	public String getPopularity() {
		return popularity;
	}

	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}

	/**
	 * @return the imgUrls
	 */
	public List<String> getImgUrls() {
		return imgUrls;
	}

	/**
	 * @return the prices
	 */
	public List<PriceviaCountry> getPrices() {
		return prices;
	}

	/**
	 * @return the categories
	 */
	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * @return the productsYoumaylike
	 */
	public List<Product> getProductsYoumaylike() {
		return productsYoumaylike;
	}

	/**
	 * @return the productsAvailableIn
	 */
	public List<Product> getProductsAvailableIn() {
		return productsAvailableIn;
	}

}
