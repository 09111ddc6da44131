package com.obsatix.twgtea.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;

import java.util.List;

/**
 * Replaces the favourites kept on this device with the given list; a null list changes nothing.
 * It reports nothing back: its only caller is the handler of the list it saves, and a report with
 * that processID would start another save.
 */
public class DownloadSaveFavouriteAsyncTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<Product> products;

	public DownloadSaveFavouriteAsyncTask(Context context, List<Product> products, int processID, JsonCallback callback) {
		this.context = context;
		this.products = products;
		execute();
	}

	@Override
	protected Void doInBackground(Void... none) {
		if (products != null) {
			SharePreferenceData.clearAllFavouriteProduct(context);
			SharePreferenceData.putFavouiteProducts(context, products);
		}
		return null;
	}
}
