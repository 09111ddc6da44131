/*
 * Checks the home menu's list, whose adapter repeats its 7 entries without end, so any position
 * maps back to entry position modulo 7, and checks MyLocation.getLocation. With both providers
 * off, getLocation returns false and calls back at once with null. With network on and a last
 * known position, it returns true, stays silent for the first seconds, and after a timeout reports
 * that last known position.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.MyMap.MyLocation;

/** The home menu's circular list and the position finder the store locator waits for. */
public class ViewsTest extends AppTest {

	@Test
	public void theHomeMenuGoesRoundItsEntries() {
		// The theme is static and shared with other tests; clearing it keeps the menu at the 7
		// entries counted below.
		MenupageActivity.theme = null;
		MenupageActivity home = launch(MenupageActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.listMenu1);
		ListAdapter adapter = list.getAdapter();
		int entries = 7; // no theme
		// Position 2 and position 23 (2 + 3 × 7) give the very same item object.
		assertSame(adapter.getItem(2), adapter.getItem(2 + 3 * entries));
		// Position 36 (1 + 5 × 7) draws entry 1, "Find a Gift".
		TextView title = (TextView) adapter.getView(1 + 5 * entries, null, list).findViewById(R.id.lblMenuTitle);
		assertEquals("Find a Gift", title.getText().toString());
		// 4 + 2 × 7 = 18 is a later copy of entry 4, Locations; tapping it twice starts
		// StoreActivity, as tapping position 4 does.
		int locations = 4 + 2 * entries;
		list.performItemClick(null, locations, locations);
		list.performItemClick(null, locations, locations);
		assertEquals(StoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Records whether the callback ran at all, so a callback with a null location can be told
	 * apart from no callback.
	 */
	static class Result extends MyLocation.LocationResult {
		boolean called;
		Location location;

		public void gotLocation(Location location) {
			called = true;
			this.location = location;
		}
	}

	@Test
	public void positionIsNullAtOnceWithProvidersOffAndTheLastKnownAfterTheTimeout() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Result off = new Result();
		// With no provider on, the callback runs before getLocation returns.
		assertFalse(new MyLocation().getLocation(app, off));
		assertTrue(off.called);
		assertNull(off.location);

		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location known = new Location(LocationManager.NETWORK_PROVIDER);
		known.setLatitude(1.30);
		known.setLongitude(103.83);
		known.setTime(System.currentTimeMillis());
		// Only a last known position is set; no live fix is ever simulated, so the result can only
		// come from this one.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);
		Result waiting = new Result();
		assertTrue(new MyLocation().getLocation(app, waiting));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds in, the callback has still not run.
		assertFalse(waiting.called);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// By 25 seconds the callback has given the last known position, so the timeout lies
		// between 5 and 25 seconds.
		assertEquals(103.83, waiting.location.getLongitude(), 1e-9);
	}
}
