/*
 * Drives the store locator end to end in Robolectric: the home menu opens Locations, a country or
 * Near You leads to the store list, and from there the tests reach the type filter, the search,
 * the map markers, the store detail, and its call, directions and big-map screens. The gps and fix
 * helpers set the shared LocationManager through its shadow and idle the main looper, so the app's
 * location callbacks run before the next assertion. Every list check goes through the list
 * adapter, and every map check reads the markers the fragment's map holds. The tests cover a GPS
 * fix, no fix, a store whose coordinate cannot be read, and Near You with location off.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obsatix.twgtea.Adaptor.StoreAdaptor;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;

/** The store locator, from the home menu's Locations to a store's detail and map. */
public class StoreTest extends AppTest {

	/**
	 * Store titles as the list rows and map markers show them; the tests compare whole ordered
	 * lists of these, so order matters as much as membership.
	 */
	private static final String MARINA = "Tea Salon & Boutique, Marina Promenade";
	private static final String ORCHARD = "Tea Boutique, Orchard Arcade";
	private static final String AIRPORT = "Tea Counter, Airport Terminal 3";
	private static final String TAMPINES = "Tea Salon & Boutique, Tampines Green";

	/** Turns the GPS on or off (the network provider stays off). */
	private static void gps(boolean on) {
		// This is the application's own LocationManager, the one the app asks, so a provider
		// switched here is the one the app sees.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// Network is always switched off, so GPS is the only possible source and gps(false) leaves
		// no provider enabled at all.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** The GPS reports a fix at this place. */
	private static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// Runs the listener callbacks posted to the main thread now, so the app has handled the
		// fix before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static StoreActivity openLocations() {
		MenupageActivity home = launch(MenupageActivity.class, new Intent(Intent.ACTION_MAIN));
		ListView menu = (ListView) home.findViewById(R.id.listMenu1);
		// Row 4 is the Locations entry; it is tapped twice before StoreActivity is expected to
		// have started, as ViewsTest also does for that entry.
		menu.performItemClick(null, 4, 4);
		menu.performItemClick(null, 4, 4);
		return next(home, StoreActivity.class);
	}

	/** Taps the country field until the countries have come (taps before are ignored) and picks one. */
	private static void chooseCountry(StoreActivity locations, String name) {
		View countryField = locations.findViewById(R.id.findTeaLayout);
		// Each try taps the field again, and it stops once the newest dialog is the country list
		// (a DialogListDone), not just any dialog.
		waitFor(() -> {
			countryField.performClick();
			return ShadowDialog.getLatestDialog() instanceof DialogListDone;
		});
		pick(ShadowDialog.getLatestDialog(), name);
	}

	/** Picks the row showing this text in a list dialog and taps Done. */
	private static void pick(Dialog dialog, String text) {
		// Lets pending main-thread work run so the dialog's rows exist before they are searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) dialog.findViewById(R.id.listData);
		// Only rows that are laid out as children are searched, so a row outside them fails with
		// the AssertionError below.
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The row's text is trimmed before an exact match, so "Singapore" matches a row whose
			// text has surrounding whitespace.
			if (texts(rows.getChildAt(i)).trim().equals(text)) {
				rows.performItemClick(rows.getChildAt(i), i, i);
				// Selecting a row does not apply the choice by itself; the Done button does, and
				// the looper is then idled so the list refreshes first.
				dialog.findViewById(R.id.btnDone).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message lists every row's text, so a failure shows what the dialog held.
		throw new AssertionError("no row " + text + " in " + texts(rows));
	}

	/** The store names the list shows, in order. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Reads through the adapter rather than the laid-out children, so every store counts; with
		// no adapter yet the result is an empty list, not an error.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A fresh row view is built for each position, and only its lblTitle text is taken.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblTitle)).getText().toString());
		}
		return names;
	}

	private static GoogleMap map(Activity screen) {
		// The map comes from the fragment in the screen's layout; that fragment keeps one map, so
		// markers drawn earlier are read from the same object later.
		return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/**
	 * The list gets an adapter only once its stores have arrived, so this waits for loading to
	 * end; it returns the same screen so calls can be chained.
	 */
	private static StoreListActivity waitForStores(StoreListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.listStore);
		waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	@Test
	public void countryAndGoListsItsStoresOnListAndMapFiltersAndOpensDetailCallDirectionsAndMap() {
		gps(true);
		StoreActivity locations = openLocations();
		chooseCountry(locations, "Singapore");
		// The picked "Singapore" is shown in capitals.
		assertEquals("SINGAPORE", ((TextView) locations.findViewById(R.id.ddlSelectCountry)).getText().toString());
		locations.findViewById(R.id.btnGo).performClick();
		StoreListActivity list = next(locations, StoreListActivity.class);
		// The fix comes after the list screen has opened; the order asserted below is the order
		// once this fix is known, unlike the no-fix test, which keeps the server's order.
		fix(1.3000, 103.8300);
		waitForStores(list);
		ListView rows = (ListView) list.findViewById(R.id.listStore);
		assertEquals(Arrays.asList(ORCHARD, MARINA, TAMPINES, AIRPORT), names(rows));

		// the type filter, then the map of what it shows
		list.findViewById(R.id.lblStoreListTitle).performClick();
		pick(latestDialog(), "Tea Salon & Boutique");
		assertEquals(Arrays.asList(MARINA, TAMPINES), names(rows));
		list.findViewById(R.id.btnMapView).performClick();
		// The map view shows only what the filter left: two markers, in list order.
		GoogleMap map = map(list);
		assertEquals(Arrays.asList(MARINA, TAMPINES), titles(map));
		// Marina's marker sits at 1.2834, 103.8590, the same point the directions intent later
		// gives as daddr.
		assertEquals(new LatLng(1.2834, 103.8590), map.getMarkers().get(0).getPosition());
		// True means no marker-click listener took the tap and the info-window listener ran;
		// marker 1 is Tampines, so its detail opens with phone +65 6100 2104.
		assertTrue(map.performInfoWindowClick(map.getMarkers().get(1)));
		StoreDetailActivity tampines = next(list, StoreDetailActivity.class);
		assertEquals("+65 6100 2104", ((TextView) tampines.findViewById(R.id.lblPhone)).getText().toString());
		// a search draws the map again with its stores alone
		((TextView) list.findViewById(R.id.txtSearch)).setText("Marina");
		assertEquals(Arrays.asList(MARINA), titles(map));

		// a row of the list
		list.findViewById(R.id.btnListView).performClick();
		// Back on the list view, row 0 is Marina, as the address and phone checked below show.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		StoreDetailActivity detail = next(list, StoreDetailActivity.class);
		// The detail screen takes its own fix; the "My location" marker and the directions start
		// point come from it.
		fix(1.3000, 103.8300);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("10 Bayfront Walk, #01-21 Marina Promenade, Singapore 018956"));
		assertTrue(shown, shown.contains("Daily 10.00 am - 10.00 pm"));
		assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.scrollView)).getChildAt(0)).getChildCount());
		// The device's marker comes first, then the store's.
		assertEquals(Arrays.asList("My location", MARINA), titles(map(detail)));

		detail.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: URI keeps the phone number as shown, spaces included.
		assertEquals("tel:+65 6100 2101", dial.getDataString());

		detail.findViewById(R.id.btnDirections).performClick();
		Intent directions = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
		// The start is the fix 1.3000, 103.8300 printed as doubles, so trailing zeros drop:
		// "1.3,103.83". The end, 1.2834, 103.8590, becomes "1.2834,103.859".
		assertEquals("1.3,103.83", directions.getData().getQueryParameter("saddr"));
		assertEquals("1.2834,103.859", directions.getData().getQueryParameter("daddr"));

		// The MAP tab is tapped first; the cover over the small map is then tapped to open the
		// full-screen map.
		clickText(detail.getWindow().getDecorView(), "MAP");
		detail.findViewById(R.id.mapCoverLayout).performClick();
		StoreMapDetailActivity bigMap = next(detail, StoreMapDetailActivity.class);
		fix(1.3000, 103.8300);
		assertEquals(Arrays.asList("My location", MARINA), titles(map(bigMap)));
		// The big map's title is the store name in capitals.
		assertEquals(MARINA.toUpperCase(), ((TextView) bigMap.findViewById(R.id.lblTitle)).getText().toString());
	}

	@Test
	public void nearYouListsStoresOfBothCountriesNearestFirst() {
		gps(true);
		StoreActivity locations = openLocations();
		locations.findViewById(R.id.btnNearYou).performClick();
		StoreListActivity list = next(locations, StoreListActivity.class);
		// With this fix near Kuala Lumpur, all 7 stores of both countries are listed, and the
		// three Malaysian ones come first.
		fix(3.1500, 101.7000);
		waitForStores(list);
		ListView rows = (ListView) list.findViewById(R.id.listStore);
		List<String> names = names(rows);
		assertEquals(7, names.size());
		assertEquals(Arrays.asList("Tea Salon & Boutique, Bukit Bintang", "Tea Boutique, Bangsar Village",
				"Tea Counter, George Town"), names.subList(0, 3));
		assertTrue(names.contains(MARINA));
		// the distance from here to the store's "lng,lat"
		assertEquals("1.6\nKM", texts(rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout1)).trim());
	}

	@Test
	public void withoutAFixACountryListsItsStoresInTheServersOrderWithoutDistanceAndAllUndoesTheFilter() {
		// With GPS off, gps() leaves no provider enabled, so no fix can ever arrive.
		gps(false);
		StoreActivity locations = openLocations();
		locations.findViewById(R.id.btnGo).performClick();
		// Go without a chosen country only shows a DialogOK and opens no list.
		assertTrue(latestDialog() instanceof DialogOK);
		chooseCountry(locations, "Malaysia");
		locations.findViewById(R.id.btnGo).performClick();
		StoreListActivity list = waitForStores(next(locations, StoreListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.listStore);
		List<String> all = Arrays.asList("Tea Salon & Boutique, Bukit Bintang", "Tea Boutique, Bangsar Village", "Tea Counter, George Town");
		assertEquals(all, names(rows));
		// With no fix the distance part of each row is hidden.
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout1).getVisibility());
		list.findViewById(R.id.lblStoreListTitle).performClick();
		pick(latestDialog(), "Tea Counter");
		assertEquals(Arrays.asList("Tea Counter, George Town"), names(rows));
		// The title layout opens the same filter dialog, and its "ALL" row brings back the full
		// unfiltered list.
		list.findViewById(R.id.listTitleLayout).performClick();
		pick(latestDialog(), "ALL");
		assertEquals(all, names(rows));

		// a search that finds nothing, then one that does: the list shows again
		TextView search = (TextView) list.findViewById(R.id.txtSearch);
		search.setText("Zz");
		// A search with no match swaps the list for the no-record label.
		assertTrue(list.findViewById(R.id.lblNoRecord).isShown());
		search.setText("Bangsar");
		// A later match must show the list again and hide the label; both views are switched, not
		// just one.
		assertTrue(rows.isShown() && !list.findViewById(R.id.lblNoRecord).isShown());
		assertEquals(Arrays.asList("Tea Boutique, Bangsar Village"), names(rows));
	}

	@Test
	public void aStoreWhoseCoordinateCannotBeReadShowsNoDistance() {
		Activity home = launch(MenupageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Built directly rather than loaded, with only title, type and address filled and the
		// other fields empty or null, so the store has no readable coordinate.
		Store store = new Store(MARINA, "Tea Salon & Boutique", "", "10 Bayfront Walk", "", "", null);
		// The Location is new, so it is at latitude 0, longitude 0 and still usable; a distance is
		// missing only because of the store, and building the row must not throw.
		StoreAdaptor adaptor = new StoreAdaptor(home, new ArrayList<Store>(Arrays.asList(store)), null, new Location(LocationManager.GPS_PROVIDER), 2);
		View row = adaptor.getView(0, null, new ListView(home));
		assertEquals(View.GONE, row.findViewById(R.id.lblDistance).getVisibility());
	}

	@Test
	public void nearYouWithoutLocationShowsTheDialogAndCloses() {
		gps(false);
		StoreActivity locations = openLocations();
		locations.findViewById(R.id.btnNearYou).performClick();
		// The list screen still opens and only then reports that location is off.
		StoreListActivity list = next(locations, StoreListActivity.class);
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof DialogOK);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Location Service Disabled"));
		dialog.findViewById(R.id.btnClose).performClick();
		// Closing the dialog finishes the list screen, which leads back to Locations.
		assertTrue(list.isFinishing());
	}
}
