/*
 * Carries the four values a share dialog needs. The constructor turns a null image URL or link
 * into an empty string and stores name as given; description is the only field that can change
 * later.
 */
package com.obsatix.twgtea.parser;

/**
 * What a share sends. A null image URL or link is kept as "", so callers may compare with "".
 */
public class ShareInfo {
	private String imageUrl;
	private String url;
	private String name;
	private String description;

	/**
	 * @param shareID
	 *            the popup id of the share result (201 at every caller); not kept
	 * @param imageUrl
	 * @param url
	 * @param name
	 * @param description
	 */
	public ShareInfo(int shareID, String imageUrl, String url, String name, String description) {
		// For example, new ShareInfo(201, null, null, n, d) makes getImageUrl() and getUrl() both
		// return ""; name and description get no such default.
		this.imageUrl = imageUrl == null ? "" : imageUrl;
		this.url = url == null ? "" : url;
		this.name = name;
		this.description = description;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the message of a feed post: the description
	 */
	public String getMessage() {
		// This reads the same field as getDescription(), so setDescription() changes both results.
		return description;
	}

}
