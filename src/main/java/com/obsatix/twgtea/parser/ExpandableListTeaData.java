/*
 * Holds a group title, its product list and an isShow flag. The title and list are fixed after
 * construction; isShow is the one mutable field, changed through setShow.
 */
package com.obsatix.twgtea.parser;

import java.util.List;

/**
 * One group of the popular-search list, shaped like CategoryKey.
 */
public class ExpandableListTeaData {
	private String title;
	/**
	 * This flag can change while the other fields stay fixed, so the same object records whether
	 * its group is currently shown.
	 */
	private boolean isShow;
	private List<PopularProduct> popularProduct;

	/**
	 * @param title
	 * @param isShow
	 * @param popularProduct
	 */
	public ExpandableListTeaData(String title, boolean isShow, List<PopularProduct> popularProduct) {
		this.title = title;
		this.isShow = isShow;
		this.popularProduct = popularProduct;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the isShow
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * @param isShow
	 *            the isShow to set
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * @return the popularProduct
	 */
	public List<PopularProduct> getPopularProduct() {
		return popularProduct;
	}

}
