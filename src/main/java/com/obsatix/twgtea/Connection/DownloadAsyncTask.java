/*
 * Sends a GET with no form through the package constructor with isGet true; the superclass handles
 * parsing, the spinner and the callbacks.
 */
package com.obsatix.twgtea.Connection;

import android.content.Context;

import com.obsatix.twgtea.Interface.JsonCallback;

/**
 * A GET without parameters; otherwise the same as DownloadPostAsyncTask.
 */
public class DownloadAsyncTask extends DownloadPostAsyncTask {

	public DownloadAsyncTask(Context context, String url, int processID, JsonCallback callback, boolean showProgress) {
		// The superclass takes callback before processID.
		super(context, null, url, callback, processID, showProgress, true);
	}
}
