/*
 * Shows the create-account form, loads the country list, checks what the user typed and posts a
 * registration request. onCreateView inflates and wires the layout only the first time, but calls
 * loadData on every view creation, so the country list is requested again each time the screen is
 * shown. Server replies come back through jsonCallback, told apart by process id. Picker dialogs
 * report through popUpCallback, which stores the chosen country and title that the Join Now
 * handler reads. When registration succeeds, closing the success dialog routes back through
 * popUpCallback, which opens the follow-up account screen with the typed email and password.
 */
package com.obsatix.twgtea.Fragment.Account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.obsatix.twgtea.TermAndConditionActivity;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class AccountNewCreateFragment extends FragmentTWG {
    private Context context;
    private LinearLayout mainTWGLayout;
    private View thisView;
    private FragmentTWG fragment;
    private JsonCallback callback;
    private PopupCallback popupCallback;
    private EditText txtEmailAddress,txtLastName,txtFirstName,txtPassword,txtConfirmPassword;
    private TextView ddlCountry,ddlTitle;
    private CheckBox chkTANDC,chkReceiveNews;
    private Button btnJoinNow;
    /**
     * Only constructed in loadData; no other method of this class touches them after that.
     */
    private DownloadAsyncTask countryAsyncTask,countryshippingAsyncTask;
    private DownloadPostAsyncTask registerAsyncTask;
    /**
     * Stays null until the process-54 reply arrives in jsonCallback. Until then a tap on the
     * country field opens no dialog.
     */
    private List<Country> countries;
    /**
     * Set only by popUpCallback for POPUP_COUNTRY. Join Now refuses to submit while it is null, so
     * the later getCountryShortName call always has a country.
     */
    private Country selectedCountry;
    private TextView lblTANDC;
    public void loadData()
    {

        // Constructing the task is the only step taken here. The list comes back to jsonCallback
        // with process id 54 and is stored in countries.
        countryAsyncTask = new DownloadAsyncTask(context,
                "https://shop.example/api/getallcountry/YOUR_API_KEY", 54,
                callback, true);
        // Reports to this fragment with process id 1. jsonCallback has no branch for that id, so
        // the reply is dropped.
        countryshippingAsyncTask = new DownloadAsyncTask(context,
                "https://shop.example/api/getcountry/YOUR_API_KEY", 1,
                this, true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        callback = this;
        popupCallback = this;
        fragment = this;
        // The inflated view is kept in a field and reused when the view is created again. initUI
        // therefore runs once, and typed text, the chosen country and checkbox states survive
        // returning from a child screen.
        if (thisView == null) {
            thisView = inflater.inflate(R.layout.account_registration, container, false);
            initUI();
        }
        // Runs on every view creation, unlike initUI, so each return to this screen starts fresh
        // country requests.
        loadData();
        showMenuBar();
        ((MainActivity) context).hideMenuLayoutOnly();
        return thisView;
    }
    @Override
    public void onResume() {

        setTitle("CREATE ACCOUNT");
        super.onResume();

    }

    @Override
    public void onStart() {
        callingGoogleAnalytic("CREATE ACCOUNT", getActivity());
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    public void initUI()
    {
        // Applies the app font to the whole layout first. btnJoinNow is switched to bold at the
        // end of initUI, after this pass has run.
        Utility.getChangeFont(thisView,context);
        txtEmailAddress  = (EditText)thisView.findViewById(R.id.txtEmailAddress);
        txtLastName  = (EditText)thisView.findViewById(R.id.txtLastName);
        txtFirstName  = (EditText)thisView.findViewById(R.id.txtFirstName);
        txtPassword  = (EditText)thisView.findViewById(R.id.txtPassword);
        txtConfirmPassword  = (EditText)thisView.findViewById(R.id.txtConfirmPassword);
        ddlTitle = (TextView)thisView.findViewById(R.id.ddlTitle);
        ddlCountry = (TextView)thisView.findViewById(R.id.ddlCountry);
        btnJoinNow = (Button)thisView.findViewById(R.id.btnJoinNow);
        chkTANDC = (CheckBox)thisView.findViewById(R.id.chkTANDC);

        lblTANDC = (TextView)thisView.findViewById(R.id.lblTANDC);
        String termsText=lblTANDC.getText().toString();
        lblTANDC.setMovementMethod(LinkMovementMethod.getInstance());
        // Casts the label's existing text so spans can be attached to it in place. The label's
        // movement method was set on the line before so the clickable span can receive taps.
        Spannable termsSpannable = (Spannable) lblTANDC.getText();
        // The link starts at the first occurrence of "Terms" in the label text.
        int indexOfSpan=termsText.indexOf("Terms");
        // Make the terms text a clickable link to the terms screen
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context,TermAndConditionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);



            }
        };
        // The link and its colour both cover exactly 18 characters from that index. For example,
        // if "Terms" starts at index 11, indices 11 to 28 become clickable and brown.
        termsSpannable.setSpan(termsClickableSpan, indexOfSpan, indexOfSpan+18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brown_light)),indexOfSpan,indexOfSpan+18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        chkReceiveNews = (CheckBox)thisView.findViewById(R.id.chkReceiveNews);
        // The news opt-in starts checked. Its state is sent as receive_updates (1 or 0) when the
        // user registers.
        chkReceiveNews.setChecked(true);
        ddlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country dialog opens only after a non-empty list has arrived. Taps made
                // before that do nothing.
                if(countries!=null&&countries.size()>0)
                {
                    DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_COUNTRY, popupCallback,"", countries);
                    msgDialog.show();
                }
            }
        });
        ddlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title picker uses a fixed list from Constant, so unlike the country picker
                // it can always open.
                DialogListDone msgDialog = new DialogListDone(context, APIConstant.POPUP_TITLE, popupCallback,"", Constant.getTitles());
                msgDialog.show();
            }
        });
        btnJoinNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String alertMessage = "";
                // Every failed check appends a line to alertMessage, but focusId only keeps the
                // first failing field, because each check writes it only while it is still 0. For
                // example, an empty last name plus an unchecked Terms box shows both messages and
                // puts focus on txtLastName.
                int focusId = 0;
                String email =txtEmailAddress.getText().toString();
                // An empty email and a malformed one are separate cases, so only one email message
                // is ever added.
                if (email.equals("")) {
                    alertMessage = alertMessage + "Please fill in Email Address.\n";
                    if (focusId == 0) focusId = txtEmailAddress.getId();
                } else if (!Utility.isValidEmail(email)) {
                    alertMessage = alertMessage + "INVALID EMAIL ADDRESS.\n";
                    if (focusId == 0) focusId = txtEmailAddress.getId();
                }
                String lastName =txtLastName.getText().toString();
                if (lastName.equals("")) {
                    alertMessage = alertMessage + "Please fill in Last Name.\n";
                    if (focusId == 0) focusId = txtLastName.getId();
                }
                String firstName =txtFirstName.getText().toString();
                if (firstName.equals("")) {
                    alertMessage = alertMessage + "Please fill in First Name.\n";
                    if (focusId == 0) focusId = txtFirstName.getId();
                }
                String password =txtPassword.getText().toString();
                if (password.equals("")) {
                    alertMessage = alertMessage + "Please fill in password.\n";
                    if (focusId == 0) focusId = txtPassword.getId();
                }
                String confirmPassword =txtConfirmPassword.getText().toString();
                if (confirmPassword.equals("")) {
                    alertMessage = alertMessage + "Please fill in Confirm Password.\n";
                    if (focusId == 0) focusId = txtConfirmPassword.getId();
                }
                // Runs even when a field is empty. For example, password "a" with an empty
                // confirmation shows both "Please fill in Confirm Password." and "Passwords do not
                // match."
                if(!txtConfirmPassword.getText().toString().equals(txtPassword.getText().toString()))
                {
                    alertMessage = alertMessage + "Passwords do not match.\n";
                    if (focusId == 0) focusId =txtConfirmPassword.getId();
                }
                // The country must come from the picker; the text shown in ddlCountry is not
                // checked.
                if(selectedCountry==null)
                {
                    alertMessage = alertMessage + "Please select Country of Residence.\n";
                    if (focusId == 0) focusId = ddlCountry.getId();
                }
                if(!chkTANDC.isChecked())
                {
                    alertMessage = alertMessage + "You must agree to Terms & Conditions.\n";
                    if (focusId == 0) focusId = chkTANDC.getId();
                }
                // Any non-empty message blocks submission. The dialog lists all problems, and the
                // chain below moves focus to the first failing field.
                if (!alertMessage.equalsIgnoreCase("")) {
                    DialogOK msgDialog = new DialogOK(context, alertMessage, "");
                    msgDialog.show();
                    if (focusId == txtEmailAddress.getId()) {
                        txtEmailAddress.requestFocus();
                    } else if (focusId == txtLastName.getId()) {
                        txtLastName.requestFocus();
                    }
                    else if (focusId == txtFirstName.getId()) {
                        txtFirstName.requestFocus();
                    } else if (focusId == txtPassword.getId()) {
                        txtPassword.requestFocus();
                    } else if (focusId == txtConfirmPassword.getId()) {
                        txtConfirmPassword.requestFocus();
                    } else if (focusId == ddlCountry.getId()) {
                        ddlCountry.requestFocus();
                    }
                    else if (focusId == chkTANDC.getId()) {
                        chkTANDC.requestFocus();
                    }

                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // selectedCountry is non-null here, because a null country adds a message and
                    // takes the other branch.
                    nameValuePairs.add(new BasicNameValuePair("country", selectedCountry.getCountryShortName()));
                    // Sends whatever text ddlTitle shows. No check above requires a title to have
                    // been picked.
                    nameValuePairs.add(new BasicNameValuePair("salutation", ddlTitle.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("password", txtPassword.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("firstname", txtFirstName.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("lastname", txtLastName.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("email", txtEmailAddress.getText().toString()));
                    // The checkbox becomes 1 or 0 and is sent as a string.
                    int receiveUpdate = chkReceiveNews.isChecked()?1:0;
                    nameValuePairs.add(new BasicNameValuePair("receive_updates", receiveUpdate+""));
                    // The reply comes back to jsonCallback with process id 7.
                    registerAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
                            "https://shop.example/api/registeruser/YOUR_API_KEY", callback, 7,
                            true);

                }
            }
        });
        Utility.getChangeFontBold(btnJoinNow , context);
    }
    @Override
    public void jsonCallback(Object data, int processID, int index) {
        // Replaces any earlier list with the newest reply, so a repeated loadData refreshes the
        // picker.
        if (processID == 54) {
            countries = (List<Country>) data;
        } else if (processID == 7) {
            Message message = (Message) data;
            // A status of "200" alone is not success: the reply must also carry a non-empty
            // follow-up id.
            if (message.getStatus().equals("200")) {
                String followupID = message.getFollowUpId();
                // A "200" reply with an empty follow-up id shows the server's message as an error.
                if(followupID.equals(""))
                {
                    if (message.getStatus().equals("416")) {
                        DialogOK msgDialog = new DialogOK(context, "This email address is already registered.", "ERROR");
                        msgDialog.show();
                    }else {
                        DialogOK msgDialog = new DialogOK(context, message.getMessage(), "ERROR");
                        msgDialog.show();
                    }
                }else {

                    // The follow-up id is saved before the success dialog opens. The dialog is
                    // tagged POPUP_SUCCESS_ACCOUNTCREATE so that its callback moves on to the next
                    // screen.
                    SharePreferenceData.putFollowupID(context, followupID);
                    DialogOK msgDialog = new DialogOK(context, "Thank you for your registration. An activation email has been sent to your email account. Please activate your account to log in.", "SUCCESS", popupCallback, APIConstant.POPUP_SUCCESS_ACCOUNTCREATE);
                    msgDialog.show();

                }


            } else if (message.getStatus().equals("416")) {
                // Status "416" means the email address is already registered.
                DialogOK msgDialog = new DialogOK(context, "This email address is already registered.", "ERROR");
                msgDialog.show();
            } else {
                // Any other status shows the server's own message with an empty dialog title.
                DialogOK msgDialog = new DialogOK(context, message.getMessage(), "");
                msgDialog.show();
            }
        }

    }
    @Override
    public void popUpCallback(Object data, int processID, int index) {
        // Each popup tags its result with the id it was created with. That id selects which field
        // is updated here.
        if (processID == APIConstant.POPUP_COUNTRY) {
            if (data != null)
            {
                // A null result keeps the previous choice. Otherwise both the stored country and
                // the visible label change.
                selectedCountry = (Country)data;
                ddlCountry.setText(selectedCountry.getCountryName());
            }
        } else if (processID == APIConstant.POPUP_TITLE) {
            // The title is taken as the result's text, and an empty result is ignored.
            if (data != null &&  !data.toString().equals("")) {
               ddlTitle.setText(data.toString());
            }
        }
        else if (processID == APIConstant.POPUP_SUCCESS_ACCOUNTCREATE) {
            // Reads the email and password straight from the form fields as they are when the
            // success dialog is closed.
            AccountMoreInfoSaveFragment moreInfoAccountFragment = new AccountMoreInfoSaveFragment(txtEmailAddress.getText().toString(),txtPassword.getText().toString());
            addChildFragment(moreInfoAccountFragment,true,"ACCOUNT_MORE_INFO");

        }
        // The base handler always runs after this class's own handling, whatever the popup id.
        super.popUpCallback(data, processID, index);
    }

}
