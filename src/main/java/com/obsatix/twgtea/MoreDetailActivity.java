/*
 * Shows one of the More detail pages, chosen by the integer INDEX extra that the starting intent
 * must carry. onCreate reads the index first, because initUI derives the title from it. initUI
 * then reports the title as the screen name, sets the header and inflates more_detail into the
 * content area.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class MoreDetailActivity extends MainActivity{
	
	private View thisView;	
    private LinearLayout mainTWGLayout;
    private String description;
    private int index;
    private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.loadfromPreviousPage();
		initUI();
	}
	
	public void loadfromPreviousPage()
	{
		// getExtras() is read without a check, so the intent must carry extras. getInt returns 0
		// when INDEX itself is absent, so such an intent shows the privacy policy title.
		index = getIntent().getExtras().getInt("INDEX");
	}
	
	public void initUI(){
		// Indices 0 to 3 map to four titles. Any other value leaves title as it was, which is null
		// on first creation.
		if (index == 0){
			title = "PRIVACY POLICY";
		}else if(index == 1){
			title = "TERMS & CONDITIONS";
		}else if(index == 2){
			title = "CONTACT US";
		}else if(index == 3){
			title = "FEEDBACK";
		}
		
		this.callingGoogleAnalytic(title, this);
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    thisView = inflater.inflate(R.layout.more_detail, null);
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);
	    }
	    Utility.getChangeFont(thisView, this);
	}

}
