// Stand-in for the Google Maps Android API v2 bitmap descriptor factory (a renderer): makes a descriptor for a drawable, loads no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
