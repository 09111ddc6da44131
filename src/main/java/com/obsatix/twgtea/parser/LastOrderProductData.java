/*
 * Holds a title, a show flag and a product list, with getters only. With no constructor or setters
 * here, the fields keep their defaults: null, false and null.
 */
package com.obsatix.twgtea.parser;

import java.util.List;

/**
 * One group of the last-order list, shaped like ExpandableListTeaData. Nothing builds one yet.
 */
public class LastOrderProductData {
	private String title;
	private boolean isShow;
	private List<Product> orderProducts;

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
	 * @return the orderProducts
	 */
	public List<Product> getOrderProducts() {
		return orderProducts;
	}

}
