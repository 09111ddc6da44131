/*
 * The constructor starts the task, so onPreExecute shows the dialog on the calling thread, which
 * must be the UI thread. The background step only sleeps; then onPostExecute or onCancelled
 * dismisses the dialog.
 */
package com.obsatix.twgtea.Connection;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a short message for a moment and closes it by itself. The constructor starts it;
 * cancel(true) closes it at once. It runs on the thread pool, so it never holds up the server
 * tasks.
 */
public class DialogAsyncTask extends AsyncTask<Void, Void, Void> {

	private static final long SHOW_MILLIS = 1500;

	private final Context context;
	private final String message;
	private AlertDialog dialog;

	public DialogAsyncTask(Context context, String message) {
		this.context = context;
		this.message = message;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		dialog = new AlertDialog.Builder(context).setMessage(message).create();
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... none) {
		try {
			// cancel(true) interrupts this sleep; the exception is swallowed, and onCancelled
			// rather than onPostExecute closes the dialog.
			Thread.sleep(SHOW_MILLIS);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void none) {
		dismiss();
	}

	@Override
	protected void onCancelled() {
		dismiss();
	}

	private void dismiss() {
		// The dialog may already be closed, for example by the user with the back key.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
