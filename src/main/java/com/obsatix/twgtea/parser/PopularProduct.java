/*
 * Holds only the search term's text, set once in the constructor and returned unchanged by
 * getName().
 */
package com.obsatix.twgtea.parser;

/**
 * A popular search: its name is searched for when the row is tapped.
 */
public class PopularProduct {
	private String name;

	/**
	 * @param name
	 */
	public PopularProduct(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

}
