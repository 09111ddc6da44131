/*
 * Shares a product, two stores and a news item through the dialog each detail screen opens. It
 * checks the alert each outcome shows and, for email, the mail handed to the chooser. Each
 * screen's data is fetched from the server, parsed by JsonParser under a process ID, and passed to
 * the screen as a serializable extra. The Facebook result is set in advance through
 * WebDialog.nextOutcome. Twitter sign-in is finished by following the authorize link of the page
 * the sign-in dialog loaded, and sent tweets are read back from TwitterStandIn.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.widget.WebDialog;
import com.obsatix.twgtea.Connection.JsonParser;
import com.obsatix.twgtea.parser.NewAndTrends;
import com.obsatix.twgtea.parser.NewsAndTrendsData;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgteaDialog.DialogTwitterAuth;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import shopserver.TwitterStandIn;

/** Share a product, a news item or a store by Facebook, Twitter or email. */
public class ShareTest extends AppTest {

	/**
	 * Holds the last alert shows() matched, so the next wait needs a different dialog. JUnit makes
	 * a new instance per test, so it starts null each time.
	 */
	private AlertDialog shown;

	@Test
	public void productIsSharedEachWayFromItsDetailScreen() throws Exception {
		// Process ID 13 parses the response as a list of products, and the first one is shared.
		Product product = ((List<Product>) fetch("getproductsbymaincategory/KEY?main_category=Loose%20Tea&country=SG", 13)).get(0);
		Activity screen = open(ProductDetailActivity.class, "PRODUCT", product);

		Bundle posted = new Bundle();
		posted.putString("post_id", "1_2");
		// A result bundle with a post_id is the outcome the share then sees, and it must lead to
		// the success alert.
		WebDialog.nextOutcome = posted;
		share(screen, R.id.btnShareInfo, "Facebook");
		shows("Successfully shared on Facebook");

		// not signed in to Twitter yet: the sign-in page opens first, then the tweet goes with the image
		share(screen, R.id.btnShareInfo, "Twitter");
		signInToTwitter();
		shows("Successfully shared on Twitter");
		assertEquals(1, TwitterStandIn.tweets().size());
		String tweet = TwitterStandIn.tweets().get(0);
		assertTrue(tweet, tweet.startsWith("@tea_lover: Check out " + product.getName() + "....") && tweet.endsWith(" +image"));

		share(screen, R.id.btnShareInfo, "Email");
		Intent mail = mailIntent(screen);
		assertEquals(product.getName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Mobile App - available in App Store and Google Play."));
	}

	@Test
	public void storeByTwitterSignsInOnceThenPostsAtOnceAndARepeatIsRefused() throws Exception {
		List<Store> stores = (List<Store>) fetch("getstorebycountry/KEY?country=SG", 9);
		// the store screens are reached from the home screen, which sets up the image loader they use
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		share(open(StoreDetailActivity.class, "STORE", stores.get(0)), R.id.btnShare, "Twitter");
		signInToTwitter();
		shows("Successfully shared on Twitter");

		// There is no sign-in step for the second store, because the Twitter sign-in from the
		// first share carries over.
		Activity second = open(StoreDetailActivity.class, "STORE", stores.get(1));
		share(second, R.id.btnShare, "Twitter");
		shows("Successfully shared on Twitter");
		assertTrue(TwitterStandIn.tweets().get(1).contains("Check out " + stores.get(1).getStoreName()));

		// the same tweet twice is refused by Twitter
		share(second, R.id.btnShare, "Twitter");
		shows("Error in Twitter Sharing");
		assertEquals(2, TwitterStandIn.tweets().size());
	}

	@Test
	public void newsItemIsSharedByEmailAndAFacebookShareNobodySignedInToIsCancelled() throws Exception {
		// Process ID 6 parses the response into NewsAndTrendsData, and its first item is shared.
		NewAndTrends news = ((NewsAndTrendsData) fetch("getnewsandtrends/KEY?country=SG", 6)).getNewsAndTrends().get(0);
		Activity screen = open(TrendsAndNewsDetailActivity.class, "NEW AND TRENDS", news);

		// No outcome is set in this test before the Facebook share, and the share must end in the
		// cancelled alert.
		share(screen, R.id.btnShareInfo, "Facebook");
		shows("Cancelled on sharing Facebook");

		share(screen, R.id.btnShareInfo, "Email");
		Intent mail = mailIntent(screen);
		assertEquals(news.getHeadline(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(news.getArticle() + "\n\nTo find out more, visit shop.example or download the "));
		assertTrue(text.endsWith(" Mobile App - available in App Store and Google Play."));
	}

	// ------------------------------------------------------------ helpers

	private static Object fetch(String call, int processID) throws Exception {
		// Builds the full server URL from the call path and parses the JSON under the given
		// process ID. The caller casts the result to the type that ID yields.
		return JsonParser.parse(new JSONObject(read("https://shop.example/api/" + call)), processID);
	}

	private static String read(String url) throws Exception {
		// Reads the whole body as UTF-8. Try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static <T extends Activity> T open(Class<T> type, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra(key, extra);
		T screen = launch(type, intent);
		settle(300);
		return screen;
	}

	/** Taps the screen's share button, picks the row and presses Done. */
	private static void share(Activity screen, int button, String way) {
		screen.findViewById(button).performClick();
		Dialog dialog = latestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listData);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Row texts are trimmed before the exact match, so padding around the label does not
			// matter. A label with no matching row ends in the AssertionError below.
			if (texts(row).trim().equals(way)) {
				list.performItemClick(row, i, i);
				dialog.findViewById(R.id.btnDone).performClick();
				latestDialog();
				return;
			}
		}
		throw new AssertionError("no row " + way);
	}

	/** Follows the "Authorize app" link of the page the sign-in dialog opened, as its WebView would. */
	private static void signInToTwitter() throws Exception {
		waitFor(() -> latestDialog() instanceof DialogTwitterAuth && latestDialog().isShowing());
		WebView web = (WebView) latestDialog().findViewById(R.id.twitterAuthwebView);
		// The page is fetched again from the URL the WebView last loaded, and the regex takes the
		// href that sits right before the Authorize app text.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">Authorize app").matcher(read(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		// &amp; is the only entity undone before the link is handed to the WebView's client, as if
		// the page had navigated to it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
	}

	/** Waits for a new message of the host that says this. */
	private void shows(String message) {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog counts only if it is not the one matched last, is showing, and has exactly
			// this message. String.valueOf turns a null message into text that none of the
			// expected messages equals.
			return dialog != null && dialog != shown && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		shown = ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The mail the host handed to the chooser. */
	private static Intent mailIntent(Activity screen) {
		// The share must have started a chooser whose EXTRA_INTENT holds the mail, with data
		// mailto: and the subject and text as extras.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", mail.getDataString());
		return mail;
	}
}
