/*
 * Collects an email address, checks it locally and posts it to a password-reset endpoint, with the
 * reply arriving in jsonCallback under process id 17. The dialogs for status 200 and 416 get this
 * fragment as their popup callback, and popUpCallback removes the fragment when given POPUP_OK.
 * The view is inflated once and cached in thisView, so later calls reuse the same widgets and
 * click listener.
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
import android.widget.LinearLayout;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogOK;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class AccountForgetPasswordFragment extends FragmentTWG {

	private Context context;
	private JsonCallback callback;
	private PopupCallback popupCallback;
	private FragmentTWG fragment;
	private View thisView = null;
	private LinearLayout mainTWGLayout;
	private DownloadPostAsyncTask registerAsyncTask;

	private EditText txtEmailAddress;
	private Button btnResetPassword;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		// Inside the anonymous click listener, this would mean the listener, so the fragment is
		// kept in a field for use as the request's callback.
		callback = this;
		popupCallback = this;
		fragment = this;

		// Later calls return the cached view, so the field keeps its text and initUI does not add
		// a second listener.
		if(thisView == null){
			thisView 		 	= inflater.inflate(R.layout.account_forget, container, false);

			initUI();
		}

		((MainActivity)context).hideMenuLayoutOnly();

		return thisView;
	}

	@Override
	public void onResume() {
		setTitle("FORGET PASSWORD");
		super.onResume();
	}

	@Override
	public void onStart() {
		callingGoogleAnalytic("FORGET PASSWORD", getActivity());
		super.onStart();
	}

	public void initUI(){

		Utility.getChangeFont(thisView, context);
		
		txtEmailAddress				= (EditText) thisView.findViewById(R.id.txtEmailAddress);

		btnResetPassword			= (Button) thisView.findViewById(R.id.btnResetPassword);

		btnResetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String email = txtEmailAddress.getText().toString();

				// Empty and malformed input each show a dialog and refocus the field, and neither
				// sends a request.
				if(email.equals("")){
					DialogOK msgDialog = new DialogOK(context, "Please fill in Email Address.", "");
					msgDialog.show();
					txtEmailAddress.requestFocus();

				}else if (Utility.isValidEmail(email) == false){
					DialogOK msgDialog = new DialogOK(context, "INVALID EMAIL ADDRESS.", "");
					msgDialog.show();
					txtEmailAddress.requestFocus();
				}else {

					// Sends one "email" field; the process id 17 given here must match the id that
					// jsonCallback checks.
					ArrayList<NameValuePair>	nameValuePairs  = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("email", txtEmailAddress.getText().toString()));
					registerAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/forgotpassword/YOUR_API_KEY", callback, 17,true);
				}

			}
		});

		Utility.getChangeFontBold(btnResetPassword, context);

	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// 17 is the process id of the reset password request
		if(processID == 17 && data != null){
			// The data is cast to Message, which assumes the request for id 17 yields one.
			Message messsage = (Message)data;

			// Status is compared as a string. "200" reports success, "416" an unregistered
			// address, and any other code shows the server's message with no popup callback, so
			// the fragment stays open for another try.
			if(messsage.getStatus().equals("200")){
				DialogOK msgDialog = new DialogOK(context, "A password reset link has been sent to your email address.", "Success", this);
				msgDialog.show();
			}else if(messsage.getStatus().equals("416")){
				DialogOK msgDialog = new DialogOK(context, "This is not a registered email address.", "Error", this);
				msgDialog.show();
			}else{
				DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "Error");
				msgDialog.show(); 
			}


		}


	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		// Only POPUP_OK closes the fragment; other popup ids are ignored.
		if(processID == APIConstant.POPUP_OK){
			removeFragment(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
