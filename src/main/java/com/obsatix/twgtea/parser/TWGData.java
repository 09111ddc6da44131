package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * No constructor is declared, so every field is null until its setter is called.
 */
public class TWGData implements Serializable {

	private List<String> categoryStringList;
	/**
	 * Raw Hashtable, so entry types are unchecked here, and Hashtable itself rejects null keys and
	 * values.
	 */
	private Hashtable hashtable;
	private List<CategoryKey> categoriesWithKey;

	/**
	 * @return the categoryStringList
	 */
	public List<String> getCategoryStringList() {
		return categoryStringList;
	}

	/**
	 * @param categoryStringList
	 *            the categoryStringList to set
	 */
	public void setCategoryStringList(List<String> categoryStringList) {
		this.categoryStringList = categoryStringList;
	}

	/**
	 * @return the categoriesWithKey
	 */
	public List<CategoryKey> getCategoriesWithKey() {
		return categoriesWithKey;
	}

	/**
	 * @param categoriesWithKey
	 *            the categoriesWithKey to set
	 */
	public void setCategoriesWithKey(List<CategoryKey> categoriesWithKey) {
		this.categoriesWithKey = categoriesWithKey;
	}

	/**
	 * @return the hashtable
	 */
	public Hashtable getHashtable() {
		return hashtable;
	}

	/**
	 * @param hashtable
	 *            the hashtable to set
	 */
	public void setHashtable(Hashtable hashtable) {
		this.hashtable = hashtable;
	}

}
