/*
 * Holds a product list, which its setter stores as the same list reference it is given and does
 * not copy.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A list of products passed between screens. Serializable, so the products must be too.
 */
public class TWG implements Serializable {
	private List<Product> products;

	/**
	 * @param products
	 *            the products to set
	 */
	public void setProducts(List<Product> products) {
		this.products = products;
	}

}
