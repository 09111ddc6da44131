/*
 * Validates three password fields on the device, posts the current and new password with the
 * session token, and handles the reply in jsonCallback under processID 33. The fragment is its own
 * JsonCallback and PopupCallback, so server replies and dialog closes both come back here;
 * popUpCallback closes the screen after a success and opens the sign-in dialog after a 401. The
 * request handle is kept so that onStop can cancel it.
 */
package com.obsatix.twgtea.Fragment.Account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the signed-in user's password. The server checks the current one; a password kept on
 * the device for "keep me signed in" is replaced by the new one.
 */
@SuppressLint("ValidFragment")
public class AccountChangePasswordFragment extends FragmentTWG {

	private Context context;
	private JsonCallback callback;
	private PopupCallback popupCallback;
	private FragmentTWG fragment;
	private View thisView = null;
	private DownloadPostAsyncTask changePasswordAsyncTask;

	private EditText txtCurrentPassword, txtPassword, txtConfirmPassword;
	private Button btnSavePassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The callback fields point at this fragment itself, and are reassigned on every
		// onCreateView.
		context = getActivity();
		callback = this;
		popupCallback = this;
		fragment = this;
		// Inflated once, so coming back keeps what was typed.
		if(thisView == null) {
			thisView = inflater.inflate(R.layout.account_change_password, container, false);
			initUI();
		}
		// A kept view is still in the frame it was last shown in; it leaves it to be shown again.
		if(thisView.getParent() != null) {
			((ViewGroup) thisView.getParent()).removeView(thisView);
		}
		((MainActivity) context).hideMenuLayoutOnly();
		return thisView;
	}

	@Override
	public void onResume() {
		setTitle("CHANGE PASSWORD");
		super.onResume();
	}

	@Override
	public void onStart() {
		callingGoogleAnalytic("CHANGE PASSWORD", getActivity());
		super.onStart();
	}

	public void initUI() {
		Utility.getChangeFont(thisView, context);

		txtCurrentPassword = (EditText) thisView.findViewById(R.id.txtCurrentPassword);
		txtPassword = (EditText) thisView.findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) thisView.findViewById(R.id.txtConfirmPassword);
		btnSavePassword = (Button) thisView.findViewById(R.id.btnSavePassword);

		btnSavePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked as at registration: every empty field is listed, then a mismatch.
				String alertMessage = "";
				// 0 means no field chosen yet, so the first failing check in screen order gets
				// focus; e.g. empty current and confirm fields focus the current one.
				int focusId = 0;
				if(txtCurrentPassword.getText().toString().equals("")) {
					alertMessage = alertMessage + "Please fill in Current Password.\n";
					if (focusId == 0) focusId = txtCurrentPassword.getId();
				}
				if(txtPassword.getText().toString().equals("")) {
					alertMessage = alertMessage + "Please fill in New Password.\n";
					if (focusId == 0) focusId = txtPassword.getId();
				}
				if(txtConfirmPassword.getText().toString().equals("")) {
					alertMessage = alertMessage + "Please fill in Confirm Password.\n";
					if (focusId == 0) focusId = txtConfirmPassword.getId();
				}
				// Runs even when fields are empty; e.g. a filled new password with an empty
				// confirm field gives both the empty message and the mismatch.
				if(!txtConfirmPassword.getText().toString().equals(txtPassword.getText().toString())) {
					alertMessage = alertMessage + "Passwords do not match.\n";
					if (focusId == 0) focusId = txtConfirmPassword.getId();
				}

				if(!alertMessage.equals("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage, "");
					msgDialog.show();
					// focusId is never 0 here, because every message also sets it when it is still
					// unset.
					thisView.findViewById(focusId).requestFocus();
				} else {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token", getToken()));
					nameValuePairs.add(new BasicNameValuePair("old_password", txtCurrentPassword.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("new_password", txtPassword.getText().toString()));
					// The 33 given here is the processID that jsonCallback checks to recognise
					// this reply.
					changePasswordAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
							"https://shop.example/api/changepassword/YOUR_API_KEY", callback, 33, true);
				}
			}
		});

		Utility.getChangeFontBold(btnSavePassword, context);
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// A null reply is ignored and no message is shown.
		if(processID == 33 && data != null) {
			Message messsage = (Message) data;
			if(messsage.getStatus().equals("200")) {
				if(SharePreferenceData.getKeepPassword(context)) {
					// The new password is read from the field when the reply arrives, and the
					// stored username is written back unchanged.
					SharePreferenceData.putUserNameAndPassword(context, SharePreferenceData.getUserName(context), txtPassword.getText().toString());
				}
				// Closing this dialog reports POPUP_OK, which closes the screen.
				DialogOK msgDialog = new DialogOK(context, "Your password has been changed.", "Success", popupCallback);
				msgDialog.show();
			} else if(messsage.getStatus().equals("416")) {
				DialogOK msgDialog = new DialogOK(context, "The current password you entered is incorrect.", "Error");
				msgDialog.show();
				// Focus returns to the field the server rejected.
				txtCurrentPassword.requestFocus();
			} else if(messsage.getStatus().equals("401")) {
				// This dialog reports POPUP_ASKINGTO_LOGIN on close instead of POPUP_OK, which
				// popUpCallback turns into the sign-in dialog.
				DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), popupCallback, APIConstant.POPUP_ASKINGTO_LOGIN);
				msgDialog.show();
			} else {
				DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "Error");
				msgDialog.show();
			}
		}
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		if(processID == APIConstant.POPUP_OK) {
			removeFragment(fragment);
		} else if(processID == APIConstant.POPUP_ASKINGTO_LOGIN) {
			DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
			signIn.show();
		}
	}

	@Override
	public void onStop() {
		if(changePasswordAsyncTask != null) {
			// Only the latest request is held, and it is cancelled whenever the fragment stops,
			// including on leaving after a success.
			changePasswordAsyncTask.cancel(true);
		}
		super.onStop();
	}
}
