/*
 * Tests favourites: hearts on list rows and product details, the Favourites screen, mailing the
 * list and moving an item to the bag. One long test registers and signs in an account and hearts
 * three products. It then follows them through Favourites, a sign-out and sign-in, and a cleared
 * device list, showing that they come back from the account. Other tests build ProductAdaptor1
 * directly to check that a reused row view takes its price and heart from the product it is now
 * bound to. Signing in sets the static MainActivity.user, so it is cleared after every test.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.twgtea.Adaptor.ProductAdaptor1;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogSignIn;

/**
 * Favourites kept on the device and synced with the account, mailed, moved to the bag.
 */
public class FavouriteTest extends AppTest {

	@After
	public void signOut() {
		// The signed-in user is held in a static field, which would carry into the next test if it
		// were not cleared.
		MainActivity.user = null;
	}

	@Test
	public void favouritesFollowTheAccountAndGoToTheBagAndTheMail() {
		// an account made through the app, signed in
		Activity account = launch(AccountActivity.class, new Intent());
		// Registration uses the same form a user fills in. Closing the thank-you dialog confirms
		// the account exists before signing in.
		tap(account, R.id.btnRegisterNow);
		type(account, R.id.txtEmailAddress, "wen.li@mail.example");
		type(account, R.id.txtFirstName, "Wen");
		type(account, R.id.txtLastName, "Li");
		type(account, R.id.txtPassword, "hojicha5");
		type(account, R.id.txtConfirmPassword, "hojicha5");
		chooseCountry(account, R.id.ddlCountry, "Singapore");
		tap(account, R.id.chkTANDC);
		tap(account, R.id.btnJoinNow);
		close("Thank you for your registration.");
		Activity signedIn = signIn();

		// hearts on two product list rows, and on a product's detail
		Intent blackTeas = new Intent().putExtra("TITLE", "Black Teas").putExtra("VARIETY", 2);
		// The intent sets only a title and VARIETY 2, and the rows arrive later, so the test waits
		// for more than three of them.
		ProductListActivity list = launch(ProductListActivity.class, blackTeas);
		ListView rows = (ListView) list.findViewById(R.id.listProduct);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
		// The ListView's adapter counts its header at position 0, so positions 1 and 2 are the
		// first two products and position 3, clicked next, is the third.
		for (int i = 1; i <= 2; i++) {
			rows.getAdapter().getView(i, null, rows).findViewById(R.id.favouriteLayout1).performClick();
		}
		rows.performItemClick(null, 3, 3);
		ProductDetailActivity detail = next(list, ProductDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.favouriteLayout) != null && detail.findViewById(R.id.favouriteLayout).isShown());
		detail.findViewById(R.id.favouriteLayout).performClick();
		// The names are read after the taps, from the same positions, so they match the three
		// hearted products.
		String[] chosen = { name(rows, 1), name(rows, 2), name(rows, 3) };

		// listed on Favourites (synced with the account on the way)
		FavouriteListActivity favourites = openFavourites();
		ListView listed = (ListView) favourites.findViewById(R.id.listFavourite);
		// The wait leaves time for the sync with the account before the three rows are checked.
		waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 3);
		for (String name : chosen) {
			assertTrue(name, names(listed).contains(name));
		}

		// mail the list
		favourites.findViewById(R.id.btnShareEmail).performClick();
		// The share button starts a chooser that carries the mail intent as EXTRA_INTENT, and each
		// name must appear in the body followed by " (".
		Intent chooser = shadowOf(favourites).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("My list of favourites"));
		for (String name : chosen) {
			assertTrue(name, mail.getStringExtra(Intent.EXTRA_TEXT).contains(name + " ("));
		}

		// remove one
		String removed = name(listed, 0);
		listed.getAdapter().getView(0, null, listed).findViewById(R.id.favouriteLayout1).performClick();
		// settle gives the removal time to reach the screen and the device, and both then hold
		// two.
		settle(300);
		assertEquals(2, listed.getAdapter().getCount());
		assertEquals(2, SharePreferenceData.getFavouriteProducts(favourites).size());

		// a quantity into the bag
		String toBag = name(listed, 0);
		listed.getAdapter().getView(0, null, listed).findViewById(R.id.shoppingListLayout).performClick();
		ListView quantities = (ListView) latestDialog().findViewById(R.id.listData);
		// Quantity row 2 is picked. The bag then holds that product with quantity 2, and the badge
		// counts one product.
		quantities.performItemClick(quantities.getAdapter().getView(2, null, quantities), 2, 2);
		latestDialog().findViewById(R.id.btnDone).performClick();
		// code finds the product code by matching names among the device's favourites, because the
		// row gives only the name.
		Product inBag = SharePreferenceData.getOrderProductInfo(favourites, code(favourites, toBag));
		assertEquals(2, inBag.getQuantity());
		assertEquals("1", ((TextView) favourites.findViewById(R.id.lblNoOfproduct)).getText().toString());

		// one's detail
		listed.performItemClick(null, 1, 1);
		ProductDetailActivity opened = next(favourites, ProductDetailActivity.class);
		assertEquals(name(listed, 1), ((Product) opened.getIntent().getSerializableExtra("PRODUCT")).getName());

		// sign out, sign in afresh: the list is found again, and it is the account's
		tap(signedIn, R.id.btnLogout);
		waitFor(() -> shadowOf(signedIn).peekNextStartedActivity() != null);
		signIn();
		FavouriteListActivity again = openFavourites();
		ListView relisted = (ListView) again.findViewById(R.id.listFavourite);
		waitFor(() -> relisted.getAdapter() != null && relisted.getAdapter().getCount() == 2);
		// Clearing the device's favourites leaves the account as the only source. So the two rows
		// on a new screen show the list was loaded back, without the removed product and with the
		// one put in the bag.
		SharePreferenceData.clearAllFavouriteProduct(again);
		FavouriteListActivity fromAccount = openFavourites();
		ListView fromServer = (ListView) fromAccount.findViewById(R.id.listFavourite);
		waitFor(() -> fromServer.getAdapter() != null && fromServer.getAdapter().getCount() == 2);
		assertTrue(!names(fromServer).contains(removed) && names(fromServer).contains(toBag));
		// its hearts show on: one tap removes
		String unhearted = name(fromServer, 0);
		// Favourites loaded from the account show their hearts on, so one tap removes the product
		// instead of adding it.
		fromServer.getAdapter().getView(0, null, fromServer).findViewById(R.id.favouriteLayout1).performClick();
		settle(300);
		assertEquals(1, fromServer.getAdapter().getCount());
		assertTrue(!names(fromServer).contains(unhearted));
		// the last one too: the account's list is then empty
		fromServer.getAdapter().getView(0, null, fromServer).findViewById(R.id.favouriteLayout1).performClick();
		settle(300);
		FavouriteListActivity emptied = openFavourites();
		// After the last removal the account's list is empty, and a newly opened screen shows the
		// no-record label.
		waitFor(() -> emptied.findViewById(R.id.lblNoRecord).isShown());
		settle(1600); // the last "Removed from Favourites" closes
	}

	@Test
	public void aRecycledRowShowsItsOwnProductsHeartAndPriceAndAHeartTogglesWhatItShows() {
		MenupageActivity home = launch(MenupageActivity.class, new Intent(Intent.ACTION_MAIN));
		Product priced = product("T1105", "Imperial Earl Grey", true), unpriced = product("T1106", "Silver Moon", false),
				other = product("T1107", "Jasmine Queen", true);
		// The adapter is built with a callback that does nothing, so only its row binding is
		// tested. The second product is the one whose price is hidden.
		ProductAdaptor1 rows = new ProductAdaptor1(home, new ArrayList<>(Arrays.asList(priced, unpriced, other)), ImageLoader.getInstance(), (data, id, index) -> { });
		ListView parent = new ListView(home);

		// a row that had no price shows the next product's
		View row = rows.getView(1, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.lblPrice).getVisibility());
		// Binding the same view to position 0 must show the price again, so a reused row does not
		// keep the hidden state of its last product.
		assertEquals(View.VISIBLE, rows.getView(0, row, parent).findViewById(R.id.lblPrice).getVisibility());

		// a hearted row, bound again for another product, shows that product's heart
		row.findViewById(R.id.favouriteLayout1).performClick();
		assertTrue(SharePreferenceData.getFavouriteProducts(home).contains("T1105"));
		// Bound again for the third product, the heart shows the R.drawable.favourite drawable
		// rather than keeping what the first product's tap set.
		assertEquals(hearts(home, R.drawable.favourite), hearts(rows.getView(2, row, parent)));

		// unhearted in a list made while it was hearted, then bound again: a tap hearts it
		ProductAdaptor1 again = new ProductAdaptor1(home, new ArrayList<>(Arrays.asList(priced)), ImageLoader.getInstance(), (data, id, index) -> { });
		// This adapter is made while the first product is already a favourite, and a tap unhearts
		// it.
		View first = again.getView(0, null, parent);
		first.findViewById(R.id.favouriteLayout1).performClick();
		assertTrue(!SharePreferenceData.getFavouriteProducts(home).contains("T1105"));
		// Bound again after the change, the row follows the stored favourites, so the next tap
		// hearts the product again instead of unhearting it a second time.
		again.getView(0, first, parent).findViewById(R.id.favouriteLayout1).performClick();
		assertTrue(SharePreferenceData.getFavouriteProducts(home).contains("T1105"));
		settle(1600); // the notes on each tap close
	}

	@Test
	public void anEndedSessionKeepsTheDevicesListAndTheSignInLinksOpenTheAccountScreen() {
		Product product = new Product();
		product.setProductCode("T1105");
		product.setName("Imperial Earl Grey");
		product.setImage("");
		product.setMainCategory("Loose Tea");
		product.setPrices(new ArrayList<>(Arrays.asList(new PriceviaCountry("1", "SG", "18.00", "SGD", "$18.00"))));
		Context app = RuntimeEnvironment.getApplication();
		// The device holds one favourite and the token ENDED, and the screen must still list the
		// device's product.
		SharePreferenceData.putFavouiteProduct(app, product);
		SharePreferenceData.putTokenID(app, "ENDED");
		FavouriteListActivity favourites = openFavourites();
		ListView listed = (ListView) favourites.findViewById(R.id.listFavourite);
		waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);

		// the screen kept the device's list; the sign-in that MainActivity's token check (25) shows, here
		for (int link : new int[] { R.id.btnRegisterNow, R.id.lblForgetPassword }) {
			// Each link of a new sign-up dialog must close the dialog and open the account screen,
			// which then shows both the register button and the forgotten-password link.
			DialogSignIn signIn = new DialogSignIn(favourites, APIConstant.POPUP_SIGNUP, favourites);
			signIn.show();
			signIn.findViewById(link).performClick();
			assertTrue(!signIn.isShowing());
			Activity account = next(favourites, AccountActivity.class);
			waitFor(() -> account.findViewById(R.id.btnRegisterNow) != null && account.findViewById(R.id.lblForgetPassword) != null);
		}
	}

	// ------------------------------------------------------------ helpers

	/** The home menu's Favourites entry (entry 5 when there is no featured theme). */
	private static FavouriteListActivity openFavourites() {
		MenupageActivity home = launch(MenupageActivity.class, new Intent(Intent.ACTION_MAIN));
		ListView menu = (ListView) home.findViewById(R.id.listMenu1);
		// The first tap brings entry 5 to the top of the menu and the second opens it.
		menu.performItemClick(null, 5, 5);
		menu.performItemClick(null, 5, 5);
		return next(home, FavouriteListActivity.class);
	}

	/** Signs in on the account screen that shows the sign-in form; returns it once signed in. */
	private static Activity signIn() {
		Activity account = launch(AccountActivity.class, new Intent());
		type(account, R.id.txtEmailAddress, "wen.li@mail.example");
		type(account, R.id.txtPassword, "hojicha5");
		tap(account, R.id.btnSignIn);
		// The sign-in is complete only once the logout button shows, which takes the server's
		// reply.
		waitFor(() -> account.findViewById(R.id.btnLogout) != null && account.findViewById(R.id.btnLogout).isShown());
		return account;
	}

	/** What the row's heart shows, or what that drawable shows. */
	private static Object hearts(View row) {
		// Drawables loaded from the same resource share a ConstantState, so comparing them tells
		// which drawable the heart shows.
		return ((ImageView) row.findViewById(R.id.imageFavourite)).getBackground().getConstantState();
	}

	private static Object hearts(Context context, int drawable) {
		return context.getResources().getDrawable(drawable).getConstantState();
	}

	private static String name(ListView list, int position) {
		// Builds a new row for the position and reads its title, so names follow the adapter's
		// positions as they stand.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lblTitle)).getText().toString();
	}

	private static String names(ListView list) {
		// Names are joined one per line so that a test can check membership with contains.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(name(list, i)).append('\n');
		}
		return out.toString();
	}

	private static String code(Activity screen, String name) {
		for (String code : SharePreferenceData.getFavouriteProducts(screen)) {
			if (SharePreferenceData.getFavouiteProductInfo(screen, code).getName().equals(name)) {
				return code;
			}
		}
		// An AssertionError turns a missing name into a test failure that names the product.
		throw new AssertionError("no favourite " + name);
	}
}
