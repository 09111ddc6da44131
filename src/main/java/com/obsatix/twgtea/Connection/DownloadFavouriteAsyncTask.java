/*
 * Replaces only the background step, so the superclass still shows the spinner and passes the list
 * to jsonCallback with processID. fail is never reached, so jsonError is never called.
 */
package com.obsatix.twgtea.Connection;

import android.content.Context;

import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads the favourites kept on this device and hands them over as a List<Product> (empty when
 * there are none), like a server reply. The url is not used.
 */
public class DownloadFavouriteAsyncTask extends DownloadPostAsyncTask {

	public DownloadFavouriteAsyncTask(Context context, String url, int processID, JsonCallback callback, boolean showProgress) {
		super(context, null, url, callback, processID, showProgress, true);
	}

	@Override
	protected Object doInBackground(Void... none) {
		List<Product> products = new ArrayList<Product>();
		Set<String> productCodes = SharePreferenceData.getFavouriteProducts(context);
		if (productCodes != null) {
			// Codes come in the set's iteration order. A code whose stored info is missing is
			// skipped rather than added as null.
			for (String productCode : productCodes) {
				Product product = SharePreferenceData.getFavouiteProductInfo(context, productCode);
				if (product != null) {
					products.add(product);
				}
			}
		}
		return products;
	}
}
