// Stand-in for the Google Maps Android API v2 bitmap descriptor (a renderer's value type): names the drawable a marker would show.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
