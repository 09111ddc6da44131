/*
 * Pairs a checkall flag with a list of categories. getCateories() returns the stored list itself,
 * so callers share and can change that instance.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A group of categories held by MainCategory, like CategoryKey. Serializable, so its Category list
 * must be too. Nothing in the app builds one from the server yet.
 */
public class CategoriesData implements Serializable {
	private boolean checkall;
	private List<Category> cateories;

	/**
	 * @return the cateories
	 */
	public List<Category> getCateories() {
		return cateories;
	}

	/**
	 * @param checkall
	 *            the checkall to set
	 */
	public void setCheckall(boolean checkall) {
		this.checkall = checkall;
	}

}
