/*
 * Supplies fixed lists: quantity rows by product type, and salutations. Each call builds a new
 * ArrayList, so callers may change the result without touching the arrays.
 */
package com.obsatix.twgtea.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constant {
	/**
	 * Popup id of a Twitter share result; distinct from every APIConstant id.
	 */
	public static final int POPUP_TWITTER = 1101;

	/**
	 * Labels of the quantity rows of types 1 (50 g) and 2 (40 g). Utility.getActualQuantity turns
	 * rows 3, 4 and 5 into 5, 10 and 20 packs.
	 */
	private static final String[] GRAMS_50 = { "0", "50g", "100g", "250g", "500g", "1kg" };
	private static final String[] GRAMS_40 = { "0", "40g", "80g", "200g", "400g", "800g" };
	/**
	 * Types 3 and 4 are counted items: the row is the quantity.
	 */
	private static final int MAX_ITEMS = 20;

	/**
	 * @param typeID
	 *            the product's type, 1 to 4
	 * @return the rows of the quantity list; row 0 removes the product from the bag
	 */
	public static List<String> getQuantityList(int typeID) {
		if (typeID == 1) {
			return new ArrayList<String>(Arrays.asList(GRAMS_50));
		} else if (typeID == 2) {
			return new ArrayList<String>(Arrays.asList(GRAMS_40));
		}
		// Any type other than 1 or 2, including out-of-range ones, gets 21 rows, "0" to "20".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i <= MAX_ITEMS; i++) {
			rows.add(String.valueOf(i));
		}
		return rows;
	}

	/**
	 * @return the label of row index of getQuantityList(modelcode); throws on an index out of range
	 */
	public static String getQuantityString(int modelcode, int index) {
		// getQuantityString(2, 3) is "200g" and (3, 7) is "7"; (1, 6) throws because type 1 has
		// six rows.
		return getQuantityList(modelcode).get(index);
	}

	/**
	 * @return the salutations offered in the account forms
	 */
	public static List<String> getTitles() {
		// The same five salutations in this order on every call.
		return new ArrayList<String>(Arrays.asList("Mr", "Mrs", "Ms", "Miss", "Dr"));
	}
}
