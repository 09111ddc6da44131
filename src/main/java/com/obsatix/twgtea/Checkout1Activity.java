/*
 * Fills MainActivity's main container with the menu layout and applies the app fonts to it. Unlike
 * the sibling screens it sets no title and sends no analytics event. jsonCallback passes results
 * straight to MainActivity's handling, and popUpCallback ignores them.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatix.twgtea.Utility.Utility;

public class Checkout1Activity extends MainActivity {

	private LinearLayout mainTWGLayout;
	private View thisView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@SuppressWarnings("deprecation")
	public void initUI() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		thisView = inflater.inflate(R.layout.menu, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			// Existing children are removed so the menu is the container's only content.
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}

		Utility.getChangeFont(thisView, Checkout1Activity.this);
	}

	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {
		super.jsonCallback(obj, method, callbackMethod);

	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {

	}
}
