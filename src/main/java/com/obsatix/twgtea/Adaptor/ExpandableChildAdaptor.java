/*
 * Supplies rows for a list widget from a list of strings, one row per string. getCount gives the
 * list size, and the list widget then calls getView for each visible position. getView reuses a
 * recycled row when the widget passes one in, and inflates the child layout only when it doesn't.
 * It applies the app font to the row and puts the string at that position into its title label.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

import java.util.List;

public class ExpandableChildAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 private int selectedPos = -1;// init value for not-selected
	 int resource=0;
	 Context context; 
	 private List<String> stringTexts;
	public ExpandableChildAdaptor(Context contexts,List<String> mainCategory) {
		this.stringTexts  = mainCategory;
		this.context = contexts;
		
	}
	
	@Override
	public int getCount() {
		return stringTexts.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the string stored at that position.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		// A new row is inflated only when the widget has no recycled row to hand back; otherwise
		// the old row is refilled.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        		
			row = inflater.inflate(R.layout.extentable_child, null);
		}
		Utility.getChangeFont(row, context);
		RelativeLayout displayLayout = (RelativeLayout) row.findViewById(R.id.childLayout);
		
		TextView lblTitle = (TextView) row.findViewById(R.id.lblTitle);
		
		String string = stringTexts.get(position);
		
		// A null entry leaves the label with whatever text the inflated or recycled row already
		// holds.
		if(string!=null){
			lblTitle.setText(string);
		}
		
		return row;
	}
}
