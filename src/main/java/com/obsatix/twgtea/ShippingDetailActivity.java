/*
 * Reads the currency and total-amount strings from the launching intent, then shows the order3
 * layout in the shared container with the app font. JSON results are passed to MainActivity, and
 * popup results are ignored.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatix.twgtea.Utility.Utility;

public class ShippingDetailActivity extends MainActivity{
	
	private LinearLayout mainTWGLayout;
	private View thisView;
	public String currency;
	private String totalAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, or bunle.getString throws a NullPointerException.
		loadFromPrevious(getIntent().getExtras());
		initUI();
	}
	public void loadFromPrevious(Bundle bunle){
		currency = bunle.getString("CURRENCY");
		// Read under the key "TOTAL_ACCOUNT"; a missing key leaves totalAmount null.
		totalAmount = bunle.getString("TOTAL_ACCOUNT");
	}
	public void initUI(){
		
		thisView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order3, null);
		if (thisView != null) {
		    mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		    mainTWGLayout.removeAllViews();
		    mainTWGLayout.addView(thisView);
		}
		Utility.getChangeFont(thisView, this);
	}
	@Override
	public void jsonCallback(Object object, int processID,int index) {
		super.jsonCallback(object, processID,index);
	}
	@Override
	public void popUpCallback(Object object, int processID, int index) {
		
	}
}
