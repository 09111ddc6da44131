/*
 * Every call posts through one static loopj client, so all requests share its settings; the
 * response handler receives the outcome.
 */
package com.obsatix.twgtea.Connection;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Requests made with the loopj client, relative to the shop's API base URL.
 */
public class RESTRequestAPI {

	private static final String BASE_URL = "https://shop.example/api/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation: a relative url such as "countries" is appended directly to the base
		// URL.
		return BASE_URL + relativeUrl;
	}
}
