package com.obsatix.twgtea.parser.copy;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * Serializable, so any Hashtable contents and list elements stored here must also be Serializable,
 * or writing the object throws NotSerializableException.
 */
public class CategoryKey implements Serializable {
	private String categoryName;
	private boolean isSelectAll;
	/**
	 * Raw Hashtable, so key and value types are unchecked here, and Hashtable itself rejects null
	 * keys and values.
	 */
	private Hashtable categoriesHashtable;
	private List<Category> cateories;
	/**
	 * Defaults to true and neither constructor changes it, so only setShow can turn it off.
	 */
	private boolean isShow =true;
	/**
	 * @param categoryName
	 * @param isSelectAll 
	 * @param categoriesHashtable
	 */
	public CategoryKey(String categoryName, boolean isSelectAll, Hashtable categoriesHashtable) {
		this.categoryName = categoryName;
		this.isSelectAll=isSelectAll;
		// This constructor leaves cateories null, so getCateories returns null until setCateories
		// is called.
		this.categoriesHashtable = categoriesHashtable;
	}
	/**
	 * @param categoryName
	 * @param isSelectAll 
	 * @param cateories
	 */
	public CategoryKey(String categoryName, boolean isSelectAll, List<Category> cateories) {
		this.categoryName = categoryName;
		this.isSelectAll=isSelectAll;
		// This constructor leaves categoriesHashtable null.
		this.cateories = cateories;
	}
	/**
	 * @return the categoriesHashtable
	 */
	public Hashtable getCategoriesHashtable() {
		// Returns the stored table itself, so changes the caller makes show up here.
		return categoriesHashtable;
	}
	/**
	 * @param categoriesHashtable the categoriesHashtable to set
	 */
	public void setCategoriesHashtable(Hashtable categoriesHashtable) {
		this.categoriesHashtable = categoriesHashtable;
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
	 * @return the isSelectAll
	 */
	public boolean isSelectAll() {
		return isSelectAll;
	}
	/**
	 * @param isSelectAll the isSelectAll to set
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
	}
	/**
	 * @return the cateories
	 */
	public List<Category> getCateories() {
		return cateories;
	}
	/**
	 * @param cateories the cateories to set
	 */
	public void setCateories(List<Category> cateories) {
		this.cateories = cateories;
	}
	/**
	 * @return the isShow
	 */
	public boolean isShow() {
		return isShow;
	}
	/**
	 * @param isShow the isShow to set
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	
	

}
