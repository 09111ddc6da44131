/*
 * Runs a shipping-address form through two server calls. The first inflation fills the fields from
 * address and asks for the country list under processID 1; when it arrives, jsonCallback sorts it
 * by name and, for an edit, picks the address's own country. Picks from the salutation and country
 * dialogs come back through popUpCallback, and Save checks every required field before
 * processSaveShippingAddress posts an add (16) or an update (30). The fragment is its own
 * JsonCallback and PopupCallback, and onStop cancels both pending requests.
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
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adds one shipping address (address null) or edits the given one, with the form of the first
 * shipping slot of AccountMoreInfoSaveFragment. The account screen fetches the addresses again when
 * it comes back, so this screen only saves and closes.
 */
@SuppressLint("ValidFragment")
public class AccountEditShippingFragment extends FragmentTWG {

	private View thisView;
	private Context context;
	private JsonCallback callback;
	private PopupCallback popupCallback;
	private FragmentTWG fragment;
	private DownloadAsyncTask countryAsyncTask;
	private DownloadPostAsyncTask shippingAsyncTask;
	private Button btnSave;
	private TextView ddlShippingTitle, ddlShipping1Country;
	private EditText txtShippingAddressTitle, txtShippingLastName, txtShippingFirstName, txtShippingAddress1, txtShippingAddress2, txtShippingContactNo, txtShippingCity, txtShippingPostalcode, txtShippingCTV, txtShippingAreaCode, txtShippingState;
	/**
	 * Countries sorted by name; null until the processID 1 reply, and while it is null or empty
	 * the country dialog does not open.
	 */
	private List<Country> countriesShipping;
	/**
	 * Raw reply of the country request; only its values are used and its keys are dropped.
	 */
	private Hashtable countriesShippingHashtable;
	/**
	 * The chosen country, set by the dialog or, when editing, by matching the address's country
	 * ID; Save refuses while it is null, which keeps the short-name lookup in
	 * processSaveShippingAddress from reading null.
	 */
	private Country shipping1Country;

	/**
	 * Used both as the screen title and as the name passed to callingGoogleAnalytic.
	 */
	private String title;
	/**
	 * null means add; otherwise the form is filled from it and the save sends its code to the
	 * update call.
	 */
	private Address address;

	/**
	 * @param address the address to edit, or null to add one
	 * @param index the address's place in the account's list; not needed here, since the account
	 *        screen fetches the list again when it comes back
	 */
	public AccountEditShippingFragment(String title, Address address, int index) {
		this.title = title;
		this.address = address;
	}

	@Override
	public void onResume() {
		setTitle(title);
		super.onResume();
	}

	@Override
	public void onStart() {
		callingGoogleAnalytic(title, getActivity());
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		callback = this;
		popupCallback = this;
		fragment = this;
		// Inflated once, so coming back keeps what was typed.
		if(thisView == null) {
			thisView = inflater.inflate(R.layout.account_edit_shipping, container, false);
			// initUI comes first so the views exist when the fields are filled from address and
			// when the country reply arrives.
			initUI();
			// Runs only with the first inflation, so coming back does not fetch the countries
			// again or reset the chosen one.
			loadData();
		}
		// A kept view is still in the frame it was last shown in; it leaves it to be shown again.
		if(thisView.getParent() != null) {
			((ViewGroup) thisView.getParent()).removeView(thisView);
		}
		((MainActivity) context).hideMenuLayoutOnly();
		return thisView;
	}

	/**
	 * Loads the countries the store ships to; the reply comes back under processID 1.
	 */
	public void loadData() {
		countryAsyncTask = new DownloadAsyncTask(context,
				"https://shop.example/api/getcountry/YOUR_API_KEY",
				1, callback, true);
	}

	public void initUI() {
		Utility.getChangeFont(thisView, context);

		txtShippingAddressTitle = (EditText) thisView.findViewById(R.id.txtShippingAddressTitle);
		txtShippingLastName = (EditText) thisView.findViewById(R.id.txtShippingLastName);
		txtShippingFirstName = (EditText) thisView.findViewById(R.id.txtShippingFirstName);
		txtShippingAddress1 = (EditText) thisView.findViewById(R.id.txtShippingAddress1);
		txtShippingAddress2 = (EditText) thisView.findViewById(R.id.txtShippingAddress2);
		txtShippingCity = (EditText) thisView.findViewById(R.id.txtShippingCity);
		txtShippingState = (EditText) thisView.findViewById(R.id.txtShippingState);
		txtShippingPostalcode = (EditText) thisView.findViewById(R.id.txtShippingPostalcode);
		txtShippingCTV = (EditText) thisView.findViewById(R.id.txtShippingCTV);
		txtShippingAreaCode = (EditText) thisView.findViewById(R.id.txtShippingAreaCode);
		txtShippingContactNo = (EditText) thisView.findViewById(R.id.txtShippingContactNo);
		ddlShippingTitle = (TextView) thisView.findViewById(R.id.ddlShippingTitle);
		ddlShipping1Country = (TextView) thisView.findViewById(R.id.ddlShipping1Country);
		btnSave = (Button) thisView.findViewById(R.id.btnSave);

		// The country is not filled in here, since it needs the country list and is set in
		// jsonCallback.
		if(address != null) {
			txtShippingAddressTitle.setText(address.getAddressTitle());
			ddlShippingTitle.setText(address.getTitle());
			txtShippingLastName.setText(address.getLastName());
			txtShippingFirstName.setText(address.getFirstName());
			txtShippingAddress1.setText(address.getAddress1());
			txtShippingAddress2.setText(address.getAddress2());
			txtShippingCity.setText(address.getCity());
			txtShippingState.setText(address.getState());
			txtShippingPostalcode.setText(address.getPostalCode());
			txtShippingCTV.setText(address.getCityCode());
			txtShippingAreaCode.setText(address.getAreaCode());
			txtShippingContactNo.setText(address.getContactNumber());
		}

		ddlShippingTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog lists Constant.getTitles and returns the pick under
				// POPUP_TITLE_SHIPPING_1.
				DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE_SHIPPING_1, popupCallback, "", Constant.getTitles());
				msgDialog.show();
			}
		});
		ddlShipping1Country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only once the country reply has arrived.
				if(countriesShipping != null && countriesShipping.size() > 0) {
					DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_SHIPPING_COUNTRY, popupCallback, "", countriesShipping);
					msgDialog.show();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks and messages of the first shipping slot at registration.
				String alertMessage = "";
				int focusId = 0;

				// Checks run in screen order, so focus goes to the first failing field; e.g. an
				// empty city and postal code focus the city.
				if(txtShippingAddressTitle.getText().toString().equals("")) {
					alertMessage += "Please fill in Address Title of Shipping Address.\n";
					if(focusId == 0) {
						focusId = txtShippingAddressTitle.getId();
					}
				}
				// The salutation is a TextView that stays empty until it is chosen or filled from
				// address.
				if(ddlShippingTitle.getText().toString().equals("")) {
					alertMessage += "CHOOSE SHIPPING ADDRESS SALUTATION.\n";
					if(focusId == 0) {
						focusId = ddlShippingTitle.getId();
					}
				}
				if(txtShippingLastName.getText().toString().equals("")) {
					alertMessage += "Please fill in Last Name of Shipping Address.\n";
					if(focusId == 0) {
						focusId = txtShippingLastName.getId();
					}
				}
				if(txtShippingFirstName.getText().toString().equals("")) {
					alertMessage += "Please fill in First Name of Shipping Address.\n";
					if(focusId == 0) {
						focusId = txtShippingFirstName.getId();
					}
				}
				if(txtShippingAddress1.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping Address Line 1.\n";
					if(focusId == 0) {
						focusId = txtShippingAddress1.getId();
					}
				}
				if(txtShippingAddress2.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping Address Line 2.\n";
					if(focusId == 0) {
						focusId = txtShippingAddress2.getId();
					}
				}
				if(txtShippingCity.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping City.\n";
					if(focusId == 0) {
						focusId = txtShippingCity.getId();
					}
				}
				// The country is sent by its short name, so the chosen object must be set.
				if(shipping1Country == null) {
					alertMessage += "CHOOSE SHIPPING COUNTRY.\n";
					if(focusId == 0) {
						focusId = ddlShipping1Country.getId();
					}
				}
				if(txtShippingPostalcode.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping Postal Code.\n";
					if(focusId == 0) {
						focusId = txtShippingPostalcode.getId();
					}
				}
				if(txtShippingCTV.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping Country Code\n";
					if(focusId == 0) {
						focusId = txtShippingCTV.getId();
					}
				}
				// Area code and state have no check and may be sent empty.
				if(txtShippingContactNo.getText().toString().equals("")) {
					alertMessage += "Please fill in Shipping Contact No.\n";
					if(focusId == 0) {
						focusId = txtShippingContactNo.getId();
					}
				}

				if(!alertMessage.equals("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage, "");
					msgDialog.show();
					// focusId is always set when a message exists, since each message also sets it
					// while it is still 0.
					View focusView = thisView.findViewById(focusId);
					if(focusView != null) {
						focusView.requestFocus();
					}
				} else {
					// Reached only when every checked field is filled and a country is chosen.
					processSaveShippingAddress();
				}
			}
		});

		Utility.getChangeFontBold(btnSave, context);
	}

	/**
	 * A new address goes to addshippinginfo (processID 16), an edited one to updateshippinginfo
	 * (processID 30) with its code.
	 */
	public void processSaveShippingAddress() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("address_title", txtShippingAddressTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("salutation", ddlShippingTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name", txtShippingLastName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name", txtShippingFirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_1", txtShippingAddress1.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_2", txtShippingAddress2.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", txtShippingContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city", txtShippingCity.getText().toString()));
		// Not null here, since Save refuses a missing country.
		nameValuePairs.add(new BasicNameValuePair("country", shipping1Country.getCountryShortName()));
		nameValuePairs.add(new BasicNameValuePair("postal_code", txtShippingPostalcode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city_code", txtShippingCTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code", txtShippingAreaCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", txtShippingState.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("token", getToken()));

		// Both branches send the same fields; the processID picks both the reply handling and the
		// wording of the success message.
		if(address == null) {
			shippingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
					"https://shop.example/api/addshippinginfo/YOUR_API_KEY",
					callback, 16, true);
		} else {
			// Only the edit adds the address's code, which names the record the server updates.
			nameValuePairs.add(new BasicNameValuePair("buyer_shipping_code", address.getCode()));
			shippingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
					"https://shop.example/api/updateshippinginfo/YOUR_API_KEY",
					callback, 30, true);
		}
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// A null reply from either request, countries or save, ends in the same generic message.
		if(data == null) {
			DialogOK msgDialog = new DialogOK(context, "Error in json parsing.", "");
			msgDialog.show();
		} else if(processID == 1) {
			countriesShippingHashtable = (Hashtable) data;
			if(countriesShippingHashtable != null && countriesShippingHashtable.size() > 0) {
				// Built from the table's values, whose order a Hashtable does not keep, so the
				// sort below gives the dialog a fixed A to Z list.
				countriesShipping = new ArrayList(countriesShippingHashtable.values());
				Collections.sort(countriesShipping, new Comparator<Country>() {
					@Override
					public int compare(Country country1, Country country2) {
						// Ignores case, so names sort the same whatever capitalisation the server
						// uses.
						return country1.getCountryName().compareToIgnoreCase(country2.getCountryName());
					}
				});
				// An edited address starts with its own country, matched by short name.
				if(address != null && shipping1Country == null) {
					// Skipped once a country is set, so one picked before the list arrives is
					// kept; the loop does not stop at a match, so the last matching entry is the
					// one set.
					for(Country country : countriesShipping) {
						if(country.getCountryShortName().equalsIgnoreCase(address.getCountryID())) {
							shipping1Country = country;
							ddlShipping1Country.setText(country.getCountryName());
						}
					}
				}
			}
		} else if(processID == 16 || processID == 30) {
			Message messsage = (Message) data;
			if(messsage.getStatus().equals("200")) {
				// Closing this dialog reports POPUP_OK, which closes the screen.
				DialogOK msgDialog = new DialogOK(context, processID == 16 ? "Shipping Address has been added" : "Shipping Address has been updated", this);
				msgDialog.show();
			} else if(messsage.getStatus().equals("401")) {
				// This dialog reports POPUP_ASKINGTO_LOGIN on close, which popUpCallback turns
				// into the sign-in dialog.
				DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), this, APIConstant.POPUP_ASKINGTO_LOGIN);
				msgDialog.show();
			} else {
				DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "");
				msgDialog.show();
			}
		}
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		if(processID == APIConstant.POPUP_TITLE_SHIPPING_1) {
			// An empty pick leaves the current salutation in place.
			if(data != null && !data.toString().equals("")) {
				ddlShippingTitle.setText(data.toString());
			}
		} else if(processID == APIConstant.POPUP_SHIPPING_COUNTRY) {
			if(data != null) {
				// The dialog returns the Country object itself, which replaces any country matched
				// from the address.
				shipping1Country = (Country) data;
				ddlShipping1Country.setText(shipping1Country.getCountryName());
			}
		} else if(processID == APIConstant.POPUP_OK) {
			// Closes the screen without refreshing anything; the account screen fetches the
			// addresses again.
			removeFragment(fragment);
		} else if(processID == APIConstant.POPUP_ASKINGTO_LOGIN) {
			// Opens sign-in only; the address is not sent again after signing in.
			DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
			signIn.show();
		}
	}

	@Override
	public void onStop() {
		// Requests still pending are cancelled when the fragment stops.
		if(countryAsyncTask != null) {
			countryAsyncTask.cancel(true);
		}
		if(shippingAsyncTask != null) {
			shippingAsyncTask.cancel(true);
		}
		super.onStop();
	}
}
