/*
 * Robolectric tests of the bag and checkout, run against ShopServer. Products come from the server
 * through DownloadPostAsyncTask and are added from their product screens; the bag opens from the
 * bottom bar. The footer's btnSignIn is Checkout: it first asks for a sign-in, then opens a
 * shipping fragment tagged ORDER_SHIPPING whose texts carry the totals. Placing an order goes
 * through BillingService's paid flag, which is reset before each test, while the signed-in user in
 * MainActivity.user is cleared after each. checkout() always goes back to the bag before pressing
 * Checkout again, so codes are tried one at a time.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import billing.BillingService;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Fragment.Order.Order3FragmentMooncakes;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.obsatix.twgteaDialog.customDatePicker.DatePicker;
import com.obsatix.twgteaDialog.customDatePicker.DatePickerNinja;

import shopserver.ShopServer;

/**
 * Bag and checkout: from the product screens and the bottom bar's Bag to the order
 * placed; then the bag's totals and minimum spend, the promotion codes the server answers, and the
 * mooncake rules.
 */
public class OrderTest extends AppTest {

	@Before
	public void unpaid() {
		// Every test starts unpaid, so placing an order fails until a test calls setPaid(true)
		// itself.
		BillingService.setPaid(false);
	}

	@After
	public void signOut() {
		// The user is a static field, so without clearing it a sign-in would carry into the next
		// test. signIn's wait for a non-null user would then pass at once.
		MainActivity.user = null;
	}

	@Test
	public void bagToOrderPlaced() {
		addToBag("Packet Tea", "T2104", 1);
		Activity cups = addToBag("Accessories", "A5102", 2);
		OrderActivity bag = openBag(cups);
		// The oolong tin is 55 and each cup set 48, so 55 + 2 x 48 = 151.
		assertEquals("S$ 151.00", text(footer(bag), R.id.lblPrice));
		assertEquals("2", ((TextView) bag.findViewById(R.id.lblNoOfproduct)).getText().toString());

		// Checkout asks to sign in first; signed in, it goes on to the shipping details.
		tap(footer(bag), R.id.btnSignIn);
		signIn("mei.tan@mail.example", "greentea8");
		View shipping = checkout(bag, "");
		// The account's first saved address is chosen at first.
		assertTrue(texts(shipping).contains("DELIVER TO\nHome: 18 Jasmine Road #07-03 Singapore 575001"));
		tap(shipping, R.id.lblAddress);
		pick("Office: 1 Harbour Front Avenue Level 12 Singapore 098632");
		tap(shipping, R.id.lblTime);
		pick("2PM - 6PM");
		assertTrue(texts(shipping), texts(shipping).contains("Office: 1 Harbour Front Avenue Level 12 Singapore 098632\nDELIVERY DATE"));
		// Delivery of 15 is added to the 151 subtotal, giving 166.
		assertTrue(texts(shipping).contains("TIME: 2PM - 6PM\nSUBTOTAL S$ 151.00\nDELIVERY S$ 15.00\nTOTAL S$ 166.00"));

		// Unpaid, the bag stays; paid, the order is placed and the bag empties.
		tap(shipping, R.id.btnPlaceOrder);
		close("Your payment was not completed. Your bag has been kept.");
		// The failed payment leaves both products in the bag.
		assertEquals(2, MainActivity.getOrderedProducts().size());
		BillingService.setPaid(true);
		tap(shipping, R.id.btnPlaceOrder);
		String placed = placed(bag);
		next(bag, OrderPlacedActivity.class);
		assertTrue(bag.isFinishing());
		// After the paid order the bag holds nothing, so getOrderedProducts returns null.
		assertEquals(null, MainActivity.getOrderedProducts());

		// The order that the message names is the account's last order.
		Activity account = launch(AccountActivity.class, new Intent());
		// The account lists its orders newest first, and the wait is for three rows.
		waitFor(() -> account.findViewById(R.id.orderListLayout) != null && ((ViewGroup) account.findViewById(R.id.orderListLayout)).getChildCount() == 3);
		View last = ((ViewGroup) account.findViewById(R.id.orderListLayout)).getChildAt(0);
		// The reference is "SO-", today's date as yyMMdd, then the order's number, here the third.
		assertEquals("SO-" + new SimpleDateFormat("yyMMdd").format(new Date()) + "-0003", text(last, R.id.lblOrderReference));
		assertEquals("Thank you. Your order " + text(last, R.id.lblOrderReference) + " has been placed.", placed);
	}

	@Test
	public void bagTotalsAndMinimumSpend() {
		addToBag("Packet Tea", "T2104", 1);
		OrderActivity bag = openBag(addToBag("Accessories", "A5102", 2));

		// quantity 3 of the cups: 55 + 3 x 48
		tap(row(bag, "Porcelain Tea Cup Duo"), R.id.quantityLayout);
		pick("3");
		// 55 + 3 x 48 = 199.
		assertEquals("S$ 199.00", text(footer(bag), R.id.lblPrice));

		// without the cups the bag is under the minimum spend
		tap(row(bag, "Porcelain Tea Cup Duo"), R.id.trashLayout);
		// Removing a row needs the confirming dialog's OK.
		latestDialog().findViewById(R.id.btnOK).performClick();
		settle(0);
		assertEquals("S$ 55.00", text(footer(bag), R.id.lblPrice));
		assertEquals("1", ((TextView) bag.findViewById(R.id.lblNoOfproduct)).getText().toString());
		tap(footer(bag), R.id.btnSignIn);
		// Only the 55 tin is left, below the minimum spend, so Checkout shows that message instead
		// of going on.
		close(bag.getString(R.string.minimun_purchase));
	}

	@Test
	public void promoCodesOfEachKind() {
		// The bag holds the tin (55) and two cup sets (96), a subtotal of 151 before delivery.
		OrderActivity bag = signedInBag();
		// 10% of 151 is 15.10, and 151 - 15.10 + 15 delivery = 150.90.
		assertTrue(texts(checkout(bag, "TEA10")).contains("10% off your order  -S$ 15.10\nDELIVERY S$ 15.00\nTOTAL S$ 150.90"));
		// 151 reaches the 150 minimum, so 151 - 20 + 15 = 146.
		assertTrue(texts(checkout(bag, "SAVE20")).contains("S$20 off orders of S$150 or more  -S$ 20.00\nDELIVERY S$ 15.00\nTOTAL S$ 146.00"));
		// type 2: only the oolong tin (55) is in the promotion's range
		assertTrue(texts(checkout(bag, "OOLONG15")).contains("15% off all oolong teas  -S$ 8.25\nDELIVERY S$ 15.00\nTOTAL S$ 157.75"));
		View gift = checkout(bag, "GIFTCADDY");
		// A gift code adds the caddy without changing the total: 151 + 15 = 166.
		assertTrue(texts(gift).contains("A free Lacquered Tea Caddy with your order: Lacquered Tea Caddy\nDELIVERY S$ 15.00\nTOTAL S$ 166.00"));
		assertTrue(gift.findViewById(R.id.imgGift).isShown());
		// Free shipping makes delivery 0, so the total equals the 151 subtotal.
		assertTrue(texts(checkout(bag, "FREESHIP")).contains("SUBTOTAL S$ 151.00\nDELIVERY S$ 0.00\nTOTAL S$ 151.00"));

		// the code goes with the order, so it cannot be used again
		BillingService.setPaid(true);
		View shipping = checkout(bag, "GIFTCADDY");
		tap(shipping, R.id.btnPlaceOrder);
		placed(bag);
		// The paid order emptied the bag, so a new product is added before the code is tried
		// again.
		OrderActivity again = openBag(addToBag("Accessories", "A5104", 2));
		promo(again, "GIFTCADDY");
		close("You've already used the discount code.");
	}

	@Test
	public void refusedPromoCodes() {
		OrderActivity bag = signedInBag();
		// Each refused code leaves the bag in place with a message, which close dismisses before
		// the next try.
		promo(bag, "NOSUCHCODE");
		close("Promotion code not found.");
		promo(bag, "SUMMER2020");
		close("Promotion has ended.");
		promo(bag, "FIRST50");
		close("Promotion limit exceeded.");
		promo(bag, "WELCOME5");
		close("You've already used the discount code.");
		tap(row(bag, "Porcelain Tea Cup Duo"), R.id.quantityLayout);
		// With one cup set the subtotal is 55 + 48 = 103, under the 150 the voucher needs.
		pick("1");
		promo(bag, "SAVE20");
		close("Minimum spent to use this voucher is S$ 150.00");
		tap(row(bag, "Highland Oolong Reserve Tin"), R.id.trashLayout);
		latestDialog().findViewById(R.id.btnOK).performClick();
		tap(row(bag, "Porcelain Tea Cup Duo"), R.id.quantityLayout);
		// With no tin and three cup sets (144), nothing in the bag is an oolong tea.
		pick("3");
		promo(bag, "OOLONG15");
		close("No products found in cart valid for discount.");

		// An ended session ("401") asks to sign in again.
		ShopServer.reset();
		promo(bag, "TEA10");
		// The sign-in dialog must be showing, not merely be the latest one made.
		waitFor(() -> latestDialog() instanceof DialogSignIn && latestDialog().isShowing());
	}

	@Test
	public void mooncakesAreCollectedInTheirWindowOnly() {
		// Two mooncakes make the 136 subtotal the checks below expect.
		OrderActivity bag = openBag(addToBag("Traditional Mooncakes", "M8101", 2));
		tap(footer(bag), R.id.btnSignIn);
		signIn("arjun.rao@mail.example", "oolong88");
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, so 13 August gives 7 x 100 + 13 = 713 and 15 September gives
		// 815.
		int day = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
		boolean inWindow = day >= 713 && day <= 815;
		if (!inWindow) {
			// out of the window (13 Aug to 15 Sep) neither checkout goes on,
			tap(footer(bag), R.id.btnSignIn);
			close("Mooncakes only available on 08-13 until 09-15");
			promo(bag, "TEA10");
			close("Mooncakes only available on 08-13 until 09-15");
			// so the collection step is opened here as the checkout opens it in the window
			bag.addChildFragment(new Order3FragmentMooncakes(bag, "SGD", 136f, "", "", ""), true, "ORDER_SHIPPING");
			waitFor(() -> bag.getSupportFragmentManager().findFragmentByTag("ORDER_SHIPPING") != null);
		}
		// In the window the collection step comes from a real checkout; out of it, from the
		// fragment just added.
		View collect = inWindow ? checkout(bag, "") : bag.getSupportFragmentManager().findFragmentByTag("ORDER_SHIPPING").getView();
		// The first store is chosen at first, so the wait ends once it is shown.
		waitFor(() -> texts(collect).contains("COLLECT AT\nTea Salon & Boutique, Marina Promenade"));
		tap(collect, R.id.lblAddress);
		pick("Tea Boutique, Orchard Arcade");
		assertTrue(texts(collect).contains("Tea Boutique, Orchard Arcade\nCOLLECTION DATE"));
		// Self-collection costs nothing, so the total equals the subtotal.
		assertTrue(texts(collect).contains("SUBTOTAL S$ 136.00\nSELF-COLLECTION S$ 0.00\nTOTAL S$ 136.00"));
		if (inWindow) {
			// 10% of 136 is 13.60, leaving 122.40.
			assertTrue(texts(checkout(bag, "TEA10")).contains("10% off your order  -S$ 13.60\nSELF-COLLECTION S$ 0.00\nTOTAL S$ 122.40"));
		}
		BillingService.setPaid(true);
		// In the window checkout() goes back to the bag first, so the order is placed without the
		// TEA10 code.
		tap(inWindow ? checkout(bag, "") : collect, R.id.btnPlaceOrder);
		placed(bag);
		next(bag, OrderPlacedActivity.class);
	}

	@Test
	public void theBadgeCountsWhatTheShopStillSellsAndTheBagShowsAgainWhenItsScreenIsMadeAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// The bag is filled straight into shared preferences with two products marked available,
		// before any screen has checked them.
		SharePreferenceData.putOrderProduct(app, bagged("T2104", "Highland Oolong Reserve Tin"));
		SharePreferenceData.putOrderProduct(app, bagged("T1110", "Emperor's Yellow Bud"));
		StoreActivity locations = launch(StoreActivity.class, new Intent());
		// Only one of the two is still sold by the server, so the badge settles on 1.
		waitFor(() -> "1".equals(((TextView) locations.findViewById(R.id.lblNoOfproduct)).getText().toString()));

		// setup runs the activity through create, start and resume. recreate then destroys it and
		// builds it again, so the second wait checks that the bag list fills a second time.
		ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup();
		waitFor(() -> ((ListView) screen.get().findViewById(R.id.listOrders)).getAdapter() != null);
		screen.recreate();
		waitFor(() -> ((ListView) screen.get().findViewById(R.id.listOrders)).getAdapter() != null);
	}

	@Test
	public void theDatePickersReportTheDateTheyShow() {
		Context app = RuntimeEnvironment.getApplication();
		// a new picker shows the first date it allows, not today
		DatePickerNinja delivery = new DatePickerNinja(app);
		// getDate joins year, month and day with dashes. The month is getMonth() + 1, so a month
		// index of 7 gives 8, and no number is zero-padded.
		assertEquals(delivery.getDate(), delivery.getYear() + "-" + (delivery.getMonth() + 1) + "-" + delivery.getDay());
		DatePicker collection = new DatePicker(app);
		assertEquals(collection.getDate(), collection.getYear() + "-" + (collection.getMonth() + 1) + "-" + collection.getDay());
	}

	// ------------------------------------------------------------ helpers

	/** A product put in the bag earlier, when the shop still sold it. */
	private static Product bagged(String code, String name) {
		// The result is a product marked available and holding quantity 1, ready to be stored as a
		// bag entry.
		Product product = product(code, name, true);
		product.setQuantity(1);
		product.setIsAvailable(true);
		return product;
	}

	/** The product's screen, reached from its list (getproductsbymaincategory, 13), with the quantity put in the bag. */
	private static Activity addToBag(String mainCategory, String code, int quantity) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("main_category", mainCategory));
		pairs.add(new BasicNameValuePair("country", "SG"));
		// A one-element array lets the callback hand back the product, since an anonymous class
		// can capture only effectively final locals.
		final Product[] product = { null };
		new DownloadPostAsyncTask(RuntimeEnvironment.getApplication(), pairs, "https://shop.example/api/getproductsbymaincategory/YOUR_API_KEY", new JsonCallback() {
			public void jsonCallback(Object data, int processID, int index) {
				// If the code appears more than once, the last match is kept. If it is absent, or
				// the request fails into the empty jsonError, product[0] stays null and the wait
				// never succeeds.
				for (Object p : (List<?>) data) {
					if (((Product) p).getProductCode().equals(code)) {
						product[0] = (Product) p;
					}
				}
			}

			public void jsonError(String message, int processID) {
			}
		}, 13, false);
		waitFor(() -> product[0] != null);
		Activity detail = launch(ProductDetailActivity.class, new Intent().putExtra("PRODUCT", product[0]));
		// The bag button is shown only once the product screen is ready for it.
		waitFor(() -> detail.findViewById(R.id.btnShoppingList).isShown());
		detail.findViewById(R.id.btnShoppingList).performClick();
		// The quantity is chosen by its text in the dialog the bag button opens.
		pick(String.valueOf(quantity));
		// The product screen is returned so the caller can open the bag from its bottom bar.
		return detail;
	}

	/** The bag, from the bottom bar, once it shows the products' availability. */
	private static OrderActivity openBag(Activity from) {
		// menu3Layout is the bottom bar's Bag entry.
		from.findViewById(R.id.menu3Layout).performClick();
		OrderActivity bag = next(from, OrderActivity.class);
		// The footer price starting with "S$ " shows the bag has finished loading its products'
		// availability.
		waitFor(() -> ((ListView) bag.findViewById(R.id.listOrders)).getAdapter() != null && text(footer(bag), R.id.lblPrice).startsWith("S$ "));
		return bag;
	}

	private static OrderActivity signedInBag() {
		addToBag("Packet Tea", "T2104", 1);
		OrderActivity bag = openBag(addToBag("Accessories", "A5102", 2));
		tap(footer(bag), R.id.btnSignIn);
		signIn("mei.tan@mail.example", "greentea8");
		return bag;
	}

	private static void signIn(String email, String password) {
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof DialogSignIn);
		((EditText) dialog.findViewById(R.id.txtEmailAddress)).setText(email);
		((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
		dialog.findViewById(R.id.btnSignIn).performClick();
		waitFor(() -> MainActivity.user != null);
	}

	/** Types the code (none when empty) and presses Checkout, without waiting. */
	private static void promo(OrderActivity bag, String code) {
		View footer = footer(bag);
		// A non-empty code needs the field, so "add promo" is tapped to reveal it when hidden.
		if (!code.isEmpty() && !footer.findViewById(R.id.txtPromoCode).isShown()) {
			tap(footer, R.id.txtAddPromo);
		}
		// Whenever the field is shown, it is overwritten, even with an empty code, so an earlier
		// code is cleared.
		if (footer.findViewById(R.id.txtPromoCode).isShown()) {
			((EditText) footer.findViewById(R.id.txtPromoCode)).setText(code);
		}
		tap(footer, R.id.btnSignIn);
	}

	/** The shipping details that Checkout with this code opens, from the bag (going back to it first). */
	private static View checkout(OrderActivity bag, String code) {
		// Backs out of every shipping step so Checkout is always pressed from the bag. settle(0)
		// lets each back press take effect before the check is repeated.
		while (bag.getSupportFragmentManager().findFragmentByTag("ORDER_SHIPPING") != null) {
			bag.onBackPressed();
			settle(0);
		}
		promo(bag, code);
		// Waits until the shipping view is shown and its address or store placeholder has been
		// replaced by loaded data.
		waitFor(() -> {
			Fragment shipping = bag.getSupportFragmentManager().findFragmentByTag("ORDER_SHIPPING");
			return shipping != null && shipping.getView() != null && shipping.getView().isShown()
					&& !texts(shipping.getView()).contains("Choose an address") && !texts(shipping.getView()).contains("Choose a store");
		});
		return bag.getSupportFragmentManager().findFragmentByTag("ORDER_SHIPPING").getView();
	}

	/** Closes the message that the order is placed, which opens the next screen, and returns the message. */
	private static String placed(OrderActivity bag) {
		close("Thank you. Your order SO-");
		// The message's close starts the next screen, so the wait is for that start.
		waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
		// The message text is taken from the latest dialog's lblMessage.
		return ((TextView) latestDialog().findViewById(R.id.lblMessage)).getText().toString();
	}

	private static View footer(OrderActivity bag) {
		ListView list = (ListView) bag.findViewById(R.id.listOrders);
		Adapter adapter = list.getAdapter();
		// The footer is the adapter's last position, so it is built afresh with no recycled view.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	private static View row(OrderActivity bag, String name) {
		ListView list = (ListView) bag.findViewById(R.id.listOrders);
		Adapter adapter = list.getAdapter();
		// The loop skips the header at 0 and the footer at the last position. No matching name
		// ends the test with an AssertionError.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list);
			if (text(row, R.id.lblName).equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// settle(0) runs work the click queued, so callers can read the screen right after a tap.
		settle(0);
	}
}
