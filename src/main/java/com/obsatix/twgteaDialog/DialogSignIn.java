/*
 * Signs the user in from a dialog: it checks the email and password fields, posts them to the
 * login endpoint, and handles the reply in jsonCallback, which is also this dialog's JsonCallback.
 * A good reply stores the user in MainActivity.user, saves the token, closes the dialog and then
 * uploads any locally kept favourite product IDs. The "keep signed in" checkbox both prefills the
 * fields from SharePreferenceData and decides whether the entered credentials are saved there. The
 * forgot-password and register links open account fragments in whichever host activity owns the
 * context.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.AccountActivity;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Fragment.Account.AccountForgetPasswordFragment;
import com.obsatix.twgtea.Fragment.Account.AccountNewCreateFragment;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.OrderActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;

import java.util.ArrayList;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogSignIn extends Dialog implements JsonCallback {

	private PopupCallback popupCallback;

	private Context context;
	private Button btnOK;
	private int processID;
	private DownloadPostAsyncTask loginAsyncTask;
	/**
	 * Holds this instance so the click listener can hand the dialog itself to
	 * DownloadPostAsyncTask as the receiver of the reply.
	 */
	private JsonCallback callback;
	EditText txtEmailAddress, txtPassword;
	TextView lblForgetPassword;
	Button btnSignIn, btnRegisterNow;
	CheckBox chkKeepSignIN;

	public DialogSignIn(final Context context, int processID,
			final PopupCallback popupCallback) {
		super(context);
		this.processID = processID;
		this.context = context;
		this.callback = this;
		this.popupCallback = popupCallback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_signin);
		this.setCancelable(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		Utility.getChangeFont(dialogLayout, context);

		txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		lblForgetPassword = (TextView) findViewById(R.id.lblForgetPassword);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnRegisterNow = (Button) findViewById(R.id.btnRegisterNow);
		chkKeepSignIN = (CheckBox) findViewById(R.id.chkKeepSignIN);

		// When the keep flag is set, the saved username and password are loaded into the fields
		// and the box is ticked again.
		boolean isKeepInfo = SharePreferenceData.getKeepPassword(context);
		if (isKeepInfo) {
			String userName = SharePreferenceData.getUserName(context);
			String password = SharePreferenceData.getPassword(context);
			txtEmailAddress.setText(userName);
			txtPassword.setText(password);
			chkKeepSignIN.setChecked(true);
		}

		lblForgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// AccountActivity and OrderActivity get the fragment pushed as a child; any other
				// context is cast to MainActivity, which opens the account home instead. The
				// dialog is dismissed in every case.
				AccountForgetPasswordFragment fragment = new AccountForgetPasswordFragment();
				if (context instanceof AccountActivity) {
					((AccountActivity) context).addChildFragment(fragment,
							true, "ACCOUNT_FORGET_PASSWORD");
				} else if (context instanceof OrderActivity) {
					((OrderActivity) context).addChildFragment(fragment, true,
							"ACCOUNT_FORGET_PASSWORD");
				} else {
					((MainActivity) context).callAccounthome();
				}
				dismiss();
			}
		});

		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Errors add up into one message, and focusID keeps only the first failing field
				// because it is set only while still 0. Example: empty email and empty password
				// give two lines, and focus goes to the email field.
				String email = txtEmailAddress.getText().toString();
				String msg = "";
				int focusID = 0;
				if (email.equals("")) {
					msg = msg + "Please fill in Email Address.\n";
					if (focusID == 0)
						focusID = txtEmailAddress.getId();
				} else if (!Utility.isValidEmail(email)) {
					msg = msg + "INVALID EMAIL ADDRESS.\n";
					if (focusID == 0)
						focusID = txtEmailAddress.getId();
				}
				if (txtPassword.getText().toString().equals("")) {
					msg = msg + "Please fill in password.\n";
					if (focusID == 0)
						focusID = txtPassword.getId();
				}
				// The keep preference is written before validation is checked, so the current
				// field values are saved even when the dialog then reports errors.
				if (chkKeepSignIN.isChecked()) {
					SharePreferenceData.putKeepPassword(context, true);
					SharePreferenceData.putUserNameAndPassword(context,
							txtEmailAddress.getText().toString(), txtPassword
									.getText().toString());
				} else
					SharePreferenceData.putKeepPassword(context, false);
				if (!msg.equalsIgnoreCase("")) {
					DialogOK msgDialog = new DialogOK(context, msg, "");
					msgDialog.show();
					if (focusID == txtEmailAddress.getId())
						txtEmailAddress.requestFocus();
					else if (focusID == txtPassword.getId())
						txtPassword.requestFocus();

				} else {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("email",
							txtEmailAddress.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("password",
							txtPassword.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("device",
							"android"));
					// Request code 11 is the value jsonCallback matches to treat the reply as a
					// login result.
					loginAsyncTask = new DownloadPostAsyncTask(context,
							nameValuePairs, "https://api.shop.example/api/login/API_KEY_PLACEHOLDER",
							callback, 11, true);
				}
			}
		});

		btnRegisterNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountNewCreateFragment fragment = new AccountNewCreateFragment();
				if (context instanceof AccountActivity) {
					((AccountActivity) context).addChildFragment(fragment,
							true, "ACCOUNT_CREATE_NEW");
				} else if (context instanceof OrderActivity) {
					((OrderActivity) context).addChildFragment(fragment, true,
							"ACCOUNT_CREATE_NEW");
				} else {
					((MainActivity) context).callAccounthome();
				}
				dismiss();
			}
		});

		Window window = getWindow();
		LayoutParams wmlp = window.getAttributes();
		// TOP gravity with y = 100 places the dialog 100 pixels below the top edge.
		wmlp.gravity = Gravity.TOP;
		wmlp.y = 100;

	}

	/**
	 * Only request code 11 is handled, so the favourites upload reply (code 51) is ignored here,
	 * and a null result does nothing. Status "200" with a user signs in. "416" shows the
	 * wrong-credentials text. A missing message shows a timeout text, and any other status shows
	 * the server's own message.
	 */
	public void jsonCallback(Object result, int requestCode, int index) {
		if (requestCode == 11) {
			LogInData logInData = (LogInData) result;
			if (logInData != null) {
				Message message = logInData.getMessage();
				if (message != null && message.getStatus().equals("200")) {
					if (logInData.getUser() != null) {
						MainActivity.user = logInData.getUser();
						SharePreferenceData.putTokenID(context,
								MainActivity.user.getToken());
						// The token is stored just before this, so saveFavouriteDatatoServer reads
						// the new token from SharePreferenceData.
						dismiss();
						// send locally stored favourites to the server
						Set<String> favProductsID = SharePreferenceData
								.getFavouriteProducts(context);
						if (favProductsID != null && favProductsID.size() > 0) {
							saveFavouriteDatatoServer(favProductsID);
						}

					}
				} else {
					if ((message != null)
							&& (message.getStatus()
									.equals("416"))) {
								DialogOK msgDialog = new DialogOK(context,
										"The username or password you entered is incorrect.",
										"Error");
								msgDialog.show();
					} else {
						DialogOK msgDialog = new DialogOK(context,
								message == null ? "Connection Timeout. Please try again." : message.getMessage(), "");
						msgDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Errors are passed on only when the host is MainActivity; in any other host they are dropped.
	 */
	public void jsonError(String error, int processID) {
		if (context instanceof MainActivity) {
			((MainActivity) context).jsonError(error, processID);
		} 
	}
	/**
	 * Posts the token plus one indexed field per ID, in the set's iteration order. For example,
	 * the set {A, B} gives favourites[0]=A and favourites[1]=B. The reply comes back to this
	 * dialog with request code 51.
	 */
	public void saveFavouriteDatatoServer(Set<String> favProductsID) {
		Object[] productList = favProductsID.toArray();
		String url = "https://api.shop.example/api/savefavourites/API_KEY_PLACEHOLDER";

		if (productList != null && productList.length > 0) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token",
					SharePreferenceData.getTokenID(context)));
			for (int i = 0; i < productList.length; i++) {
				String productCode = productList[i].toString();
				nameValuePairs.add(new BasicNameValuePair("favourites[" + i
						+ "]", productCode));
			}
			new DownloadPostAsyncTask(context, nameValuePairs, url, this,
					51, true);

		}
	}

}
