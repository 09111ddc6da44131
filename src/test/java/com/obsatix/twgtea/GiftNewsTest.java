/*
 * Robolectric tests that reach the home menu through the splash screen, then walk the gift-theme
 * list and its detail, and the trends-and-news list and its detail. Every test starts at home(),
 * and open() reaches a screen from there. Rows are read and tapped through the list adapters, so
 * the checks do not depend on what is laid out. Started activities are checked through the
 * Robolectric shadow of the activity that started them. launch, next, waitFor, settle, texts and
 * latestDialog are inherited from AppTest, and one test stops the shop server to show the empty
 * state.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Custom.HorizontalListView;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.Theme;
import com.obsatix.twgteaDialog.DialogListDone;

/** Jobs 10 and 11: find a gift by theme, and read the trends and news, from the home menu. */
public class GiftNewsTest extends AppTest {

	/**
	 * Launches the splash with a MAIN intent and waits until it has started another activity.
	 * peekNextStartedActivity leaves that intent queued, so next can still take it as the home
	 * screen.
	 */
	private MenupageActivity home() {
		SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MenupageActivity.class);
	}

	/** A first tap brings a home entry to the top, a tap on the top entry opens it. */
	private static <T extends Activity> T open(MenupageActivity home, int entry, Class<T> screen) {
		// The entry numbers callers pass (1 gifts, 3 news, 5 featured theme) follow the menu's
		// order when the server supplies a featured theme.
		ListView menu = (ListView) home.findViewById(R.id.listMenu1);
		menu.performItemClick(null, entry, entry);
		menu.performItemClick(null, entry, entry);
		return next(home, screen);
	}

	/**
	 * The position doubles as the row id, and no row view is passed, so only the list's item-click
	 * listener sees the tap.
	 */
	private static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The texts of every row the list's adapter makes, on screen or not. */
	private static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		// getView is called with a null convertView, so the adapter builds a new row for every
		// position. For an empty adapter the result is an empty string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	@Test
	public void findAGiftListsThemesInSequenceAndTheDetailSellsItsProducts() {
		MenupageActivity home = home();
		FindAGiftListActivity gifts = open(home, 1, FindAGiftListActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.listGift);
		// The adapter is only set once the themes have loaded, so reading the rows earlier would
		// fail.
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		// Each tap starts the theme's detail. getNextStartedActivity consumes that intent, so the
		// next pass reads the next row's Theme from the "TEA GIFT" extra.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			tapRow(list, i);
			names.add(((Theme) shadowOf(gifts).getNextStartedActivity().getSerializableExtra("TEA GIFT")).getName());
		}
		assertEquals("[Mid-Autumn Moon Gifts, Afternoon Tea at Home, For the Oolong Lover]", names.toString());

		// Row 1 is "Afternoon Tea at Home", by the order asserted just above.
		tapRow(list, 1);
		FindAGiftDetailActivity detail = next(gifts, FindAGiftDetailActivity.class);
		settle(500);
		View screen = detail.getWindow().getDecorView();
		String shown = texts(screen);
		// The detail shows the theme name in capitals, while the list's Theme holds it in mixed
		// case.
		assertTrue(shown, shown.contains("AFTERNOON TEA AT HOME"));
		assertTrue(shown, shown.contains("Everything for a proper afternoon tea"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgGift).getVisibility());
		ListView products = (ListView) detail.findViewById(R.id.listTeaGift);
		// Position 0 is a header, so the product rows run from position 1 to 5.
		assertEquals("header and five products", 6, products.getAdapter().getCount());
		String sold = rows(products);
		assertTrue(sold, sold.indexOf("Earl Grey Tea Jelly") < sold.indexOf("Porcelain Tea Cup Duo"));

		// quantity to the bag: the row's bag button, a quantity, Done
		View row = products.getChildAt(1);
		// Child 1 matches adapter position 1, the first product row, only while the list sits at
		// its top.
		row.findViewById(R.id.shoppingListLayout).performClick();
		DialogListDone quantities = (DialogListDone) latestDialog();
		ListView rows = (ListView) quantities.findViewById(R.id.listData);
		// Chooses the quantity dialog's row at position 2, which the checks below expect to put a
		// quantity of 2 in the bag.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		quantities.findViewById(R.id.btnDone).performClick();
		settle(200);
		// The bag is kept in shared preferences by product code, and G7101 is the first product
		// row's code.
		Product inBag = SharePreferenceData.getOrderProductInfo(detail, "G7101");
		assertEquals(2, inBag.getQuantity());
		// The badge counts distinct products, here one, while the row built afresh below shows
		// that product's quantity, here 2.
		assertEquals("1", ((TextView) detail.findViewById(R.id.lblNoOfproduct)).getText().toString());
		assertEquals("2", ((TextView) products.getAdapter().getView(1, null, products).findViewById(R.id.lblNoOfOrder)).getText().toString());

		// Position 2 is the second product, which opens its own product screen with the Product as
		// the "PRODUCT" extra.
		tapRow(products, 2);
		ProductDetailActivity product = next(detail, ProductDetailActivity.class);
		assertEquals("T1105", ((Product) product.getIntent().getSerializableExtra("PRODUCT")).getProductCode());

		// the home menu's theme entry opens the featured theme in the same detail
		FindAGiftDetailActivity featured = open(home, 5, FindAGiftDetailActivity.class);
		// The featured theme is Mid-Autumn Moon Gifts, the first theme in the list.
		assertTrue(texts(featured.getWindow().getDecorView()).contains("MID-AUTUMN MOON GIFTS"));
	}

	@Test
	public void trendsAndNewsListsItemsByTypeAndTheDetailShowsPagesVideoAndRelatedProducts() {
		MenupageActivity home = home();
		// Entry 3 of the home menu is trends and news.
		TrendsAndNewActivity news = open(home, 3, TrendsAndNewActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listNewsAndTrends);
		waitFor(() -> list.getAdapter() != null);
		String shown = rows(list);
		// Each row reads its type in capitals, a newline, then its title, and the NEWS item comes
		// first.
		assertTrue(shown, shown.startsWith("NEWS\nThe Iced Tea Season Begins"));
		assertTrue(shown, shown.contains("TRENDS\nWhy Oolong Is Having a Moment"));
		assertTrue(shown, shown.contains("EVENT\nTea Tasting at the Marina Salon"));

		// Row 1 is the trends item, as the detail's title check below confirms.
		tapRow(list, 1);
		TrendsAndNewsDetailActivity detail = next(news, TrendsAndNewsDetailActivity.class);
		settle(500);
		shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Why Oolong Is Having a Moment"));
		assertTrue(shown, shown.contains("altitude and rolling"));
		// The Pager's only child is the container of the pages, and this item has two.
		Pager pager = (Pager) detail.findViewById(R.id.scrollView);
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);
		assertEquals(2, pages.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals("picture " + i, View.VISIBLE, pages.getChildAt(i).findViewById(R.id.imgPhoto).getVisibility());
		}
		// Here only the second page carries a video icon; its tap starts an ACTION_VIEW intent
		// whose data is the item's video link.
		View video = pages.getChildAt(1).findViewById(R.id.videoIcon);
		assertEquals(View.VISIBLE, video.getVisibility());
		video.performClick();
		Intent outside = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://www.youtube.com/watch?v=EXAMPLE0001", outside.getDataString());

		// The related products sit in a HorizontalListView. Tapping position 1 opens the product
		// screen for T2104.
		HorizontalListView related = (HorizontalListView) detail.findViewById(R.id.varietyListLayout);
		assertEquals(2, related.getAdapter().getCount());
		tapRow(related, 1);
		ProductDetailActivity product = next(detail, ProductDetailActivity.class);
		assertEquals("T2104", ((Product) product.getIntent().getSerializableExtra("PRODUCT")).getProductCode());
	}

	@Test
	public void withoutTheServerBothListsStayEmpty() {
		// With the server stopped, every request from the app fails. Entries 1 and 3 come before
		// the theme entry, so they keep their positions.
		shopserver.ShopServer.stop();
		MenupageActivity home = home();
		FindAGiftListActivity gifts = open(home, 1, FindAGiftListActivity.class);
		// Waits until the loading dialog has closed before the state of the screens is judged.
		waitFor(() -> !latestDialog().isShowing());
		// The gift screen never leaves its loading state: the list stays gone and the progress bar
		// stays up. The news list never gets an adapter at all.
		assertEquals(View.GONE, gifts.findViewById(R.id.listGift).getVisibility());
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.loadingListProgressBar).getVisibility());
		TrendsAndNewActivity news = open(home, 3, TrendsAndNewActivity.class);
		waitFor(() -> !latestDialog().isShowing());
		assertEquals(null, ((ListView) news.findViewById(R.id.listNewsAndTrends)).getAdapter());
	}

	@Test
	public void onlyProductsAndRealVideoLinksOpenSomething() {
		MenupageActivity home = home();
		FindAGiftDetailActivity gift = open(home, 5, FindAGiftDetailActivity.class);
		settle(300);
		ListView products = (ListView) gift.findViewById(R.id.listTeaGift);
		// Tapping the header row at position 0 must start nothing.
		tapRow(products, 0);
		products.getChildAt(1).findViewById(R.id.shoppingListLayout).performClick();
		// Done is pressed with no quantity chosen, so nothing should be stored. getOrderProducts
		// returning null shows the bag was never written.
		latestDialog().findViewById(R.id.btnDone).performClick();
		assertEquals("the header and Done without a quantity do nothing", null, shadowOf(gift).getNextStartedActivity());
		assertEquals(null, SharePreferenceData.getOrderProducts(gift));

		TrendsAndNewActivity news = open(home, 3, TrendsAndNewActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listNewsAndTrends);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the NEWS item, whose first page has no video link.
		tapRow(list, 0);
		TrendsAndNewsDetailActivity detail = next(news, TrendsAndNewsDetailActivity.class);
		// Takes the first page out of the Pager's page container.
		View page = ((ViewGroup) ((Pager) detail.findViewById(R.id.scrollView)).getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, page.findViewById(R.id.videoIcon).getVisibility());
		// A tap on that page's photo must start no activity.
		page.findViewById(R.id.imgPhoto).performClick();
		assertEquals("an item without a video link opens nothing", null, shadowOf(detail).getNextStartedActivity());
	}
}
