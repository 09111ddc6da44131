/*
 * Checks the bag reminders. It fetches a real product through the app's own request class, adds it
 * to the bag from its detail screen, and expects two alarms about two and seven days ahead. It
 * then fires an alarm's intent by hand and expects a notification opening the order screen.
 * Finally it sets the quantity to zero and expects an empty bag, no alarms, and no notification
 * when the other receiver gets the same intent later.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.parser.Product;

/** A bag left full is reminded of after 2 and 7 days; emptying it cancels the reminders. */
public class BagReminderTest extends AppTest {

	private static final long DAY = AlarmManager.INTERVAL_DAY;

	private static void chooseRow(int row) {
		Dialog dialog = latestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listData);
		// Clicks the list row by index, not by text, then presses Done.
		shadowOf(list).performItemClick(row);
		((Button) dialog.findViewById(R.id.btnDone)).performClick();
	}

	/** A product as the list screens get it from the shop (getproductsbymaincategory, 13). */
	static Product firstProduct(String mainCategory) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("main_category", mainCategory));
		pairs.add(new BasicNameValuePair("country", "SG"));
		// A one-element array lets the anonymous callback store the result, since it can capture
		// only effectively final locals.
		final Object[] result = { null };
		new DownloadPostAsyncTask(RuntimeEnvironment.getApplication(), pairs, "https://shop.example/api/getproductsbymaincategory/YOUR_API_KEY", new JsonCallback() {
			public void jsonCallback(Object data, int processID, int index) {
				result[0] = data;
			}

			// Errors are ignored, so a failed request shows up as waitFor timing out after 15
			// seconds.
			public void jsonError(String message, int processID) {
			}
		}, 13, false);
		waitFor(() -> result[0] != null);
		// The callback's data is taken to be a list of products, and the first one is used.
		return (Product) ((List<?>) result[0]).get(0);
	}

	@Test
	public void aProductInTheBagSetsBothRemindersWhichNotifyUntilTheBagIsEmptied() throws Exception {
		Product product = firstProduct("Loose Tea");
		ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent().putExtra("PRODUCT", product));
		waitFor(() -> detail.findViewById(R.id.btnShoppingList).isShown());

		// The time taken just before the click serves as the base for the alarm delays.
		long before = System.currentTimeMillis();
		detail.findViewById(R.id.btnShoppingList).performClick();
		chooseRow(2);
		Context app = RuntimeEnvironment.getApplication();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		long[] days = { 0, 0 };
		for (int i = 0; i < 2; i++) {
			// Rounding to whole days absorbs the milliseconds between the click and the
			// scheduling: two days plus 5 ms rounds to 2.
			days[i] = Math.round((alarms.get(i).triggerAtTime - before) / (double) DAY);
		}
		// Sorted because the order in which the alarms are scheduled is not fixed.
		java.util.Arrays.sort(days);
		assertEquals(2, days[0]);
		assertEquals(7, days[1]);

		// the alarm goes off: its broadcast reaches the receiver, which reminds of the bag
		Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
		// The receiver is called directly, standing in for the alarm going off.
		new AlarmReceiver().onReceive(app, fired);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		// Tapping the reminder leads to the order screen.
		assertEquals(OrderActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		// quantity 0 empties the bag: both alarms are cancelled and a late alarm reminds of nothing
		detail.findViewById(R.id.quantityLayout).performClick();
		// Row 0 of the quantity list gives quantity 0.
		chooseRow(0);
		assertTrue(SharePreferenceData.getOrderProducts(app).isEmpty());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// Clears the earlier reminder so that the count below sees only what the late alarm posts.
		notifications.cancelAll();
		// The same fired intent reaches the second receiver after the bag was emptied and posts
		// nothing.
		new AlarmReceiver1().onReceive(app, fired);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertNotNull(reminder);
	}
}
