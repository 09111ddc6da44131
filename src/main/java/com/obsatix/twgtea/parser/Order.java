/*
 * Holds one past order's code, time and products, all set once in the constructor.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A past order. orderTime is the server's "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" text.
 */
public class Order implements Serializable {
	private String orderCode;
	/**
	 * The time is kept as the raw server text and nothing here parses it. The trailing Z marks
	 * UTC, which a parser must set itself because the pattern quotes it as a literal.
	 */
	private String orderTime;
	private List<Product> orderProducts;

	/**
	 * @param orderCode
	 * @param orderTime
	 * @param orderProducts
	 */
	public Order(String orderCode, String orderTime, List<Product> orderProducts) {
		this.orderCode = orderCode;
		this.orderTime = orderTime;
		this.orderProducts = orderProducts;
	}

	/**
	 * @return the orderCode
	 */
	public String getOrderCode() {
		return orderCode;
	}

	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @return the orderProducts
	 */
	public List<Product> getOrderProducts() {
		return orderProducts;
	}

}
