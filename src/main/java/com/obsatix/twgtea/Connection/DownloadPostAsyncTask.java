/*
 * Each instance runs one HTTP request. The constructor queues it, onPreExecute may show a spinner,
 * doInBackground calls request() and then JsonParser.parse, and onPostExecute sends the outcome to
 * one of the two callback methods. errorMessage is the only state the background and UI steps
 * share; only fail writes it and onPostExecute reads it once. Subclasses reuse the whole flow and
 * change the request kind through isGet or replace doInBackground.
 */
package com.obsatix.twgtea.Connection;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgteaDialog.DialogProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the pairs as a form to the url and hands the parsed reply (see JsonParser) to
 * callback.jsonCallback(result, processID, 0) on the UI thread. The constructor starts the work;
 * cancel(true) drops the reply. A failed connection or an unreadable reply gives null, except for
 * the process IDs in ERROR_IDS, which go to callback.jsonError(message, processID) instead.
 * showProgress shows a blocking spinner until the reply is in.
 */
public class DownloadPostAsyncTask extends AsyncTask<Void, Void, Object> {

	private static final String CONNECTION_ERROR = "Connection Timeout. Please try again.";
	private static final String PARSE_ERROR = "Error in json parsing.";
	/**
	 * Milliseconds, applied to the connect and to each read separately.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * The handlers of these process IDs use the result without a null check (product info,
	 * register, login, token check, billing and shipping info, remove shipping address).
	 */
	private static final List<Integer> ERROR_IDS = Arrays.asList(5, 7, 11, 25, 29, 31);

	/**
	 * Package access lets subclasses such as DownloadFavouriteAsyncTask read it in their own
	 * background step.
	 */
	final Context context;
	private final List<NameValuePair> params;
	private final String url;
	private final JsonCallback callback;
	private final int processID;
	private final boolean showProgress;
	private final boolean isGet;
	private DialogProgressBar progressDialog;
	/**
	 * Set in the background when the reply cannot be used by a handler in ERROR_IDS; it then goes
	 * to jsonError.
	 */
	private String errorMessage;

	/**
	 * @param params
	 *            the form pairs, or null for an empty form
	 */
	public DownloadPostAsyncTask(Context context, List<NameValuePair> params, String url, JsonCallback callback, int processID, boolean showProgress) {
		this(context, params, url, callback, processID, showProgress, false);
	}

	/**
	 * @param isGet
	 *            true for a GET without parameters
	 */
	DownloadPostAsyncTask(Context context, List<NameValuePair> params, String url, JsonCallback callback, int processID, boolean showProgress, boolean isGet) {
		this.context = context;
		this.params = params;
		this.url = url;
		this.callback = callback;
		this.processID = processID;
		this.showProgress = showProgress;
		this.isGet = isGet;
		// execute() comes last, after every field is set. It runs onPreExecute on the calling
		// thread and queues the task on AsyncTask's default serial executor, so these tasks run
		// one after another in creation order.
		execute();
	}

	@Override
	protected void onPreExecute() {
		// A dialog needs an Activity's window, so other contexts never get a spinner.
		if (showProgress && context instanceof Activity) {
			progressDialog = new DialogProgressBar(context);
			progressDialog.show();
		}
	}

	@Override
	protected Object doInBackground(Void... none) {
		String response;
		try {
			response = request();
		} catch (IOException e) {
			Log.e("DownloadPostAsyncTask", url + " " + e);
			return fail(CONNECTION_ERROR);
		}
		try {
			JSONObject reply = new JSONObject(response);
			// For processID 5 and {"status":"416","message":"Not found"}, parse gives null and
			// fail stores "Not found" because 5 is in ERROR_IDS, so jsonError("Not found", 5)
			// follows. For processID 13 the same reply reaches jsonCallback as null.
			Object result = JsonParser.parse(reply, processID);
			// such as a refused product info, reported with the server's message
			return result != null ? result : fail(JsonParser.text(reply, "message"));
		} catch (JSONException e) {
			Log.e("DownloadPostAsyncTask", url + " " + e);
			return fail(PARSE_ERROR);
		}
	}

	/**
	 * @return null, the result of a failed request; the message goes to jsonError when the
	 *         handler of processID cannot take null
	 */
	private Object fail(String message) {
		// Other IDs get a plain null and leave errorMessage null, which is what routes them to
		// jsonCallback.
		if (ERROR_IDS.contains(processID)) {
			errorMessage = message;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissProgress();
		// AsyncTask makes the background write of errorMessage visible here on the UI thread.
		if (errorMessage != null) {
			callback.jsonError(errorMessage, processID);
		} else {
			callback.jsonCallback(result, processID, 0);
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never calls the callback, so its reply is dropped.
		dismissProgress();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private String request() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (!isGet) {
				// A null or empty params list still sends a POST, with an empty body.
				byte[] form = formBody().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form);
				out.close();
			}
			// An error status still carries the JSON reply in the error stream.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			// getErrorStream is null when an error status has no body; the IOException thrown here
			// becomes CONNECTION_ERROR.
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return body.toString("UTF-8");
		} finally {
			// Runs after success and after an exception in any step above.
			connection.disconnect();
		}
	}

	private String formBody() throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}
}
