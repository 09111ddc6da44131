/*
 * Shows and saves an account editing form with two parts: the user's profile (title, names,
 * country of residence, newsletter choice) and a single billing address. The view is built once,
 * filled from the User passed to the constructor, and a country list is downloaded so that both
 * country pickers can preselect and offer entries. Picker dialogs report back through
 * popUpCallback, and network replies arrive in jsonCallback, where the process ID tells them apart
 * (54 for countries, 34 for profile and 49 for billing). Saving checks the form and then sends the
 * profile and billing updates as two independent POST requests.
 */
package com.obsatix.twgtea.Fragment.Account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lint is silenced here because the only constructor takes a User rather than being a no-argument
 * one.
 */
@SuppressLint("ValidFragment")
public class AccountInfoEditFragment extends FragmentTWG {
	/**
	 * Inflated view, kept across onCreateView calls so the form is built and filled only once per
	 * fragment instance.
	 */
	private View thisView;
	private Context context;
	/**
	 * These three references all point at this fragment; they are set in onCreateView and passed
	 * to tasks and dialogs so their results come back into jsonCallback or popUpCallback.
	 */
	private JsonCallback callback;
	private PopupCallback popupCallback;
	private FragmentTWG fragment;
	private DownloadAsyncTask countryAsyncTask;
	/**
	 * Handles to the POST tasks, kept so that onStop can cancel any still running.
	 */
	DownloadPostAsyncTask updateInfoAsyncTask;
	DownloadPostAsyncTask billingAddAsyncTask;
	DownloadPostAsyncTask billingdeleteAsyncTask;
	/**
	 * Null until the country download (process 54) returns; the country pickers do nothing while
	 * it is null or empty.
	 */
	private List<Country> countries;
	private LinearLayout mainTWGLayout;
	private Button btnSaveBillingAddress;
	private EditText txtLastName,txtFirstName;
	
	private TextView ddlCountry;
	/**
	 * Profile country, set by the match in jsonCallback or by the picker; save is blocked while it
	 * is null.
	 */
	private Country selectedCountry;
	// Billing address
	private EditText
	 txtBillingState,
	 txtBillingLastName,txtBillingFirstName,
	 txtBillingAddress1,txtBillingAddress2,
	 txtBillingCity,txtBillingPostalcode,txtBillingCTV,txtBillingAreaCode,txtBillingContactNo;
	private TextView ddlBillingTitle,ddlTitle;
	private TextView ddlBillingCountry;
	/**
	 * Billing country, set the same way; processEditBillingAddressViaToken reads it without a null
	 * check.
	 */
	private Country selectedBillingCountry;
	private CheckBox chkReceiveNews;
	
	/**
	 * May be null, in which case the form starts empty and no country is preselected. The success
	 * path for process 34 writes to MainActivity.user, not to this field.
	 */
	private User user;

	
	
	public AccountInfoEditFragment(User usertype) {
		super();
		user = usertype;
	}
	
	@Override
	public void onResume() {
		// The title is set before the superclass call on every resume, so it is restored when the
		// fragment comes back into view.
		setTitle("EDIT ACCOUNT");
		super.onResume();
	}
	@Override
	public void onStart() {
		callingGoogleAnalytic("EDIT ACCOUNT",getActivity());
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		callback = AccountInfoEditFragment.this;
		popupCallback = AccountInfoEditFragment.this;
		fragment = AccountInfoEditFragment.this;
		// Because the view is cached, initUI and loadData do not run again when the fragment's
		// view is recreated. The cast assumes the host activity is MainActivity.
		if (thisView == null) {
			thisView = inflater.inflate(R.layout.account_edit, container, false);
			initUI();
			
			loadData();
			((MainActivity) context).hideMenuLayoutOnly();
		}

		return thisView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Creating the task is all this method does; its result comes back through callback with
	 * process ID 54.
	 */
	public void loadData()
	{
		countryAsyncTask = new DownloadAsyncTask(context,
				  "https://shop.example/api/getallcountry/YOUR_API_KEY", 54, callback, true);
	}
	
	/**
	 * Binds every field, fills them from user, then wires the pickers and the save button. It must
	 * run after thisView is inflated.
	 */
	public void initUI() {
		Utility.getChangeFont(thisView, context);
		txtLastName=(EditText) thisView.findViewById(R.id.txtLastName);
		txtFirstName = (EditText) thisView.findViewById(R.id.txtFirstName);
		
		ddlTitle= (TextView) thisView.findViewById(R.id.ddlTitle);
		ddlCountry=(TextView) thisView.findViewById(R.id.ddlCountry);
		txtBillingState = (EditText) thisView.findViewById(R.id.txtBillingState);
		btnSaveBillingAddress = (Button) thisView.findViewById(R.id.btnSaveBillingAddress);
		// Billing
		ddlBillingTitle = (TextView) thisView.findViewById(R.id.ddlBillingTitle);
		ddlBillingCountry = (TextView) thisView.findViewById(R.id.ddlBillingCountry);
		txtBillingLastName = (EditText) thisView.findViewById(R.id.txtBillingLastName);
		txtBillingFirstName = (EditText) thisView.findViewById(R.id.txtBillingFirstName);
		txtBillingAddress1 = (EditText) thisView.findViewById(R.id.txtBillingAddress1);
		txtBillingAddress2 = (EditText) thisView.findViewById(R.id.txtBillingAddress2);
		txtBillingCity = (EditText) thisView.findViewById(R.id.txtBillingCity);
		txtBillingPostalcode = (EditText) thisView.findViewById(R.id.txtBillingPostalcode1);
		txtBillingCTV = (EditText) thisView.findViewById(R.id.txtBillingCTV1);
		txtBillingAreaCode = (EditText) thisView.findViewById(R.id.txtBillingAreaCode);
		txtBillingContactNo = (EditText) thisView.findViewById(R.id.txtBillingContactNo);
		chkReceiveNews= (CheckBox) thisView.findViewById(R.id.chkReceiveNews);
		
		if(user!=null)
		{
			ddlTitle.setText(user.getSalutation());
			txtLastName.setText(user.getLastName());
			txtFirstName.setText(user.getFirstName());
			
			// A receive-update value of 1 checks the box; any other value leaves it unchecked.
			if(user.getReceiveUpdate()==1)
			{
				chkReceiveNews.setChecked(true);
			}
			else
			{
				chkReceiveNews.setChecked(false);
			}
			// load ra cac dia chi cua user
			if(user.getBillingAddress()!=null && user.getBillingAddress().size()>0)
			{
				// Only the first billing address is shown; jsonCallback also uses this entry when
				// preselecting the billing country.
				Address billingAddress = user.getBillingAddress().get(0);
				ddlBillingTitle.setText(billingAddress.getTitle());
				txtBillingLastName.setText(billingAddress.getLastName());
				txtBillingFirstName.setText(billingAddress.getFirstName());
				txtBillingAddress1.setText(billingAddress.getAddress1());
				txtBillingAddress2.setText(billingAddress.getAddress2());
				txtBillingCity.setText(billingAddress.getCity());
				txtBillingPostalcode.setText(billingAddress.getPostalCode());
				txtBillingCTV.setText(billingAddress.getCityCode());
				txtBillingAreaCode.setText(billingAddress.getAreaCode());
				txtBillingContactNo.setText(billingAddress.getContactNumber());
				txtBillingState.setText(billingAddress.getState());
			}
			
			
		}
		
		// mo dialog show danh sach title
		ddlTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same list dialog is used for both titles; the POPUP_TITLE constant lets
				// popUpCallback know which field to fill.
				DialogListDone msgDialog = new DialogListDone(context,
						APIConstant.POPUP_TITLE,
						popupCallback, "", Constant.getTitles());
				msgDialog.show();

			}
		});
		
		ddlBillingTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogListDone msgDialog = new DialogListDone(context,
						APIConstant.POPUP_TITLE_BILLING,
						popupCallback, "", Constant.getTitles());
				msgDialog.show();

			}
		});
		// Billing country, only once the country list has been loaded
		 
		 ddlBillingCountry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Until countries has loaded, tapping the field does nothing rather than
					// opening an empty list.
					if(countries !=null && countries.size()>0){
						DialogListDone msgDialog = new DialogListDone(context,
								APIConstant.POPUP_BILLING_COUNTRY,
								popupCallback, "", countries);
						msgDialog.show();
					}

				}
			});
		
		// Country

			ddlCountry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(countries !=null && countries.size()>0){
						DialogListDone msgDialog = new DialogListDone(context,
								APIConstant.POPUP_COUNTRY, popupCallback,
								"", countries);
						msgDialog.show();
					}

				}
			});
		// Save address
		btnSaveBillingAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every empty required field adds its own line to the message, so all problems
				// appear in one dialog. The billing area code and the billing state are not
				// checked.
				String alertMessage = "";
				// Zero means no field has failed yet. Each check sets it only while it is still
				// zero, so the first failing field in check order wins. For example, with both
				// Last Name and Billing City empty, the focus goes to Last Name.
				int focusId = 0;

				if (txtLastName.getText().toString().equals("")) {
					alertMessage += "Please fill in Last Name.\n";
					if (focusId == 0)
						focusId = txtLastName.getId();
				}
				if (txtFirstName.getText().toString().equals("")) {
					alertMessage += "Please fill in First Name.\n";
					if (focusId == 0)
						focusId = txtFirstName.getId();
				}
				if (selectedCountry == null) {
					alertMessage += "Please select Country of Residence.\n";
					if (focusId == 0)
						focusId = ddlCountry.getId();
				}
				
				if (txtBillingLastName.getText().toString().equals("")) {
					alertMessage += "Please fill in Last Name of Billing Address.\n";
					if (focusId == 0)
						focusId = txtBillingLastName.getId();
				}
				if (txtBillingFirstName.getText().toString().equals("")) {
					alertMessage += "Please fill in First Name of Billing Address.\n";
					if (focusId == 0)
						focusId = txtBillingFirstName.getId();
				}
				if (txtBillingAddress1.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing Address Line 1.\n";
					if (focusId == 0)
						focusId = txtBillingAddress1.getId();
				}
				if (txtBillingAddress2.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing Address Line 2.\n";
					if (focusId == 0)
						focusId = txtBillingAddress2.getId();
				}
				if (txtBillingCity.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing City.\n";
					if (focusId == 0)
						focusId = txtBillingCity.getId();
				}
			
				if (selectedBillingCountry == null) {
					alertMessage += "CHOOSE BILLING COUNTRY.\n";
					if (focusId == 0)
						focusId = ddlBillingCountry.getId();
				}

				if (txtBillingPostalcode.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing Postal Code.\n";
					if (focusId == 0)
						focusId = txtBillingPostalcode.getId();
				}
				if (txtBillingCTV.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing Country Code\n";
					if (focusId == 0)
						focusId = txtBillingCTV.getId();
				}
				
				
				if (txtBillingContactNo.getText().toString().equals("")) {
					alertMessage += "Please fill in Billing Contact No.\n";
					if (focusId == 0)
						focusId = txtBillingContactNo.getId();
				}
				
				
				// An empty message means every check passed.
				if (!alertMessage.equalsIgnoreCase("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage, "");
					msgDialog.show();

					// request focus
					if (focusId == txtLastName.getId())
						txtLastName.requestFocus();
					else if (focusId == txtFirstName.getId())
						txtFirstName.requestFocus();
					else if (focusId == txtBillingLastName.getId())
						txtBillingLastName.requestFocus();
					else if (focusId == txtBillingFirstName.getId())
						txtBillingFirstName.requestFocus();
					else if (focusId == txtBillingAddress1.getId())
						txtBillingAddress1.requestFocus();
					else if (focusId == txtBillingAddress2.getId())
						txtBillingAddress2.requestFocus();
					else if (focusId == txtBillingCity.getId())
						txtBillingCity.requestFocus();
					else if (focusId == ddlBillingCountry.getId())
						ddlBillingCountry.requestFocus();
					else if (focusId == txtBillingPostalcode.getId())
						txtBillingPostalcode.requestFocus();
					else if (focusId == txtBillingCTV.getId())
						txtBillingCTV.requestFocus();
					else if (focusId == txtBillingContactNo.getId())
						txtBillingContactNo.requestFocus();

				} else {
					// Both requests are sent at once without waiting for each other. Their replies
					// are handled separately under IDs 34 and 49, so one can succeed while the
					// other fails.
					processEditInfo();
					processEditBillingAddressViaToken();
				}

			}
		});
		Utility.getChangeFontBold(btnSaveBillingAddress, context);

	}


	
	
	/**
	 * Sends the billing form fields as POST pairs, reported back under process ID 49. It needs
	 * selectedBillingCountry to be set, which only the save button's checks ensure before calling
	 * it.
	 */
	public void processEditBillingAddressViaToken() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
		nameValuePairs.add(new BasicNameValuePair("country",
				selectedBillingCountry.getCountryShortName()));
		nameValuePairs.add(new BasicNameValuePair("address_1",
				txtBillingAddress1.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("address_2",
				txtBillingAddress2.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("contact_number",
				txtBillingContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city",
				txtBillingCity.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("postal_code",
				txtBillingPostalcode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city_code",
				txtBillingCTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code",
				txtBillingAreaCode.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("salutation",
				ddlBillingTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name",
				txtBillingFirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name",
				txtBillingLastName.getText().toString()));
		// phan token de dang sau cung
		nameValuePairs.add(new BasicNameValuePair("token",getToken()));
		 // The fragment itself is the callback, so the reply comes back into jsonCallback.
		 billingAddAsyncTask = new DownloadPostAsyncTask(
				context, nameValuePairs, "https://shop.example/api/updatebillinginfo/YOUR_API_KEY",
				this, 49, true);
	}


	/**
	 * Dispatches each reply by the process ID its task was created with. A null result shows a
	 * parsing error, whatever the ID.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {
		if (data == null) {
			DialogOK msgDialog = new DialogOK(context,
					"Error in json parsing.", "");
			msgDialog.show();
		}
		// Get ra so quoc gia
		else if(processID == 54)
		{
			// Countries are matched by short name, whatever the case. With no user nothing is
			// preselected. Each search stops at the first match.
			countries = (List<Country>) data;
			// Select the country of the user's first billing address
			int i = 0;
			boolean isFound = false;
			Country country;
			// With no user or no billing address, this search is skipped and the billing country
			// stays unselected.
			if(user!=null && user.getBillingAddress()!=null && user.getBillingAddress().size()>0)
			{			
				// The do-while reads entries starting at index 0 and stops after a match or after
				// the last entry. For example, a billing country ID of "sg" and a short name of
				// "SG" both become "SG", so that entry is selected and the loop ends.
				do {
					country = countries.get(i);
					String countryCode = country
							.getCountryShortName()
							.toUpperCase();
					// The user's billing country ID is upper-cased on every pass so the comparison
					// matches the upper-cased short name.
					String billingCountryCode = user.getBillingAddress().get(0).getCountryID()
							.toUpperCase();

					if (countryCode.equals(billingCountryCode)) {
						isFound = true;
						selectedBillingCountry = country;
						ddlBillingCountry.setText(selectedBillingCountry
								.getCountryName());
					}
					i++;
				} while (!isFound && i < countries.size());
			}
			
			// Neu trong info cua user co quoc gia
				i = 0;
				 // Both the counter and the flag must be reset, or the profile search would start
				 // where the billing search stopped and could skip entries or not run at all.
				 isFound = false;
				
				if (user != null && user.getCountryCode() != null
						&& !user.getCountryCode().equals("")) {
					do {
						country = countries.get(i);
						// Here the case is ignored through equalsIgnoreCase instead of
						// upper-casing. For example, a user code of "my" matches a short name of
						// "MY".
						if (user.getCountryCode().equalsIgnoreCase(country.getCountryShortName())) {
							isFound = true;
							selectedCountry = country;
							ddlCountry.setText(selectedCountry.getCountryName());
						}
						i++;
					} while (!isFound && i < countries.size());
				}
				
		}
		else if (processID == 7) {
			
			Message dataInfoMessage = (Message) data;
			
			if (dataInfoMessage.getStatus().equals("200")) {
				String followupID = dataInfoMessage.getFollowUpId();
				if(followupID.equals(""))
				{
					DialogOK msgDialog = new DialogOK(context,
							dataInfoMessage.getMessage(), "");
					msgDialog.show();
					return;
				}
				else {
					SharePreferenceData.putFollowupID(context, followupID);
					SharePreferenceData.putTokenID(context, followupID);
					
					DialogOK msgDialog = new DialogOK(context,
							"YOU ARE ALREADY REGISTERED",
							popupCallback);
					msgDialog.show();
				}

			}
			else {
				DialogOK msgDialog = new DialogOK(context,
						dataInfoMessage.getMessage(), "");
				msgDialog.show();
			}
		}
		else if (processID == 49) {

			Message messsage = (Message) data;
			// The status is compared as the string "200". Any other value shows the server's
			// message.
			if (messsage.getStatus().equals("200")) {
				// The fragment is passed in as the popup callback, so the dialog can report back
				// to popUpCallback, where a POPUP_OK result removes this fragment.
				DialogOK msgDialog = new DialogOK(context,
						"Account Information has been updated",this);
				msgDialog.show();

			} else {
				DialogOK msgDialog = new DialogOK(context,
						messsage.getMessage(), "");
				msgDialog.show();
			}

		}
		else if (processID == 49) {

			Message messsage = (Message) data;
			if (messsage.getStatus().equals("200")) {
				processEditBillingAddressViaToken();
			}
			else if (messsage.getStatus().equals("401")) 
			{
				DialogOK msgDialog = new DialogOK(context,
						messsage.getMessage(),this,APIConstant.POPUP_ASKINGTO_LOGIN);
				msgDialog.show();
			}
			else {
				DialogOK msgDialog = new DialogOK(context,
						messsage.getMessage(), "");
				msgDialog.show();
			}

		}
		else if (processID == 34) {

			// Reply to processEditInfo. On success, the shared MainActivity.user is updated from
			// the current form values, so other screens see the edit without reloading it.
			Message messsage = (Message) data;
			if (messsage.getStatus().equals("200")) {
				
				// Updae lai thong tin user
				MainActivity.user.setLastName(txtLastName.getText().toString());
				MainActivity.user.setFirstName(txtFirstName.getText().toString());;
				MainActivity.user.setSalutation(ddlTitle.getText().toString());
				// The form's check has made sure a profile country was matched or picked.
				MainActivity.user.setCountryCode(selectedCountry.getCountryShortName());
				// The checkbox is stored as 1 or 0, the same way processEditInfo encodes it for
				// the server.
				MainActivity.user.setReceiveUpdate(chkReceiveNews.isChecked()?1:0);
			}
			else if (messsage.getStatus().equals("401")) 
			{
				// A 401 status uses the login-prompt popup ID, so dismissing this dialog leads
				// into popUpCallback and opens the sign-in dialog.
				DialogOK msgDialog = new DialogOK(context,
						messsage.getMessage(),this,APIConstant.POPUP_ASKINGTO_LOGIN);
				msgDialog.show();
			}
			else {
				DialogOK msgDialog = new DialogOK(context,
						messsage.getMessage(), "");
				msgDialog.show();
			}

		}
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		// Handles results from picker and message dialogs. The dialog's constant decides which
		// field is updated. A null country result, or a null or empty title, leaves the earlier
		// choice unchanged.
		if (processID == APIConstant.POPUP_COUNTRY) {
			
			if(data !=null)
			{
				selectedCountry = (Country) data;
				ddlCountry.setText(selectedCountry.getCountryName());
			}
		} 
		else if (processID == APIConstant.POPUP_BILLING_COUNTRY) {
			
			if(data !=null)
			{
				selectedBillingCountry = (Country) data;
				ddlBillingCountry.setText(selectedBillingCountry.getCountryName());
			}
		} 
		else if (processID == APIConstant.POPUP_TITLE) {
			if (data != null && !data.toString().equals("")) {
				ddlTitle.setText(data.toString());
			}
		} 
		else if (processID == APIConstant.POPUP_TITLE_BILLING) {
			if (data != null && !data.toString().equals("")) {
				ddlBillingTitle.setText(data.toString());
			}
		} 
		else if (processID == APIConstant.POPUP_OK) {
			// Closes this screen, for example after the success dialog for the billing update.
			removeFragment(fragment);
		}
		else if(processID ==APIConstant.POPUP_SHOW_SIGNUP1 || processID == APIConstant.POPUP_ASKINGTO_LOGIN)
		{
			// Both the sign-up prompt and the login-required prompt end in the same sign-in
			// dialog.
			DialogSignIn showDialog = new DialogSignIn(context,APIConstant.POPUP_SIGNUP, popupCallback);
			showDialog.show();
		}
		
	}

	@Override
	public void onStop() {
		// Cancelling the POST tasks when the fragment stops keeps their replies from reaching a
		// form that is no longer on screen.
		if(billingAddAsyncTask !=null)
			billingAddAsyncTask.cancel(true);
		if(billingdeleteAsyncTask !=null)
			billingdeleteAsyncTask.cancel(true);
		if(updateInfoAsyncTask !=null)
			updateInfoAsyncTask.cancel(true);
		super.onStop();
	}
	/**
	 * Sends the profile fields, reported back under process ID 34. It needs selectedCountry to be
	 * set, which the save checks ensure. The keys here ("firstname", "lastname") differ from the
	 * billing request's "first_name" and "last_name".
	 */
	public void processEditInfo() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Unlike the billing request, the token goes first in this list.
		nameValuePairs.add(new BasicNameValuePair("token",getToken()));
		nameValuePairs.add(new BasicNameValuePair("country",
				selectedCountry.getCountryShortName()));
		nameValuePairs.add(new BasicNameValuePair("salutation",
				ddlTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("firstname", txtFirstName
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("lastname", txtLastName
				.getText().toString()));
		
		int receiveUpdate=0;
		if(chkReceiveNews.isChecked())
		{
			receiveUpdate=1;
		}
		// The checkbox becomes the string "1" or "0" through string concatenation.
		nameValuePairs.add(new BasicNameValuePair("receive_updates", receiveUpdate+""));
		 updateInfoAsyncTask = new DownloadPostAsyncTask(context,nameValuePairs, "https://shop.example/api/updateuserinfo/YOUR_API_KEY", callback, 34,
				 false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
