// Stand-in for the Google Maps Android API v2 map fragment (a renderer): shows an empty view and holds one GoogleMap, drawing nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	/** Needed so a layout's fragment tag can create it. */
	public MapFragment() {
	}

	/** An empty frame where the map tiles would be drawn. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The fragment's map; every call gives the same one, so markers added earlier stay on it. */
	public final GoogleMap getMap() {
		// This stub makes the map on the first call, even before onCreateView, while the library's
		// getMap gives null until the fragment's view is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
