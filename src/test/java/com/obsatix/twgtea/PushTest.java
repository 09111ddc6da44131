/*
 * Sends a push as the app's broadcast, with its JSON payload as a string under the com.parse.Data
 * extra, then reads back the one notification posted and launches the activity its content intent
 * names, using that saved intent as a tap would. The single test walks screen codes 1 to 5 in
 * order. For each code it waits until the opened screen shows data from the server.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsatix.twgtea.Custom.HorizontalListView;

/** A push for each screen code posts a notification whose tap opens that screen. */
public class PushTest extends AppTest {

	/** The push arrives as the app's broadcast; its notification is tapped and opens a screen. */
	private static Activity tapPush(String screen, String productID) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JSONObject data = new JSONObject().put("alert", "New in store").put("title", "Tea Shop").put("screen", screen)
				.put("productID", productID);
		app.sendBroadcast(new Intent("com.obsatix.twgtea.MESSAGE1").putExtra("com.parse.Data", data.toString()));
		settle(0);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// This holds across the test's repeated pushes only if each new push replaces the
		// notification before it rather than adding a second one.
		assertEquals(1, posted.size());
		// The content intent is a PendingIntent, and its shadow gives back the Intent that firing
		// it would start.
		Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		// The screen class is resolved by reflection from the intent's component, and asSubclass
		// throws if that class is not an Activity.
		return launch(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped);
	}

	private static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		// Each row is built fresh with a null convertView, so no recycled view leaks in, and the
		// row texts are simply joined together.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	private static String shown(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	@Test
	public void eachScreenCodeOpensItsScreenWithTheServersData() throws Exception {
		// 1: the product, by its code; a later push for another product opens that one
		tapPush("1", "T1105");
		// Only the screen from this second push is checked, and it must show T1103 rather than the
		// T1105 of the push just before.
		Activity product = tapPush("1", "T1103");
		assertTrue(product instanceof PushProductDetailActivity);
		waitFor(() -> shown(product).contains("HIGHLAND OOLONG RESERVE"));
		assertTrue(shown(product), shown(product).contains("Rolled leaves from high Taiwanese gardens"));
		HorizontalListView mayLike = (HorizontalListView) product.findViewById(R.id.detailProductLayout2);
		// Keeps the first text line of the first related item. The detail screen shows names
		// upper-cased, which is why toUpperCase is applied below.
		String name = texts(mayLike.getAdapter().getView(0, null, mayLike)).split("\n")[0];
		mayLike.performItemClick(mayLike.getChildAt(0), 0, 0);
		Activity related = next(product, PushProductDetailActivity.class);
		waitFor(() -> shown(related).contains(name.toUpperCase()));

		// 2: the tea collections
		Activity collections = tapPush("2", "");
		assertTrue(collections instanceof TeaCollectionListActivity);
		ListView list = (ListView) collections.findViewById(R.id.listTeaCollection);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(rows(list), rows(list).contains("HAUTE COUTURE TEAS"));

		// 3: Trends & News
		Activity news = tapPush("3", "");
		assertTrue(news instanceof TrendsAndNewActivity);
		ListView items = (ListView) news.findViewById(R.id.listNewsAndTrends);
		waitFor(() -> items.getAdapter() != null);
		assertTrue(rows(items), rows(items).contains("The Iced Tea Season Begins"));

		// 4: Find a Gift
		Activity gifts = tapPush("4", "");
		assertTrue(gifts instanceof FindAGiftListActivity);
		ListView themes = (ListView) gifts.findViewById(R.id.listGift);
		waitFor(() -> themes.getAdapter() != null);
		assertEquals(3, themes.getAdapter().getCount());

		// 5: the stores, whose country list comes from the server
		Activity stores = tapPush("5", "");
		assertTrue(stores instanceof StoreActivity);
		// The tap sits inside the wait, so it is repeated until a showing dialog lists Singapore.
		// An earlier tap may come before the countries have arrived from the server.
		waitFor(() -> {
			stores.findViewById(R.id.findTeaLayout).performClick();
			Dialog countries = latestDialog();
			return countries != null && countries.isShowing() && rows((ListView) countries.findViewById(R.id.listData)).contains("Singapore");
		});
	}
}
