/*
 * Lets the user refine results by ticking categories in an expandable list. onCreate reads TWGData
 * from the intent and builds RefineExpandableListAdapter over its category list, then expands
 * every group. The selection state lives in the adapter's static categoriesWithKey and hashtable,
 * which the listeners here reset or read. Done returns that hashtable inside a new TWGData with
 * RESULT_OK, and Back returns RESULT_CANCELED with no extras.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.RefineExpandableListAdapter;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CategoryKey;
import com.obsatix.twgtea.parser.TWGData;

import java.util.Hashtable;
import java.util.List;

public class RefineActivity extends MainActivity {
	
	private ExpandableListView refineList;
	private Hashtable refineCategories,hashtable;
	private RefineExpandableListAdapter refineAdapter;
	private LinearLayout mainTWGLayout;
	private View thisView;
	private List<CategoryKey> categoriesWithKey;
	LinearLayout doneLayout,clearAllLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		TWGData data = (TWGData)bundle.getSerializable("TWG_DATA");
		
		hashtable = data.getHashtable();
		categoriesWithKey = data.getCategoriesWithKey();
		
		// Must come first, because refineList is only assigned inside initUI and is used just
		// below.
		initUI();
		
		hideMenuLayoutOnly();
		// With a null or empty category list, no adapter is set and the list stays empty.
		if(categoriesWithKey!=null && categoriesWithKey.size()>0){
			refineAdapter = new RefineExpandableListAdapter(this,categoriesWithKey,refineList);
			refineList.setAdapter(refineAdapter);
			// A cache colour hint of 0 (transparent) keeps the list from painting a solid
			// background while it scrolls.
			refineList.setCacheColorHint(0);
			
			try{
				int len = refineAdapter.getGroupCount();
				// The groups are expanded before the listeners are attached, so these initial
				// expansions do not call setShow(true).
				for(int k=0;k<len;k++){		
					refineList.expandGroup(k);
				}
				
				refineList.setOnGroupExpandListener(new OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Expand and collapse state is mirrored into the static model by group
						// position, so that position must match the adapter's order.
						RefineExpandableListAdapter.categoriesWithKey.get(groupPosition).setShow(true);
						refineAdapter.notifyDataSetChanged();
					}
				});
				refineList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						RefineExpandableListAdapter.categoriesWithKey.get(groupPosition).setShow(false);
						refineAdapter.notifyDataSetChanged();
					}
				});
				
			}
			catch(StackOverflowError e){}
		}
	}
	public void initUI(){
		
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText("REFINE RESULTS");
		
		thisView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.refine_expandablelist, null);
		if (thisView != null) {
		    mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		    mainTWGLayout.removeAllViews();
		    mainTWGLayout.addView(thisView);
		}
		doneLayout = (LinearLayout)thisView.findViewById(R.id.doneLayout);
		clearAllLayout = (LinearLayout)thisView.findViewById(R.id.clearAllLayout);
		refineList = (ExpandableListView)thisView.findViewById(R.id.refineList123);
		
		clearAllLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Unticks every category and each group's select-all flag, redraws the list, then
				// empties the static selection table, so a Done straight after returns an empty
				// table.
				if(RefineExpandableListAdapter.categoriesWithKey!=null && 
						RefineExpandableListAdapter.categoriesWithKey.size()>0){
					
					for (int i = 0; i < RefineExpandableListAdapter.categoriesWithKey.size(); i++) {
						
						List<Category> categories = RefineExpandableListAdapter.categoriesWithKey.get(i).getCateories();
						RefineExpandableListAdapter.categoriesWithKey.get(i).setSelectAll(false);
						if(categories!=null && categories.size()>0){
							for (int j = 0; j < categories.size(); j++) {
								Category category = categories.get(j);
								category.setIscheck(false);
							}
						}
					}
					refineAdapter.notifyDataSetChanged();
				}
				if(RefineExpandableListAdapter.hashtable!=null){
					RefineExpandableListAdapter.hashtable.clear();
				}
			}
		});
		
		doneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				TWGData twgData = new TWGData();
				// Only the hashtable is set on the returned TWGData; its category list is left
				// unset.
				twgData.setHashtable(RefineExpandableListAdapter.hashtable);
				returnIntent.putExtra("result",twgData);
			    setResult(RESULT_OK,returnIntent);        
			    finish();
			}
		});
		Utility.getChangeFont(thisView, this);
	}
	@Override
	public void onBackPressed() {
	    Intent returnIntent = new Intent();
	    // The result is set before finishing, so the caller sees RESULT_CANCELED.
	    setResult(RESULT_CANCELED, returnIntent);
	    finish();super.onBackPressed();
	}
	@Override
	public void jsonCallback(Object object, int processID,int index) {
	}
	@Override
	public void popUpCallback(Object object, int processID, int index) {
	}
}
