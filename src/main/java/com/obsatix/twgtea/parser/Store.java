/*
 * Holds one shop's name, type, location text, address, phone, hours and image URLs, all set once
 * in the constructor and read through getters.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A shop. coordinate is the text "<lng>,<lat>"; openingHours is plain text.
 */
public class Store implements Serializable {
	private String storeName;
	private String type;
	/**
	 * Longitude comes first, so a caller must split on the comma and reverse the order for an API
	 * that takes latitude then longitude; for example, "103.8,1.3" gives lng 103.8 and lat 1.3.
	 */
	private String coordinate;
	private String storeAddress;
	/**
	 * tel is stored as text, so leading zeros and plus signs are kept.
	 */
	private String tel;
	private String openingHours;
	private List<String> imageURLs;

	/**
	 * @param storeName
	 * @param type
	 * @param coordinate
	 * @param storeAddress
	 * @param tel
	 * @param openingHours
	 * @param imageURLs
	 */
	public Store(String storeName, String type, String coordinate, String storeAddress, String tel, String openingHours, List<String> imageURLs) {
		this.storeName = storeName;
		this.type = type;
		this.coordinate = coordinate;
		this.storeAddress = storeAddress;
		this.tel = tel;
		this.openingHours = openingHours;
		this.imageURLs = imageURLs;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the coordinate
	 */
	public String getCoordinate() {
		return coordinate;
	}

	/**
	 * @return the storeAddress
	 */
	public String getStoreAddress() {
		return storeAddress;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @return the openingHours
	 */
	public String getOpeningHours() {
		return openingHours;
	}

	/**
	 * @return the imageURLs
	 */
	public List<String> getImageURLs() {
		return imageURLs;
	}

}
