/*
 * Shows the general conditions of sale. initUI sets the title, inflates the conditions layout into
 * the cleared main container and applies the app fonts; no links are set up in the text. onStart
 * sends the screen name to analytics before calling the base start, and both callback overrides
 * are empty.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class ConditionOfSaleActivity extends MainActivity{

	private LinearLayout mainTWGLayout;
	private View thisView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	public void initUI() {
		
		TextView title = (TextView)findViewById(R.id.lblTitle);
		title.setText("CONDITIONS OF SALE");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		thisView = inflater.inflate(R.layout.general_condition_sale, null);
		
		if(thisView != null){
			mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		// Fonts are applied after the view is attached, across the whole inflated tree.
		Utility.getChangeFont(thisView, ConditionOfSaleActivity.this);
	}

	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {

	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {

	}
	
	@Override
	protected void onStart() {
		callingGoogleAnalytic("CONDITIONS OF SALE", ConditionOfSaleActivity.this);
		super.onStart();
	}
}
