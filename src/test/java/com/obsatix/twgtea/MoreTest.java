/*
 * Robolectric tests of the More screen and the information pages it lists. More is reached from
 * the home menu, and each row opens its page. Links inside the pages' texts are followed by
 * calling their ClickableSpans. The mail, dial and page intents they start are checked. The field
 * more is set at the start of the first test and is read by row(), so more() must run before any
 * row() call. The second test launches the remaining page screens directly and checks their
 * titles.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

/** Read the shop's information pages from the home menu's More and follow their links. */
public class MoreTest extends AppTest {

	/**
	 * The address the shop's mail links send to, shared by several pages.
	 */
	private static final String SHOP_MAIL = "digital@co.example";

	/**
	 * Null until a test assigns it from more(); row() reads rows from this screen.
	 */
	private MoreActivity more;

	private MoreActivity more() {
		SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MenupageActivity home = next(splash, MenupageActivity.class);
		ListView menu = (ListView) home.findViewById(R.id.listMenu1);
		// with the server's featured theme, More is the eighth entry
		menu.performItemClick(null, 7, 7);
		// The second tap on entry 7 opens More once the first has brought it to the top.
		menu.performItemClick(null, 7, 7);
		return next(home, MoreActivity.class);
	}

	/** Taps the More row and returns the page it opens. */
	private <T extends Activity> T row(int position, Class<T> page) {
		ListView list = (ListView) more.findViewById(R.id.listMore);
		// The row is built fresh from the adapter and the click goes to its moreLayout view, not
		// through the list's item click.
		list.getAdapter().getView(position, null, list).findViewById(R.id.moreLayout).performClick();
		return next(more, page);
	}

	/** Taps the link on the phrase in the label. */
	private static void tapLink(Activity page, int label, String phrase) {
		TextView view = (TextView) page.findViewById(label);
		Spanned text = (Spanned) view.getText();
		// Only the phrase's first occurrence is looked up. A missing phrase fails the assertion
		// that follows.
		int at = text.toString().indexOf(phrase);
		assertTrue(phrase, at >= 0);
		// Exactly one ClickableSpan must cover the phrase's range, and it is clicked just as a
		// touch on the text would.
		ClickableSpan[] links = text.getSpans(at, at + phrase.length(), ClickableSpan.class);
		assertEquals("one link on " + phrase, 1, links.length);
		links[0].onClick(view);
	}

	private static void assertMailTo(Activity page, String address) {
		// The mail link starts a chooser, which wraps an ACTION_SENDTO with bare "mailto:" data
		// and the address as the only entry of EXTRA_EMAIL.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] { address }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.lblTitle)).getText().toString();
	}

	@Test
	public void eachMoreRowOpensItsPageAndEachLinkWhatItNames() {
		more = more();

		AboutTWGTeaActivity about = row(0, AboutTWGTeaActivity.class);
		// About has no links; the check is only that its screen shows some text.
		assertTrue(texts(about.getWindow().getDecorView()).length() > 0);

		CareersActivity careers = row(1, CareersActivity.class);
		tapLink(careers, R.id.lblCareers2, "hr@co.example");
		assertMailTo(careers, "hr@co.example");

		ForProfessionalsActivity professionals = row(2, ForProfessionalsActivity.class);
		// For Professionals reuses the label id lblCareers2 of the Careers page.
		tapLink(professionals, R.id.lblCareers2, "sales@leafhouse.example");
		assertMailTo(professionals, "sales@leafhouse.example");

		ConditionOfSaleActivity1 sale = row(3, ConditionOfSaleActivity1.class);
		tapLink(sale, R.id.gcs1_2, "Terms of Use");
		// next takes each page a link started, so the next tap's intent is the one read after it.
		assertEquals("TERMS OF USE", title(next(sale, TermOfUseActivity.class)));
		tapLink(sale, R.id.gcs1_2, "Privacy Policy");
		assertEquals("PRIVACY POLICY", title(next(sale, PrivacyPolicyActivity.class)));
		tapLink(sale, R.id.gcs_10_3, SHOP_MAIL);
		assertMailTo(sale, SHOP_MAIL);

		PrivacyPolicyActivity privacy = row(4, PrivacyPolicyActivity.class);
		tapLink(privacy, R.id.lblp4_1, "Digital@lumora.example");
		assertMailTo(privacy, SHOP_MAIL);
		tapLink(privacy, R.id.lblp12_1, "Digital@lumora.example");
		assertMailTo(privacy, SHOP_MAIL);
		tapLink(privacy, R.id.lblp12_2, "Terms of Use");
		// On the privacy page, the "Terms of Use" link opens TermAndConditionActivity, whose title
		// is TERMS & CONDITIONS.
		assertEquals("TERMS & CONDITIONS", title(next(privacy, TermAndConditionActivity.class)));

		TermOfUseActivity terms = row(5, TermOfUseActivity.class);
		assertEquals("v1.0", ((TextView) terms.findViewById(R.id.lblVersion)).getText().toString());
		tapLink(terms, R.id.lbl4_1, "Privacy Policy");
		next(terms, PrivacyPolicyActivity.class);
		tapLink(terms, R.id.lbl10_11, "Conditions of Sale");
		next(terms, ConditionOfSaleActivity1.class);
		// The Terms of Use link on its own page starts the page again and finishes the one shown.
		tapLink(terms, R.id.lbl10_11, "Terms of Use");
		next(terms, TermOfUseActivity.class);
		assertTrue("the page reopens in place of itself", terms.isFinishing());

		ContactUsActivity contact = row(6, ContactUsActivity.class);
		tapLink(contact, R.id.lblEmail, "here");
		assertMailTo(contact, SHOP_MAIL);
		// The phone button starts ACTION_DIAL with "tel:" followed by the phone string resource,
		// so changing that resource changes the number dialled.
		contact.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + contact.getString(R.string.phone), dial.getDataString());
	}

	@Test
	public void theOtherScreensDeclaredForThesePagesOpen() {
		// Each screen is launched with an empty intent; MoreDetailActivity needs an INDEX extra,
		// and 0 gives the privacy policy.
		assertEquals("CONDITIONS OF SALE", title(launch(ConditionOfSaleActivity.class, new Intent())));
		assertEquals("TERMS & CONDITIONS", title(launch(TermAndConditionActivity.class, new Intent())));
		assertEquals("CAREERS", title(launch(CareersActivityWebView.class, new Intent())));
		assertEquals("FOR PROFESSIONALS", title(launch(ForProfessionalsActivityWebView.class, new Intent())));
		assertEquals("TRADITIONAL MOONCAKES", title(launch(MooncakesActivityWebView.class, new Intent())));
		assertEquals("PRIVACY POLICY", title(launch(MoreDetailActivity.class, new Intent().putExtra("INDEX", 0))));
	}
}
