/*
 * Drives Find a Tea and the search screen against the server's data: typing into the search field,
 * reading result rows, sorting through the sort dialog, refining, adding a quantity to the bag,
 * and opening products from popular searches and last orders. Refine runs as its own activity,
 * launched with the intent the search screen started, and the test hands its result back to the
 * search screen with receiveResult. The private helpers share that work: type feeds text as
 * keystrokes, rows reads the visible result names, and refine and tick open the refine screen and
 * select a category.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.RefineExpandableListAdapter;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;

/** Jobs 6-8: search teas from Find a Tea, refine the results, and Find a Tea's shortcuts. */
public class SearchTest extends AppTest {

	@Test
	public void findATeaSearchesRefinesAndOpensAResult() {
		FindATeaActivity findATea = launch(FindATeaActivity.class, new Intent());
		// its header shows once the popular searches have come
		waitFor(() -> findATea.findViewById(R.id.txtSearch) != null);
		// Tapping the header's search field must start SearchActivity. That screen's own txtSearch
		// is a different view, the EditText that type() fills.
		findATea.findViewById(R.id.txtSearch).performClick();
		SearchActivity search = next(findATea, SearchActivity.class);

		type(search, "xyz tea");
		waitFor(() -> shown(search, R.id.lblNoRecord));
		assertEquals("There were no results for -'xyz tea'. Try another keyword or use the Refine function in each category.",
				text(search, R.id.lblNoRecord));

		type(search, "earl grey");
		waitFor(() -> shown(search, R.id.listProduct));
		// With no refine in force, the five results come in name order, which the refined list
		// further down does not follow.
		assertEquals("[Earl Grey Scented Candle, Earl Grey Tea Jelly, Imperial Earl Grey, Imperial Earl Grey Teabags, Imperial Earl Grey Tin]",
				rows(search).toString());

		// refine: tick "Sri Lanka", Done
		Intent refineIntent = refine(search);
		RefineActivity refine = launch(RefineActivity.class, refineIntent);
		tick(refine, "Country of Origin", "Sri Lanka");
		refine.findViewById(R.id.doneLayout).performClick();
		// The refine screen's own result code and intent are passed on, as the system would
		// deliver them when it finishes.
		shadowOf(search).receiveResult(refineIntent, shadowOf(refine).getResultCode(), shadowOf(refine).getResultIntent());
		// the refined list keeps the server's order
		assertEquals("[Imperial Earl Grey, Imperial Earl Grey Tin, Imperial Earl Grey Teabags]", rows(search).toString());
		assertTrue(texts(search.findViewById(R.id.refineResultLayout)).contains("Sri Lanka"));

		// open a result
		ListView list = (ListView) search.findViewById(R.id.listProduct);
		// A null view is passed, so the click handler must work from the position alone. Position
		// 2 of the refined list is the teabags.
		list.performItemClick(null, 2, 2);
		ProductDetailActivity detail = next(search, ProductDetailActivity.class);
		// The wait is on the description's length, not on the title, because the description fills
		// in after the detail screen opens.
		waitFor(() -> ((TextView) detail.findViewById(R.id.lblDescription)).length() > 0);
		assertEquals("IMPERIAL EARL GREY TEABAGS", text(detail, R.id.lblProductTitle));

		// back on Find a Tea, each word typed counts once, and none of its beginnings
		type(search, "vanilla");
		waitFor(() -> rows(search).size() == 3);
		FindATeaActivity back = launch(FindATeaActivity.class, new Intent());
		ExpandableListView popular = (ExpandableListView) back.findViewById(R.id.popularSearchExpandableListView);
		waitFor(() -> popular.getExpandableListAdapter() != null);
		List<String> searches = new ArrayList<String>();
		for (int i = 0; i < popular.getExpandableListAdapter().getChildrenCount(0); i++) {
			searches.add(((TextView) popular.getExpandableListAdapter().getChildView(0, i, false, null, popular).findViewById(R.id.lblTitle)).getText().toString());
		}
		// type() fed every prefix of vanilla, yet only the whole word is added. Neither xyz tea,
		// which found nothing, nor earl grey adds an entry beside the four already listed.
		assertEquals("[Earl Grey, Jasmine, Oolong, Rooibos, vanilla]", searches.toString());
	}

	@Test
	public void popularSearchesAndLastOrdersOpenSearchAndProduct() {
		// Signs in first, because the five last orders checked below belong to that account.
		signIn("mei.tan@mail.example", "greentea8");
		FindATeaActivity findATea = launch(FindATeaActivity.class, new Intent());
		ExpandableListView popular = (ExpandableListView) findATea.findViewById(R.id.popularSearchExpandableListView);
		waitFor(() -> popular.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = popular.getExpandableListAdapter();
		assertEquals("Earl Grey", ((TextView) adapter.getChildView(0, 0, false, null, popular).findViewById(R.id.lblTitle)).getText());
		// Child 1 of the first group is Jasmine. Tapping its childLayout starts the search with
		// that word already in the field.
		adapter.getChildView(0, 1, false, null, popular).findViewById(R.id.childLayout).performClick();
		SearchActivity search = next(findATea, SearchActivity.class);
		assertEquals("Jasmine", ((EditText) search.findViewById(R.id.txtSearch)).getText().toString());
		waitFor(() -> shown(search, R.id.listProduct));
		assertEquals("[Jasmine Pearl Blossom, Jasmine Pearl Blossom Teabags, Jasmine Scented Candle]", rows(search).toString());

		LinearLayout lastOrders = (LinearLayout) findATea.findViewById(R.id.lastOrderListLayout);
		waitFor(() -> lastOrders.getChildCount() > 0);
		assertEquals(5, lastOrders.getChildCount());
		// The last-orders title is tapped before a row. The row's clickable view is the parent of
		// the view that shows the product name.
		findATea.findViewById(R.id.lastOrderTitleLayout).performClick();
		((View) find(lastOrders, "Highland Oolong Reserve").getParent()).performClick();
		// The product screen is not launched here. Only the intent it would start is checked, and
		// that intent carries the Product as a serializable extra.
		Intent opened = shadowOf(findATea).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("T1103", ((Product) opened.getSerializableExtra("PRODUCT")).getProductCode());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void popularSearchesLeftBeforeTheyCameAreAskedForAgainOnReturn() {
		// The screen is stopped right after start, before the popular searches can arrive. On
		// restart and resume the header still has to appear, so the screen must ask for them
		// again.
		ActivityController<FindATeaActivity> screen = Robolectric.buildActivity(FindATeaActivity.class, new Intent()).create().start();
		screen.stop();
		screen.restart().resume();
		waitFor(() -> screen.get().findViewById(R.id.txtSearch) != null);
	}

	@Test
	public void searchStartsAtTheThirdCharacterAndDropsMooncakesAndCakes() {
		SearchActivity search = launch(SearchActivity.class, new Intent());
		type(search, "ja");
		// Two characters start no search: after 600 ms there is still no adapter, no no-record
		// label and no loading view.
		settle(600);
		ListView list = (ListView) search.findViewById(R.id.listProduct);
		assertFalse(list.getAdapter() != null || shown(search, R.id.lblNoRecord) || shown(search, R.id.loadingLayout));
		type(search, "jasmine");
		waitFor(() -> shown(search, R.id.listProduct));
		assertFalse(rows(search).contains("Jasmine Lotus Mooncakes"));
		// the server finds a cake and a mooncake; the screen drops both
		type(search, "cake");
		waitFor(() -> shown(search, R.id.lblNoRecord));
	}

	@Test
	public void sortOrdersTheResults() {
		SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("SEARCH", "earl grey"));
		waitFor(() -> shown(search, R.id.listProduct));
		// Price order puts the jelly first and the candle last, unlike the name order before it.
		sort(search, R.string.sort_2);
		assertEquals("[Earl Grey Tea Jelly, Imperial Earl Grey, Imperial Earl Grey Teabags, Imperial Earl Grey Tin, Earl Grey Scented Candle]",
				rows(search).toString());
		assertEquals("SORT BY PRICE  ", text(search, R.id.lblSort));
		sort(search, R.string.sort_3);
		assertEquals("Earl Grey Scented Candle", rows(search).get(0));
		sort(search, R.string.sort_1);
		assertEquals("Earl Grey Scented Candle", rows(search).get(0));
	}

	@Test
	public void refineOffersTheCategoriesOfTheLatestResultsAndKeepsProductsWithEverySelectedOne() {
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("SEARCH", "jasmine")).setup();
		SearchActivity search = screen.get();
		waitFor(() -> shown(search, R.id.listProduct));
		// Puts the first jasmine result in the bag with quantity row 1, so the bag holds a product
		// that is outside the earl grey results searched next.
		toBag(search, 0, 1);
		type(search, "earl grey");
		waitFor(() -> rows(search).size() == 5);
		// a product opened and back: the screen checks the bag again
		screen.pause().stop().restart().start().resume();
		settle(500);
		Intent refineIntent = refine(search);
		RefineActivity refine = launch(RefineActivity.class, refineIntent);
		ExpandableListAdapter groups = ((ExpandableListView) refine.findViewById(R.id.refineList123)).getExpandableListAdapter();
		// Four groups appear because the refine screen offers the categories of the latest
		// results, earl grey, and not those of the earlier jasmine search.
		assertEquals(4, groups.getGroupCount());
		// SELECT ALL is itself a Category child of the group and is found by name like any other.
		tick(refine, "Country of Origin", "SELECT ALL");
		refine.findViewById(R.id.doneLayout).performClick();
		shadowOf(search).receiveResult(refineIntent, Activity.RESULT_OK, shadowOf(refine).getResultIntent());
		assertEquals("[Imperial Earl Grey, Imperial Earl Grey Tin, Imperial Earl Grey Teabags]", rows(search).toString());

		refineIntent = refine(search);
		refine = launch(RefineActivity.class, refineIntent);
		tick(refine, "For the Tea Table", "Scented Candles");
		refine.findViewById(R.id.doneLayout).performClick();
		shadowOf(search).receiveResult(refineIntent, Activity.RESULT_OK, shadowOf(refine).getResultIntent());
		// The list is empty only if the country choice from the previous refine is still in force
		// along with Scented Candles. The candle alone matches Scented Candles, but the first
		// refine showed it matches none of the selected countries.
		assertEquals("There were no products matching your request.Refine your criteria or use the Search function.",
				text(search, R.id.lblNoRecord));
	}

	@Test
	public void quantityGoesToTheBag() {
		SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("SEARCH", "earl grey"));
		waitFor(() -> shown(search, R.id.listProduct));
		// Result row 2 in name order is Imperial Earl Grey. Quantity-list row 4 is expected to
		// store a quantity of 10 under code T1105 and to show 500g on that row.
		toBag(search, 2, 4);
		Product saved = SharePreferenceData.getOrderProductInfo(search, "T1105");
		assertNotNull(saved);
		assertEquals(10, saved.getQuantity());
		ListView list = (ListView) search.findViewById(R.id.listProduct);
		assertEquals("500g", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.lblNoOfOrder)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	private static void type(SearchActivity search, String text) {
		EditText field = (EditText) search.findViewById(R.id.txtSearch);
		// Clears the field, then appends one character at a time so each step is a separate text
		// change, as keystrokes would be. Every prefix of the text therefore reaches the screen.
		field.setText("");
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	private static boolean shown(Activity activity, int id) {
		// Checks only this view's own visibility, not its parents'. A missing id throws a
		// NullPointerException.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The product names the result list shows, in order. */
	private static List<String> rows(SearchActivity search) {
		ListView list = (ListView) search.findViewById(R.id.listProduct);
		List<String> names = new ArrayList<String>();
		// Putting isShown in the loop condition yields an empty list whenever the list or an
		// ancestor is hidden, without touching an adapter that may still be null.
		for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblTitle)).getText().toString());
		}
		return names;
	}

	private static void sort(SearchActivity search, int choice) {
		search.findViewById(R.id.sortLayout).performClick();
		DialogListDone dialog = (DialogListDone) latestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listData);
		String label = search.getString(choice);
		// Every row whose views include the label is clicked, not just the first one.
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View row = choices.getAdapter().getView(i, null, choices);
			if (find(row, label) != null) {
				choices.performItemClick(row, i, i);
			}
		}
		dialog.findViewById(R.id.btnDone).performClick();
	}

	/** Picks a quantity (the row of the quantity list) for a result row. */
	private static void toBag(SearchActivity search, int position, int quantityRow) {
		ListView list = (ListView) search.findViewById(R.id.listProduct);
		// Taps the bag control on a freshly built row view. That tap must open the quantity dialog
		// as the latest dialog.
		list.getAdapter().getView(position, null, list).findViewById(R.id.shoppingListLayout).performClick();
		DialogListDone dialog = (DialogListDone) latestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listData);
		choices.performItemClick(choices.getAdapter().getView(quantityRow, null, choices), quantityRow, quantityRow);
		dialog.findViewById(R.id.btnDone).performClick();
	}

	/** Taps the refine button; returns the intent it started for a result. */
	private static Intent refine(SearchActivity search) {
		View refined = search.findViewById(R.id.refine1Layout);
		// Waits for either refine control to show, then taps refine1Layout if it is showing and
		// refineLayout otherwise.
		waitFor(() -> refined.isShown() || search.findViewById(R.id.refineLayout).isShown());
		(refined.isShown() ? refined : search.findViewById(R.id.refineLayout)).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call to refine sees only
		// the intent its own tap started.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertNotNull("no refine screen", intent);
		assertEquals(RefineActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Ticks the category of that name in that group of the refine list. */
	private static void tick(RefineActivity refine, String group, String name) {
		ExpandableListView list = (ExpandableListView) refine.findViewById(R.id.refineList123);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Because the group name is compared in the inner loop condition, every child of a
			// non-matching group is skipped. The click lands on the CheckBox of a freshly built
			// child view.
			for (int c = 0; c < adapter.getChildrenCount(g) && group.equals(adapter.getGroup(g)); c++) {
				if (name.equals(((Category) adapter.getChild(g, c)).getCategoryName())) {
					((CheckBox) adapter.getChildView(g, c, false, null, list).findViewById(R.id.chkSelect)).performClick();
					return;
				}
			}
		}
		// Reached when no child of the named group has that name, including when the group itself
		// is absent.
		throw new AssertionError("no category " + name);
	}

	/** Signs in through the server's login as the app does, and keeps the token as it does. */
	private static void signIn(String email, String password) {
		// A one-element array lets the anonymous callback set the result that the method waits on.
		final LogInData[] result = new LogInData[1];
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("device", "android"));
		new DownloadPostAsyncTask(RuntimeEnvironment.getApplication(), pairs, "https://api.shop.example/api/login/API_KEY_PLACEHOLDER",
				new JsonCallback() {
					public void jsonCallback(Object data, int processID, int index) {
						result[0] = (LogInData) data;
					}

					public void jsonError(String msg, int processID) {
					}
				}, 11, false);
		waitFor(() -> result[0] != null);
		// Mirrors the app's sign-in by setting the static MainActivity.user and storing the token
		// in shared preferences.
		MainActivity.user = result[0].getUser();
		SharePreferenceData.putTokenID(RuntimeEnvironment.getApplication(), result[0].getUser().getToken());
	}
}
