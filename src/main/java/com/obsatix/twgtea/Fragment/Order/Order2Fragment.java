/*
 * Runs the order-details step of checkout. It lists the ordered products in a ListView, with a
 * header note and a footer that holds the total, a promotion-code field and the checkout button.
 * On resume it reloads the order from MainActivity and asks the server which product codes are
 * still available. It renders the list again once jsonCallback has marked each product.
 * calculatePrice keeps totalAmount in step with the list, and through checkMooncakes it also keeps
 * the isMoonCakes flag, the mooncake-window string and the product_list JSON; the checkout click
 * reads all of these. A filled promotion code is sent to the server, and each returned entry must
 * pass CheckPromo and checkAgain before a type-specific next fragment is pushed as a child.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.OrderAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Connection.RESTRequestAPI;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.OrderActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the constructor that takes an OrderActivity. When the system
 * recreates the fragment it uses the empty constructor instead. onCreateView sets activityOrder
 * from getActivity in either case, so both routes end with the same activity.
 */
@SuppressLint("ValidFragment")
public class Order2Fragment extends FragmentTWG {

    /**
     * One shared loader instance, handed to each OrderAdaptor this fragment builds.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The inflated view is cached. Inflation and initUI happen once per fragment instance, and
     * later onCreateView calls return this same view.
     */
    private View thisView;
    private Context context;
    private ListView listOrders;
    private TextView lblNoItem;
    /**
     * The ordered items on screen. It stays null until onResume, jsonCallback or popUpCallback
     * fills it from MainActivity.getOrderedProducts.
     */
    private List<Product> products;
    private JsonCallback callback;
    private FragmentTWG fragment;
    /**
     * The availability request built in checkAvailability; its reply returns through jsonCallback
     * with process ID 56.
     */
    private DownloadPostAsyncTask checkAvailabilityAsyncTask;
    private LinearLayout mainTWGLayout;

    private View headerView;
    private View footerView;
    private PopupCallback popupCallback;
    private OrderAdaptor orderAdaptor;
    /**
     * Set when a row asks to change its quantity (POPUP_SHOW_SHOPPINGLIST) and read when the
     * chosen quantity comes back (POPUP_SHOPPINGLIST).
     */
    private Product selectedProduct;
    /**
     * The sum of quantity times first price over products, kept as a float. Each calculatePrice
     * rebuilds it from zero. Checkout compares it with the 99 minimum, and checkAgain compares it
     * with a promotion's minimum spend.
     */
    private float totalAmount;
    private TextView lblPrice;

    private OrderActivity activityOrder;
    /**
     * Starts hidden. Checkout only sends the code to the server when this field is visible and not
     * empty.
     */
    EditText txtPromoCode;


    /**
     * Copied from the promotion field on every checkout click, even while the field is hidden.
     * checkAgain requires it to be non-empty, and the promotion fragments receive it.
     */
    private String discount_code;
    /**
     * Holds the literal key name until checkMooncakes first runs with products; after that it
     * holds the items as a JSON array string.
     */
    String product_list = "product_list";
    /**
     * Set by checkMooncakes when the joined main categories of the order contain the mooncake
     * category text.
     */
    Boolean isMoonCakes = false;
    /**
     * "1" inside the mooncake window and "0" outside it. It is null until checkMooncakes first
     * runs, and the checkout click calls checkMooncakes before any branch reads it.
     */
    String isMooncakesDate;
    private TextView lblDescriptionMooncakes;


    /**
     * The constructor the app calls when it builds this step with its activity.
     */
    public Order2Fragment(OrderActivity activityOrder) {
        this.activityOrder = activityOrder;

    }

    /** The system's form, for a fragment it recreates; onCreateView takes the screen. */
    public Order2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are refreshed on every view creation. The fragment itself serves as the
        // JsonCallback and the PopupCallback that the task, the adaptor and the dialogs call back
        // into.
        context = getActivity();
        activityOrder = (OrderActivity) getActivity();
        callback = this;
        popupCallback = this;
        fragment = this;

        if (thisView == null) {
            thisView = inflater.inflate(R.layout.order2list, container, false);

            initUI();
        }

        return thisView;
    }

    @Override
    public void onDestroy() {
        // Child fragments are removed before the superclass tears the fragment down.
        removeAllFragments();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // The list is reloaded only when shared preferences record ordered products; otherwise the
        // current list, possibly null, is kept.
        Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(context);
        if (orderedProductsString != null && orderedProductsString.size() > 0) {
            products = MainActivity.getOrderedProducts();
        }
        activityOrder.setTitle("ORDER DETAILS");


        // With products, drawing waits for the availability reply in jsonCallback. Without them,
        // loadProduct does nothing and showproductData shows the empty label, or leaves the screen
        // as it was if preferences still list products.
        if (products != null && products.size() > 0) {
            checkAvailability();
        } else {
            loadProduct();
            showproductData();
        }


        super.onResume();
    }
    // [Start Calling Google Analytic onStart]
    @Override
    public void onStart() {
        callingGoogleAnalytic("ORDER DETAILS",getActivity());
        super.onStart();
    }
    // [End Calling Google Analytic onStart]

    public void checkAvailability() {
        // The parameters are a fixed country value plus one entry per product code in list order.
        // For example, two products send country, products[0] and products[1].
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("country", "sg"));
        for (int i = 0; i < products.size(); i++) {
            nameValuePairs.add(new BasicNameValuePair("products[" + i + "]", products.get(i).getProductCode()));
        }
        Log.e("API","https://api.shop.example/api/getproductsbytwgcodes/YOUR_API_KEY" );
        // Process ID 56 is what jsonCallback checks to recognise this reply. The fragment is
        // passed as the callback.
        checkAvailabilityAsyncTask = new DownloadPostAsyncTask(context, nameValuePairs, "https://api.shop.example/api/getproductsbytwgcodes/YOUR_API_KEY", callback, 56, true);

    }

    public void showproductData() {
        // Draws the list only when preferences and products are both non-empty. An empty
        // preference set shows the no-item label instead.
        Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(context);
        if (orderedProductsString != null && orderedProductsString.size() > 0) {
            if (products != null && products.size() > 0) {
                orderAdaptor = new OrderAdaptor(context, products, imageLoader, popupCallback, this);
                listOrders.setAdapter(orderAdaptor);
                lblNoItem.setVisibility(View.INVISIBLE);
                listOrders.setVisibility(View.VISIBLE);

                // The total must be recomputed before the label is set, so the label matches the
                // current quantities.
                calculatePrice();

                // The first product's currency sets the prefix for the whole order. For example, a
                // total of 55.5 in SGD shows "S$ 55.50", and in any other currency it shows "$
                // 55.50".
                if (products != null && products.size() > 0 && products.get(0).getPrices() != null && products.get(0).getPrices().size() > 0) {
                    String s = "";
                    if (products.get(0).getPrices().get(0).getCurrency().equals("SGD")) {
                        s = "S";
                    }

                    DecimalFormat df = new DecimalFormat("0.00");
                    String totalAmountStr = df.format(totalAmount);
                    lblPrice.setText(s + "$ " + totalAmountStr);

                } else {
                    // If the first product has no price entries, the user is sent back from this
                    // screen.
                    activityOrder.onBackPressed();
                }
            }
        } else {
            // Nothing is recorded in preferences, so the list is hidden and the empty label is
            // shown.
            lblNoItem.setVisibility(View.VISIBLE);
            listOrders.setVisibility(View.INVISIBLE);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    public void loadProduct() {
        // Only recomputes the total. An empty or null list leaves totalAmount as it was.
        if (products != null && products.size() > 0) {
            calculatePrice();
        }
    }

    public void calculatePrice() {
        try {
            // The total is reset before summing so that repeated calls do not add up.
            totalAmount = 0;
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    Product product = products.get(i);
                    int quantity = product.getQuantity();
                    // The price is the first price entry's string, parsed as a float. For example,
                    // quantity 2 at "12.50" plus quantity 1 at "30" gives 25.0 + 30.0 = 55.0.
                    float price = Float.valueOf(product.getPrices().get(0).getPrice());
                    float amount = quantity * price;
                    totalAmount = totalAmount + amount;

                    // Runs after every product. It reads the whole products list, not the running
                    // sum, so the last call reflects the full order.
                    checkMooncakes();

                }
            }
        } catch (Exception e) {

        }
    }


    public void initUI() {
        Utility.getChangeFont(thisView, context);

        listOrders = (ListView) thisView.findViewById(R.id.listOrders);
        lblNoItem = (TextView) thisView.findViewById(R.id.lblNoItem);

        // Header and footer are inflated with no parent and become the list's first and last rows.
        LayoutInflater headerLi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        headerView = headerLi.inflate(R.layout.order2list_header, null);
        lblDescriptionMooncakes = (TextView) headerView.findViewById(R.id.lblDescriptionMooncakes);


        LayoutInflater footerLi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        footerView = footerLi.inflate(R.layout.order2list_footer, null);
        lblPrice = (TextView) footerView.findViewById(R.id.lblPrice);
        Button btnSignIn = (Button) footerView.findViewById(R.id.btnSignIn);
         txtPromoCode = (EditText) footerView.findViewById(R.id.txtPromoCode);
        // Hidden at start. txtAddPromo toggles it, and while it is hidden, checkout ignores any
        // text already typed into it.
        txtPromoCode.setVisibility(View.GONE);
        final TextView txtAddPromo = (TextView) footerView.findViewById(R.id.txtAddPromo);
        txtAddPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtPromoCode.getVisibility()==View.GONE) {

                    txtPromoCode.setVisibility(View.VISIBLE);

                } else {

                    txtPromoCode.setVisibility(View.GONE);
                }


            }
        });

        // Both are added before any adapter is set, which ListView required before API 19.
        listOrders.addHeaderView(headerView);
        listOrders.addFooterView(footerView);


        if (products != null && products.size() > 0) {

            orderAdaptor = new OrderAdaptor(context, products, imageLoader, popupCallback, this);
            String s = "";
            if (products.get(0).getPrices().get(0).getCurrency().equals("SGD")) {
                s = "S";
            }
            lblPrice.setText(s + products.get(0).getPrices().get(0).getPriceGST());
            listOrders.setAdapter(orderAdaptor);
            listOrders.setVisibility(View.VISIBLE);
            lblNoItem.setVisibility(View.INVISIBLE);
        } else {
            listOrders.setVisibility(View.INVISIBLE);
            lblNoItem.setVisibility(View.VISIBLE);
        }


        // Fonts are applied after the header and footer exist, since they are separate from
        // thisView; the button then gets the bold font.
        Utility.getChangeFont(headerView, context);
        Utility.getChangeFont(footerView, context);
        Utility.getChangeFontBold(btnSignIn, context);




        txtAddPromo.setText("ADD A PROMOTION CODE ");
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes isMoonCakes, the window flag and product_list before any branch below
                // reads them.
                checkMooncakes();

                discount_code= txtPromoCode.getText().toString();

                // The checks run in order: minimum order first, then sign-in, then the promotion
                // path. A signed-out user with a total of 98.99 sees the minimum-purchase dialog,
                // not the sign-in one.
                if (totalAmount < 99) {

                    DialogOK msgDialog = new DialogOK(context, getResources().getString(R.string.minimun_purchase), "Unable to check out");
                    msgDialog.show();

                } else if (MainActivity.user == null) {

                    // No signed-in user, so the sign-up popup opens and reports back through
                    // popupCallback.
                    DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
                    signIn.show();

                } else {

                    // A hidden promotion field means plain checkout. Mooncake orders go to the
                    // mooncake variant, and only when the window flag is not "0".
                    if (txtPromoCode.getVisibility() == View.GONE) {


                        if (isMoonCakes) {
                            Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                            Log.e("isMooncakesDate ", isMooncakesDate);

                            if (isMooncakesDate.equals("0")) {
                                DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                                msgDialog.show();
                            } else {
                                // The next step receives the first product's currency, the current
                                // total and three empty strings.
                                Order3FragmentMooncakes order3FragmentMooncakes = new Order3FragmentMooncakes(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + "") ,
                                        totalAmount,"","","");
                                // Pushed as a child under the tag "ORDER_SHIPPING", the same tag
                                // every checkout path in this file uses.
                                addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                            }


                        } else {
                            Order3Fragment orderFragment = new Order3Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + "") ,
                                    totalAmount,"","","");
                            addChildFragment(orderFragment, true, "ORDER_SHIPPING");
                        }

                    } else {


                        // A visible but empty field is handled exactly like a hidden one.
                        if (txtPromoCode.getText().toString().length()==0) {

                            if (isMoonCakes) {
                                Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                                Log.e("isMooncakesDate ", isMooncakesDate);

                                if (isMooncakesDate.equals("0")) {
                                    DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                                    msgDialog.show();
                                } else {
                                    Order3FragmentMooncakes order3FragmentMooncakes = new Order3FragmentMooncakes(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + "") ,
                                            totalAmount,"","","");
                                    addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                                }

                            } else {
                                Order3Fragment orderFragment = new Order3Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + "") ,
                                        totalAmount,"","","");
                                addChildFragment(orderFragment, true, "ORDER_SHIPPING");
                            }

                        }
                        else
                        {
                            // Only a visible, non-empty code reaches the server. Navigation then
                            // happens inside the response handler, not here.
                            checkPromoCode();
                        }


                    }
                }
            }
        });


    }


    private void checkMooncakes(){
        // The first two arguments are ignored by CheckMooncakesDate; the third comes back only if
        // parsing fails.
        isMooncakesDate = CheckMooncakesDate("","","isUpToDate");
        JSONArray jsonArr =new JSONArray();
        // Works on the products field directly. The category array has one slot per product, in
        // list order.
        List<Product> productsInShoppingList = products;
        String [] moonCakeArr = new  String [productsInShoppingList.size()];

        if (productsInShoppingList != null && productsInShoppingList.size() > 0) {
            for (int p = 0; p < productsInShoppingList.size(); p++) {
                Log.e("items[" + p + "][twg_code]=", productsInShoppingList.get(p).getProductCode());
                Log.e("items[" + p + "][qty]=", productsInShoppingList.get(p).getQuantity() + "");

                Log.e("items[" + p + "][main_category]=", productsInShoppingList.get(p).getMainCategory() + "");
                Log.e("items[" + p + "][categoryID]=", productsInShoppingList.get(p).getCategoryIDs() + "");
                Log.e("---", "---");

                // Collect main categories to check for mooncakes in the order
                moonCakeArr[p] = "" + productsInShoppingList.get(p).getMainCategory();


                JSONObject setObj;
                try {
                    setObj = new JSONObject();
                    // Each item becomes an object such as {"twg_code": code, "qty": "2"}; the
                    // quantity is concatenated into a string.
                    setObj.put("twg_code", productsInShoppingList.get(p).getProductCode() );
                    setObj.put("qty", productsInShoppingList.get(p).getQuantity() + "");
                    jsonArr.put(setObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("setObj ", "error");
                }


            }


            JSONObject object =new JSONObject();
            try {
                object.put("product_list", jsonArr);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("product_list ", String.valueOf(jsonArr));
            // This keeps only the array as a JSON string, for example
            // [{"twg_code":"A1","qty":"2"}]. Quantities go in as strings. The Promo fragments
            // receive this string as product_list (type 2 the server's list with the range flags).
            product_list = String.valueOf(jsonArr);

            // Checking mooncakes in the order
            String moonCakeCheck = Arrays.toString(moonCakeArr);
                Log.e("moonCakeCheck " , moonCakeCheck );

                // Arrays.toString yields text like "[Tea, Traditional Mooncakes]", so no match can
                // start at index 0, and any positive index means found; here it is 6. This is a
                // substring match, so a longer category name containing the text also counts.
                int moonCakeIndex = moonCakeCheck.indexOf("Traditional Mooncakes");

                if (moonCakeIndex > 0 ) {
                    isMoonCakes = true;

                } else {
                    isMoonCakes = false;
                }

                Log.e("moonCakeCheck " , String.valueOf(isMoonCakes));

            // The header note follows the flag, so it disappears again once mooncakes leave the
            // order.
            if (isMoonCakes){
                lblDescriptionMooncakes.setText("*This order is only available for self-collection in Singapore");
                lblDescriptionMooncakes.setVisibility(View.VISIBLE);

            }else{
                lblDescriptionMooncakes.setVisibility(View.GONE);
            }

        }

    }


    public void checkPromoCode(){
        String discountCode, userEmail, userToken;

        // The code is read from the field again; at click time this is the same text stored in
        // discount_code.
        discountCode = txtPromoCode.getText().toString();
        userEmail = User.getEmail();
        userToken = User.getToken();

        Log.e("API :", "https://api.shop.example/api/GetDiscountInfo/YOUR_API_KEY");
        Log.e("discountCode", discountCode);
        Log.e("userEmail", userEmail);

        RequestParams paramsJ = new RequestParams();
        paramsJ.put("discount_code", discountCode);
        paramsJ.put("token", userToken);

        // The items are read fresh from MainActivity, not from the fragment's products field. Each
        // becomes product_list[p][twg_code] and product_list[p][qty], as in
        // product_list[0][qty]=2.
        List<Product> productsInShoppingList = MainActivity.getOrderedProducts();

        // With no ordered items, no request is sent and no dialog appears.
        if (productsInShoppingList != null && productsInShoppingList.size() > 0) {
            for (int p = 0; p < productsInShoppingList.size(); p++) {
                paramsJ.put("product_list[" +String.valueOf(p) + "][" + "twg_code]", productsInShoppingList.get(p).getProductCode());
                paramsJ.put("product_list[" +String.valueOf(p) + "][" + "qty]", productsInShoppingList.get(p).getQuantity() + "");
                Log.e("product_list[" + String.valueOf(p) + "][" + "twg_code]", productsInShoppingList.get(p).getProductCode());
                Log.e("product_list[" + String.valueOf(p) + "][" + "qty]", productsInShoppingList.get(p).getQuantity() + "");
            }

            RESTRequestAPI.post("GetDiscountInfo/YOUR_API_KEY", paramsJ, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

                    Log.e("onFailure", "Run");
                    // Any failure, whatever its status code, shows the timeout dialog.
                    errorConnection();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {

                    // The body is decoded with the platform's default charset before JSON parsing.
                    String response = new String(content);
                    Log.e("res LoopJ", response);

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // A missing status key throws JSONException, which the catch below turns
                        // into promoEnded.
                        String status = jsonobject.getString("status");
                        Log.e("status", status);
                        if (!status.equals("") && !status.equals(null)) {
                            // Status is compared as a string. "401" reopens sign-up, "424" and
                            // "405" share the not-found message, and "200" processes the data. Any
                            // other non-empty status shows nothing.
                            if (status.equals("401")) {

                                DialogSignIn signIn = new DialogSignIn(context, APIConstant.POPUP_SIGNUP, popupCallback);
                                signIn.show();

                            } else if (status.equals("424")) {

                                DialogOK msgDialog = new DialogOK(context, "Promotion code not found.", "Unable to check out");
                                msgDialog.show();
                            } else if (status.equals("405")) {

                                DialogOK msgDialog = new DialogOK(context, "Promotion code not found.", "Unable to check out");
                                msgDialog.show();
                            } else if (status.equals("200")){

                                // Each data entry is dispatched by its type id. Ids other than "1"
                                // to "4" are skipped, and an empty id shows promoEnded. Several
                                // valid entries would each push their own fragment.
                                JSONArray jArray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json_data = jArray.getJSONObject(i);

                                    String discount_code_type_id = json_data.getString("discount_code_type_id");
                                    Log.e("discount_type", discount_code_type_id);

                                    if (!discount_code_type_id.equals("")&&!discount_code_type_id.equals(null) ) {
                                        if (discount_code_type_id.equals("1")) {

                                            DiscountType1(json_data);

                                        } else if (discount_code_type_id.equals("2")) {

                                            DiscountType2(json_data);

                                        } else if (discount_code_type_id.equals("3")) {

                                            DiscountType3(json_data);

                                        } else if (discount_code_type_id.equals("4")) {

                                            DiscountType4(json_data);
                                        }
                                    }else {
                                        promoEnded();
                                    }
                                }

                            }
                        }else{
                            promoEnded();
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        promoEnded();
                    }





                }


            });
        }

    }


    /**
     * The shared fallback for missing fields, parse failures and empty ids across the promotion
     * checks.
     */
    public void promoEnded(){
        Log.e("run", "promoEnded");
        DialogOK msgDialog = new DialogOK(context, "Promotion has ended.", "Unable to check out");
        msgDialog.show();
    }

    /**
     * Shown from the request's failure handler.
     */
    public void errorConnection(){
        Log.e("run", "errorConnection");
        DialogOK msgDialog = new DialogOK(context, "Connection Timeout. Please try again.", "");
        msgDialog.show();
    }

    /**
     * Handles promotion type "1". All four fields must exist, or getString throws and the catch
     * shows promoEnded.
     */
    public void DiscountType1(JSONObject jsonobject){

        try {

            String checkPromo;
            String discount_code_type_id = jsonobject.getString("discount_code_type_id");
            String discount_type_id = jsonobject.getString("discount_type_id");
            String discount_amount = jsonobject.getString("discount_amount");
            String discount_description = jsonobject.getString("discount_description");

            // CheckPromo shows its own dialog for each rejection and returns "false", so nothing
            // more happens here in that case. It returns "true" only when checkAgain has passed.
            checkPromo = CheckPromo(jsonobject,"false");
            Log.e("checkPromo", checkPromo);

            // All fields must be non-empty, or promoEnded is shown. A "false" result from
            // CheckPromo passes this test but then navigates nowhere.
            if (!discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                    && !discount_type_id.equals("") && !discount_type_id.equals(null)
                    && !discount_amount.equals("") && !discount_amount.equals(null)
                    && !checkPromo.equals("") && !checkPromo.equals(null)
                    && !discount_description.equals("") && !discount_description.equals(null)) {
                if (checkPromo.equals("true")) {


                    if (isMoonCakes) {
                        Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                        Log.e("isMooncakesDate ", isMooncakesDate);

                        // The promo paths test the mooncake window like the plain checkout:
                        // "0" is outside it.
                        if (isMooncakesDate.equals("0")) {

                            DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                            msgDialog.show();

                        } else {

                            // The next step receives the entered code, the product_list JSON
                            // string and the server's type, amount and description fields.
                            Order3FragmentMooncakesPromo1 order3FragmentMooncakes = new Order3FragmentMooncakesPromo1(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                    totalAmount, discount_code, "", "",
                                    discount_code_type_id, product_list, discount_type_id, discount_amount, discount_description);
                            addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                        }

                    } else {

                        Order3Promo1Fragment order3Promo1Fragment = new Order3Promo1Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                totalAmount, discount_code, "", "",
                                discount_code_type_id, product_list, discount_type_id, discount_amount, discount_description);
                        addChildFragment(order3Promo1Fragment, true, "ORDER_SHIPPING");
                    }
                }
            }else{
                promoEnded();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            promoEnded();
        }
    }

    /**
     * Handles promotion type "2", which also needs the cart to contain products the server flags
     * as in range.
     */
    public void DiscountType2(JSONObject jsonobject){
       String discount_code_type_id, discount_type_id, discount_amount,discount_description,checkPromo,
        is_promotion_category_range;
        String isRange = "false";
        try {

            discount_code_type_id = jsonobject.getString("discount_code_type_id");
            discount_type_id = jsonobject.getString("discount_type_id");
            discount_amount = jsonobject.getString("discount_amount");
            discount_description = jsonobject.getString("discount_description");


            checkPromo = CheckPromo(jsonobject,"false");
            Log.e("checkPromo", checkPromo);



            if (!discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                    && !discount_type_id.equals("") && !discount_type_id.equals(null)
                    && !discount_amount.equals("") && !discount_amount.equals(null)
                    && !checkPromo.equals("") && !checkPromo.equals(null)
                    && !discount_description.equals("") && !discount_description.equals(null)) {


                //Checking Product Category Range if true

                JSONArray jArray = jsonobject.getJSONArray("updated_product_list");
                // One flagged entry is enough. Of three entries with one "true" flag, isRange
                // becomes "true". An empty array leaves it "false".
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);
                    is_promotion_category_range = json_data.getString("is_promotion_category_range");

                    if (is_promotion_category_range.equals("true")) {

                     isRange = "true";

                    }
                }

                if (checkPromo.equals("true")) {
                    Log.e("isRange", isRange);
                    if (isRange.equals("true")) {

                        if (isMoonCakes) {
                            Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                            Log.e("isMooncakesDate ", isMooncakesDate);

                            if (isMooncakesDate.equals("0")) {

                                DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                                msgDialog.show();

                            } else {

                                // Unlike the other types, this passes the server's
                                // updated_product_list as a string instead of product_list.
                                Order3FragmentMooncakesPromo2 order3FragmentMooncakes = new Order3FragmentMooncakesPromo2(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                        totalAmount, discount_code, "", "",
                                        discount_code_type_id, String.valueOf(jArray), discount_type_id, discount_amount, discount_description);
                                addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                            }

                        } else {

                            Order3Promo2Fragment order3Promo2Fragment = new Order3Promo2Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                    totalAmount, discount_code, "", "",
                                    discount_code_type_id, String.valueOf(jArray), discount_type_id, discount_amount, discount_description);
                            addChildFragment(order3Promo2Fragment, true, "ORDER_SHIPPING");
                        }

                    } else {
                        // The code is valid but no cart item carries the range flag.
                        DialogOK msgDialog = new DialogOK(context, "No products found in cart valid for discount.", "Unable to check out");
                        msgDialog.show();
                    }

                }
            }else{

                promoEnded();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            promoEnded();
        }
    }

    /**
     * Handles promotion type "3", a free gift. The server's discount_description is used as the
     * gift title.
     */
    public void DiscountType3(JSONObject jsonobject){

        String discount_code_type_id, free_gift_image_url, gift_title, free_gift_name, free_gift_tctwg_code,checkPromo;

        try {
            discount_code_type_id = jsonobject.getString("discount_code_type_id");
            free_gift_image_url = jsonobject.getString("free_gift_image_url");
            gift_title = jsonobject.getString("discount_description");
            free_gift_name = jsonobject.getString("free_gift_name");
            free_gift_tctwg_code = jsonobject.getString("free_gift_tctwg_code");

            checkPromo = CheckPromo(jsonobject,"false");
            Log.e("checkPromo", checkPromo);

            if (!discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                    && !free_gift_image_url.equals("") && !free_gift_image_url.equals(null)
                    && !gift_title.equals("") && !gift_title.equals(null)
                    && !free_gift_name.equals("") && !free_gift_name.equals(null)
                    && !free_gift_tctwg_code.equals("") && !free_gift_tctwg_code.equals(null)
                    && !checkPromo.equals("") && !checkPromo.equals(null)) {
                // As in type "1", a "false" result from CheckPromo means its dialog was already
                // shown and nothing else happens.
                if (checkPromo.equals("true")) {


                    if (isMoonCakes) {
                        Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                        Log.e("isMooncakesDate ", isMooncakesDate);

                        if (isMooncakesDate.equals("0")) {

                            DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                            msgDialog.show();

                        } else {

                            Order3FragmentMooncakesPromo3 order3FragmentMooncakes = new Order3FragmentMooncakesPromo3(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                    totalAmount, discount_code, "", "",
                                    discount_code_type_id, product_list, free_gift_image_url, gift_title, free_gift_name, free_gift_tctwg_code);
                            addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                        }

                    } else {

                        // The next step receives the gift image URL, title, name and code
                        // alongside the usual order values.
                        Order3Promo3Fragment order3Promo3Fragment = new Order3Promo3Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                totalAmount, discount_code, "", "", discount_code_type_id, product_list, free_gift_image_url, gift_title, free_gift_name, free_gift_tctwg_code);
                        addChildFragment(order3Promo3Fragment, true, "ORDER_SHIPPING");
                    }
                }
            }else{

                promoEnded();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            promoEnded();
        }
    }

    /**
     * Handles promotion type "4". The shipping type and rate are read into discount_type_id and
     * discount_amount and passed in those constructor slots.
     */
    public void DiscountType4(JSONObject jsonobject){

        String discount_code_type_id, discount_type_id ,discount_amount, checkPromo;

        try {

            discount_code_type_id = jsonobject.getString("discount_code_type_id");
            discount_type_id = jsonobject.getString("discount_shipping_type");
            discount_amount = jsonobject.getString("discount_shipping_rate");


            checkPromo = CheckPromo(jsonobject, "false");
            Log.e("checkPromo", checkPromo);

            if (!discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                    && !discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                    && !discount_type_id.equals("") && !discount_type_id.equals(null)
                    && !discount_amount.equals("") && !discount_amount.equals(null)
                    && !checkPromo.equals("") && !checkPromo.equals(null)) {
                 // Only a passed CheckPromo navigates. The mooncake window check below matches the
                 // other types.
                 if (checkPromo.equals("true")) {

                     if (isMoonCakes) {
                         Log.e("moonCakeCheck ", String.valueOf(isMoonCakes));
                         Log.e("isMooncakesDate ", isMooncakesDate);

                         if (isMooncakesDate.equals("0")) {

                             DialogOK msgDialog = new DialogOK(context, "Mooncakes only available on 08-13 until 09-15", "");
                             msgDialog.show();

                         } else {
                             Order3FragmentMooncakesPromo4 order3FragmentMooncakes = new Order3FragmentMooncakesPromo4(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                     totalAmount, discount_code, "", "",
                                     discount_code_type_id, product_list, discount_type_id, discount_amount);
                             addChildFragment(order3FragmentMooncakes, true, "ORDER_SHIPPING");
                         }

                     } else {

                         Order3Promo4Fragment order3Promo4Fragment = new Order3Promo4Fragment(activityOrder, (products.get(0).getPrices().get(0).getCurrency() + ""),
                                 totalAmount, discount_code, "", "",
                                 discount_code_type_id, product_list, discount_type_id, discount_amount);
                         addChildFragment(order3Promo4Fragment, true, "ORDER_SHIPPING");
                     }

                 }
             }else{

                 promoEnded();
             }

        } catch (JSONException e1) {
            e1.printStackTrace();
            promoEnded();
            }
    }


    /**
     * Runs the checks in a fixed order: required fields, date window, earlier use, usage limit,
     * then checkAgain. Each rejection shows its own dialog, and the isPromo argument is returned
     * unchanged unless checkAgain replaces it.
     */
    public String CheckPromo(JSONObject jsonobject, String isPromo){

        String discount_code_type_id,discount_code,discount_date_start, discount_date_end,
                 is_usage_limited, is_discount_used_before, isUpToDate;

         try {

             discount_code_type_id = jsonobject.getString("discount_code_type_id");
             discount_code = jsonobject.getString("discount_code");
             discount_date_start =  jsonobject.getString("discount_date_start");
             discount_date_end = jsonobject.getString("discount_date_end");
             is_usage_limited = jsonobject.getString("is_usage_limited");
             is_discount_used_before = jsonobject.getString("is_discount_used_before");

             Log.e("discount_code_type_id", discount_code_type_id);
             Log.e("discount_code", discount_code);
             Log.e("discount_date_start", discount_date_start);
             Log.e("discount_date_end", discount_date_end);

             // Dates are expected as yyyy-MM-dd. "1" means today is within the window, with both
             // ends counted.
             isUpToDate = CheckDate(discount_date_start, discount_date_end,"isUpToDate");
             Log.e("isUpToDate", isUpToDate);

             if (!discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                     && !discount_code_type_id.equals("") && !discount_code_type_id.equals(null)
                     && !discount_code.equals("") && !discount_code.equals(null)
                     && !discount_date_start.equals("") && !discount_date_start.equals(null)
                     && !discount_date_end.equals("") && !discount_date_end.equals(null)
                     && !is_usage_limited.equals("") && !is_usage_limited.equals(null)
                     && !is_discount_used_before.equals("") && !is_discount_used_before.equals(null)
                     && !isUpToDate.equals("") && !isUpToDate.equals(null)) {
                 // Anything other than "1", including the unchanged argument after a parse
                 // failure, is treated as ended.
                 if (!isUpToDate.equals("1")) {

                     DialogOK msgDialog = new DialogOK(context, "Promotion has ended.", "Unable to check out");
                     msgDialog.show();

                 } else {

                     //Checking if user already used discount
                     if (is_discount_used_before.equals("true")) {

                         DialogOK msgDialog = new DialogOK(context, "You've already used the discount code.", "Unable to check out");
                         msgDialog.show();

                     } else {
                         Log.e("is_discount_used_before", is_discount_used_before);

                         //Checking if usage limited count exceeded
                         if (is_usage_limited.equals("false")) {

                             isPromo = checkAgain(jsonobject,"false");

                         } else {
                             Log.e("is_usage_limited", is_usage_limited);

                             // These two keys are read only for limited codes; a missing one
                             // throws and ends in promoEnded.
                             String discount_usage_number = jsonobject.getString("discount_usage_number");
                             String discount_usage_uses = jsonobject.getString("discount_usage_uses");

                             int limit = 0;
                             int usage = 0;

                             // A parse failure leaves that value at 0.
                             try {
                                 limit = Integer.parseInt(discount_usage_number);
                                 usage = Integer.parseInt(discount_usage_uses);
                             } catch (NumberFormatException nfe) {
                                 System.out.println("Could not parse " + nfe);

                             }

                             // With a limit of 10, 10 uses is rejected and 9 uses proceeds. If
                             // both values fail to parse, 0 <= 0 also rejects.
                             if (limit <= usage) {

                                 DialogOK msgDialog = new DialogOK(context, "Promotion limit exceeded.", "Unable to check out");
                                 msgDialog.show();

                             } else {
                                 Log.e("usage_limited", discount_usage_number + " >= " + discount_usage_uses);

                                 isPromo = checkAgain(jsonobject,"false");
                             }
                         }
                     }
                 }
             }else {
                 promoEnded();

             }
         } catch (JSONException e1) {
             e1.printStackTrace();
             promoEnded();
         }


     return isPromo;
    }

    /**
     * Applies the minimum-spend rule, then the first-time-buyer rule. It returns "true" only when
     * both pass; otherwise it returns its argument after showing a dialog.
     */
    private String checkAgain(JSONObject jsonobject, String isPromo){

        String is_existing_customer, discount_minimum_spent,is_discount_first_time;

        try {
            is_existing_customer = jsonobject.getString("is_existing_customer");
            discount_minimum_spent = jsonobject.getString("discount_minimum_spent");
            is_discount_first_time = jsonobject.getString("is_discount_first_time");

            // discount_code here is the field captured on the checkout click, not a value from
            // this JSON.
            if (!is_existing_customer.equals("") && !is_existing_customer.equals(null)
                    && !discount_minimum_spent.equals("") && !discount_minimum_spent.equals(null)
                    && !discount_code.equals("") && !discount_code.equals(null)
                    && !is_discount_first_time.equals("") && !is_discount_first_time.equals(null)) {
                //checking if customer spent the minimum amount to use the discount

                int minimum_spent = 0;

                try {
                    // Integer.parseInt rejects decimals such as "50.00"; the minimum then stays 0
                    // and every total passes.
                    minimum_spent = Integer.parseInt(discount_minimum_spent);

                } catch (NumberFormatException nfe) {
                    System.out.println("Could not parse " + nfe);

                }

                // A minimum of 100 against a total of 99.5 shows "S$ 100.00". The message always
                // uses the S$ prefix.
                if (minimum_spent > totalAmount) {
                    DialogOK msgDialog = new DialogOK(context, "Minimum spent to use this voucher is S$ " + minimum_spent + ".00", "Unable to check out");
                    msgDialog.show();

                } else {
                    Log.e("minimum_spent", totalAmount + " > " + minimum_spent);

                    // checking if discount is for first time buyers and customer already bought before
                    if (is_discount_first_time.equals("true")) {
                        Log.e("is_discount_first_time", is_discount_first_time);

                        if (is_existing_customer.equals("true")) {
                            DialogOK msgDialog = new DialogOK(context, "Promotion is available for first time buyers only.", "Unable to check out");
                            msgDialog.show();

                        } else {
                            Log.e("is_existing_customer", is_existing_customer);
                            isPromo = "true";
                        }
                    }else {

                        Log.e("is_discount_first_time", is_discount_first_time);
                        isPromo = "true";
                    }
                }
            }else {
                promoEnded();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            promoEnded();
        }

      return isPromo;
    }


    /**
     * Compares today with a start and end date at day precision. Both ends count, so a day equal
     * to the start or the end returns "1", and any day outside returns "0". On a parse failure it
     * shows promoEnded and returns the third argument unchanged.
     */
    public String CheckDate(String dateStart, String dateEnd, String isUpToDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calStartDate, calEndDate, calNow;
        calStartDate = Calendar.getInstance();
        calEndDate  = Calendar.getInstance();
        calNow = Calendar.getInstance();

        Date cDate = new Date();
        // Today is formatted and parsed back, which drops the time of day so comparisons fall on
        // midnight.
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);


        try {
            Date dateStartDate = sdf.parse(dateStart);
            Date dateEndDate = sdf.parse(dateEnd);
            Date dateNow = sdf.parse(fDate);


            calStartDate.setTime(dateStartDate);
            calEndDate.setTime(dateEndDate);
            calNow.setTime(dateNow);

            Log.e("calNow", String.valueOf(calNow));
            Log.e("calStartDate", String.valueOf(calStartDate));
            Log.e("calEndDate", String.valueOf(calEndDate));

            // Strictly between the two dates gives "1". Failing that, matching neither end means
            // outside the window.
            if(calNow.after(calStartDate) && calNow.before(calEndDate)){
               isUpToDate = "1";
            }else if (!calNow.equals(calStartDate) && !calNow.equals(calEndDate)){

                isUpToDate = "0";
            }else {
                isUpToDate = "1";
            }


        } catch (ParseException e) {

            e.printStackTrace();
            Log.e("run", "error CheckDate");
            promoEnded();
        }

        return isUpToDate;

    }

    /**
     * Applies the same comparison as CheckDate to a fixed mooncake window. The first two arguments
     * are not used; the window is built for the current year.
     */
    public String CheckMooncakesDate(String dateStart, String dateEnd, String isUpToDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calStartDate, calEndDate, calNow;
        calStartDate = Calendar.getInstance();
        calEndDate  = Calendar.getInstance();
        calNow = Calendar.getInstance();

        // The year is read from calNow before calNow is reset to today's midnight.
        String start_date = calNow.get(Calendar.YEAR) +"-08-13";
        String end_date = calNow.get(Calendar.YEAR) +"-09-15";


        Date cDate = new Date();
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);


        try {
            Date dateStartDate = sdf.parse(start_date);
            Date dateEndDate = sdf.parse(end_date);
            Date dateNow = sdf.parse(fDate);


            calStartDate.setTime(dateStartDate);
            calEndDate.setTime(dateEndDate);
            calNow.setTime(dateNow);

            Log.e("calNow", String.valueOf(calNow));
            Log.e("calStartDate", String.valueOf(calStartDate));
            Log.e("calEndDate", String.valueOf(calEndDate));

            if(calNow.after(calStartDate) && calNow.before(calEndDate)){
                isUpToDate = "1";
            }else if (!calNow.equals(calStartDate) && !calNow.equals(calEndDate)){

                isUpToDate = "0";
            }else {
                isUpToDate = "1";
            }


        } catch (ParseException e) {

            e.printStackTrace();
            Log.e("run", "error CheckDate");
            promoEnded();
        }

        return isUpToDate;

    }


    // Receive Callback for checkAvailabilityAsyncTask
    @Override
    public void jsonCallback(Object data, int processID, int index) {

        if (data != null) {
            // 56 is the process ID given to the task in checkAvailability.
            if (processID == 56) {
                List<Product> tempProducts = (List<Product>) data;
                // A product counts as available when its code matches any returned code, ignoring
                // case; local "ab1" matches returned "AB1".
                for (int i = 0; i < products.size(); i++) {
                    boolean isAvailable = false;
                    for (int j = 0; j < tempProducts.size(); j++) {
                        if (products.get(i).getProductCode().equalsIgnoreCase(tempProducts.get(j).getProductCode())) {
                            isAvailable = true;
                        }
                    }
                    products.get(i).setIsAvailable(isAvailable);
                    // Each product is saved with its new flag and passed to
                    // addAndRemoveShoppingList before the list is reread.
                    SharePreferenceData.putFavouiteProductInfo(context, products.get(i));
                    addAndRemoveShoppingList(products.get(i));
                }

                // The list is reloaded after those calls, then totalled and drawn.
                products = MainActivity.getOrderedProducts();
                loadProduct();
                showproductData();


            }
        }

    }

    // Receive popup callbacks from OrderAdaptor and the quantity dialog
    @Override
    public void popUpCallback(Object data, int processID, int index) {
        String cur;
        // Sent by the adaptor after the order list changes. The total is rebuilt from
        // MainActivity's current list.
        if (processID == APIConstant.POPUP_ORDER_LIST) {
            products = MainActivity.getOrderedProducts();
            calculatePrice();
            DecimalFormat df = new DecimalFormat("0.00");
            String totalAmountStr = df.format(totalAmount);

            if (products != null && products.size() > 0) {
                if (products.get(0).getPrices().get(0).getCurrency().equals("SGD")) {
                    cur = "S";
                } else {
                    cur = "";
                }
                lblPrice.setText(cur + "$ " + totalAmountStr);
            } else {
                // The last item is gone, so the screen is left instead of showing an empty order.
                activityOrder.onBackPressed();
            }
        } else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
            selectedProduct = (Product) data;
            // The quantity choices depend on the product's type id.
            DialogListDone stringList = new DialogListDone(context, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "", Constant.getQuantityList(selectedProduct.getTypeID()));
            stringList.show();
        } else if (processID == APIConstant.POPUP_SHOPPINGLIST) {
            if (data != null && !data.equals("") && selectedProduct != null) {

                int quantity = 0;
                try {
                    // The chosen row index is mapped to a quantity for the product's type. If
                    // mapping throws, the quantity stays 0 and is still applied.
                    quantity = Utility.getActualQuantity(index, selectedProduct.getTypeID());
                } catch (Exception e) {

                }
                selectedProduct.setQuantity(quantity);
                // The activity's addAndRemoveShoppingList is used here, not the fragment's own.
                activityOrder.addAndRemoveShoppingList(selectedProduct);
                calculatePrice();

                Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(context);
                if (orderedProductsString != null && orderedProductsString.size() > 0) {
                    products = MainActivity.getOrderedProducts();
                }
                loadProduct();


                DecimalFormat df = new DecimalFormat("0.00");
                String totalAmountStr = df.format(totalAmount);

                String s = "";
                if (products.get(0).getPrices().get(0).getCurrency().equals("SGD")) {
                    s = "S";
                }
                lblPrice.setText(s + "$ " + totalAmountStr);
                // The adaptor is refreshed to show the new quantity, and the label is updated with
                // the same currency prefix rule as showproductData.
                orderAdaptor.notifyDataSetChanged();

                // Re-checks the order so the mooncake note and product_list match the new
                // quantities.
                checkMooncakes();

            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
    }

}
