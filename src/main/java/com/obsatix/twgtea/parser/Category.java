/*
 * Each of the three constructors fills a different subset of fields, and the rest keep Java
 * defaults: null for id and subCategories, 0 for imageID. categoryName is the one field every
 * constructor sets.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the refine lists (id and name), a variety tile (name and drawable id), or a
 * category of a product detail (name and sub-categories). Serializable, because CategoryKey keeps
 * a list of them.
 */
public class Category implements Serializable {
	/**
	 * Text, because it is a Hashtable key and is compared with category-id Strings.
	 */
	private String id;
	private String categoryName;
	private int imageID;
	private List<String> subCategories;
	/**
	 * The refine checkbox.
	 */
	private boolean ischeck;

	/**
	 * @param categoryName
	 * @param imageID
	 */
	public Category(String categoryName, int imageID) {
		this.categoryName = categoryName;
		this.imageID = imageID;
	}

	/**
	 * @param id
	 * @param categoryName
	 */
	public Category(String id, String categoryName) {
		this.id = id;
		this.categoryName = categoryName;
	}

	/**
	 * @param categoryName
	 * @param subCategories
	 */
	public Category(String categoryName, List<String> subCategories) {
		this.categoryName = categoryName;
		this.subCategories = subCategories;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @return the imageID
	 */
	public int getImageID() {
		return imageID;
	}

	/**
	 * @return the subCategories
	 */
	public List<String> getSubCategories() {
		return subCategories;
	}

	/**
	 * @return the ischeck
	 */
	public boolean isIscheck() {
		return ischeck;
	}

	/**
	 * @param ischeck
	 *            the ischeck to set
	 */
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

}
