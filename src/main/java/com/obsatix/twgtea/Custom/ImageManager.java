/*
 * Has no state or behaviour: the constructor takes a Context and discards it, and the class
 * declares nothing else.
 */
package com.obsatix.twgtea.Custom;

import android.content.Context;

/**
 * Held by the home menu, which loads its pictures through the image loader; nothing is called on
 * it. It is created in a field initializer, before the activity has a base context, so the
 * constructor must not use the context.
 */
public class ImageManager {

	public ImageManager(Context context) {
	}
}
