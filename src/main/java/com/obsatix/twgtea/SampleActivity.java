/*
 * Inflates the menu layout into MainActivity's shared container, replacing its current children,
 * and applies the app font. Both callbacks ignore their input.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatix.twgtea.Utility.Utility;

public class SampleActivity extends MainActivity{
	
	private LinearLayout mainTWGLayout;
	private View thisView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
	}
	public void initUI(){
		
		thisView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu, null);
		if (thisView != null) {
		    mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		    mainTWGLayout.removeAllViews();
		    mainTWGLayout.addView(thisView);
		}
		Utility.getChangeFont(thisView, this);
	}
	@Override
	public void jsonCallback(Object object, int processID,int index) {
		
	}
	@Override
	public void popUpCallback(Object object, int processID, int index) {
		
	}
}
