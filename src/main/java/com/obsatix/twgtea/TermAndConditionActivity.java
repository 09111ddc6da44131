/*
 * Shows the terms and conditions page by setting the shared title bar, swapping the
 * general_condition layout into the mainTWGLayout container and applying the app font to it.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class TermAndConditionActivity extends MainActivity{

	
	private View thisView;

	private LinearLayout mainTWGLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	
	public void initUI(){
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("TERMS & CONDITIONS");
		
		
		LayoutInflater vi = (LayoutInflater)TermAndConditionActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then attached after the container is cleared, so only this
        // page shows.
        thisView = vi.inflate(R.layout.general_condition, null);
        
        if(thisView != null){
        	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
        	mainTWGLayout.removeAllViews();
        	mainTWGLayout.addView(thisView);
        }
        
        Utility.getChangeFont(thisView, TermAndConditionActivity.this);
        
	}
	
	

	/**
	 * Both callbacks are empty, so popup or JSON results that reach this screen are ignored.
	 */
	@Override
	public void popUpCallback(Object data, int processID, int index) {
		
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		
	}
	
	
	
}
