package com.obsatix.twgtea.parser;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the list and each NewAndTrends element must be Serializable, or writing the
 * object fails.
 */
public class NewsAndTrendsData implements Serializable {
	private String description;
	private List<NewAndTrends> newsAndTrends;

	/**
	 * @param description
	 * @param newsAndTrends
	 */
	public NewsAndTrendsData(String description, List<NewAndTrends> newsAndTrends) {
		this.description = description;
		// The list is kept by reference, so later changes the caller makes appear here.
		this.newsAndTrends = newsAndTrends;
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
	 * @return the newsAndTrends
	 */
	public List<NewAndTrends> getNewsAndTrends() {
		return newsAndTrends;
	}

	/**
	 * @param newsAndTrends
	 *            the newsAndTrends to set
	 */
	public void setNewsAndTrends(List<NewAndTrends> newsAndTrends) {
		this.newsAndTrends = newsAndTrends;
	}

}
