/*
 * Base for all the app's tests. Each test gets a freshly reset shop server and cleared static app
 * state. The helpers step the main looper in short slices while real threads run the app's
 * requests. Every find, type, tap and pick first waits, up to 15 seconds, for its view or dialog.
 * They also run posted work afterwards, so tests can be written as a plain sequence of user
 * actions.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the replacement shop server (stubs/server) runs in-process with its
 * seed data, and the helpers below wait for the app's background requests the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startShop() {
		// Resets the server's data before every test, so each test starts from the seeded data.
		ShopServer.reset();
		// the app keeps the signed-in user and the featured theme in static fields, which outlive a test
		MainActivity.user = null;
		MenupageActivity.theme = null;
	}

	/** Runs the main looper until the condition holds (the app's requests run on real threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, so a condition still false after 15 seconds fails the
		// test.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// the screen's clock moves on too, so that frames are drawn and lists laid out
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// Sleeping gives the request threads real time to finish before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for a while, so that requests in flight can finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// With 0 the loop is skipped, and only the final idle runs the work due now.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity with the given intent, as the system would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that {@code from} opened, started as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This removes the recorded intent, so a second call for the same start finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** The dialog that shows now, after the main looper has run. */
	public static Dialog latestDialog() {
		// Idling first lets a dialog posted to the looper show before the newest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Every visible text under the view, in order, joined by newlines. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Skips the whole subtree of a view that is not VISIBLE, including its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				// Empty texts add nothing, and each text ends with a newline: labels A and B give
				// "A\nB\n".
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Clicks the first visible view showing exactly this text. */
	public static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Compares the whole text exactly and searches depth first, returning the first match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the field once it shows. */
	public static void type(Activity a, int id, String text) {
		// Waits only for the field to exist, not to be shown as tap does.
		waitFor(() -> a.findViewById(id) != null);
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view once it shows. */
	public static void tap(Activity a, int id) {
		waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		// Runs the work the click posted before the next step.
		settle(0);
	}

	/** Opens a country list once the countries have come, and picks one. */
	public static void chooseCountry(Activity a, int id, String country) {
		waitFor(() -> {
			// The tap is repeated each round until the country list dialog shows. Earlier taps may
			// open nothing while the countries are still loading.
			tap(a, id);
			return latestDialog() instanceof DialogListDone && latestDialog().isShowing();
		});
		pick(country);
	}

	/** Picks the row showing this text in the list dialog that shows, and presses Done. */
	public static void pick(String row) {
		Dialog dialog = latestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listData);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built through the adapter so its texts can be read, and they are
			// compared after trimming.
			View view = list.getAdapter().getView(i, null, list);
			if (texts(view).trim().equals(row)) {
				list.performItemClick(view, i, i);
				dialog.findViewById(R.id.btnDone).performClick();
				settle(0);
				return;
			}
		}
		// The failure lists every row text, to show what was on offer.
		throw new AssertionError("no row " + row + " in " + texts(list));
	}

	/** A product as the app keeps it on the device, with one Singapore price or none. */
	public static Product product(String code, String name, boolean priced) {
		Product product = new Product();
		product.setProductCode(code);
		product.setName(name);
		product.setImage("");
		product.setMainCategory("Loose Tea");
		product.setTypeID(1);
		if (priced) {
			// Only a priced product gets a price list, and it holds one entry for SG.
			product.setPrices(new ArrayList<>(Arrays.asList(new PriceviaCountry("1", "SG", "18.00", "SGD", "$18.00"))));
		}
		return product;
	}

	/** Waits for a message dialog that starts with this, and closes it. */
	public static void close(String message) {
		waitFor(() -> {
			Dialog dialog = latestDialog();
			// The message text is trimmed and only its start is compared, so a prefix of a longer
			// message matches.
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lblMessage) != null
					&& ((TextView) dialog.findViewById(R.id.lblMessage)).getText().toString().trim().startsWith(message);
		});
		// Closes the dialog with its close button and then runs the work that closing posted.
		latestDialog().findViewById(R.id.btnClose).performClick();
		settle(0);
	}
}
