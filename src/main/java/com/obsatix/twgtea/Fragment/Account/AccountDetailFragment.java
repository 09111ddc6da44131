/*
 * Shows the signed-in user's account screen: a greeting, the email, the first billing address, up
 * to three shipping addresses and the latest orders. It also lets the user edit the profile, add,
 * edit or delete shipping addresses, change the password and log out. Each onResume sends POST
 * requests carrying the session token. The replies come back to jsonCallback under ids 22, 29, 31
 * and 12, which redraw the matching section. The static user is both rendered and changed in
 * place. deleteShippingindex carries the chosen slot from a trash click, through the yes/no
 * dialog, to the delete reply.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.AccountActivity;
import com.obsatix.twgtea.Adaptor.ProductAdaptor1;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.OrderActivity;
import com.obsatix.twgtea.OrderDetailListActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Order;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.obsatix.twgteaDialog.DialogYesNo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The User handed to the constructor goes into a static field, so every instance of this fragment
 * reads and writes the same User, and the most recent constructor call decides which one that is.
 */
@SuppressLint("ValidFragment") public class AccountDetailFragment extends FragmentTWG {
    private Context context;
    private View thisView;
    private JsonCallback callback;
    private FragmentTWG fragment;
    private PopupCallback popupCallback;
    private TextView lblTitleText;
    private TextView lblEmailAddress;
    private Button btnEdit;
    private Button btnLogout;
    private Button btnChangePassword;
    /**
     * Shared by all instances; its billing and shipping lists are replaced by reply 29 and shrunk
     * in place by reply 31.
     */
    public static User user = null;
    /**
     * Set only by the logout click; the id 12 it is built with is the one jsonCallback treats as
     * the logout reply.
     */
    private DownloadPostAsyncTask logoutAsyncTask = null;
    DownloadPostAsyncTask lastorderSearchAsyncTask;
    private TextView lblmail, lblmailValue, lblPhone, lblmail1 , lblmailValue1, lblPhone1;
    private LinearLayout orderLayout;
    private List<Product> favouriteProducts;
    private Product selectedProduct = null;
    private ProductAdaptor1 favouriteAdaptor;
    private LinearLayout favouriteLayout;
    private List<Order> orders;
    private LinearLayout lastOrderLayout ;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DialogOK invalidTokenDialog ;
    /**
     * Becomes true only after a logout reply with status "200", so onDestroy does not call
     * removeAllFragments a second time.
     */
    private boolean clickLogout;
    private RelativeLayout shippingLayout1, shippingLayout2 , shippingLayout3;

    private Button btnTrash1, btnTrash2, btnTrash3;
    private RelativeLayout trashLayout1, trashLayout2, trashLayout3;
    private Button btnAddAnotherAddress, btnEditAddress1, btnEditAddress2, btnEditAddress3;
    private TextView lblmailValue2, lblmailValue3, lblPhone2,lblPhone3;
    // index of the shipping address awaiting delete confirmation, -1 when none
    private int deleteShippingindex = -1;

    /**
     * Stores the user before any view exists, because initUI reads its name, email and address
     * lists while wiring the screen.
     */
    @SuppressLint("ValidFragment") public AccountDetailFragment(User user){
        this.user=user;
    }

    /**
     * The inflated view is kept in thisView, so coming back from a child fragment reuses the same
     * widgets and listeners instead of inflating and wiring them again. Only showMenuBar runs on
     * every call. The cast requires the host activity to be a MainActivity, or it throws.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Built with POPUP_ASKINGTO_LOGIN so that pressing OK routes back into popUpCallback,
        // which then opens the sign-in dialog.
        invalidTokenDialog = new DialogOK(context, "Invalid Token.Please Log In" , AccountDetailFragment.this, APIConstant.POPUP_ASKINGTO_LOGIN);
        callback = this;
        popupCallback = this;
        fragment = this;
        // initUI needs the freshly inflated thisView, so it runs only inside this branch, right
        // after inflation.
        if(thisView == null){
            thisView=inflater.inflate(R.layout.account_detail, container, false);
            ((MainActivity) context).showMenuLayoutOnly();
            initUI();
        }
        showMenuBar();
        return thisView;
    }

    /**
     * Inside an AccountActivity host, closing this screen also clears its child fragments, unless
     * a successful logout has already done so.
     */
    @Override public void onDestroy() {
        if (context instanceof AccountActivity) {
            if(!clickLogout)
                removeAllFragments();
        }
        super.onDestroy();
    }

    /**
     * Dispatches each server reply by the request id it was sent with. Ids 12, 22, 29 and 31 are
     * handled here, and any other id goes to FragmentTWG. In each branch, status "200" is success,
     * "401" shows the log-in prompt, and any other status shows the server's message.
     */
    @Override public void jsonCallback(Object data, int processID, int index) {
        // A null logout reply is silently ignored, so nothing changes on screen.
        if (processID == 12 && data != null) {
            Message messsage = (Message) data;
            if (messsage.getStatus().equals("200")) {
                clickLogout = true;
                // Clears the app-wide signed-in user before the fragments are torn down and the
                // host is asked to show the account home.
                MainActivity.user = null ;
                removeAllFragments();
                ((MainActivity)context).callAccounthome();
            }  else if(messsage.getStatus().equals("401")){
                // onResume sends several requests at once, and more than one may come back with
                // "401"; the isShowing check keeps the prompt from being shown twice.
                if (invalidTokenDialog != null && !invalidTokenDialog.isShowing()) {
                    invalidTokenDialog.show();
                }
            }else {
                DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "");
                msgDialog.show();
            }
        }  else if(processID == 22){
            if (data instanceof Message) {
                Message messsage = (Message) data;
                if(messsage.getStatus().equals("401")){
                    if (invalidTokenDialog != null && !invalidTokenDialog.isShowing()) {
                        invalidTokenDialog.show();
                    }
                }else {
                    DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "");
                    msgDialog.show();
                }
            } else {
                orders = (List<Order>) data;
                if (orders != null && orders.size() > 0) {
                    lastOrderLayout.setVisibility(View.VISIBLE);
                    // Clears old rows first, because every onResume requests the list again and
                    // would otherwise add the same orders a second time.
                    lastOrderLayout.removeAllViews();
                    // One row per order, in list order; for example, three orders give three rows,
                    // each inflated fresh because convertView is passed as null.
                    for (int i = 0; i < orders.size(); i++) {
                        lastOrderLayout.addView(getLastOrderView(i,  null, orders.get(i)));
                    }
                    orderLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null or empty list hides the whole orders section.
                    orderLayout.setVisibility(View.GONE);
                }
            }
        }else if(processID == 29){
            // Cast without a null check, so this branch expects a LogInData on every reply with id
            // 29.
            LogInData loginData = (LogInData) data;
            Message message = loginData.getMessage();
            if (loginData.getMessage().getStatus().equals("200")) {
                // A list replaces the stored one only when the server sent it, so an absent list
                // leaves the user's earlier addresses in place.
                if(loginData.getUser() != null && loginData.getUser().getBillingAddress() != null)
                    user.setBillingAddress(loginData.getUser().getBillingAddress());

                if(loginData.getUser() != null && loginData.getUser().getShippingAddress() != null)
                    user.setShippingAddress(loginData.getUser().getShippingAddress());

                // Only the first billing address is shown; unlike initUI, this text also starts
                // with the title and the name.
                List<Address> billingAddresses = user.getBillingAddress();
                if (billingAddresses != null && billingAddresses.size() > 0) {
                    Address billingAddress = billingAddresses.get(0);
                    // getLastName().toUpperCase() throws if the last name is null, so the server
                    // is expected to always send one.
                    lblmailValue.setText(billingAddress.getTitle() + " " + billingAddress.getFirstName() + " " + billingAddress.getLastName().toUpperCase() + "\n" + billingAddress.getAddress1() + " " + billingAddress.getAddress2() + " " + billingAddress.getCity() + " " + billingAddress.getPostalCode() + " ");
                    lblPhone.setText("TEL : " + billingAddress.getContactNumber());
                    lblmailValue.setVisibility(View.VISIBLE);
                    lblPhone.setVisibility(View.VISIBLE);
                    lblmail.setVisibility(View.VISIBLE);
                } else {
                    lblmailValue.setVisibility(View.GONE);
                    lblPhone.setVisibility(View.GONE);
                    lblmail.setVisibility(View.GONE);
                }

                List<Address> shippingAddresses = user.getShippingAddress();

                // The screen has exactly three shipping slots, so adding is offered only while
                // fewer than three addresses exist.
                if (user.getShippingAddress() != null && user.getShippingAddress().size() == 3) {
                    btnAddAnotherAddress.setVisibility(View.GONE);
                } else {
                    btnAddAnotherAddress.setVisibility(View.VISIBLE);
                }


                if (shippingAddresses != null && shippingAddresses.size() > 0) {
                    // All three slots are hidden first, so slots beyond the list size stay hidden.
                    // For example, two addresses show slots 1 and 2 and leave slot 3 hidden;
                    // entries past index 2 are never drawn.
                    shippingLayout1.setVisibility(View.GONE);
                    shippingLayout2.setVisibility(View.GONE);
                    shippingLayout3.setVisibility(View.GONE);

                    for (int i = 0; i < shippingAddresses.size(); i++) {
                        Address shippingAddress = shippingAddresses.get(i);
                        if (i == 0) {
                            shippingLayout1.setVisibility(View.VISIBLE);
                            // Slot text is the address title, then title, first name and
                            // upper-cased last name, then the street lines, city and postal code,
                            // with the phone number in a separate label.
                            lblmailValue1.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                            lblPhone1.setText("TEL : " + shippingAddress.getContactNumber());
                        } else if (i == 1) {
                            shippingLayout2.setVisibility(View.VISIBLE);
                            lblmailValue2.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                            lblPhone2.setText("TEL : " + shippingAddress.getContactNumber());
                        } else if (i == 2) {
                            shippingLayout3.setVisibility(View.VISIBLE);
                            lblmailValue3.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                            lblPhone3.setText("TEL : " + shippingAddress.getContactNumber());
                        }

                    }
                }else {
                    // No shipping addresses means no slots are shown, while the add button stays
                    // visible from the check above.
                    shippingLayout1.setVisibility(View.GONE);
                    shippingLayout2.setVisibility(View.GONE);
                    shippingLayout3.setVisibility(View.GONE);
                }
            }else if(message.getStatus().equals("401")){
                if (invalidTokenDialog != null && !invalidTokenDialog.isShowing()) {
                    invalidTokenDialog.show();
                }
            }
            else{
                DialogOK msgDialog = new DialogOK(context, message.getMessage(), "");
                msgDialog.show();
            }
        }else if (processID==31){
            Message messsage = (Message) data;
            if (messsage.getStatus().equals("200")) {
                if (user.getShippingAddress() != null && user.getShippingAddress().size() > 0) {
                    // List.remove(int) shifts the later entries down. For example, deleting index
                    // 0 of three moves the old second address into slot 1 and the old third into
                    // slot 2, and the redraw below follows that new order. The index is then reset
                    // to -1.
                    user.getShippingAddress().remove(deleteShippingindex);
                    deleteShippingindex = -1;
                    shippingLayout1.setVisibility(View.GONE);
                    shippingLayout2.setVisibility(View.GONE);
                    shippingLayout3.setVisibility(View.GONE);
                    List<Address> shippingAddresses = user.getShippingAddress();
                    if (shippingAddresses != null && shippingAddresses.size() > 0) {
                        for (int i = 0; i < shippingAddresses.size(); i++) {
                            Address shippingAddress = shippingAddresses.get(i);
                            if (i == 0) {
                                shippingLayout1.setVisibility(View.VISIBLE);
                                lblmailValue1.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                                lblPhone1.setText("TEL : " + shippingAddress.getContactNumber());
                            } else if (i == 1) {
                                shippingLayout2.setVisibility(View.VISIBLE);
                                lblmailValue2.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                                lblPhone2.setText("TEL : " + shippingAddress.getContactNumber());
                            } else if (i == 2) {
                                shippingLayout3.setVisibility(View.VISIBLE);
                                lblmailValue3.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                                lblPhone3.setText("TEL : " + shippingAddress.getContactNumber());
                            }
                        }
                    }

                    // After a delete, at most two addresses remain, so the add button can always
                    // be shown again.
                    btnAddAnotherAddress.setVisibility(View.VISIBLE);
                }
            } else if(messsage.getStatus().equals("401")){
                if (invalidTokenDialog != null && !invalidTokenDialog.isShowing()) {
                    invalidTokenDialog.show();
                }
            } else {
                DialogOK msgDialog = new DialogOK(context, messsage.getMessage(), "");
                msgDialog.show();
            }
        }
        else {
            // Ids not handled here are passed to FragmentTWG's own handling.
            super.jsonCallback(data, processID, index);
        }
    }

    /**
     * Builds one row of the recent-orders list; position is not read. Tapping the row opens
     * OrderDetailListActivity, with the order placed in the extras under "ORDER", so Order must be
     * Serializable.
     */
    public View getLastOrderView(int position, View convertView, final Order order) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.orderlist_detail, null);
        }
        TextView lblOrderReference = (TextView) convertView.findViewById(R.id.lblOrderReference);
        TextView lblDateOrder = (TextView) convertView.findViewById(R.id.lblDateOrder);

        RelativeLayout orderLayout = (RelativeLayout) convertView.findViewById(R.id.orderLayout);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent productDetailIntent = new Intent(context, OrderDetailListActivity.class);
                Bundle loadInfo = new Bundle();
                loadInfo.putSerializable("ORDER", order);
                productDetailIntent.putExtras(loadInfo);
                startActivity(productDetailIntent);
            }
        });

        lblOrderReference.setText(order.getOrderCode());
        lblDateOrder.setText(convertDateTimeFormat(order.getOrderTime()));
        // Rows are inflated after initUI's font pass, so each row gets the app font on its own.
        Utility.getChangeFont(convertView, context);

        return convertView;
    }


    /**
     * Keeps only the text before the first space. For example, "d t" becomes "d", while text with
     * no space gives "". A null input throws inside the try and also gives "".
     */
    public static String convertDateTimeFormat(String dateStr) {
        String dateString = "";
        try {
            int index = dateStr.indexOf(" ");
            if(index != -1){
                dateString = dateStr.substring(0, index);
            }
        } catch (Exception e) {
            // The exception is swallowed and the result of toString is discarded, so any failure
            // simply returns the empty string.
            e.toString();
        }
        return dateString;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and formats the result again as "yyyy-MM-dd". Both formatters
     * use the default time zone, so the Calendar round trip leaves the day unchanged. Text that
     * fails to parse returns "".
     */
    public static String convertDateTimeFormatByParsing(String dateStr) {
        String dateString = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            date.setTime(calendar.getTimeInMillis());

            SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
            dateString = FORMATTER.format(date);
        } catch (Exception e) {
            e.toString();
        }
        return dateString;
    }

    /**
     * Handles the results of the dialogs this fragment opens; a plain POPUP_OK result does
     * nothing.
     */
    @Override public void popUpCallback(Object data, int processID, int index) {
        if (processID != APIConstant.POPUP_OK) {
            if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {
                DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
                signIn.show();
            }else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
                // The product is kept between the two popups so the quantity chosen in the next
                // dialog can be applied to it.
                selectedProduct = (Product) data;
                DialogListDone stringList = new DialogListDone(context, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "", Constant.getQuantityList(selectedProduct.getTypeID()));
                stringList.show();
            }else if(processID==APIConstant.POPUP_SHOPPINGLIST){
                if (selectedProduct != null) {
                    int quantity = 0;
                    try {
                        // Maps the picked list position to a real quantity for the product type;
                        // if that throws, the quantity stays 0.
                        quantity = Utility.getActualQuantity(index, selectedProduct.getTypeID());
                    } catch (Exception e) {
                    }
                    selectedProduct.setQuantity(quantity);
                    addAndRemoveShoppingList(selectedProduct);
                    favouriteAdaptor.notifyDataSetChanged();
                }
            } else if (processID == APIConstant.POPUP_ASKINGTO_LOGIN) {
                DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
                signIn.show();
            } else if (processID == APIConstant.POPUP_YES) {
                // POPUP_YES comes from the delete confirmation; the slot index was set by the
                // trash click that opened the dialog.
                processRemovingShippingInfo(deleteShippingindex);
            }
        }
    }

    /**
     * Requests orders and addresses again and refreshes the greeting on every resume, so changes
     * made in child fragments show up after returning.
     */
    @Override public void onResume() {
        setTitle("MY ACCOUNT");
        loadLastOrdered();
        processBillingShipping();
        showPersonalData();
        super.onResume();
    }

    @Override public void onStart() {
        // Reports the "MY ACCOUNT" screen name on each start.
        callingGoogleAnalytic("MY ACCOUNT", getActivity());
        super.onStart();
    }

    /**
     * Guarded because lblTitleText is assigned only in initUI; the name is read from the shared
     * static user.
     */
    public void showPersonalData(){
        if(lblTitleText != null){
            lblTitleText.setText("Hi, " + user.getFirstName() + " " + user.getLastName());
        }
    }

    @Override public void onSaveInstanceState(Bundle toSave){
        super.onSaveInstanceState(toSave);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sends only the token; the id 22 is the one jsonCallback uses to draw the order rows.
     */
    public void loadLastOrdered(){
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("token", getToken()));
        lastorderSearchAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/getlatestorders/API_KEY", AccountDetailFragment.this, 22, false);
    }

    /**
     * The reply to id 29 replaces the user's billing and shipping lists and redraws both sections.
     */
    public void processBillingShipping(){
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("token", getToken()));
        new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/getbillingandshippinginfo/API_KEY", callback, 29, true);
    }

    /**
     * index must be a valid position in the user's shipping list, since get throws otherwise. The
     * address code sent with it tells the server which entry to remove, and the reply comes back
     * as id 31.
     */
    public void processRemovingShippingInfo(int index){
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("token", getToken()));
        nameValuePairs.add(new BasicNameValuePair("buyer_shipping_code", user.getShippingAddress().get(index).getCode()));
        new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/removeshippinginfo/API_KEY", callback, 31, true);
    }
    /**
     * Runs once per inflated view: it looks up every widget, fills them from the constructor's
     * user and attaches all the click listeners.
     */
    public void initUI(){
        lastOrderLayout = (LinearLayout) thisView.findViewById(R.id.orderListLayout);
        lblmail = (TextView) thisView.findViewById(R.id.lblmail);
        lblmail1 = (TextView) thisView.findViewById(R.id.lblmail1);


        // Sets the app font across the whole tree before the bold overrides at the end, which must
        // come after it to take effect.
        Utility.getChangeFont(thisView, context);

        lblTitleText = (TextView) thisView.findViewById(R.id.lblTitleText);
        lblEmailAddress = (TextView) thisView.findViewById(R.id.lblEmailAddress);

        lblmailValue = (TextView) thisView.findViewById(R.id.lblmailValue);
        favouriteLayout = (LinearLayout) thisView.findViewById(R.id.favouriteLayout);
        lblPhone = (TextView) thisView.findViewById(R.id.lblPhone);

        lblTitleText.setText("Hi, " + user.getFirstName() + " " + user.getLastName());
        lblEmailAddress.setText(user.getEmail());
        orderLayout = (LinearLayout) thisView.findViewById(R.id.orderLayout);

        btnEdit = (Button) thisView.findViewById(R.id.btnEdit);

        btnTrash1 = (Button) thisView.findViewById(R.id.btnTrash1);
        btnTrash2 = (Button) thisView.findViewById(R.id.btnTrash2);
        btnTrash3 = (Button) thisView.findViewById(R.id.btnTrash3);
        trashLayout1 = (RelativeLayout) thisView.findViewById(R.id.trashLayout1);
        trashLayout2 = (RelativeLayout) thisView.findViewById(R.id.trashLayout2);
        trashLayout3 = (RelativeLayout) thisView.findViewById(R.id.trashLayout3);

        btnAddAnotherAddress = (Button) thisView.findViewById(R.id.btnAddAnotherAddress);
        lblmailValue1 = (TextView) thisView.findViewById(R.id.lblmailValue1);
        lblmailValue2 = (TextView) thisView.findViewById(R.id.lblmailValue2);
        lblmailValue3 = (TextView) thisView.findViewById(R.id.lblmailValue3);
        lblPhone1 = (TextView) thisView.findViewById(R.id.lblPhone1);
        lblPhone2 = (TextView) thisView.findViewById(R.id.lblPhone2);
        lblPhone3 = (TextView) thisView.findViewById(R.id.lblPhone3);
        btnEdit = (Button) thisView.findViewById(R.id.btnEdit);

        btnEditAddress1 = (Button) thisView.findViewById(R.id.btnEditAddress1);
        btnEditAddress2 = (Button) thisView.findViewById(R.id.btnEditAddress2);
        btnEditAddress3 = (Button) thisView.findViewById(R.id.btnEditAddress3);


        shippingLayout1 = (RelativeLayout) thisView.findViewById(R.id.shippingLayout1);
        shippingLayout2 = (RelativeLayout) thisView.findViewById(R.id.shippingLayout2);
        shippingLayout3 = (RelativeLayout) thisView.findViewById(R.id.shippingLayout3);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Each child screen is added with a tag, and returning from it fires onResume,
                // which refetches the data.
                AccountInfoEditFragment accounteditInfoFragment = new AccountInfoEditFragment(user);
                addChildFragment(accounteditInfoFragment, true, "ACCOUNT_EDIT_INFO");
            }
        });

        // Opens the editor for slot 1 with the stored address and its index; when the list is
        // empty, it opens with a null address and index 0.
        btnEditAddress1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (user.getShippingAddress() != null && user.getShippingAddress().size() > 0) {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", user.getShippingAddress().get(0), 0);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }else {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", null, 0);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }
            }
        });

        // The slot-2 editor falls back to a null address with index 0 when fewer than two
        // addresses exist.
        btnEditAddress2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (user.getShippingAddress() != null && user.getShippingAddress().size() > 1) {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", user.getShippingAddress().get(1), 1);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }else {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", null, 0);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }
            }
        });


        // Same as slot 2, but needs at least three addresses to pass address index 2.
        btnEditAddress3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (user.getShippingAddress() != null && user.getShippingAddress().size() > 2) {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", user.getShippingAddress().get(2), 2);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }  else {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("EDIT SHIPPING ADDRESS", null, 0);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }
            }
        });


        // The trash layout and the trash button of each slot do the same thing: record the slot
        // index and ask for confirmation. The question quotes the text currently shown in that
        // slot's labels.
        trashLayout1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                deleteShippingindex = 0;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue1.getText().toString() + " " + lblPhone1.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });

        btnTrash1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteShippingindex = 0;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue1.getText().toString() + " " + lblPhone1.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });

        trashLayout2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteShippingindex = 1;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue2.getText().toString() + " " + lblPhone2.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });
        btnTrash2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteShippingindex = 1;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue2.getText().toString() + " " + lblPhone2.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });

        trashLayout3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteShippingindex = 2;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue3.getText().toString() + " " + lblPhone3.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });
        btnTrash3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteShippingindex = 2;
                DialogYesNo dialgoYesNo = new DialogYesNo(context, "Delete Shipping Address '" + lblmailValue3.getText().toString() + " " + lblPhone3.getText().toString() + "' ?", AccountDetailFragment.this.popupCallback);
                dialgoYesNo.show();
            }
        });



        // Same three-address limit as in reply 29, applied to the user as first given.
        if (user.getShippingAddress() != null && user.getShippingAddress().size() == 3) {
            btnAddAnotherAddress.setVisibility(View.GONE);
        } else {
            btnAddAnotherAddress.setVisibility(View.VISIBLE);
        }

        btnAddAnotherAddress.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (user.getShippingAddress() != null && user.getShippingAddress().size() > 0) {
                    // The new address's index is the current list size, which is the next free
                    // slot; for example, two stored addresses give index 2.
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("ADD SHIPPING ADDRESS", null, user.getShippingAddress().size());
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                } else {
                    AccountEditShippingFragment accountCreateFragment = new AccountEditShippingFragment("ADD SHIPPING ADDRESS", null, 0);
                    addChildFragment(accountCreateFragment, true, "ACCOUNT_EDIT_SHIPPING");
                }
            }
        });

        btnChangePassword = (Button) thisView.findViewById(R.id.btnChangePassword);
        btnLogout = (Button) thisView.findViewById(R.id.btnLogout);

        // In an OrderActivity host the logout button is hidden, so logging out is offered only on
        // the other hosts.
        if(context instanceof OrderActivity){
            btnLogout.setVisibility(View.GONE);
        }

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AccountChangePasswordFragment accountCreateFragment = new AccountChangePasswordFragment();
                addChildFragment(accountCreateFragment, true, "ACCOUNT_CHANGE_PASSWORD");
            }
        });

        // Sends the token to the logout endpoint; success is handled by id 12 in jsonCallback.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("token", getToken()));
                logoutAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/logout/API_KEY", callback, 12, true);
            }
        });

        // First fill from the constructor's user shows only the street lines, city and postal
        // code; the reply to id 29 later adds the title and name.
        List<Address> billingAddresses = user.getBillingAddress();
        if (billingAddresses != null && billingAddresses.size() > 0) {
            Address billingAddress = billingAddresses.get(0);
            lblmailValue.setText(billingAddress.getAddress1() + " " + billingAddress.getAddress2() + " " + billingAddress.getCity() + " " + billingAddress.getPostalCode() + " ");
            lblPhone.setText("TEL : " + billingAddress.getContactNumber());
            lblmailValue.setVisibility(View.VISIBLE);
            lblPhone.setVisibility(View.VISIBLE);
            lblmail.setVisibility(View.VISIBLE);
        } else {
            lblmailValue.setVisibility(View.GONE);
            lblPhone.setVisibility(View.GONE);
            lblmail.setVisibility(View.GONE);
        }

        // Unlike reply 29, there is no else branch here, so with no shipping addresses the slots
        // keep whatever visibility the layout gives them.
        List<Address> shippingAddresses = user.getShippingAddress();
        if (shippingAddresses != null && shippingAddresses.size() > 0) {
            shippingLayout1.setVisibility(View.GONE);
            shippingLayout2.setVisibility(View.GONE);
            shippingLayout3.setVisibility(View.GONE);
            for (int i = 0; i< shippingAddresses.size(); i++) {
                Address shippingAddress = shippingAddresses.get(i);
                if (i == 0) {
                    shippingLayout1.setVisibility(View.VISIBLE);
                    lblmailValue1.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                    lblPhone1.setText("TEL : " + shippingAddress.getContactNumber());
                } else if (i == 1) {
                    shippingLayout2.setVisibility(View.VISIBLE);
                    lblmailValue2.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                    lblPhone2.setText("TEL : " + shippingAddress.getContactNumber());
                } else if (i == 2) {
                    shippingLayout3.setVisibility(View.VISIBLE);
                    lblmailValue3.setText(shippingAddress.getAddressTitle() + "\n" + shippingAddress.getTitle() + " " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName().toUpperCase() + "\n" + shippingAddress.getAddress1() + " " + shippingAddress.getAddress2() + " " + shippingAddress.getCity() + " " + shippingAddress.getPostalCode() + " ");
                    lblPhone3.setText("TEL : " + shippingAddress.getContactNumber());
                }
            }
        }

        // Bold is applied after the whole-view font pass so these three buttons keep their bold
        // face.
        Utility.getChangeFontBold(btnChangePassword, context);
        Utility.getChangeFontBold(btnLogout, context);
        Utility.getChangeFontBold(btnAddAnotherAddress, context);
    }
}
