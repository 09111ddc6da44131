/*
 * Drives the browse screens through Robolectric and checks what a user would see. Each job test
 * starts at the splash screen, walks the home menu to Find a Tea or For the Tea Table, and opens a
 * product list and, where needed, a product detail. Rows are read straight from the list's
 * ProductAdapter rather than from laid-out views. The rule tests give ProductListActivity a
 * made-up collection, so sorting, paging, refining and bag quantities can be checked with known
 * numbers. Most helpers idle the main looper after a tap, because the list rebuilds itself on a
 * delay and an earlier read would see the old rows.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.ProductAdapter;
import com.obsatix.twgtea.Custom.HorizontalListView;
import com.obsatix.twgtea.Custom.ProgressiveListView;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;

/**
 * Jobs 2 to 6 and 9: browse the teas from the home menu (by category, variety, collection, For
 * the Tea Table), sort and refine a list, view a product; then the rules they rest on.
 */
public class BrowseTest extends AppTest {

	// ------------------------------------------------------------------ jobs

	@Test
	public void categoryTileListsTheServersLooseTeasAtoZWithPricesAndPictures() {
		// The first category tile opens a list sorted by name without regard to case, so a copy
		// sorted with CASE_INSENSITIVE_ORDER must match it row for row.
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		assertEquals("LOOSE TEAS", ((TextView) list.findViewById(R.id.lblTitle)).getText().toString());
		List<String> names = names(list);
		assertEquals(14, names.size());
		assertEquals("Aged Yunnan Pu-Erh", names.get(0));
		List<String> sorted = new ArrayList<String>(names);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names);
		// row builds the view the adapter would show for the first product, so its price, weight
		// and picture can be read without scrolling.
		View row = row(list, 0);
		assertEquals("S$26.00", ((TextView) row.findViewById(R.id.lblPrice)).getText().toString());
		assertEquals("50 grams", ((TextView) row.findViewById(R.id.lblWeight)).getText().toString());
		ImageView photo = (ImageView) row.findViewById(R.id.imgPhoto);
		// The picture arrives after the row is built, so the test waits for the drawable instead
		// of checking it at once.
		waitFor(() -> photo.getDrawable() != null);
		// a tap on the list's header opens nothing
		ListView rows = (ListView) list.findViewById(R.id.listProduct);
		// Position 0 of the ListView is its header, ahead of the first product, so a click there
		// must start no activity.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void varietyStripListsTheTeasOfThatVariety() {
		FindATeaActivity findATea = findATea();
		HorizontalListView strip = (HorizontalListView) findATea.findViewById(R.id.varietyListLayout);
		// The fifth child of the variety strip is tapped, and the title and names that follow show
		// that it lists the black teas.
		strip.performItemClick(strip.getChildAt(4), 4, 4);
		ProductListActivity list = loaded(next(findATea, ProductListActivity.class));
		assertEquals("BLACK TEAS", ((TextView) list.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(Arrays.asList("Golden Harvest Darjeeling", "Imperial Earl Grey", "Imperial Earl Grey Teabags",
				"Imperial Earl Grey Tin", "Midnight Solo Blend", "Morning Estate Assam", "Morning Estate Assam Teabags",
				"Royal Celebration Blend"), names(list));
	}

	@Test
	public void collectionsListAndCollectionTileOpenTheCollectionsProducts() {
		FindATeaActivity findATea = findATea();
		findATea.findViewById(R.id.TeaCollectionLayout1).performClick();
		TeaCollectionListActivity collections = next(findATea, TeaCollectionListActivity.class);
		ListView rows = (ListView) collections.findViewById(R.id.listTeaCollection);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		// The list shows three collections, and its second row opens the breakfast teas with the
		// collection's description above them.
		rows.performItemClick(null, 1, 1);
		ProductListActivity list = loaded(next(collections, ProductListActivity.class));
		assertEquals("CLASSIC BREAKFAST TEAS", ((TextView) list.findViewById(R.id.lblTitle)).getText().toString());
		assertTrue(texts(list.getWindow().getDecorView()).contains("Strong, bright black teas to begin the day."));
		assertEquals(5, names(list).size());

		// the Haute Couture tile asks the server for the collections and opens the first
		findATea.findViewById(R.id.HauteTeaCollection).performClick();
		// This tile fetches the collections before it starts anything, so the test waits for a
		// started activity to appear rather than reading it straight away.
		waitFor(() -> shadowOf(findATea).peekNextStartedActivity() != null);
		ProductListActivity haute = loaded(next(findATea, ProductListActivity.class));
		assertEquals("HAUTE COUTURE TEAS", ((TextView) haute.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(Arrays.asList("Emperor's Yellow Bud", "Golden Harvest Darjeeling", "Royal Celebration Blend",
				"Silver Needle Dawn", "Silver Orchard Blend"), names(haute));
	}

	@Test
	public void forTheTeaTableTileListsItsProductsWithTheTilesDescription() {
		// Entry 2 of the home menu is opened through open, which taps a second time if the first
		// tap only moved the entry to the top.
		ForTeaTableActivity table = open(home(), 2, ForTeaTableActivity.class);
		View tiles = table.findViewById(R.id.mainCategoryLayout);
		View tile = find(tiles, "Perfume of Tea");
		// The click is taken by the tile's detailLayout container, not by the text that was found,
		// so the loop climbs parents until it reaches that container; it relies on such an
		// ancestor existing.
		while (tile.getId() != R.id.detailLayout) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		ProductListActivity list = loaded(next(table, ProductListActivity.class));
		assertEquals("PERFUME OF TEA", ((TextView) list.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(Arrays.asList("Earl Grey Scented Candle", "Jasmine Scented Candle"), names(list));
		assertTrue(texts(list.getWindow().getDecorView()).contains("hand crafted scented candles"));
	}

	@Test
	public void sortAndRefineALooseTeaList() {
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		// Sort row 1 orders by price from low to high, so of the fourteen loose teas the cheapest
		// comes first and the dearest lands at index 13.
		sort(list, 1);
		assertEquals("Mate Verde Sunrise", names(list).get(0));
		assertEquals("Golden Harvest Darjeeling", names(list).get(13));
		// The label keeps the two trailing spaces that the screen shows after a price sort.
		assertEquals("SORT BY PRICE  ", label(list));
		// Row 3 switches to popularity, which puts the rank-one tea first.
		sort(list, 3);
		assertEquals("Imperial Earl Grey", names(list).get(0));

		// the refined list keeps the sorted order, most popular first
		refine(list, "Green Teas");
		// Refining to green teas keeps only the two green teas, still in popularity order, and the
		// chosen category's name shows on the screen.
		assertEquals(Arrays.asList("Jasmine Pearl Blossom", "Jade Mountain Sencha"), names(list));
		assertTrue(texts(list.getWindow().getDecorView()).contains("Green Teas"));
	}

	@Test
	public void productDetailShowsTheServersProductAddsToBagAndOpensRelated() {
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		// detail opens the row through the list's own click and waits for the description before
		// the title, price, preparation note and pager are read.
		ProductDetailActivity detail = detail(list, "Highland Oolong Reserve");
		assertEquals("HIGHLAND OOLONG RESERVE", ((TextView) detail.findViewById(R.id.lblProductTitle)).getText().toString());
		assertEquals("S$29.00", ((TextView) detail.findViewById(R.id.lblprice1)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.lblTeaPreparationDetail)).getText().toString().startsWith("2.5 g for 250 ml"));
		// pages counts the children of the pager's first child, so two means the detail pages
		// through two views.
		assertEquals(2, pages(detail));
		String screen = texts(detail.getWindow().getDecorView());
		assertTrue(screen.contains("Taiwan"));

		// 100 g of a 50 g tea is two packs in the bag, and the badge counts one product
		detail.findViewById(R.id.btnShoppingList).performClick();
		// Quantity row 2 on this 50 g tea stores 2 packs in the bag, which the screen shows as
		// 100g.
		choose(2);
		assertEquals(2, SharePreferenceData.getOrderProductInfo(detail, "T1103").getQuantity());
		assertEquals("100g", ((TextView) detail.findViewById(R.id.lblNum123)).getText().toString());
		// The badge counts distinct products in the bag, so two packs of one tea still show 1.
		assertBadge(detail, "1");

		// the same tea in a tin opens its own detail
		HorizontalListView availableIn = (HorizontalListView) detail.findViewById(R.id.detailProductLayout1);
		// The first entry of the available-in strip is the same tea in a tin. It opens its own
		// detail, which shows the same bag count.
		availableIn.performItemClick(availableIn.getChildAt(0), 0, 0);
		ProductDetailActivity tin = next(detail, ProductDetailActivity.class);
		waitFor(() -> ((TextView) tin.findViewById(R.id.lblDescription)).length() > 0);
		assertEquals("HIGHLAND OOLONG RESERVE TIN", ((TextView) tin.findViewById(R.id.lblProductTitle)).getText().toString());
		assertBadge(tin, "1");
	}

	@Test
	public void favouriteOnInTheListAndOffInTheDetailIsKeptOnTheDeviceAndSavedToTheSignedInAccount() throws Exception {
		// The token comes from a real login call so that the heart tapped below can be saved to
		// that account.
		String token = api("login", "email=mei.tan%40mail.example&password=greentea8&device=android").getJSONObject("data")
				.getString("token");
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		SharePreferenceData.putTokenID(list, token);
		// The heart is tapped on the row built for this tea's index in names, which assumes every
		// row is shown and the list is in name order.
		row(list, names(list).indexOf("Silver Needle Dawn")).findViewById(R.id.favouriteLayout1).performClick();
		assertTrue(SharePreferenceData.getFavouriteProducts(list).contains("T1101"));
		// The device list changes at once, but the account's list changes through a request, so
		// the test polls loadfavourites until the code shows up.
		waitFor(() -> favourites(token).contains("T1101"));
		// A note dialog appears after the change, and the test waits for it to close by itself
		// before opening the detail.
		Dialog added = latestDialog();
		waitFor(() -> !added.isShowing());

		ProductDetailActivity detail = detail(list, "Silver Needle Dawn");
		detail.findViewById(R.id.favouriteLayout).performClick();
		assertFalse(SharePreferenceData.getFavouriteProducts(detail).contains("T1101"));
		waitFor(() -> !favourites(token).contains("T1101"));
		Dialog removed = latestDialog();
		waitFor(() -> !removed.isShowing());
	}

	@Test
	public void unavailableProductTellsTheUserAndCloses() {
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		// openRow returns the intent the list started, not an activity, so the detail can be
		// launched by hand and its dialog caught.
		Intent open = openRow(list, "Emperor's Yellow Bud");
		ProductDetailActivity detail = launch(ProductDetailActivity.class, open);
		// For this product the detail shows a notice instead of the product, and the notice's
		// close button finishes the activity.
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		Dialog notice = latestDialog();
		assertTrue(texts(notice.getWindow().getDecorView()).contains("This Product is not available"));
		notice.findViewById(R.id.btnClose).performClick();
		assertTrue(detail.isFinishing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void aLongListShowsThirtyMoreRowsForEachPageItReaches() {
		// Ninety-five made-up products, coded P000 to P094 and all of type 3 with the same price
		// and rank, give several pages of rows.
		List<Product> many = new ArrayList<Product>();
		for (int i = 0; i < 95; i++) {
			many.add(product(String.format("P%03d", i), String.format("Tea %03d", i), 3, "10.00", "1"));
		}
		ProductListActivity list = collection(many);
		ProgressiveListView rows = (ProgressiveListView) list.findViewById(R.id.listProduct);
		// The list first shows 29 rows. Each time the selection moves near the end, the next page
		// is added: 59, then 89, then only the 95 that exist.
		assertEquals(29, adapter(list).getCount());
		for (int shown : new int[] { 59, 89, 95 }) {
			// rows.getCount() counts the header and any loading row as well as the products, so
			// count minus 2 lands on the last product while more rows are still to come.
			rows.setSelection(rows.getCount() - 2);
			idle();
			assertEquals(shown, adapter(list).getCount());
		}
		// the loading row is gone once everything shows
		assertEquals(1 + 95, rows.getCount());
	}

	@Test
	public void sortOrdersByNamePriceEitherWayAndPopularityRank() {
		List<Product> teas = new ArrayList<Product>();
		// Three type-1 products with prices 9.50, 12.00 and 30.00 and popularity ranks 3, 1 and 2
		// make each sort give a different order.
		teas.add(product("B", "banana", 1, "9.50", "3"));
		teas.add(product("A", "Apple", 1, "12.00", "1"));
		teas.add(product("C", "cherry", 1, "30.00", "2"));
		ProductListActivity list = collection(teas);
		// The list opens sorted by name: Apple, banana, cherry.
		assertEquals(Arrays.asList("Apple", "banana", "cherry"), names(list));
		// Price from low to high gives 9.50 banana, 12.00 Apple, 30.00 cherry.
		sort(list, 1);
		assertEquals(Arrays.asList("banana", "Apple", "cherry"), names(list));
		// Row 2 reverses the price order: 30.00 cherry, 12.00 Apple, 9.50 banana.
		sort(list, 2);
		assertEquals(Arrays.asList("cherry", "Apple", "banana"), names(list));
		// Row 3 orders by rank: 1 Apple, 2 cherry, 3 banana.
		sort(list, 3);
		assertEquals(Arrays.asList("Apple", "cherry", "banana"), names(list));
		assertEquals("SORT BY \nMOST POPULAR", label(list));
		// Row 0 goes back to the name order.
		sort(list, 0);
		assertEquals(Arrays.asList("Apple", "banana", "cherry"), names(list));
	}

	@Test
	public void refineKeepsProductsCarryingEverySelectedCategoryAndClearAllBringsAllBack() {
		ProductListActivity list = category(findATea(), R.id.category1Layout);
		// Ticking Green Teas and China keeps only the products that carry both, so one tea remains
		// rather than every green or Chinese tea.
		refine(list, "Green Teas", "China");
		assertEquals(Arrays.asList("Jasmine Pearl Blossom"), names(list));

		// refine adds India to the choices already made. No loose tea carries all three, so the
		// list empties and the no-record label shows.
		refine(list, "India");
		View empty = list.findViewById(R.id.lblNoRecord);
		assertTrue(empty != null && empty.isShown());

		// The header now shows the choices made, so openRefine taps refine1Layout instead of the
		// plain control.
		openRefine(list);
		list.findViewById(R.id.clearAllLayout).performClick();
		list.findViewById(R.id.doneLayout).performClick();
		idle();
		// Clear All and then Done drops every choice and brings back all fourteen teas.
		assertEquals(14, names(list).size());
	}

	@Test
	public void quantityRowsBecomeBagQuantitiesByTypeAndRowZeroTakesTheProductOut() {
		List<Product> teas = new ArrayList<Product>();
		// Types 1, 2 and 3 each have their own quantity rows, so the same pick in the dialog
		// stores different bag quantities for each type.
		teas.add(product("G50", "Fifty Gram Tea", 1, "10.00", "1"));
		teas.add(product("G40", "Forty Gram Tea", 2, "10.00", "2"));
		teas.add(product("TIN", "Tea Tin", 3, "10.00", "3"));
		ProductListActivity list = collection(teas);
		// Each case holds a list position, a dialog row and the stored quantity expected: type 1
		// row 5 stores 20, type 2 row 4 stores 10, and type 3 row 7 stores 7.
		int[][] cases = { { 0, 5, 20 }, { 1, 4, 10 }, { 2, 7, 7 } };
		for (int[] c : cases) {
			row(list, c[0]).findViewById(R.id.shoppingListLayout).performClick();
			choose(c[1]);
			assertEquals(c[2], SharePreferenceData.getOrderProductInfo(list, teas.get(c[0]).getProductCode()).getQuantity());
		}
		assertBadge(list, "3");
		// The row shows the stored 20 packs of the first tea as the weight text 1kg.
		assertEquals("1kg", ((TextView) row(list, 0).findViewById(R.id.lblNoOfOrder)).getText().toString());

		row(list, 2).findViewById(R.id.quantityLayout).performClick();
		// Quantity row 0 takes the tin out of the bag entirely, so its stored entry is gone and
		// the badge drops from 3 to 2.
		choose(0);
		assertNull(SharePreferenceData.getOrderProductInfo(list, "TIN"));
		assertBadge(list, "2");
	}

	// ------------------------------------------------------------------ helpers

	private static MenupageActivity home() {
		// The splash screen starts the home menu only after a delay, so the test waits until a
		// started activity is queued before it takes it.
		SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MenupageActivity.class);
	}

	/** Opens a home entry: a tap on the top entry opens it, a tap on another brings it to the top. */
	private static <T extends Activity> T open(MenupageActivity home, int entry, Class<T> type) {
		ListView menu = (ListView) home.findViewById(R.id.listMenu1);
		menu.performItemClick(null, entry, entry);
		// A second tap is made only when the first started nothing, so the helper works whether or
		// not the entry was already on top.
		if (shadowOf(home).peekNextStartedActivity() == null) {
			menu.performItemClick(null, entry, entry);
		}
		return next(home, type);
	}

	private static FindATeaActivity findATea() {
		FindATeaActivity findATea = open(home(), 0, FindATeaActivity.class);
		// its tiles show once the popular searches have come
		waitFor(() -> findATea.findViewById(R.id.category1Layout) != null);
		return findATea;
	}

	private static ProductListActivity category(FindATeaActivity findATea, int tile) {
		findATea.findViewById(tile).performClick();
		return loaded(next(findATea, ProductListActivity.class));
	}

	/** A list of a collection handed over as Tea Collections does (VARIETY 3). */
	private static ProductListActivity collection(List<Product> products) {
		// The list takes its products from the intent, so each rule test sets the exact rows,
		// names, prices and ranks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
		intent.putExtra("TITLE", "Test Collection");
		intent.putExtra("VARIETY", 3);
		intent.putExtra("COLLECTION_PRODUCT", new CollectionProduct("Test Collection", "", new ArrayList<String>(), products));
		return loaded(launch(ProductListActivity.class, intent));
	}

	private static Product product(String code, String name, int type, String price, String popularity) {
		// Every made-up product is an available loose tea with no picture and a single price for
		// country SG. Only code, name, type, price and rank vary, and the type decides which
		// quantity rows its bag dialog offers.
		Product product = new Product();
		product.setProductCode(code);
		product.setName(name);
		product.setTypeID(type);
		product.setMainCategory("Loose Tea");
		product.setImage("");
		product.setPopularity(popularity);
		product.setIsAvailable(true);
		product.setPrices(new ArrayList<PriceviaCountry>(Arrays.asList(new PriceviaCountry("1", "SG", price, "SGD", "$" + price))));
		return product;
	}

	/** Runs the main looper past the list's delayed rebuild (100 ms). */
	private static void idle() {
		// 150 ms leaves the 100 ms rebuild room to run before the test reads the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	private static ProductListActivity loaded(ProductListActivity list) {
		// The looper is idled inside each check because the rows are filled by delayed work that
		// runs only as the looper advances. An empty adapter counts as not yet loaded.
		waitFor(() -> {
			idle();
			return adapter(list) != null && adapter(list).getCount() > 0;
		});
		return list;
	}

	private static ProductAdapter adapter(ProductListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.listProduct);
		if (rows == null || rows.getAdapter() == null) {
			return null;
		}
		// The ListView has a header, so its adapter is a HeaderViewListAdapter and the
		// ProductAdapter wrapped inside it holds the products. The method gives null until the
		// list and its adapter exist.
		return (ProductAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(ProductListActivity list) {
		List<String> names = new ArrayList<String>();
		ProductAdapter adapter = adapter(list);
		// Only the first getCount products are read, so while the list is paged this gives the
		// rows shown, for example 29 of 95.
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getProducts().get(i).getName());
		}
		return names;
	}

	/** The row view the list would show at this position. */
	private static View row(ProductListActivity list, int position) {
		// A null convertView makes the adapter build a new row, so its bindings reflect this
		// position alone.
		return adapter(list).getView(position, null, (ListView) list.findViewById(R.id.listProduct));
	}

	private static String label(ProductListActivity list) {
		return ((TextView) list.findViewById(R.id.lblSort)).getText().toString();
	}

	/** Picks a row of the showing list dialog, then Done. */
	private static void choose(int row) {
		Dialog dialog = latestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.listData);
		// The row is built and clicked by position and Done confirms the choice. Idling afterwards
		// lets the list's delayed rebuild show the result.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		dialog.findViewById(R.id.btnDone).performClick();
		idle();
	}

	private static void sort(ProductListActivity list, int row) {
		list.findViewById(R.id.sortLayout).performClick();
		choose(row);
	}

	/** Taps the header's refine control (the plain one, or the one showing the choices made). */
	private static void openRefine(ProductListActivity list) {
		View refine = list.findViewById(R.id.refineLayout);
		(refine.isShown() ? refine : list.findViewById(R.id.refine1Layout)).performClick();
	}

	/** Opens the refine panel, ticks these categories and presses Done. */
	private static void refine(ProductListActivity list, String... names) {
		openRefine(list);
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.refineList123);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		for (String name : names) {
			boolean found = false;
			// Every group and child of the refine panel is searched for a category with exactly
			// this name, and the first match is ticked; ticks add to any made earlier.
			for (int g = 0; g < adapter.getGroupCount() && !found; g++) {
				for (int c = 0; c < adapter.getChildrenCount(g) && !found; c++) {
					if (name.equals(((Category) adapter.getChild(g, c)).getCategoryName())) {
						adapter.getChildView(g, c, false, null, groups).findViewById(R.id.chkSelect).performClick();
						found = true;
					}
				}
			}
			// A name that matches no choice fails the test here, rather than leaving the list
			// unrefined.
			assertTrue("no refine choice " + name, found);
		}
		list.findViewById(R.id.doneLayout).performClick();
		idle();
	}

	private static Intent openRow(ProductListActivity list, String name) {
		int position = names(list).indexOf(name);
		ListView rows = (ListView) list.findViewById(R.id.listProduct);
		// The ListView position is one past the product's index because the header sits at 0,
		// while the id passed is the product's index itself.
		rows.performItemClick(null, position + 1, position);
		// getNextStartedActivity takes the intent off the queue, so callers launch the detail from
		// it themselves.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ProductDetailActivity detail(ProductListActivity list, String name) {
		ProductDetailActivity detail = launch(ProductDetailActivity.class, openRow(list, name));
		// The description is filled once the product info arrives, so the rest of the screen is
		// read only after that.
		waitFor(() -> ((TextView) detail.findViewById(R.id.lblDescription)).length() > 0);
		return detail;
	}

	private static int pages(ProductDetailActivity detail) {
		Pager pager = (Pager) detail.findViewById(R.id.scrollView);
		// An empty pager gives 0 instead of failing on a missing first child.
		return pager.getChildCount() == 0 ? 0 : ((ViewGroup) pager.getChildAt(0)).getChildCount();
	}

	private static void assertBadge(Activity screen, String count) {
		TextView badge = (TextView) screen.findViewById(R.id.lblNoOfproduct);
		// The badge must show the count and its layout must be visible, so a correct count on a
		// hidden badge still fails.
		assertEquals(count, badge.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noOfProductLayout).getVisibility());
	}

	/** Calls the shop's API as the app does and gives its reply. */
	private static JSONObject api(String endpoint, String form) throws Exception {
		// Writing to the connection after setDoOutput(true) sends the form as a UTF-8 POST body,
		// and the whole reply body is parsed as one JSON object.
		HttpURLConnection connection = (HttpURLConnection) new URL("https://shop.example/api/" + endpoint + "/KEY").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static List<String> favourites(String token) {
		try {
			JSONArray data = api("loadfavourites", "token=" + token).getJSONArray("data");
			List<String> codes = new ArrayList<String>();
			for (int i = 0; i < data.length(); i++) {
				codes.add(data.getJSONObject(i).getString("productCode"));
			}
			return codes;
		} catch (Exception e) {
			// Checked exceptions are wrapped so that this can be called from a waitFor condition.
			throw new RuntimeException(e);
		}
	}
}
