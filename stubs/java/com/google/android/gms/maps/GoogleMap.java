// Stand-in for the Google Maps Android API v2 map (a renderer): keeps markers, camera, settings and listeners, draws nothing.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	/** A new map looks at latitude 0, longitude 0 from far out. */
	private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Records the wish to show the device's location; no location is looked up. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The same settings object every time, so a setting made through it stays. */
	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Adds a marker made from the options and returns it; the map keeps it. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker from the map. */
	public void clear() {
		// Only markers exist in this stub, so clear() empties them alone; the library's clear()
		// also removes polylines, polygons and overlays.
		markers.clear();
	}

	/** Moves the camera at once to where the update points; there is no animation to wait for. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.getCameraPosition();
	}

	/** Where the camera was last moved to. */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * Test hook: the markers added to this map, in the order they were added (a copy).
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/**
	 * Test hook: acts as a user tapping a marker and then its info window. The marker-click
	 * listener is asked first; when it returns false (or none is set) the info window opens and
	 * the info-window-click listener, if set, is called with the marker. Returns whether the
	 * info-window-click listener was called.
	 */
	public boolean performInfoWindowClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return false;
		}
		if (onInfoWindowClickListener == null) {
			return false;
		}
		onInfoWindowClickListener.onInfoWindowClick(marker);
		return true;
	}
}
