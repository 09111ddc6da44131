/*
 * Robolectric tests of the app's way in. The splash carries the server's featured theme to the
 * home menu, and every home entry opens its screen. The home screen records a "HOME" view with the
 * analytics tracker. A screen's bottom bar leads to account, bag and home. One test stops the
 * server to show the home opening without a theme, after which the entries from position 5 on move
 * up by one.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.obsatix.twgtea.parser.Theme;

/** Launch the app from its launcher and open each home entry. */
public class LaunchTest extends AppTest {

	/**
	 * Same path as the other tests: start the splash, wait until it starts something, take that as
	 * the home menu.
	 */
	private MenupageActivity launchHome() {
		SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MenupageActivity.class);
	}

	@Test
	public void launcherOpensHomeWithTheServersThemeAndEachEntryOpensItsScreen() {
		MenupageActivity home = launchHome();
		// The featured theme is read from a static field of MenupageActivity, filled in by the
		// time the home menu opens.
		Theme theme = MenupageActivity.theme;
		assertNotNull("the splash passes the featured theme", theme);
		ListView list = (ListView) home.findViewById(R.id.listMenu1);
		// The array's indexes are the menu positions when a theme is present, so
		// FindAGiftDetailActivity at 5 is the theme entry.
		Class<?>[] screens = { FindATeaActivity.class, FindAGiftListActivity.class, ForTeaTableActivity.class,
				TrendsAndNewActivity.class, StoreActivity.class, FindAGiftDetailActivity.class,
				FavouriteListActivity.class, MoreActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// a tap on the top entry opens it, a tap on another brings it to the top
			list.performItemClick(null, i, i);
			// peekNextStartedActivity leaves any intent queued, so the getNextStartedActivity
			// below reads it whether one tap or two were needed.
			if (shadowOf(home).peekNextStartedActivity() == null) {
				list.performItemClick(null, i, i);
			}
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Each screen is launched with the very intent home built, so every entry's screen
			// must start from it. asSubclass fits the Class<?> to launch's Activity bound.
			launch(screens[i].asSubclass(android.app.Activity.class), opened);
		}
		assertTrue(texts(home.getWindow().getDecorView()).contains("Find a Tea"));
		// The view must appear among those sent to the tracker built from the ga_trackingId
		// string.
		assertTrue(GoogleAnalytics.getInstance(home).getTracker(home.getString(R.string.ga_trackingId)).getSentViews().contains("HOME"));
	}

	@Test
	public void withoutServerTheHomeOpensWithNoTheme() {
		shopserver.ShopServer.stop();
		MenupageActivity home = launchHome();
		// With no server answer, the static theme stays null.
		assertEquals(null, MenupageActivity.theme);
		ListView list = (ListView) home.findViewById(R.id.listMenu1);
		// Without a theme, position 5 opens favourites, which sits at 6 when a theme is present.
		list.performItemClick(null, 5, 5);
		list.performItemClick(null, 5, 5);
		assertEquals(FavouriteListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBottomBarOpensAccountHomeAndBag() {
		// More is launched directly with an empty intent, since only its bottom bar is under test.
		MoreActivity more = launch(MoreActivity.class, new Intent());
		more.findViewById(R.id.menu1Layout).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.menu3Layout).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.menu2Layout).performClick();
		assertEquals(MenupageActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// Checked once after all three taps, so it shows only that one of them finished More.
		assertTrue(more.isFinishing());
	}
}
