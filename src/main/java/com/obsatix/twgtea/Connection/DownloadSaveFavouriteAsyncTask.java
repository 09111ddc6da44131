/*
 * All the work happens in the constructor, on the calling thread; nothing runs in the background.
 */
package com.obsatix.twgtea.Connection;

import android.content.Context;

import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;

import java.util.List;

/**
 * Replaces the favourites kept on this device with the given list; a null list changes nothing.
 * The device holds the list once the constructor returns, so that rows drawn next read it (the
 * preferences' apply() writes to disk in the background). It reports nothing back: its only
 * caller is the handler of the list it saves, and a report with that processID would start
 * another save.
 */
public class DownloadSaveFavouriteAsyncTask {

	public DownloadSaveFavouriteAsyncTask(Context context, List<Product> products, int processID, JsonCallback callback) {
		if (products != null) {
			// Clearing first makes the save a full replacement: a product absent from products is
			// no longer a favourite afterwards, and an empty list leaves none.
			SharePreferenceData.clearAllFavouriteProduct(context);
			SharePreferenceData.putFavouiteProducts(context, products);
		}
	}
}
