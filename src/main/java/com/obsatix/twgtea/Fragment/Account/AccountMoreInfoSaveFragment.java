/*
 * Runs the second step of account creation: a form with one billing address and up to three
 * shipping addresses, which it checks and then posts to the shop's web API. When the view is first
 * built, it starts three requests: the full country list for billing choices, the table of
 * countries the shop ships to for shipping choices, and the account's saved billing and shipping
 * info. Replies are handled in jsonCallback, which tells them apart by the process id passed with
 * each request. Picks made in list dialogs come back through popUpCallback and are stored in the
 * Country fields and labels that the save path reads. Saving posts each shipping section in use
 * and then the billing address, and the billing reply decides between an error dialog and a
 * success dialog whose confirmation opens AccountActivity.
 */
package com.obsatix.twgtea.Fragment.Account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.AccountActivity;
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
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lint's ValidFragment check objects to a fragment constructor that takes arguments, so it is
 * silenced here because the email and password come in through the constructor rather than a
 * Bundle. A fragment the system recreates goes through the no-argument constructor, so both fields
 * are then null.
 */
@SuppressLint("ValidFragment")
public class AccountMoreInfoSaveFragment extends FragmentTWG {

	/**
	 * The inflated form is built once and kept. On later calls onCreateView returns the same view,
	 * so the requests, view lookups and listener setup are not repeated, and the user's text stays
	 * in the fields.
	 */
	private View thisView;
	private Context context;
	/**
	 * Loading indicator for a save. It is dismissed on null reply data or a failed billing reply,
	 * and stays up after a successful one.
	 */
	private DialogProgressBar progressDialog;
	private FragmentTWG fragment;
	/**
	 * This fragment is the receiver for request replies (jsonCallback) and for list-dialog picks
	 * (popUpCallback). The assignments in onCreateView compile only because this fragment's type
	 * is both.
	 */
	private JsonCallback callback;
	private PopupCallback popupCallback;
	private LinearLayout mainTWGLayout;
	/**
	 * btnDelete2 and btnDelete3 close the second and third shipping sections. There is no delete
	 * for the first section, which the save check requires in every case.
	 */
	private Button btnSave, btnAddAnotherAddress, btnDelete2, btnDelete3;
	/**
	 * Same-as-billing boxes for shipping sections one to three. Each copies the billing values
	 * once, at the moment it is ticked; later billing edits are not carried over.
	 */
	private CheckBox checkSameBilling1, checkSameBilling2, checkSameBilling3;
	/**
	 * Fetches the shippable-country table under process id 1. It is held so that onStop can cancel
	 * it.
	 */
	private DownloadAsyncTask countryAsyncTask;
	/**
	 * Fetches the full country list under process id 54. It is held so that onStop can cancel it.
	 */
	private DownloadAsyncTask allcountryAsyncTask;
	/**
	 * Labels that act as drop-downs: a tap opens a DialogListDone, and the pick is written back in
	 * popUpCallback. For countries the label only shows the name, while the Country objects
	 * further down supply what is posted.
	 */
	private TextView ddlBillingTitle, ddlBillingCountry, ddlShippingTitle, ddlShipping1Country, ddlShipping2Title, ddlShipping2Country, ddlShipping3Title, ddlShipping3Country;
	/**
	 * Billing inputs. The save check requires each of these except txtBillingAreaCode, which is
	 * posted as area_code even when it is empty.
	 */
	private EditText txtBillingLastName, txtBillingFirstName, txtBillingAddress1, txtBillingAddress2, txtBillingCTV, txtBillingAreaCode, txtBillingContactNo, txtBillingCity, txtBillingPostalcode;
	/**
	 * First shipping section, validated on every save together with billing, whatever the section
	 * flags say.
	 */
	private EditText txtShippingAddressTitle, txtShippingLastName, txtShippingFirstName, txtShippingAddress1, txtShippingAddress2,txtShippingContactNo, txtShippingCity, txtShippingPostalcode, txtShippingCTV, txtShippingAreaCode;
	/**
	 * Second section, validated and posted only while showShipping2 is set.
	 */
	private EditText txtShipping2AddressTitle, txtShipping2LastName, txtShipping2FirstName, txtShipping2Address1, txtShipping2Address2, txtShipping2ContactNo,txtShipping2City, txtShipping2Postalcode, txtShipping2CTV, txtShipping2AreaCode;
	/**
	 * Third section, validated and posted only while showShipping3 is set.
	 */
	private EditText txtShipping3AddressTitle, txtShipping3LastName, txtShipping3FirstName, txtShipping3Address1, txtShipping3Address2, txtShipping3ContactNo,txtShipping3City, txtShipping3Postalcode, txtShipping3CTV, txtShipping3AreaCode;
	private LinearLayout shippin1Layout, shipping2Layout, shipping3Layout;
	/**
	 * billingAsyncTask holds the billing post. shippingAsyncTask is reassigned by each shipping
	 * post, so it refers to the last one started, and only that one is cancelled in onStop.
	 */
	private DownloadPostAsyncTask billingAsyncTask, shippingAsyncTask;
	private DownloadPostAsyncTask loginAsyncTask;

	/**
	 * State inputs are declared as TextView but cast to EditText in initUI. The same-as-billing
	 * boxes copy them, and they are posted as state with no empty check.
	 */
	private TextView txtBillingState, txtShippingState, txtShipping2State, txtShipping3State;
	/**
	 * Every country from request 54, offered only in the billing drop-down; null until that reply
	 * arrives.
	 */
	private List<Country> countries;
	/**
	 * The values of countriesShippingHashtable sorted by name, offered in the three shipping
	 * drop-downs; null until request 1 returns a non-empty table.
	 */
	private List<Country> countriesShipping;
	/**
	 * Shippable countries keyed by display name, as the getCountryName() lookups show. It is used
	 * to test whether the billing country can also be a shipping country.
	 */
	private Hashtable countriesShippingHashtable;
	/**
	 * The chosen Country for each section, null until picked or copied. The post methods read
	 * getCountryShortName() from these, so each must be set before the matching post runs.
	 */
	private Country billingCountry, shipping1Country, shipping2Country, shipping3Country;

	/**
	 * showShipping2 and showShipping3 track whether sections two and three are open. showShipping1
	 * is set by the save check once the first section is complete, and it gates the first shipping
	 * post in SaveData.
	 */
	private boolean showShipping1, showShipping2, showShipping3;
	private String emailAddress, password;

	/**
	 * Keeps the credentials from the previous step in fields; nothing else in this class assigns
	 * them.
	 */
	public AccountMoreInfoSaveFragment(String emailAddress, String password) {
		this.emailAddress = emailAddress;
		this.password = password;
	}

	/** The system's form, for a fragment it recreates. */
	public AccountMoreInfoSaveFragment() {
	}

	@Override
	public void onResume() {
		// The title is set on resume as well as on start, so it is put back whenever this screen
		// returns to the front.
		setTitle("CREATE ACCOUNT");
		super.onResume();
	}

	@Override
	public void onStart() {
		setTitle("CREATE ACCOUNT");
		// Reports the screen under the same name as the title.
		callingGoogleAnalytic("CREATE ACCOUNT", getActivity());
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		SharePreferenceData.getFollowupID(context);

		// context must be set before the dialog, the requests below and every dialog the listeners
		// build later, since all of them take it.
		context = getActivity();
		progressDialog = new DialogProgressBar(context);
		// Both callback fields point at this fragment, which receives every reply and pick for the
		// form.
		callback = this;
		popupCallback = this;
		fragment = this;

		// Everything inside runs only for the first view of this instance. The order matters only
		// for initUI, which needs thisView inflated.
		if(thisView == null) {
			thisView = inflater.inflate(R.layout.create_account2, container, false);

			// The country requests start before initUI binds the views. Their jsonCallback
			// branches only fill the country fields, so they do not depend on the views being
			// bound.
			loadData();

			loadAllCountry();

			initUI();

			// Sends the token request last, after the listeners exist.
			processBillingShipping();
		}

		((MainActivity)context).hideMenuLayoutOnly();

		return thisView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Adds nothing beyond the base class; all setup happens in onCreateView.
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Requests the shippable-country table under process id 1. jsonCallback turns the reply into
	 * both the lookup table and the sorted shipping list.
	 */
	public void loadData() {
		countryAsyncTask = new DownloadAsyncTask(context,
				"https://shop.example/api/getcountry/YOUR_API_KEY",
				1, this, true);
	}

	/**
	 * Requests the full country list under process id 54, which becomes the billing choices.
	 */
	public void loadAllCountry() {
		allcountryAsyncTask = new DownloadAsyncTask(context,
				"https://shop.example/api/getallcountry/YOUR_API_KEY",
				54, this, true);
	}

	/**
	 * Posts the session token from getToken() under process id 29 to fetch the saved billing and
	 * shipping info. Its reply is matched in jsonCallback by that id.
	 */
	public void processBillingShipping() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", getToken()));

		new DownloadPostAsyncTask(context, nameValuePairs,
				"https://shop.example/api/getbillingandshippinginfo/YOUR_API_KEY",
				callback, 29, true);
	}

	/**
	 * Binds every form view and attaches every listener. It must run after thisView is inflated
	 * and before the user can tap, since the listeners read the fields it assigns.
	 */
	public void initUI() {
		// Applies the app font across the whole inflated tree first; the save and add buttons are
		// switched to the bold face at the end.
		Utility.getChangeFont(thisView, context);

		txtShippingAddressTitle = (EditText) thisView.findViewById(R.id.txtShippingAddressTitle);
		txtShippingLastName = (EditText) thisView.findViewById(R.id.txtShippingLastName);
		txtShippingFirstName = (EditText) thisView.findViewById(R.id.txtShippingFirstName);
		txtShippingAddress1 = (EditText) thisView.findViewById(R.id.txtShippingAddress1);
		txtShippingAddress2 = (EditText) thisView.findViewById(R.id.txtShippingAddress2);
		txtShippingCity = (EditText) thisView.findViewById(R.id.txtShippingCity);
		txtShippingPostalcode = (EditText) thisView.findViewById(R.id.txtShippingPostalcode);
		txtShippingCTV = (EditText) thisView.findViewById(R.id.txtShippingCTV);
		txtShippingAreaCode = (EditText) thisView.findViewById(R.id.txtShippingAreaCode);
		txtShippingContactNo = (EditText) thisView.findViewById(R.id.txtShippingContactNo);
		  
		btnDelete2 = (Button) thisView.findViewById(R.id.btnDelete2);
		btnDelete3 = (Button) thisView.findViewById(R.id.btnDelete3);
		
		txtShipping2AddressTitle = (EditText) thisView.findViewById(R.id.txtShipping2AddressTitle);
		txtShipping2LastName = (EditText) thisView.findViewById(R.id.txtShipping2LastName);
		txtShipping2FirstName = (EditText) thisView.findViewById(R.id.txtShipping2FirstName);
		txtShipping2Address1 = (EditText) thisView.findViewById(R.id.txtShipping2Address1);
		txtShipping2Address2 = (EditText) thisView.findViewById(R.id.txtShipping2Address2);
		txtShipping2City = (EditText) thisView.findViewById(R.id.txtShipping2City);
		txtShipping2Postalcode = (EditText) thisView.findViewById(R.id.txtShipping2Postalcode);
		txtShipping2CTV = (EditText) thisView.findViewById(R.id.txtShipping2CTV);
		txtShipping2AreaCode = (EditText) thisView.findViewById(R.id.txtShipping2AreaCode);
		txtShipping2ContactNo = (EditText) thisView.findViewById(R.id.txtShipping2ContactNo);
		
		// The state views are cast to EditText here even though the fields are typed as TextView.
		txtBillingState = (EditText) thisView.findViewById(R.id.txtBillingState);
		txtShippingState = (EditText) thisView.findViewById(R.id.txtShippingState);
		txtShipping2State = (EditText) thisView.findViewById(R.id.txtShipping2State);
		txtShipping3State = (EditText) thisView.findViewById(R.id.txtShipping3State);
		
		txtShipping3AddressTitle = (EditText) thisView.findViewById(R.id.txtShipping3AddressTitle);
		txtShipping3LastName = (EditText) thisView.findViewById(R.id.txtShipping3LastName);
		txtShipping3FirstName = (EditText) thisView.findViewById(R.id.txtShipping3FirstName);
		txtShipping3Address1 = (EditText) thisView.findViewById(R.id.txtShipping3Address1);
		txtShipping3Address2 = (EditText) thisView.findViewById(R.id.txtShipping3Address2);
		txtShipping3City = (EditText) thisView.findViewById(R.id.txtShipping3City);
		txtShipping3Postalcode = (EditText) thisView.findViewById(R.id.txtShipping3Postalcode);
		txtShipping3CTV = (EditText) thisView.findViewById(R.id.txtShipping3CTV);
		txtShipping3AreaCode = (EditText) thisView.findViewById(R.id.txtShipping3AreaCode);
		txtShipping3ContactNo = (EditText) thisView.findViewById(R.id.txtShipping3ContactNo);

		shipping2Layout = (LinearLayout) thisView.findViewById(R.id.shipping2Layout);
		shipping3Layout = (LinearLayout) thisView.findViewById(R.id.shipping3Layout);
		
		checkSameBilling1 = (CheckBox) thisView.findViewById(R.id.checkSameBilling1);
		checkSameBilling2 = (CheckBox) thisView.findViewById(R.id.checkSameBilling2);
		checkSameBilling3 = (CheckBox) thisView.findViewById(R.id.checkSameBilling3);
		
		ddlBillingTitle = (TextView) thisView.findViewById(R.id.ddlBillingTitle);
		ddlBillingCountry = (TextView) thisView.findViewById(R.id.ddlBillingCountry);
		ddlShippingTitle = (TextView) thisView.findViewById(R.id.ddlShippingTitle);
		ddlShipping1Country = (TextView) thisView.findViewById(R.id.ddlShipping1Country);
		ddlShipping2Title = (TextView) thisView.findViewById(R.id.ddlShipping2Title);
		ddlShipping2Country = (TextView) thisView.findViewById(R.id.ddlShipping2Country);
		ddlShipping3Title = (TextView) thisView.findViewById(R.id.ddlShipping3Title);
		ddlShipping3Country = (TextView) thisView.findViewById(R.id.ddlShipping3Country);

		txtBillingLastName = (EditText) thisView.findViewById(R.id.txtBillingLastName);
		txtBillingFirstName = (EditText) thisView.findViewById(R.id.txtBillingFirstName);
		txtBillingAddress1 = (EditText) thisView.findViewById(R.id.txtBillingAddress1);
		txtBillingAddress2 = (EditText) thisView.findViewById(R.id.txtBillingAddress2);
		txtBillingCity = (EditText) thisView.findViewById(R.id.txtBillingCity);
		txtBillingPostalcode = (EditText) thisView.findViewById(R.id.txtBillingPostalcode);
		txtBillingCTV = (EditText) thisView.findViewById(R.id.txtBillingCTV);
		txtBillingAreaCode = (EditText) thisView.findViewById(R.id.txtBillingAreaCode);
		txtBillingContactNo = (EditText) thisView.findViewById(R.id.txtBillingContactNo);

		btnSave = (Button) thisView.findViewById(R.id.btnSave);
		btnAddAnotherAddress = (Button) thisView.findViewById(R.id.btnAddAnotherAddress);
		// Opens the second section first, then the third, and hides the button once both are open.
		// Trace: a first click shows 2; a second click shows 3 and hides the button; deleting 2
		// brings the button back, and the next click reopens 2.
		btnAddAnotherAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!showShipping2) {
					showShipping2 = true;
					shipping2Layout.setVisibility(View.VISIBLE);
				} else if(!showShipping3) {
					showShipping3 = true;
					shipping3Layout.setVisibility(View.VISIBLE);
				}

				if(showShipping2 && showShipping3) {
					btnAddAnotherAddress.setVisibility(View.GONE);
				}else{
					btnAddAnotherAddress.setVisibility(View.VISIBLE);
				}
			}
		});
	    // Closing a section only hides it and clears its flag. Its fields keep their text and show
	    // again when it is reopened, and the save check skips them while it is closed.
	    btnDelete2.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        shipping2Layout.setVisibility(View.GONE);
	        showShipping2 = false;
	        btnAddAnotherAddress.setVisibility(View.VISIBLE);
	      }
	    });
	    // Same as section two's delete, for section three.
	    btnDelete3.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        shipping3Layout.setVisibility(View.GONE);
	        showShipping3 = false;
	        btnAddAnotherAddress.setVisibility(View.VISIBLE);
	      }
	    });
	    ddlBillingTitle.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        // Titles come from Constant.getTitles(). The pick returns to popUpCallback under
	        // POPUP_TITLE_BILLING and is written to ddlBillingTitle.
	        DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE_BILLING, popupCallback, "", Constant.getTitles());
	        msgDialog.show();
	      }
	    });
		ddlBillingCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Billing uses the full country list. Until request 54 has returned a non-empty
				// list, the tap does nothing.
				if(countries != null && countries.size() > 0) {
					DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_BILLING_COUNTRY, popupCallback, "", countries);
					msgDialog.show();
				}
			}
		});
	    ddlShippingTitle.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        // Each shipping section has its own title popup id, so popUpCallback knows which label
	        // to update.
	        DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE_SHIPPING_1, popupCallback, "", Constant.getTitles());
	        msgDialog.show();
	      }
	    });
		ddlShipping1Country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shipping sections draw only from the sorted shippable list. Before request 1
				// returns a non-empty table, the tap does nothing.
				if(countriesShipping != null && countriesShipping.size() > 0) {
					DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_SHIPPING_COUNTRY, popupCallback, "", countriesShipping);
					msgDialog.show();
				}
			}
		});
	    ddlShipping2Title.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE_SHIPPING_2, popupCallback, "", Constant.getTitles());
	        msgDialog.show();
	      }
	    });
		ddlShipping2Country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(countriesShipping != null && countriesShipping.size() > 0) {
					// The same shippable list; POPUP_SHIPPING2_COUNTRY routes the pick to
					// shipping2Country.
					DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_SHIPPING2_COUNTRY, popupCallback, "", countriesShipping);
					msgDialog.show();
				}
			}
		});
	    ddlShipping3Title.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE_SHIPPING_3, popupCallback, "", Constant.getTitles());
	        msgDialog.show();
	      }
	    });
		ddlShipping3Country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(countriesShipping != null && countriesShipping.size() > 0) {
					// The same shippable list; POPUP_SHIPPING3_COUNTRY routes the pick to
					// shipping3Country.
					DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_SHIPPING3_COUNTRY, popupCallback, "", countriesShipping);
					msgDialog.show();
				}
			}
		});

		checkSameBilling1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on ticking, and unticking leaves the copied values in place. There are
				// three outcomes. With no billing country yet, the text fields are copied and the
				// shipping country is cleared. With a billing country found in the shippable
				// table, it is copied with everything else. With one not found, or with the table
				// not yet loaded, a dialog explains and the box is unticked.
				if(checkSameBilling1.isChecked()) {
					Country tempCountry = null;
					if(billingCountry != null && countriesShippingHashtable != null) {
						// The shipping-country table is looked up by the billing country's display
						// name. A null result, or no table yet, means the store does not ship to
						// the chosen billing country.
						tempCountry = (Country) countriesShippingHashtable.get(billingCountry.getCountryName());
					}

					// Example: a billing country is picked but request 1 has not returned, so the
					// table is null, tempCountry stays null, and this branch rejects the tick.
					if(billingCountry != null && tempCountry == null) {
						DialogOK messageDialog = new DialogOK(context, "Example Store does not deliver to your country currently, please select another shipping country or continue with your account registration.", "");
						messageDialog.show();
						checkSameBilling1.setChecked(false);
					} else if(billingCountry == null || tempCountry != null) {
						// The section gets the billingCountry object itself, not the table's
						// entry, so its short name is the one posted.
						shipping1Country = billingCountry;
						if(shipping1Country != null) {
							ddlShipping1Country.setText(shipping1Country.getCountryName());
						} else{
							ddlShipping1Country.setText("");
						}
						// The salutation comes from the billing label. The address title is not
						// copied, since billing has none.
						ddlShippingTitle.setText(ddlBillingTitle.getText().toString());
						txtShippingLastName.setText(txtBillingLastName.getText().toString());
						txtShippingFirstName.setText(txtBillingFirstName.getText().toString());
						txtShippingAddress1.setText(txtBillingAddress1.getText().toString());
						txtShippingAddress2.setText(txtBillingAddress2.getText().toString());
						txtShippingCity.setText(txtBillingCity.getText().toString());
						txtShippingPostalcode.setText(txtBillingPostalcode.getText().toString());
						txtShippingCTV.setText(txtBillingCTV.getText().toString());
						txtShippingAreaCode.setText(txtBillingAreaCode.getText().toString());
						txtShippingContactNo.setText(txtBillingContactNo.getText().toString());

                        txtShippingState.setText(txtBillingState.getText().toString());
					}
				}
			}
		});
		// Same logic as the first box, writing to section two's fields and to shipping2Country.
		checkSameBilling2.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        if(checkSameBilling2.isChecked()) {
		        	Country tempCountry = null;
					if(billingCountry != null && countriesShippingHashtable != null) {
						tempCountry = (Country) countriesShippingHashtable.get(billingCountry.getCountryName());
					}

					if(billingCountry != null && tempCountry == null) {
						DialogOK messageDialog = new DialogOK(context, "Example Store does not deliver to your country currently, please select another shipping country or continue with your account registration.", "");
						messageDialog.show();
						checkSameBilling2.setChecked(false);
					} else if(billingCountry == null || tempCountry != null) {
						shipping2Country = billingCountry;
						if(shipping2Country != null) {
							ddlShipping2Country.setText(shipping2Country.getCountryName());
						} else{
							ddlShipping2Country.setText("");
						}
						ddlShipping2Title.setText(ddlBillingTitle.getText().toString());
						txtShipping2LastName.setText(txtBillingLastName.getText().toString());
						txtShipping2FirstName.setText(txtBillingFirstName.getText().toString());
						txtShipping2Address1.setText(txtBillingAddress1.getText().toString());
						txtShipping2Address2.setText(txtBillingAddress2.getText().toString());
						txtShipping2City.setText(txtBillingCity.getText().toString());
						txtShipping2Postalcode.setText(txtBillingPostalcode.getText().toString());
						txtShipping2CTV.setText(txtBillingCTV.getText().toString());
						txtShipping2AreaCode.setText(txtBillingAreaCode.getText().toString());
						txtShipping2ContactNo.setText(txtBillingContactNo.getText().toString());

                        txtShipping2State.setText(txtBillingState.getText().toString());
					}
		        }
		      }
		 });
		// Same logic as the first box, writing to section three's fields and to shipping3Country.
		checkSameBilling3.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        if(checkSameBilling3.isChecked()) {
		        	Country tempCountry = null;
					if(billingCountry != null && countriesShippingHashtable != null) {
						tempCountry = (Country) countriesShippingHashtable.get(billingCountry.getCountryName());
					}

					if(billingCountry != null && tempCountry == null) {
						DialogOK messageDialog = new DialogOK(context, "Example Store does not deliver to your country currently, please select another shipping country or continue with your account registration.", "");
						messageDialog.show();
						checkSameBilling3.setChecked(false);
					} else if(billingCountry == null || tempCountry != null) {
						shipping3Country = billingCountry;
						if(shipping3Country != null) {
							ddlShipping3Country.setText(shipping3Country.getCountryName());
						} else{
							ddlShipping3Country.setText("");
						}
						ddlShipping3Title.setText(ddlBillingTitle.getText().toString());
						txtShipping3LastName.setText(txtBillingLastName.getText().toString());
						txtShipping3FirstName.setText(txtBillingFirstName.getText().toString());
						txtShipping3Address1.setText(txtBillingAddress1.getText().toString());
						txtShipping3Address2.setText(txtBillingAddress2.getText().toString());
						txtShipping3City.setText(txtBillingCity.getText().toString());
						txtShipping3Postalcode.setText(txtBillingPostalcode.getText().toString());
						txtShipping3CTV.setText(txtBillingCTV.getText().toString());
						txtShipping3AreaCode.setText(txtBillingAreaCode.getText().toString());
						txtShipping3ContactNo.setText(txtBillingContactNo.getText().toString());

                        txtShipping3State.setText(txtBillingState.getText().toString());
					}
		        }
		      }
		 });
		// Builds one message per group and remembers the first empty view in each. Only the first
		// group with problems is shown, and the posts start only when all three messages are
		// empty.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String alertMessage01 = "", alertMessage02 = "", alertMessage03 = "";
				// 0 means no field has been chosen yet. Each check sets the id only while it is
				// still 0, so the first empty field in the order below wins. Example: with last
				// name and city empty, the message has two lines and focus goes to last name.
				int focusId01 = 0, focusId02 = 0, focusId03 = 0;

				if(txtBillingLastName.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Last Name of Billing Address.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingLastName.getId();
					}
				}
				if(txtBillingFirstName.getText().toString().equals("")) {
					alertMessage01 += "Please fill in First Name of Billing Address.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingFirstName.getId();
					}
				}
				if(txtBillingAddress1.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing Address Line 1.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingAddress1.getId();
					}
				}
				if(txtBillingAddress2.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing Address Line 2.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingAddress2.getId();
					}
				}
				if(txtBillingCity.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing City.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingCity.getId();
					}
				}
				// The billing country is checked through the object, not the label, since only the
				// object supplies the short name that is posted.
				if(billingCountry == null) {
					alertMessage01 += "CHOOSE BILLING COUNTRY.\n";
					if(focusId01 == 0) {
						focusId01 = ddlBillingCountry.getId();
					}
				}
				if(txtBillingPostalcode.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing Postal Code.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingPostalcode.getId();
					}
				}
				if(txtBillingCTV.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing Country Code\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingCTV.getId();
					}
				}
				if(txtBillingContactNo.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Billing Contact No.\n";
					if(focusId01 == 0) {
						focusId01 = txtBillingContactNo.getId();
					}
				}
				// The first shipping section is checked into alertMessage01 along with billing, so
				// its errors appear in the same dialog as billing's.
				if(txtShippingAddressTitle.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Address Title of Shipping Address.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingAddressTitle.getId();
					}
				}
				if(ddlShippingTitle.getText().toString().equals("")) {
					alertMessage01 += "CHOOSE SHIPPING ADDRESS SALUTATION.\n";
					if(focusId01 == 0) {
						focusId01 = ddlShippingTitle.getId();
					}
				}
				if(txtShippingLastName.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Last Name of Shipping Address.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingLastName.getId();
					}
				}
				if(txtShippingFirstName.getText().toString().equals("")) {
					alertMessage01 += "Please fill in First Name of Shipping Address.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingFirstName.getId();
					}
				}
				if(txtShippingAddress1.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping Address Line 1.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingAddress1.getId();
					}
				}
				if(txtShippingAddress2.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping Address Line 2.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingAddress2.getId();
					}
				}
				if(txtShippingCity.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping City.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingCity.getId();
					}
				}
				// As with billing, the first shipping country is tested through the object.
				if(shipping1Country == null) {
					alertMessage01 += "CHOOSE SHIPPING COUNTRY.\n";
					if(focusId01 == 0) {
						focusId01 = ddlShipping1Country.getId();
					}
				}
				if(txtShippingPostalcode.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping Postal Code.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingPostalcode.getId();
					}
				}
				if(txtShippingCTV.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping Country Code\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingCTV.getId();
					}
				}
				if(txtShippingContactNo.getText().toString().equals("")) {
					alertMessage01 += "Please fill in Shipping Contact No.\n";
					if(focusId01 == 0) {
						focusId01 = txtShippingContactNo.getId();
					}
				}
				// showShipping1 becomes true only when every first-section field tested here is
				// filled and a shipping country object is set. The area code and state are not
				// part of this test.
				if(!ddlShipping1Country.getText().toString().equals("") && !txtShippingAddressTitle.getText().toString().equals("") && !ddlShippingTitle.getText().toString().equals("") && !txtShippingLastName.getText().toString().equals("") && !txtShippingFirstName.getText().toString().equals("") && !txtShippingAddress1.getText().toString().equals("") && !txtShippingAddress2.getText().toString().equals("") && !txtShippingCity.getText().toString().equals("") && !txtShippingPostalcode.getText().toString().equals("") && !txtShippingCTV.getText().toString().equals("") && shipping1Country != null && !txtShippingContactNo.getText().toString().equals("")) {
					showShipping1 = true;
				}

				// Section two is checked only while it is open. Its country is tested through the
				// label text, which the checkbox and the country popup set together with
				// shipping2Country.
				if(showShipping2) {

					if(txtShipping2AddressTitle.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Address Title of Shipping Address.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2AddressTitle.getId();
						}
					}
					if(txtShipping2LastName.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Last Name of Shipping Address.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2LastName.getId();
						}
					}
					if(txtShipping2FirstName.getText().toString().equals("")) {
						alertMessage02 += "Please fill in First Name of Shipping Address.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2FirstName.getId();
						}
					}
					if(txtShipping2Address1.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping Address Line 1.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2Address1.getId();
						}
					}
					if(txtShipping2Address2.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping Address Line 2.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2Address2.getId();
						}
					}
					if(txtShipping2City.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping City.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2City.getId();
						}
					}
					if(ddlShipping2Country.getText().toString().equals("")) {
						alertMessage02 += "CHOOSE SHIPPING COUNTRY.\n";
						if(focusId02 == 0) {
							focusId02 = ddlShipping2Country.getId();
						}
					}
					if(txtShipping2Postalcode.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping Postal Code.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2Postalcode.getId();
						}
					}
					if(txtShipping2CTV.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping Country Code\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2CTV.getId();
						}
					}
					if(txtShipping2ContactNo.getText().toString().equals("")) {
						alertMessage02 += "Please fill in Shipping Contact No.\n";
						if(focusId02 == 0) {
							focusId02 = txtShipping2ContactNo.getId();
						}
					}
				}

				// Section three is checked only while it is open, starting in the same field order
				// as section two.
				if(showShipping3) {
					if(txtShipping3AddressTitle.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Address Title of Shipping Address.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3AddressTitle.getId();
						}
					}
					if(txtShipping3LastName.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Last Name of Shipping Address.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3LastName.getId();
						}
					}
					if(txtShipping3FirstName.getText().toString().equals("")) {
						alertMessage03 += "Please fill in First Name of Shipping Address.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3FirstName.getId();
						}
					}
					if(txtShipping3Address1.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping Address Line 1.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3Address1.getId();
						}
					}
					if(txtShipping3Address2.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping Address Line 2.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3Address2.getId();
						}
					}
					if(txtShipping3City.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping City.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3City.getId();
						}
					}
					if(ddlShipping3Country.getText().toString().equals("")) {
						alertMessage03 += "CHOOSE SHIPPING COUNTRY.\n";
						if(focusId03 == 0) {
							focusId03 = ddlShipping3Country.getId();
						}
					}
					if(txtShipping3Postalcode.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping Postal Code.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3Postalcode.getId();
						}
					} else if(txtShipping3CTV.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping Country Code\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3CTV.getId();
						}
					} else if(txtShipping3ContactNo.getText().toString().equals("")) {
						alertMessage03 += "Please fill in Shipping Contact No.\n";
						if(focusId03 == 0) {
							focusId03 = txtShipping3ContactNo.getId();
						}
					}
				}

				// Only one dialog appears per tap: billing and first-section errors come first,
				// then section two, then section three. Focus moves by matching the stored id
				// against each view in turn.
				if(!alertMessage01.equalsIgnoreCase("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage01, "");
					msgDialog.show();
					if(focusId01 == txtBillingLastName.getId()) {
						txtBillingLastName.requestFocus();
					} else if(focusId01 == txtBillingFirstName.getId()) {
						txtBillingFirstName.requestFocus();
					} else if(focusId01 == txtBillingAddress1.getId()) {
						txtBillingAddress1.requestFocus();
					} else if(focusId01 == txtBillingAddress2.getId()) {
						txtBillingAddress2.requestFocus();
					} else if(focusId01 == txtBillingCity.getId()) {
						txtBillingCity.requestFocus();
					} else if(focusId01 == ddlBillingCountry.getId()) {
						ddlBillingCountry.requestFocus();
					} else if(focusId01 == txtBillingPostalcode.getId()) {
						txtBillingPostalcode.requestFocus();
					} else if(focusId01 == txtBillingCTV.getId()) {
						txtBillingCTV.requestFocus();
					} else if(focusId01 == txtBillingContactNo.getId()) {
						txtBillingContactNo.requestFocus();
					} else if(focusId01 == txtShippingAddressTitle.getId()) {
						txtShippingAddressTitle.requestFocus();
					} else if(focusId01 == ddlShippingTitle.getId()) {
						ddlShippingTitle.requestFocus();
					} else if(focusId01 == txtShippingLastName.getId()) {
						txtShippingLastName.requestFocus();
					} else if(focusId01 == txtShippingFirstName.getId()) {
						txtShippingFirstName.requestFocus();
					} else if(focusId01 == txtShippingAddress1.getId()) {
						txtShippingAddress1.requestFocus();
					} else if(focusId01 == txtShippingAddress2.getId()) {
						txtShippingAddress2.requestFocus();
					} else if(focusId01 == txtShippingCity.getId()) {
						txtShippingCity.requestFocus();
					} else if(focusId01 == ddlShipping1Country.getId()) {
						ddlShipping1Country.requestFocus();
					} else if(focusId01 == txtShippingPostalcode.getId()) {
						txtShippingPostalcode.requestFocus();
					} else if(focusId01 == txtShippingCTV.getId()) {
						txtShippingCTV.requestFocus();
					} else if(focusId01 == txtShippingContactNo.getId()) {
						txtShippingContactNo.requestFocus();
					}
				} else if(!alertMessage02.equalsIgnoreCase("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage02, "");
					msgDialog.show();
					if(focusId02 == txtShipping2AddressTitle.getId()) {
						txtShipping2AddressTitle.requestFocus();
					} else if(focusId02 == txtShipping2LastName.getId()) {
						txtShipping2LastName.requestFocus();
					} else if(focusId02 == txtShipping2FirstName.getId()) {
						txtShipping2FirstName.requestFocus();
					} else if(focusId02 == txtShipping2Address1.getId()) {
						txtShipping2Address1.requestFocus();
					} else if(focusId02 == txtShipping2Address2.getId()) {
						txtShipping2Address2.requestFocus();
					} else if(focusId02 == txtShipping2City.getId()) {
						txtShipping2City.requestFocus();
					} else if(focusId02 == ddlShipping2Country.getId()) {
						ddlShipping2Country.requestFocus();
					} else if(focusId02 == txtShipping2Postalcode.getId()) {
						txtShipping2Postalcode.requestFocus();
					} else if(focusId02 == txtShipping2CTV.getId()) {
						txtShipping2CTV.requestFocus();
					} else if(focusId02 == txtShipping2ContactNo.getId()) {
						txtShipping2ContactNo.requestFocus();
					}
				} else if(!alertMessage03.equalsIgnoreCase("")) {
					DialogOK msgDialog = new DialogOK(context, alertMessage03, "");
					msgDialog.show();
					if(focusId03 == txtShipping3AddressTitle.getId()) {
						txtShipping3AddressTitle.requestFocus();
					} else if(focusId03 == txtShipping3LastName.getId()) {
						txtShipping3LastName.requestFocus();
					} else if(focusId03 == txtShipping3FirstName.getId()) {
						txtShipping3FirstName.requestFocus();
					} else if(focusId03 == txtShipping3Address1.getId()) {
						txtShipping3Address1.requestFocus();
					} else if(focusId03 == txtShipping3Address2.getId()) {
						txtShipping3Address2.requestFocus();
					} else if(focusId03 == txtShipping3City.getId()) {
						txtShipping3City.requestFocus();
					} else if(focusId03 == ddlShipping3Country.getId()) {
						ddlShipping3Country.requestFocus();
					} else if(focusId03 == txtShipping3Postalcode.getId()) {
						txtShipping3Postalcode.requestFocus();
					} else if(focusId03 == txtShipping3CTV.getId()) {
						txtShipping3CTV.requestFocus();
					} else if(focusId03 == txtShipping3ContactNo.getId()) {
						txtShipping3ContactNo.requestFocus();
					}
				} else {
					// The dialog is recreated if missing and shown only when it is not already up,
					// so repeated taps do not stack it.
					if(progressDialog == null) {
						progressDialog = new DialogProgressBar(context);
					}
					if(!progressDialog.isShowing()) {
						progressDialog.show();
					}

					// All checks have passed here, so billingCountry and shipping1Country are
					// known to be set for the posts that read them.
					SaveData();
				}
			}
		});

		Utility.getChangeFontBold(btnAddAnotherAddress, context);
		Utility.getChangeFontBold(btnSave, context); 
	}

	/**
	 * Posts each shipping section in use first and the billing address last. Every post carries
	 * the follow-up id from SharePreferenceData. jsonCallback turns the billing reply (id 15) into
	 * the final dialog, but it has no branch for the shipping replies (id 16), which show up only
	 * through the null-data error.
	 */
	public void  SaveData() {
		if(showShipping1) {
			processAddShippingAddress();
		}
		if(showShipping2) {
			processAddShipping2Address();
		}
		if(showShipping3) {
			processAddShipping3Address();
		}
		processAddBillingAddress();
	}

	/**
	 * Collects the billing values as form pairs. billingCountry is dereferenced, so this relies on
	 * the save check having required it. The country is sent as its short name, while the label
	 * shows the full name.
	 */
	public void processAddBillingAddress() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("salutation", ddlBillingTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name", txtBillingLastName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name", txtBillingFirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_1", txtBillingAddress1.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_2", txtBillingAddress2.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", txtBillingContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city", txtBillingCity.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("country", billingCountry.getCountryShortName()));

		nameValuePairs.add(new BasicNameValuePair("postal_code", txtBillingPostalcode.getText().toString()));
		// The CTV input is posted under the city_code key.
		nameValuePairs.add(new BasicNameValuePair("city_code", txtBillingCTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code", txtBillingAreaCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", txtBillingState.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("follow_up_id", SharePreferenceData.getFollowupID(context)));

		// Process id 15 is the one jsonCallback answers with the success or error dialog.
		billingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
				"https://shop.example/api/addbillinginfo/YOUR_API_KEY",
				this, 15, false);
	}
	/**
	 * Builds the first section's post. The address title goes only into shipping posts. Like the
	 * other two shipping posts, it uses process id 16 and replaces shippingAsyncTask.
	 */
	public void processAddShippingAddress() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("address_title", txtShippingAddressTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("salutation", ddlShippingTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name", txtShippingLastName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name", txtShippingFirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_1", txtShippingAddress1.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_2", txtShippingAddress2.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", txtShippingContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city", txtShippingCity.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("country", shipping1Country.getCountryShortName()));

		nameValuePairs.add(new BasicNameValuePair("postal_code", txtShippingPostalcode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city_code", txtShippingCTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code", txtShippingAreaCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", txtShippingState.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("follow_up_id", SharePreferenceData.getFollowupID(context)));

		shippingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
				"https://shop.example/api/addshippinginfo/YOUR_API_KEY",
				this, 16, false);
	}
	/**
	 * Section two's post. It reads shipping2Country, which the label-based save check expects to
	 * have been set together with the label.
	 */
	public void processAddShipping2Address() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("address_title", txtShipping2AddressTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("salutation", ddlShipping2Title.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name", txtShipping2LastName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name", txtShipping2FirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_1", txtShipping2Address1.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_2", txtShipping2Address2.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", txtShipping2ContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city", txtShipping2City.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("country", shipping2Country.getCountryShortName()));

		nameValuePairs.add(new BasicNameValuePair("postal_code", txtShipping2Postalcode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city_code", txtShipping2CTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code", txtShipping2AreaCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", txtShipping2State.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("follow_up_id", SharePreferenceData.getFollowupID(context)));

		shippingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
				"https://shop.example/api/addshippinginfo/YOUR_API_KEY",
				this, 16, false);
	}
	/**
	 * Section three's post, with the same keys and the same id 16 as the others.
	 */
	public void processAddShipping3Address() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("address_title", txtShipping3AddressTitle.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("salutation", ddlShipping3Title.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("last_name", txtShipping3LastName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("first_name", txtShipping3FirstName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_1", txtShipping3Address1.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("address_2", txtShipping3Address2.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", txtShipping3ContactNo.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city", txtShipping3City.getText().toString()));

		nameValuePairs.add(new BasicNameValuePair("country", shipping3Country.getCountryShortName()));

		nameValuePairs.add(new BasicNameValuePair("postal_code", txtShipping3Postalcode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("city_code", txtShipping3CTV.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("area_code", txtShipping3AreaCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", txtShipping3State.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("follow_up_id", SharePreferenceData.getFollowupID(context)));

		shippingAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
				"https://shop.example/api/addshippinginfo/YOUR_API_KEY",
				this, 16, false);
	}

	/**
	 * Cancels the held requests when the screen stops. The token request from
	 * processBillingShipping is not held in a field, so it is not cancelled here.
	 */
	@Override
	public void onStop() {
		if(billingAsyncTask != null) {
			billingAsyncTask.cancel(true);
		}

		if(shippingAsyncTask != null) {
			shippingAsyncTask.cancel(true);
		}

		if(countryAsyncTask != null) {
			countryAsyncTask.cancel(true);
		}

		if(allcountryAsyncTask != null) {
			allcountryAsyncTask.cancel(true);
		}
		super.onStop();
	}

	/**
	 * Dispatches replies by processID. The checks run in the order shown, so null data is reported
	 * as a parse error before its id is looked at, whichever request it came from.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// Null data shows a parse error whichever request it came from, and ends the wait.
		if(data == null) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogOK msgDialog = new DialogOK(context, "Error in json parsing.", "");
			msgDialog.show();
		} else
		if(processID == 54) {
			// all countries, used for billing
			countries = (List<Country>) data;
		} else
		if(processID == 1) {
			// countries available for shipping
			countriesShippingHashtable = (Hashtable) data;

			// The shipping list is rebuilt only from a non-empty table. With an empty one,
			// countriesShipping keeps its earlier value and the shipping drop-downs stay inert
			// while it is null.
			if(countriesShippingHashtable != null && countriesShippingHashtable.size() > 0) {
				countriesShipping = new ArrayList(countriesShippingHashtable.values());
				// Sorting by name ignores case: for example, "albania" comes before "Austria"
				// because l sorts before u.
				Collections.sort(countriesShipping, new Comparator<Country>() {
					@Override
					public int compare(Country country1, Country country2) {
						return country1.getCountryName().compareToIgnoreCase(country2.getCountryName());
					}
				});
			}
		} else 
		if(processID == 15) 
		{
	    	Message message = (Message) data;
	    	
	    	// Success is the status string "200". The success dialog is given popupCallback, and
	    	// the POPUP_OK branch of popUpCallback is where this screen is left.
	    	if(message != null && message.getStatus().equals("200")) {
	    		DialogOK msgDialog = new DialogOK(context, "Your account is successfully created. Activate your account and log in again.", popupCallback);
				msgDialog.show();
	    	} else{
	    		// The progress dialog is closed on a failed billing reply. On success it stays
	    		// up until the screen moves on.
	    		if(progressDialog != null) {
					progressDialog.dismiss();
				}
	    		DialogOK msgDialog = new DialogOK(context, message.getMessage(), "");
				msgDialog.show();
	    	}
		} else
		if(processID == 29) 
		{
	    	LogInData logInData = (LogInData) data;
		}
	}

	/**
	 * Receives dialog picks keyed by the popup id each dialog was given. A null pick is ignored
	 * entirely.
	 */
	@Override
	public void popUpCallback(Object data, int processID, int index) {

		if(data != null) {
			if(processID == APIConstant.POPUP_BILLING_COUNTRY) {
				// A new billing country is looked up in the shippable table. If it is not there,
				// or the table has not loaded, every ticked same-as-billing box is unticked and
				// its shipping country and label are cleared; the other copied fields stay. If it
				// is found, ticked boxes keep the shipping country they copied earlier.
				billingCountry = (Country) data;

				if(billingCountry != null) {
					ddlBillingCountry.setText(billingCountry.getCountryName());

					Country tempCountry = null;
					if(billingCountry != null && countriesShippingHashtable != null) {
						tempCountry = (Country) countriesShippingHashtable.get(billingCountry.getCountryName());
					}

					// Example: boxes 1 and 3 are ticked and billing switches to a country missing
					// from the table. Boxes 1 and 3 are unticked and their country labels emptied,
					// and box 2 is untouched.
					if(tempCountry == null) {
						if(checkSameBilling1.isChecked()) {
							checkSameBilling1.setChecked(false);
							shipping1Country = null;
							ddlShipping1Country.setText("");
						}

						if(checkSameBilling2.isChecked()) {
							checkSameBilling2.setChecked(false);
							shipping2Country = null;
							ddlShipping2Country.setText("");
						}

						if(checkSameBilling3.isChecked()) {
							checkSameBilling3.setChecked(false);
							shipping3Country = null;
							ddlShipping3Country.setText("");
						}
					}
				}
			} else
			if(processID == APIConstant.POPUP_TITLE_BILLING) {
				// A title is written only when the pick has non-empty text; the outer null check
				// already covers data.
				if(data != null && !data.toString().equals("")) {
					ddlBillingTitle.setText(data.toString());
				}
			} else 
			if(processID == APIConstant.POPUP_TITLE_SHIPPING_1) {
				if(data != null && !data.toString().equals("")) {
					ddlShippingTitle.setText(data.toString());
				}
			} else 
			if(processID == APIConstant.POPUP_TITLE_SHIPPING_2) {
				if(data != null && !data.toString().equals("")) {
					ddlShipping2Title.setText(data.toString());
				}
			} else 
			if(processID == APIConstant.POPUP_TITLE_SHIPPING_3) {
				if(data != null && !data.toString().equals("")) {
					ddlShipping3Title.setText(data.toString());
				}
			} else
			if(processID == APIConstant.POPUP_SHIPPING_COUNTRY) {
				// Shipping country picks replace the object and the label together, which keeps
				// the label-based checks in the save path in step with the object the posts read.
				shipping1Country = (Country) data;
				ddlShipping1Country.setText(shipping1Country.getCountryName());
			} else 
			if(processID == APIConstant.POPUP_SHIPPING2_COUNTRY) {
				shipping2Country = (Country) data;
				ddlShipping2Country.setText(shipping2Country.getCountryName());
			} else 
			if(processID == APIConstant.POPUP_SHIPPING3_COUNTRY) {
				shipping3Country = (Country) data;
				ddlShipping3Country.setText(shipping3Country.getCountryName());
			} else
			if(processID == APIConstant.POPUP_OK) {
					// Confirmation of the success dialog: it clears the fragment stack and starts
					// AccountActivity with FLAG_ACTIVITY_NEW_TASK.
					removeAllFragments();
					Intent accountIntent = new Intent(context, AccountActivity.class);
	  				accountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  				context.startActivity(accountIntent);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle toSave) {
		// Only the base class state is written. This class's own state, such as the chosen
		// countries or which extra sections are open, is not put in the bundle.
		super.onSaveInstanceState(toSave);
	}
}
