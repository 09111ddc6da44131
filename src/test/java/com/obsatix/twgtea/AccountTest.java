/*
 * Drives the account screens end to end against the in-process shop server. The long journey test
 * registers a new account and signs in with it kept on the device. It then signs out and in, edits
 * details and a second shipping address, and changes the password. Shorter tests check each
 * validation and server message, using the seeded account, and opening a last order. Every step
 * goes through AppTest helpers that wait for views and dialogs. So steps must follow the order the
 * screens appear, and each message dialog must be closed before the next input.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogSignIn;

import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Account, with the last orders: from the bottom bar's Account, make an
 * account, sign out and in, edit the details and the shipping addresses, change the password;
 * then the error paths the screens check.
 */
public class AccountTest extends AppTest {

	@After
	public void signOut() {
		// Clears the static signed-in user after each test as well, so no state from this class
		// carries into another test class.
		MainActivity.user = null;
	}

	@Test
	public void accountJob() {
		Activity more = launch(MoreActivity.class, new Intent());
		// The first entry of the More screen opens the account screen, which next checks by class.
		more.findViewById(R.id.menu1Layout).performClick();
		Activity account = next(more, AccountActivity.class);

		// Register: details, then billing and first shipping address.
		tap(account, R.id.btnRegisterNow);
		type(account, R.id.txtEmailAddress, "lin.ho@mail.example");
		type(account, R.id.txtFirstName, "Lin");
		type(account, R.id.txtLastName, "Ho");
		type(account, R.id.txtPassword, "jasmine1");
		type(account, R.id.txtConfirmPassword, "jasmine1");
		tap(account, R.id.ddlTitle);
		pick("Ms");
		chooseCountry(account, R.id.ddlCountry, "Singapore");
		tap(account, R.id.chkTANDC);
		tap(account, R.id.btnJoinNow);
		close("Thank you for your registration.");
		// Closing the registration message is what brings up the billing form, so fields are typed
		// only once it exists.
		waitFor(() -> account.findViewById(R.id.txtBillingFirstName) != null);
		type(account, R.id.txtBillingFirstName, "Lin");
		type(account, R.id.txtBillingLastName, "Ho");
		type(account, R.id.txtBillingAddress1, "8 Tea Lane");
		type(account, R.id.txtBillingAddress2, "#02-01");
		type(account, R.id.txtBillingCity, "Singapore");
		type(account, R.id.txtBillingPostalcode, "238801");
		type(account, R.id.txtBillingCTV, "65");
		type(account, R.id.txtBillingContactNo, "61234567");
		tap(account, R.id.ddlBillingTitle);
		pick("Ms");
		chooseCountry(account, R.id.ddlBillingCountry, "Singapore");
		chooseCountry(account, R.id.ddlShipping1Country, "Singapore");
		tap(account, R.id.checkSameBilling1);
		type(account, R.id.txtShippingAddressTitle, "Home");
		tap(account, R.id.btnSave);
		// Saving the new account shows this message and then starts a fresh account screen holding
		// the sign-in form.
		close("Your account is successfully created.");
		Activity signIn = next(account, AccountActivity.class);

		// Sign in (kept on the device), the account shows; sign out.
		signIn(signIn, "lin.ho@mail.example", "jasmine1", true);
		// The shipping block joins its lines with newlines and shows the last name in capitals.
		// The request fills the screen later, hence the wait.
		waitFor(() -> texts(signIn.findViewById(R.id.mainTWGLayout)).contains("Home\nMs Lin HO\n8 Tea Lane #02-01 Singapore 238801"));
		assertTrue(texts(signIn.findViewById(R.id.mainTWGLayout)).contains("Hi, Lin Ho\nlin.ho@mail.example"));
		// kept on the device: the email address, never the password
		String kept = signIn.getSharedPreferences(SharePreferenceData.SHAREPERSISTENCE_NAME, 0).getAll().toString();
		assertTrue(kept.contains("lin.ho@mail.example"));
		assertFalse(kept.contains("jasmine1"));
		tap(signIn, R.id.btnLogout);
		// Signing out starts a new account screen whose form comes back filled with the email and
		// password, although the password was not among the shared preferences checked above.
		Activity again = nextWhenOpened(signIn);
		assertEquals("lin.ho@mail.example", text(again, R.id.txtEmailAddress));
		assertEquals("jasmine1", text(again, R.id.txtPassword));
		tap(again, R.id.btnSignIn);
		waitFor(() -> again.findViewById(R.id.btnEdit) != null);

		// Edit the details.
		tap(again, R.id.btnEdit);
		// Waits until both country pickers show the loaded value, so that typing happens only
		// after the edit form is filled.
		waitFor(() -> text(again, R.id.ddlBillingCountry).equals("Singapore") && text(again, R.id.ddlCountry).equals("Singapore"));
		type(again, R.id.txtFirstName, "Linda");
		tap(again, R.id.btnSaveBillingAddress);
		waitFor(() -> showing("Account Information has been updated") != null);
		// Lets any request still running after the update message finish before the message is
		// closed.
		settle(300);
		close("Account Information has been updated");
		waitFor(() -> texts(again.findViewById(R.id.mainTWGLayout)).contains("Hi, Linda Ho"));

		// Add a second shipping address, edit it, delete it.
		tap(again, R.id.btnAddAnotherAddress);
		fillShipping(again, "Office", "1 Leaf Road", "018956");
		chooseCountry(again, R.id.ddlShipping1Country, "Singapore");
		tap(again, R.id.btnSave);
		close("Shipping Address has been added");
		// The added address shows in the second slot, with the salutation Mr that fillShipping
		// picked.
		waitFor(() -> text(again, R.id.lblmailValue2).startsWith("Office\nMr Lin HO\n1 Leaf Road"));
		tap(again, R.id.btnEditAddress2);
		waitFor(() -> text(again, R.id.ddlShipping1Country).equals("Singapore"));
		assertEquals("Office", text(again, R.id.txtShippingAddressTitle));
		type(again, R.id.txtShippingAddress1, "3 Leaf Road");
		tap(again, R.id.btnSave);
		close("Shipping Address has been updated");
		waitFor(() -> text(again, R.id.lblmailValue2).startsWith("Office\nMr Lin HO\n3 Leaf Road"));
		tap(again, R.id.btnTrash2);
		// The trash button first asks for confirmation, and only OK in that dialog deletes the
		// address.
		latestDialog().findViewById(R.id.btnOK).performClick();
		// After the delete, the second slot hides while the first shipping address stays shown.
		waitFor(() -> !again.findViewById(R.id.shippingLayout2).isShown());
		assertTrue(again.findViewById(R.id.shippingLayout1).isShown());

		// Change the password; the kept one follows; sign in with the new one.
		tap(again, R.id.btnChangePassword);
		type(again, R.id.txtCurrentPassword, "jasmine1");
		type(again, R.id.txtPassword, "pekoe22");
		type(again, R.id.txtConfirmPassword, "pekoe22");
		tap(again, R.id.btnSavePassword);
		close("Your password has been changed.");
		waitFor(() -> again.findViewById(R.id.btnLogout) != null);
		tap(again, R.id.btnLogout);
		Activity last = nextWhenOpened(again);
		// The sign-in form refilled after signing out now holds the new password, so signing in
		// again proves the change took.
		assertEquals("pekoe22", text(last, R.id.txtPassword));
		tap(last, R.id.btnSignIn);
		waitFor(() -> texts(last.findViewById(R.id.mainTWGLayout)).contains("Hi, Linda Ho"));
	}

	@Test
	public void signInAndForgottenPasswordMessages() {
		Activity account = launch(AccountActivity.class, new Intent());
		// Empty fields give both messages at once, joined by a newline in one dialog.
		signIn(account, "", "", false);
		close("Please fill in Email Address.\nPlease fill in password.");
		// The email format is rejected before any password check.
		signIn(account, "mei.tan@mail", "greentea8", false);
		close("INVALID EMAIL ADDRESS.");
		// A well-formed email with a wrong password gets the server's message.
		signIn(account, "mei.tan@mail.example", "greentea9", false);
		close("The username or password you entered is incorrect.");

		tap(account, R.id.lblForgetPassword);
		// Resetting with an empty email is refused before any request.
		tap(account, R.id.btnResetPassword);
		close("Please fill in Email Address.");
		type(account, R.id.txtEmailAddress, "nobody@mail.example");
		tap(account, R.id.btnResetPassword);
		close("This is not a registered email address.");
		// Closing that message, like the success one, goes back to signing in.
		tap(account, R.id.lblForgetPassword);
		type(account, R.id.txtEmailAddress, "mei.tan@mail.example");
		tap(account, R.id.btnResetPassword);
		close("A password reset link has been sent to your email address.");
		// After the success message the sign-in form returns.
		waitFor(() -> account.findViewById(R.id.btnSignIn) != null);
	}

	@Test
	public void registrationMessages() {
		Activity account = launch(AccountActivity.class, new Intent());
		tap(account, R.id.btnRegisterNow);
		tap(account, R.id.btnJoinNow);
		// All seven missing-field messages come in one dialog, in this fixed order.
		close("Please fill in Email Address.\nPlease fill in Last Name.\nPlease fill in First Name.\nPlease fill in password.\n"
				+ "Please fill in Confirm Password.\nPlease select Country of Residence.\nYou must agree to Terms & Conditions.");
		type(account, R.id.txtEmailAddress, "mei.tan@mail.example");
		type(account, R.id.txtFirstName, "Mei");
		type(account, R.id.txtLastName, "Tan");
		type(account, R.id.txtPassword, "greentea8");
		type(account, R.id.txtConfirmPassword, "greentea9");
		chooseCountry(account, R.id.ddlCountry, "Singapore");
		tap(account, R.id.chkTANDC);
		tap(account, R.id.btnJoinNow);
		// A password mismatch is caught while every other field is valid.
		close("Passwords do not match.");
		type(account, R.id.txtConfirmPassword, "greentea8");
		tap(account, R.id.btnJoinNow);
		// With the passwords matching, the email is refused because it already belongs to the
		// seeded account.
		close("This email address is already registered.");
	}

	@Test
	public void addressAndPasswordMessages() {
		Activity account = launch(AccountActivity.class, new Intent());
		signIn(account, "mei.tan@mail.example", "greentea8", false);
		// Waits for the add-address button to exist and show, since the signed-in view loads after
		// the sign-in request.
		waitFor(() -> account.findViewById(R.id.btnAddAnotherAddress) != null && account.findViewById(R.id.btnAddAnotherAddress).isShown());

		tap(account, R.id.btnAddAnotherAddress);
		tap(account, R.id.btnSave);
		// Saving an empty shipping form lists each missing field in this order, some messages in
		// capitals and one without a full stop.
		close("Please fill in Address Title of Shipping Address.\nCHOOSE SHIPPING ADDRESS SALUTATION.\n"
				+ "Please fill in Last Name of Shipping Address.\nPlease fill in First Name of Shipping Address.\n"
				+ "Please fill in Shipping Address Line 1.\nPlease fill in Shipping Address Line 2.\nPlease fill in Shipping City.\n"
				+ "CHOOSE SHIPPING COUNTRY.\nPlease fill in Shipping Postal Code.\nPlease fill in Shipping Country Code\n"
				+ "Please fill in Shipping Contact No.");
		// Back leaves the shipping form so that the change-password button can be reached.
		account.onBackPressed();

		tap(account, R.id.btnChangePassword);
		tap(account, R.id.btnSavePassword);
		// Three empty password fields give three messages in one dialog.
		close("Please fill in Current Password.\nPlease fill in New Password.\nPlease fill in Confirm Password.");
		type(account, R.id.txtCurrentPassword, "greentea0");
		type(account, R.id.txtPassword, "pekoe22");
		type(account, R.id.txtConfirmPassword, "pekoe23");
		tap(account, R.id.btnSavePassword);
		// The mismatch is found before the current password is checked.
		close("Passwords do not match.");
		type(account, R.id.txtConfirmPassword, "pekoe22");
		tap(account, R.id.btnSavePassword);
		// With matching new passwords, a wrong current password is refused.
		close("The current password you entered is incorrect.");

		// An ended session ("401") asks to sign in again, here and on saving the details.
		ShopServer.reset();
		type(account, R.id.txtCurrentPassword, "greentea8");
		// The current password is now right, so the session is the only thing that can fail.
		tap(account, R.id.btnSavePassword);
		close("Your session has ended. Please sign in again.");
		// After the message closes, the sign-in dialog opens over the screen.
		assertTrue(latestDialog() instanceof DialogSignIn && latestDialog().isShowing());
		latestDialog().dismiss();
		account.onBackPressed();
		tap(account, R.id.btnEdit);
		waitFor(() -> text(account, R.id.ddlCountry).equals("Singapore"));
		type(account, R.id.txtBillingCTV1, "65");
		tap(account, R.id.btnSaveBillingAddress);
		// Saving the details may raise the session message more than once, so the test waits,
		// settles, and then closes each copy until none shows.
		waitFor(() -> showing("Your session has ended.") != null);
		settle(500);
		while (showing("Your session has ended.") != null) {
			showing("Your session has ended.").findViewById(R.id.btnClose).performClick();
			settle(0);
		}
		assertTrue(latestDialog() instanceof DialogSignIn && latestDialog().isShowing());
	}

	@Test
	public void lastOrderOpensItsProducts() {
		Activity account = launch(AccountActivity.class, new Intent());
		signIn(account, "mei.tan@mail.example", "greentea8", false);
		// The seeded account has two last orders, and the list fills only after its request, hence
		// waiting for exactly two rows.
		waitFor(() -> account.findViewById(R.id.orderListLayout) != null && ((ViewGroup) account.findViewById(R.id.orderListLayout)).getChildCount() == 2);
		View firstOrder = ((ViewGroup) account.findViewById(R.id.orderListLayout)).getChildAt(0);
		String code = text(firstOrder, R.id.lblOrderReference);
		firstOrder.findViewById(R.id.orderLayout).performClick();
		Activity order = next(account, OrderDetailListActivity.class);
		ListView products = (ListView) order.findViewById(R.id.listProduct);
		// The order's reference from the list row appears somewhere on the detail screen.
		assertTrue(texts(order.getWindow().getDecorView()).contains(code));
		// a tap on the order's header opens nothing
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		assertNull(shadowOf(order).getNextStartedActivity());
		// Row 1 is the first product and opens its detail screen.
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
		next(order, ProductDetailActivity.class);
	}

	// ------------------------------------------------------------ helpers

	private static void signIn(Activity account, String email, String password, boolean keep) {
		waitFor(() -> account.findViewById(R.id.btnSignIn) != null);
		type(account, R.id.txtEmailAddress, email);
		type(account, R.id.txtPassword, password);
		// Tapping toggles the box, so it is tapped only when its state differs from the one
		// wanted.
		if (((CheckBox) account.findViewById(R.id.chkKeepSignIN)).isChecked() != keep) {
			tap(account, R.id.chkKeepSignIN);
		}
		tap(account, R.id.btnSignIn);
	}

	/** The account screen that signing out opened, once the sign-in form shows. */
	private static Activity nextWhenOpened(Activity from) {
		// Without this wait next would find no started intent, because the new screen is started
		// only after signing out completes.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity next = next(from, AccountActivity.class);
		waitFor(() -> next.findViewById(R.id.btnSignIn) != null);
		return next;
	}

	private static void fillShipping(Activity a, String name, String line1, String postalCode) {
		waitFor(() -> a.findViewById(R.id.txtShippingAddressTitle) != null);
		type(a, R.id.txtShippingAddressTitle, name);
		tap(a, R.id.ddlShippingTitle);
		pick("Mr");
		type(a, R.id.txtShippingFirstName, "Lin");
		type(a, R.id.txtShippingLastName, "Ho");
		type(a, R.id.txtShippingAddress1, line1);
		type(a, R.id.txtShippingAddress2, "#10-01");
		type(a, R.id.txtShippingCity, "Singapore");
		type(a, R.id.txtShippingPostalcode, postalCode);
		type(a, R.id.txtShippingCTV, "65");
		type(a, R.id.txtShippingContactNo, "69876543");
	}

	private static String text(Activity a, int id) {
		View view = a.findViewById(id);
		// Gives an empty string when the view is absent, so waitFor conditions can compare text
		// before the view exists.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	private static String text(View root, int id) {
		// Unlike the Activity overload it does not check for null and fails if the view is
		// missing.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A message dialog showing now that starts with this, or null. */
	private static Dialog showing(String message) {
		// Scans every dialog shown so far, not only the newest. This matters when several message
		// dialogs are open at once.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView label = (TextView) dialog.findViewById(R.id.lblMessage);
			if (dialog.isShowing() && label != null && label.getText().toString().startsWith(message)) {
				return dialog;
			}
		}
		return null;
	}
}
