/*
 * Shows the More screen: seven fixed section titles rendered as a list by MoreAdaptor inside the
 * shared content area. onCreate fills the title list before calling initUI, because initUI hands
 * that list to the adapter.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.MoreAdaptor;
import com.obsatix.twgtea.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends MainActivity{
	
	private View thisView;	
    private LinearLayout mainTWGLayout;
    /**
     * Stays null until onCreate fills it. The order of the entries is the order of the rows.
     */
    private List<String> titleStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleStr = new ArrayList<String>();
		titleStr.add("ABOUT LUMORA");
		titleStr.add("CAREERS");
		titleStr.add("FOR PROFESSIONALS");
		titleStr.add("CONDITIONS OF SALE");
		titleStr.add("PRIVACY POLICY");
		titleStr.add("TERMS OF USE");
		titleStr.add("CONTACT US");
		
		initUI();
	}
	
	public void initUI(){
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("More".toUpperCase());
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    thisView = inflater.inflate(R.layout.more_list, null);
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);	    	
	    }
	    Utility.getChangeFont(thisView, this);
	    
	    ListView listMore = (ListView) thisView.findViewById(R.id.listMore);
	    
	    // The adapter gets this activity as its context along with the title list. What a tapped
	    // row does is decided by MoreAdaptor.
	    MoreAdaptor moreAdaptor = new MoreAdaptor(MoreActivity.this, titleStr);
	    listMore.setAdapter(moreAdaptor);
	}
	
	@Override
	public void jsonCallback(Object result, int processId, int index) {
	}

	@Override
	public void popUpCallback(Object data, int isconfirm, int index) {
		
	}

}
