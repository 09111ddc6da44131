/*
 * Account and order fragments extend this class to reach their host without casting, to read the
 * session token, and to get a default for every server and popup callback, so a subclass overrides
 * only the callbacks it uses. The delegating calls assume the host is an attached MainActivity.
 * jsonError and onDestroyView run for every subclass that does not override them.
 */
package com.obsatix.twgtea.Fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogOK;

/**
 * Base of the account and order fragments. The screen helpers go to the MainActivity hosting the
 * fragment (AccountActivity or OrderActivity), a server error shows a message dialog, and a reply
 * or popup result that a subclass passes up is dropped.
 */
public class FragmentTWG extends Fragment implements JsonCallback, PopupCallback {

	/**
	 * Created on the first error that reaches jsonError, then reused for later errors.
	 */
	private DialogOK msgDialog;

	/**
	 * The cast is unchecked, so every helper below assumes the host is a MainActivity. While the
	 * fragment is detached, getActivity() is null and the helpers throw a NullPointerException.
	 */
	private MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	public void addChildFragment(Fragment fragment, boolean isNeedBundle, String posName) {
		getMainActivity().addChildFragment(fragment, isNeedBundle, posName);
	}

	public void removeFragment(Fragment fragment) {
		getMainActivity().removeFragment(fragment);
	}

	public void removeAllFragments() {
		// Also called from onDestroy. A finishing host has nothing left to pop, and a stopped one
		// refuses back stack changes once its state is saved.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		try {
			getMainActivity().removeAllFragments();
		} catch (IllegalStateException e) {
			Log.e("removeAllFragments", e.toString());
		}
	}

	public void setTitle(String title) {
		getMainActivity().setTitle(title);
	}

	public void showMenuBar() {
		getMainActivity().showMenuBar();
	}

	public void callingGoogleAnalytic(String page, Context context) {
		getMainActivity().callingGoogleAnalytic(page, context);
	}

	public void addAndRemoveShoppingList(Product product) {
		getMainActivity().addAndRemoveShoppingList(product);
	}

	/**
	 * The account and order screens inflate their view once and return it again when they show
	 * anew. This support library wraps the view in a frame of its own; the view leaves that frame
	 * here, so that it can be shown again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The instanceof test also skips the case of no view at all.
		if (getView() instanceof ViewGroup) {
			((ViewGroup) getView()).removeAllViews();
		}
	}

	/**
	 * Read on every call rather than cached, and it needs an attached activity as the Context.
	 */
	public String getToken() {
		return SharePreferenceData.getTokenID(getActivity());
	}

	/**
	 * Empty by default; subclasses that start server tasks override this and switch on processID.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {
	}

	@Override
	public void jsonError(String msg, int processID) {
		// Null or empty messages, and errors that arrive after the fragment has detached, are
		// ignored; processID plays no part.
		if (msg != null && !msg.equals("") && getActivity() != null) {
			// One dialog is reused, and it is not shown again while open.
			if (msgDialog == null) {
				msgDialog = new DialogOK(getActivity(), msg, " Message");
			}
			if (!msgDialog.isShowing()) {
				msgDialog.show();
			}
		}
	}

	/**
	 * Empty by default; subclasses that open dialogs override this and switch on processID.
	 */
	@Override
	public void popUpCallback(Object data, int processID, int index) {
	}
}
