/*
 * Fills the shared content area with the menu layout and applies the app font to it. No header
 * title is set here, and JSON results go to MainActivity's handling.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatix.twgtea.Utility.Utility;

public class OrderPlacedActivity extends MainActivity{
	
	private View thisView;	
    private LinearLayout mainTWGLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
	}
	
	public void initUI(){
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With a null parent, the root's own layout_ attributes are dropped, and addView gives it
	    // the container's default layout params.
	    thisView = inflater.inflate(R.layout.menu, null);
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);
	    }
	    Utility.getChangeFont(thisView, this);
	    
	}
	
	@Override
	public void jsonCallback(Object result, int processId, int index) {
		super.jsonCallback(result, processId, index);
	}

	@Override
	public void popUpCallback(Object data, int isconfirm, int index) {
		
	}

}
