/*
 * Holds one article's text, optional video link, image URLs and linked products. All are fixed at
 * construction and read through getters.
 */
package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * One news or trends article. type is never null; youtubeLink may be "".
 */
public class NewAndTrends implements Serializable {
	private String type;
	private String headline;
	private String article;
	/**
	 * A missing video is an empty string, not null, so test it with isEmpty() before use.
	 */
	private String youtubeLink;
	private List<String> imageUrls;
	/**
	 * Product is Serializable, which is what lets this list serialize along with the article.
	 */
	private List<Product> products;

	/**
	 * @param type
	 * @param headline
	 * @param article
	 * @param youtubeLink
	 * @param imageUrls
	 * @param products
	 */
	public NewAndTrends(String type, String headline, String article, String youtubeLink, List<String> imageUrls, List<Product> products) {
		this.type = type;
		this.headline = headline;
		this.article = article;
		this.youtubeLink = youtubeLink;
		this.imageUrls = imageUrls;
		this.products = products;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the headline
	 */
	public String getHeadline() {
		return headline;
	}

	/**
	 * @return the article
	 */
	public String getArticle() {
		return article;
	}

	/**
	 * @return the youtubeLink
	 */
	public String getYoutubeLink() {
		return youtubeLink;
	}

	/**
	 * @return the imageUrls
	 */
	public List<String> getImageUrls() {
		return imageUrls;
	}

	/**
	 * @return the products
	 */
	public List<Product> getProducts() {
		return products;
	}

}
