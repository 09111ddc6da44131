/*
 * Shows the sign-in screen: it fills in saved credentials, checks the entries and posts a login
 * request, with links to the forgotten-password and create-account screens. initUI runs once per
 * inflated view and wires all the widgets. The login reply arrives in jsonCallback under process
 * id 11. On success the user and token are stored, the account detail screen opens, and any
 * favourites kept on the device are uploaded using the new token. onStop cancels a pending login
 * request.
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

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgteaDialog.DialogOK;

import java.util.ArrayList;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class AccountStartupFragment extends FragmentTWG {
    private Context context;
    private LinearLayout mainTWGLayout;
    private View thisView;
    private FragmentTWG fragment;
    private JsonCallback callback;

    //User Interface
    private EditText txtEmailAddress,txtPassword;
    private TextView lblForgetPassword,lblCreateNewAccount;
    private Button btnSignIn,btnRegisterNow;

    /**
     * Kept in a field only so that onStop can cancel it; the favourites upload task is not kept.
     */
    private DownloadPostAsyncTask  loginAsyncTask;
    private CheckBox chkKeepSignIN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        callback = this;
        fragment = this;
        // As in the create-account screen, the view is inflated once and reused, so initUI and the
        // credential prefill run only the first time.
        if (thisView == null) {
            thisView = inflater.inflate(R.layout.account_home,container, false);
            initUI();
        }
        ((MainActivity) context).hideMenuLayoutOnly();
        return thisView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {

        setTitle("MY ACCOUNT");

        super.onResume();

    }

    @Override
    public void onStart() {
        callingGoogleAnalytic("MY ACCOUNT", getActivity());
        super.onStart();
    }


    public void initUI()
    {
        Utility.getChangeFont(thisView,context);
        txtEmailAddress  = (EditText)thisView.findViewById(R.id.txtEmailAddress);
        txtPassword = (EditText)thisView.findViewById(R.id.txtPassword);
        lblForgetPassword =(TextView)thisView.findViewById(R.id.lblForgetPassword);
        lblCreateNewAccount  =(TextView)thisView.findViewById(R.id.lblCreateNewAccount);
        btnSignIn= (Button)thisView.findViewById(R.id.btnSignIn);
        btnRegisterNow= (Button)thisView.findViewById(R.id.btnRegisterNow);
        chkKeepSignIN = (CheckBox)thisView.findViewById(R.id.chkKeepSignIN);
        // When the keep-signed-in flag is set, the saved email and password fill the form and the
        // box starts checked.
        boolean isKeepInfo = SharePreferenceData.getKeepPassword(context);
        if(isKeepInfo)
        {
            String userName = SharePreferenceData.getUserName(context);
            String password = SharePreferenceData.getPassword(context);
            txtEmailAddress.setText(userName);
            txtPassword.setText(password);
            chkKeepSignIN.setChecked(true);
        }
        lblForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountForgetPasswordFragment accountCreateFragment = new AccountForgetPasswordFragment();
                addChildFragment(accountCreateFragment,true,"ACCOUNT_FORGET_PASSWORD");
            }
        });
        lblCreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountNewCreateFragment accountCreateFragment = new AccountNewCreateFragment();
                addChildFragment(accountCreateFragment,true,"ACCOUNT_CREATE_NEW");
            }
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String alertMessage = "";
                // Same pattern as registration: every problem is listed, and focusId keeps the
                // first failing field.
                int focusId = 0;
                String email =txtEmailAddress.getText().toString();
                if (email.equals("")) {
                    alertMessage = alertMessage + "Please fill in Email Address.\n";
                    if (focusId == 0) focusId = txtEmailAddress.getId();
                } else if (!Utility.isValidEmail(email)) {
                    alertMessage = alertMessage + "INVALID EMAIL ADDRESS.\n";
                    if (focusId == 0) focusId = txtEmailAddress.getId();
                }
                String password =txtPassword.getText().toString();
                if (password.equals("")) {
                    alertMessage = alertMessage + "Please fill in password.\n";
                    if (focusId == 0) focusId = txtPassword.getId();
                }
                // The keep-signed-in choice is saved on every Sign In tap, before the result of
                // validation is acted on. With the box checked, the current field values are
                // stored even if they then fail validation. Unchecking it only clears the flag.
                if(chkKeepSignIN.isChecked())
                {
                    SharePreferenceData.putKeepPassword(context,true);
                    SharePreferenceData.putUserNameAndPassword(context,txtEmailAddress.getText().toString(),txtPassword.getText().toString());
                }
                else
                {
                    SharePreferenceData.putKeepPassword(context,false);
                }
                // Any validation message blocks the request and moves focus to the first failing
                // field.
                if (!alertMessage.equalsIgnoreCase("")) {
                    DialogOK msgDialog = new DialogOK(context, alertMessage, "");
                    msgDialog.show();
                    if (focusId == txtEmailAddress.getId()) {
                        txtEmailAddress.requestFocus();
                    }
                    else if (focusId ==txtPassword.getId()) {
                        txtPassword.requestFocus();
                    }

                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("email",txtEmailAddress.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("password", txtPassword.getText().toString()));
                    // Tells the server which platform is signing in.
                    nameValuePairs.add(new BasicNameValuePair("device", "android"));
                    // The reply comes back to jsonCallback with process id 11.
                    loginAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs,
                            "https://shop.example/api/login/YOUR_API_KEY", callback, 11, true);

                }
            }
        });
        btnRegisterNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountNewCreateFragment accountCreateFragment = new AccountNewCreateFragment();
                addChildFragment(accountCreateFragment,true,"ACCOUNT_CREATE_NEW");
            }
        });
        Utility.getChangeFontBold(btnRegisterNow , context);
        Utility.getChangeFontBold(btnSignIn, context);
    }
    /**
     * Uploads the given product ids with the stored token. It relies on the caller having stored
     * the new token first.
     */
    public void saveFavouriteDatatoServer(Set<String> favProductsID)
    {
        Object[] productIDs = favProductsID.toArray();
        if(productIDs!=null && productIDs.length>0)
        {
             ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             nameValuePairs.add(new BasicNameValuePair("token", SharePreferenceData.getTokenID(context)));
             // Each id gets its own indexed key, in the set's iteration order. For example, a
             // two-item set gives favourites[0] and favourites[1], both after the token pair.
             for(int i=0;i<productIDs.length;i++)
             {
                   String productCode = productIDs[i].toString();
                   nameValuePairs.add(new BasicNameValuePair("favourites["+i+"]", productCode));

             }

            // Reports to this fragment with process id 51. jsonCallback handles only 11, so the
            // reply is not acted on.
            new DownloadPostAsyncTask(context, nameValuePairs,
                    "https://shop.example/api/savefavourites/YOUR_API_KEY", this, 51, true);

        }
    }
    @Override
    public void jsonCallback(Object data, int processID, int index) {
        if (processID ==  11) {
            LogInData loginData = (LogInData)data;
            Message message = loginData.getMessage();
            // Only status "200" with a message present counts as a successful login.
            if (message != null && message.getStatus().equals("200")) {

                // The user is kept in a static field on MainActivity, and its token is stored
                // straight after. That order matters, because saveFavouriteDatatoServer reads the
                // token from storage.
                MainActivity.user =  loginData.getUser();
                SharePreferenceData.putTokenID(context, MainActivity.user.getToken());

                AccountDetailFragment accountCreateFragment = new AccountDetailFragment(MainActivity.user);
                addChildFragment(accountCreateFragment,true,"ACCOUNT_DETAIL");
                //Save User Favourites to API start
                Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(context);
                // The favourites upload starts only after the detail screen has been added, and
                // only when at least one favourite is stored.
                if(favProductsID!=null && favProductsID.size()>0)
                {
                    saveFavouriteDatatoServer(favProductsID);
                }
                //Save User Favourites to API end
            }
            else if (message != null && message.getStatus().equals("416")) {
                // Status "416" is reported as a wrong username or password.
                DialogOK msgDialog = new DialogOK(context, "The username or password you entered is incorrect.", "Error");
                msgDialog.show();
            } else {
                // A reply with no message object is reported as a connection timeout. Any other
                // status shows the server's message.
                DialogOK msgDialog = new DialogOK(context, message == null ? "Connection Timeout. Please try again." : message.getMessage(), "Error");
                msgDialog.show();
            }

        }

    }
    @Override
    public void onDestroy() {
        removeAllFragments();
        super.onDestroy();
    }

    /**
     * Popup results are ignored on this screen. Unlike the create-account screen, the base
     * popUpCallback is not called.
     */
    @Override
    public void popUpCallback(Object data, int processID, int index) {

    }
    @Override
    public void onStop() {
        // Cancels the login request only if one was started; a request that finishes after the
        // stop no longer reaches the success path.
        if (loginAsyncTask != null)
            loginAsyncTask.cancel(true);
        super.onStop();

    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
    }
}
