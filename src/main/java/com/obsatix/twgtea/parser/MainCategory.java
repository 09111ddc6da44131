package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the CategoriesData list and its elements must be Serializable too, or writing
 * the object fails.
 */
public class MainCategory implements Serializable {
	private String category;
	private String description;
	/**
	 * Each constructor sets at most one of imgResource and imageURL. An unset imgResource stays 0
	 * and an unset imageURL stays null.
	 */
	private int imgResource;
	private String categoryName;
	private List<CategoriesData> categroiesData;
	private String imageURL;
	/**
	 * @param category
	 * @param categoryName
	 * @param description
	 * @param imageURL
	 * @param categroiesData
	 */
	public MainCategory(String category, String categoryName, String description, String imageURL, List<CategoriesData> categroiesData) {
		this.category = category;
		this.categoryName = categoryName;
		this.categroiesData = categroiesData;
		this.description = description;
		// imgResource is left at 0 by this constructor.
		this.imageURL = imageURL;
	}
	/**
	 * @param category
	 * @param categoryName
	 * @param description
	 * @param imgResource
	 * @param categroiesData
	 */
	public MainCategory(String category, String categoryName, String description, int imgResource, List<CategoriesData> categroiesData) {
		this.category = category;
		this.categoryName = categoryName;
		this.categroiesData = categroiesData;
		this.description = description;
		// imageURL is left null by this constructor.
		this.imgResource = imgResource;
	}
	/**
	 * @param category
	 * @param categoryName
	 * @param description
	 * @param imgResource
	 */
	public MainCategory(String category, String categoryName, String description, int imgResource) {
		this.category = category;
		this.categoryName = categoryName;
		this.description = description;
		// categroiesData is left null by this constructor.
		this.imgResource = imgResource;
		
	}
	/**
	 * @param category
	 * @param categoryName
	 * @param categroiesData
	 */
	public MainCategory(String category, String categoryName, List<CategoriesData> categroiesData) {
		this.category = category;
		this.categoryName = categoryName;
		// description and imageURL stay null and imgResource stays 0 with this constructor.
		this.categroiesData = categroiesData;
	}
	/**
	 * @return the imgResource
	 */
	public int getImgResource() {
		return imgResource;
	}
	/**
	 * @param imgResource the imgResource to set
	 */
	public void setImgResource(int imgResource) {
		this.imgResource = imgResource;
	}
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}
	/**
	 * @param categoryName the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * @return the categroiesData
	 */
	public List<CategoriesData> getCategroiesData() {
		// Returns the stored list itself, not a copy.
		return categroiesData;
	}
	/**
	 * @param categroiesData the categroiesData to set
	 */
	public void setCategroiesData(List<CategoriesData> categroiesData) {
		this.categroiesData = categroiesData;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the imageURL
	 */
	public String getImageURL() {
		return imageURL;
	}
	/**
	 * @param imageURL the imageURL to set
	 */
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	
	
	
	
	

}
