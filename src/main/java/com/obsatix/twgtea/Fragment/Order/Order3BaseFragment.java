/*
 * onCreateView builds the step once per instance. initUI wires the labels and buttons and computes
 * the totals, and loadPlaces starts the request whose reply, in jsonCallback, fills the address or
 * store list and preselects its first entry. The dialogs' choices return through popUpCallback,
 * which stores them and refreshes the labels through showChoices. placeOrder charges the total
 * from showTotals, then posts the bag with the chosen place, date and time. A successful reply
 * empties the shopping list; once its dialog is confirmed, the order-placed screen opens and the
 * order activity finishes.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import billing.BillingService;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.OrderActivity;
import com.obsatix.twgtea.OrderPlacedActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.AddressMooncakes;
import com.obsatix.twgtea.parser.DeliveryTime;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogListMooncakesAdress;
import com.obsatix.twgteaDialog.DialogListTime;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.obsatix.twgteaDialog.customDatePicker.DatePicker;
import com.obsatix.twgteaDialog.customDatePicker.DatePickerNinja;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout step after the bag (Order2Fragment) in the order3 layout: where and when the order
 * goes, its totals with the promotion applied, payment, and placing the order (placeorder, 60).
 * A delivery goes to one of the account's addresses (getbillingandshippinginfo, 29) on a date of
 * DatePickerNinja in a time slot of DialogListTime. Mooncakes are only collected: at a store in
 * Singapore (getstorebycountry, 9; DialogListMooncakesAdress) on a date of DatePicker, which keeps
 * to the mooncake window. The Order3 classes differ only in the mooncake switch and the promotion
 * they hand over.
 */
@SuppressLint("ValidFragment")
public abstract class Order3BaseFragment extends FragmentTWG {

	/** Delivery charge without a delivery promotion; collection is free. */
	private static final float DELIVERY_FEE = 15;
	/**
	 * Each label becomes one DeliveryTime in times, and the constructor preselects the first.
	 */
	private static final String[] TIMES = { "10AM - 1PM", "2PM - 6PM", "6PM - 9PM" };
	/**
	 * Ids given to the dialogs; popUpCallback matches on them to tell which choice came back.
	 */
	private static final int POPUP_ADDRESS = 3001;
	private static final int POPUP_TIME = 3002;
	private static final int POPUP_COLLECTION = 3003;
	private static final int POPUP_PLACED = 3004;

	/**
	 * Held from construction; used for the title, for emptying the shopping list and for finishing
	 * once the order is placed.
	 */
	private OrderActivity activityOrder;
	private String currency;
	/**
	 * The bag amount handed over by the caller. Discounts and delivery apply to it, except that
	 * type 2 recomputes its base from MainActivity's ordered products.
	 */
	private float subtotal;
	/**
	 * Sent unchanged with the order as discount_code.
	 */
	private String discountCode;
	/**
	 * Picks collection at a store (DatePicker, no time slot) or delivery to an address
	 * (DatePickerNinja plus a time slot). It also makes delivery free and stops type 4 from
	 * applying.
	 */
	private boolean isMooncakes;
	/**
	 * Empty without a promotion, else discount_code_type_id, the product list, and by type: 1 and 2
	 * discount_type_id ("1" percent, "2" amount), discount_amount, discount_description (for 2 the
	 * product list flags the products in the promotion's range); 3 free_gift_image_url, gift
	 * title, free_gift_name, free_gift_tctwg_code; 4 discount_shipping_type ("1" free, "2" flat
	 * rate), discount_shipping_rate.
	 */
	private String[] promo;

	/**
	 * Kept for the fragment's whole life, so the chosen place, time and date survive the view
	 * being destroyed and shown again.
	 */
	private View thisView;
	private Context context;
	private TextView lblAddress;
	private TextView lblTime;
	private DatePickerNinja deliveryDate;
	private DatePicker collectionDate;
	/**
	 * Null until reply 29 arrives. The address dialog opens only once this list holds entries.
	 */
	private List<Address> addresses;
	private List<AddressMooncakes> collectionPoints;
	/**
	 * Null until a reply preselects one or the user picks one; placeOrder refuses to go on while
	 * the one for the current mode is null.
	 */
	private Address address;
	private AddressMooncakes collectionPoint;
	/**
	 * Always holds the three TIMES entries, so time is never null.
	 */
	private List<DeliveryTime> times = new ArrayList<DeliveryTime>();
	private DeliveryTime time;
	/**
	 * Computed by showTotals and charged by placeOrder. It is set once, in initUI, because
	 * subtotal and promo never change.
	 */
	private float total;

	/**
	 * promo is the varargs tail. When none is passed it is an empty array, which showTotals reads
	 * as no promotion; otherwise promo[0] is the type id that showTotals switches on.
	 */
	protected Order3BaseFragment(OrderActivity activityOrder, String currency, float totalAmount, String discountCode,
			boolean isMooncakes, String... promo) {
		this.activityOrder = activityOrder;
		this.currency = currency;
		this.subtotal = totalAmount;
		this.discountCode = discountCode;
		this.isMooncakes = isMooncakes;
		this.promo = promo;
		// times must be filled before the preselection below, because times.get(0) throws on an
		// empty list.
		for (String label : TIMES) {
			times.add(new DeliveryTime(label));
		}
		time = times.get(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Refreshed on every creation; the click listeners read this field, so dialogs opened from
		// them get the current Context.
		context = getActivity();
		// Made once and kept, like the bag's view, so the choices survive a trip back.
		if (thisView == null) {
			thisView = inflater.inflate(R.layout.order3, container, false);
			// initUI runs first, so the labels exist before any reply reaches showChoices.
			initUI();
			loadPlaces();
		}
		return thisView;
	}

	@Override
	public void onResume() {
		// Set on every resume, so coming back to this step restores its title.
		activityOrder.setTitle(isMooncakes ? "SELF-COLLECTION" : "SHIPPING DETAILS");
		super.onResume();
	}

	@Override
	public void onStart() {
		callingGoogleAnalytic("SHIPPING DETAILS", getActivity());
		super.onStart();
	}

	private void initUI() {
		lblAddress = (TextView) thisView.findViewById(R.id.lblAddress);
		lblTime = (TextView) thisView.findViewById(R.id.lblTime);
		((TextView) thisView.findViewById(R.id.lblAddressTitle)).setText(isMooncakes ? "COLLECT AT" : "DELIVER TO");
		((TextView) thisView.findViewById(R.id.lblDateTitle)).setText(isMooncakes ? "COLLECTION DATE" : "DELIVERY DATE");
		FrameLayout dateLayout = (FrameLayout) thisView.findViewById(R.id.dateLayout);
		// Only one picker is created; date() reads the one for this mode, and the other field
		// stays null.
		if (isMooncakes) {
			collectionDate = new DatePicker(context);
			dateLayout.addView(collectionDate);
			// Collection has no time slot, so the time label is hidden and no time is sent.
			lblTime.setVisibility(View.GONE);
		} else {
			deliveryDate = new DatePickerNinja(context);
			dateLayout.addView(deliveryDate);
		}

		lblAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list dialogs open only after a reply has filled their list; a tap before
				// that, or on an empty list, does nothing.
				if (isMooncakes && collectionPoints != null && collectionPoints.size() > 0) {
					new DialogListMooncakesAdress(context, POPUP_COLLECTION, Order3BaseFragment.this, "", collectionPoints).show();
				} else if (!isMooncakes && addresses != null && addresses.size() > 0) {
					// The address dialog takes plain strings, so each address goes through
					// addressText; popUpCallback maps the chosen index back into addresses.
					List<String> labels = new ArrayList<String>();
					for (Address a : addresses) {
						labels.add(addressText(a));
					}
					new DialogListDone(context, POPUP_ADDRESS, Order3BaseFragment.this, "", labels).show();
				}
			}
		});
		lblTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogListTime(context, POPUP_TIME, Order3BaseFragment.this, "", times).show();
			}
		});
		thisView.findViewById(R.id.btnPlaceOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeOrder();
			}
		});

		// Shows the placeholder prompts until a reply or a popup choice sets the address or store.
		showChoices();
		// The totals do not depend on the chosen place or time, so they are computed only here.
		showTotals();
		Utility.getChangeFont(thisView, context);
	}

	private void loadPlaces() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (isMooncakes) {
			// Stores are always looked up for Singapore, whatever the currency.
			nameValuePairs.add(new BasicNameValuePair("country", "SG"));
			// The reply arrives in jsonCallback under process id 9.
			new DownloadPostAsyncTask(context, nameValuePairs, "https://store-api.example/api/getstorebycountry/API_KEY", this, 9, true);
		} else {
			nameValuePairs.add(new BasicNameValuePair("token", getToken()));
			// The token identifies the account. The reply arrives under process id 29; a 401
			// status there opens the sign-in dialog.
			new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/getbillingandshippinginfo/API_KEY", this, 29, true);
		}
	}

	private static String addressText(Address a) {
		// An empty title drops the prefix and its colon. An empty address2 still keeps the spaces
		// around it, which leaves a double space.
		return (a.getAddressTitle().equals("") ? "" : a.getAddressTitle() + ": ") + a.getAddress1() + " " + a.getAddress2() + " "
				+ a.getCity() + " " + a.getPostalCode();
	}

	private void showChoices() {
		if (isMooncakes) {
			lblAddress.setText(collectionPoint == null ? "Choose a store" : collectionPoint.getAddressTitle());
		} else {
			lblAddress.setText(address == null ? "Choose an address" : addressText(address));
			lblTime.setText("TIME: " + time.getTimeLabel());
		}
	}

	/**
	 * Always two decimals, and the S prefix appears only for SGD: 12.5 shows as "S$ 12.50" in SGD
	 * and as "$ 12.50" in any other currency.
	 */
	private String money(float amount) {
		return (currency.equals("SGD") ? "S" : "") + "$ " + new DecimalFormat("0.00").format(amount);
	}

	private void showTotals() {
		TextView lblDiscount = (TextView) thisView.findViewById(R.id.lblDiscount);
		// With an empty promo array the type is empty and matches no branch below.
		String type = promo.length > 0 ? promo[0] : "";
		float discount = 0;
		// Delivery starts at the flat fee, and only a type 4 promotion in delivery mode changes
		// it.
		float delivery = isMooncakes ? 0 : DELIVERY_FEE;
		try {
			if (type.equals("1") || type.equals("2")) {
				// Type 1 discounts the whole bag; type 2 discounts only the range products that
				// rangeSubtotal sums.
				float base = type.equals("1") ? subtotal : rangeSubtotal(promo[1]);
				float amount = Float.valueOf(promo[3]);
				// A percent discount is rounded to cents: base 48.00 with amount 10 gives
				// round(480.0)/100 = 4.80. An amount discount is capped at the base: 20 off a
				// 15.00 base gives 15.00.
				discount = promo[2].equals("1") ? Math.round(base * amount) / 100f : Math.min(base, amount);
				lblDiscount.setText(promo[4] + "  -" + money(discount));
			} else if (type.equals("3")) {
				// Shows the gift title and the gift name; the total does not change.
				lblDiscount.setText(promo[3] + ": " + promo[4]);
				ImageView imgGift = (ImageView) thisView.findViewById(R.id.imgGift);
				imgGift.setVisibility(View.VISIBLE);
				// promo[2] is the image URL, loaded by Universal Image Loader.
				ImageLoader.getInstance().displayImage(promo[2], imgGift);
			} else if (type.equals("4") && !isMooncakes) {
				// Free shipping gives 0. A flat rate replaces the fee: a rate of "5" charges 5.00
				// instead of 15.00.
				delivery = promo[2].equals("1") ? 0 : Float.valueOf(promo[3]);
			}
		} catch (NumberFormatException e) {
			Log.e("showTotals", e.toString());
		}
		lblDiscount.setVisibility(type.equals("1") || type.equals("2") || type.equals("3") ? View.VISIBLE : View.GONE);
		// Subtotal 50.00 with a 10 percent type 1 discount of 5.00 and the 15.00 fee gives a total
		// of 60.00.
		total = subtotal - discount + delivery;
		((TextView) thisView.findViewById(R.id.lblSubtotal)).setText("SUBTOTAL " + money(subtotal));
		((TextView) thisView.findViewById(R.id.lblDelivery)).setText((isMooncakes ? "SELF-COLLECTION " : "DELIVERY ") + money(delivery));
		((TextView) thisView.findViewById(R.id.lblPrice)).setText("TOTAL " + money(total));
	}

	/** The bag's amount for the products the list flags as in the promotion's range. */
	private float rangeSubtotal(String productList) {
		// A JSON error stops the sum where it stands, so a malformed list yields part of the range
		// or none of it.
		float sum = 0;
		try {
			JSONArray lines = new JSONArray(productList);
			for (Product product : MainActivity.getOrderedProducts()) {
				for (int i = 0; i < lines.length(); i++) {
					JSONObject line = lines.getJSONObject(i);
					// A bag product counts once for each flagged line whose twg_code matches its
					// code, ignoring case. Two of a product at a first price of 12.00 add 24.00.
					if (line.optString("is_promotion_category_range").equals("true")
							&& line.getString("twg_code").equalsIgnoreCase(product.getProductCode())) {
						sum += product.getQuantity() * Float.valueOf(product.getPrices().get(0).getPrice());
					}
				}
			}
		} catch (JSONException e) {
			Log.e("rangeSubtotal", e.toString());
		}
		return sum;
	}

	private String date() {
		// Reads the picker that initUI created for this mode.
		return isMooncakes ? collectionDate.getDate() : deliveryDate.getDate();
	}

	/** Takes the payment, then places the order. Unpaid, the bag stays as it is. */
	private void placeOrder() {
		// A place must be chosen first. The date and, for delivery, the time always have a value.
		if (isMooncakes ? collectionPoint == null : address == null) {
			new DialogOK(context, isMooncakes ? "Please choose a store." : "Please choose an address.", "Unable to check out").show();
		} else if (!BillingService.pay(currency, total)) {
			new DialogOK(context, "Your payment was not completed. Your bag has been kept.", "Unable to check out").show();
		} else {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", getToken()));
			List<Product> products = MainActivity.getOrderedProducts();
			// Products and quantities go as parallel indexed fields, products[i] with qty[i], in
			// the bag's order.
			for (int i = 0; i < products.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair("products[" + i + "]", products.get(i).getProductCode()));
				nameValuePairs.add(new BasicNameValuePair("qty[" + i + "]", products.get(i).getQuantity() + ""));
			}
			if (isMooncakes) {
				nameValuePairs.add(new BasicNameValuePair("collection_point", collectionPoint.getAddressTitle()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("buyer_shipping_code", address.getCode()));
				nameValuePairs.add(new BasicNameValuePair("delivery_time", time.getTimeLabel()));
			}
			nameValuePairs.add(new BasicNameValuePair("delivery_date", date()));
			nameValuePairs.add(new BasicNameValuePair("discount_code", discountCode));
			// The reply arrives in jsonCallback under process id 60.
			new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/placeorder/YOUR_API_KEY", this, 60, true);
		}
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// Reply 9 carries a list of Store. A null reply leaves the store list unset, so the store
		// dialog never opens.
		if (processID == 9 && data != null) {
			collectionPoints = new ArrayList<AddressMooncakes>();
			for (Store store : (List<Store>) data) {
				collectionPoints.add(new AddressMooncakes(store.getStoreName()));
			}
			// The first store is preselected, or null when the list is empty, in which case
			// placeOrder asks for one.
			collectionPoint = collectionPoints.size() > 0 ? collectionPoints.get(0) : null;
			showChoices();
		} else if (processID == 29) {
			LogInData logInData = (LogInData) data;
			// Status 200 is success and 401 asks the user to sign in; any other status is ignored
			// here.
			if (logInData.getMessage().getStatus().equals("200")) {
				addresses = logInData.getUser().getShippingAddress();
				// without a shipping address the order goes to the billing address
				if (addresses == null || addresses.size() == 0) {
					addresses = logInData.getUser().getBillingAddress();
				}
				// The first address is preselected. The value is null when the account has none,
				// so placeOrder asks for one.
				address = addresses != null && addresses.size() > 0 ? addresses.get(0) : null;
				showChoices();
			} else if (logInData.getMessage().getStatus().equals("401")) {
				new DialogSignIn(context, APIConstant.POPUP_SIGNUP, this).show();
			}
		} else if (processID == 60) {
			Message message = (Message) data;
			if (message != null && message.getStatus().equals("200")) {
				// The bag is emptied only once the server confirms. The next screen waits for this
				// dialog's POPUP_PLACED callback.
				activityOrder.removeAllfromShoppingList();
				new DialogOK(context, message.getMessage(), "Order placed", this, POPUP_PLACED).show();
			} else if (message != null && message.getStatus().equals("401")) {
				new DialogSignIn(context, APIConstant.POPUP_SIGNUP, this).show();
			} else {
				// A null reply is treated as a timeout.
				new DialogOK(context, message == null ? "Connection Timeout. Please try again." : message.getMessage(), "Unable to check out").show();
			}
		}
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		// A negative index leaves the current address unchanged.
		if (processID == POPUP_ADDRESS && index >= 0) {
			address = addresses.get(index);
		} else if (processID == POPUP_COLLECTION) {
			// The store and time dialogs return the chosen object in data rather than an index.
			collectionPoint = (AddressMooncakes) data;
		} else if (processID == POPUP_TIME) {
			time = (DeliveryTime) data;
		} else if (processID == POPUP_PLACED) {
			startActivity(new Intent(context, OrderPlacedActivity.class));
			// Finishing the order activity closes the order flow, so going back does not return to
			// this checkout.
			activityOrder.finish();
		}
		// Runs for every popup, sign-in included, so the labels always match the fields.
		showChoices();
	}
}
