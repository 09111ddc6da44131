/*
 * Built with the no-argument constructor and filled through one setter per field. Every field
 * stays mutable, so the same object carries server data alongside UI state such as quantity and
 * favourite.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the prices and their elements must be Serializable too. equals stays identity.
 */
public class Product implements Serializable {
	private String productCode;
	private String name;
	private String image;
	private String mainCategory;
	/**
	 * 1 = per 50 g, 2 = per 40 g, 3 and 4 = counted items.
	 */
	private int typeID;
	/**
	 * The prices list is null until setPrices is called, and it is returned as the same reference
	 * that was set.
	 */
	private List<PriceviaCountry> prices;
	/**
	 * Category ids are text, matching Category's String id.
	 */
	private List<String> categoryIDs;
	/**
	 * popularity, date and gram are all kept as text, so sorting by them numerically or by date
	 * needs parsing first.
	 */
	private String popularity;
	private String date;
	private String gram;
	/**
	 * True unless set otherwise, so a product with no availability information counts as
	 * available.
	 */
	private boolean isAvailable = true;
	/**
	 * The number in the shopping bag, 0 when not in it.
	 */
	private int quantity;
	/**
	 * UI state only; never read from or sent to the server.
	 */
	private boolean favourite;

	/**
	 * Fields start at Java defaults: strings and lists null, typeID and quantity 0, favourite
	 * false. The one exception is isAvailable, which starts true.
	 */
	public Product() {
	}

	/**
	 * @return the productCode
	 */
	public String getProductCode() {
		// productCode is the only id field. Because equals is identity, two Product objects with
		// the same code are still unequal, so compare codes to find a product in a list.
		return productCode;
	}

	/**
	 * @param productCode
	 *            the productCode to set
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the mainCategory
	 */
	public String getMainCategory() {
		return mainCategory;
	}

	/**
	 * @param mainCategory
	 *            the mainCategory to set
	 */
	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	/**
	 * @return the typeID
	 */
	public int getTypeID() {
		return typeID;
	}

	/**
	 * @param typeID
	 *            the typeID to set
	 */
	public void setTypeID(int typeID) {
		// No range check is made; values outside 1 to 4 are stored as given.
		this.typeID = typeID;
	}

	/**
	 * @return the prices
	 */
	public List<PriceviaCountry> getPrices() {
		return prices;
	}

	/**
	 * @param prices
	 *            the prices to set
	 */
	public void setPrices(List<PriceviaCountry> prices) {
		// The list is kept by reference, not copied, so a caller that changes it afterwards
		// changes this product's prices.
		this.prices = prices;
	}

	/**
	 * @return the categoryIDs
	 */
	public List<String> getCategoryIDs() {
		return categoryIDs;
	}

	/**
	 * @param categoryIDs
	 *            the categoryIDs to set
	 */
	public void setCategoryIDs(List<String> categoryIDs) {
		this.categoryIDs = categoryIDs;
	}

	/**
	 * @return the popularity
	 */
	public String getPopularity() {
		return popularity;
	}

	/**
	 * @param popularity
	 *            the popularity to set
	 */
	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the gram
	 */
	public String getGram() {
		return gram;
	}

	/**
	 * @param gram
	 *            the gram to set
	 */
	public void setGram(String gram) {
		this.gram = gram;
	}

	/**
	 * @return the isAvailable
	 */
	public boolean getIsAvailable() {
		return isAvailable;
	}

	/**
	 * @param isAvailable
	 *            the isAvailable to set
	 */
	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * @param quantity
	 *            the quantity to set
	 */
	public void setQuantity(int quantity) {
		// No bound is applied, so a negative or very large count is stored as given.
		this.quantity = quantity;
	}

	/**
	 * @return the favourite
	 */
	public boolean isFavourite() {
		return favourite;
	}

	/**
	 * @param favourite
	 *            the favourite to set
	 */
	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

}
