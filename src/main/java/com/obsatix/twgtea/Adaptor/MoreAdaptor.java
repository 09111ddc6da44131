/*
 * Builds the rows of a list of fixed links and starts a screen when a row is tapped. Each row
 * shows the string at its position, and a click listener attached during getView chooses the
 * activity from that position. Positions 0 to 6 map in turn to about, careers, professionals,
 * conditions of sale, privacy, terms and contact screens. Only the terms screen gets an extra, its
 * position under the key INDEX. Every launch sets FLAG_ACTIVITY_NEW_TASK and starts the activity
 * from the stored context.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.AboutTWGTeaActivity;
import com.obsatix.twgtea.CareersActivity;
import com.obsatix.twgtea.ConditionOfSaleActivity1;
import com.obsatix.twgtea.ContactUsActivity;
import com.obsatix.twgtea.ForProfessionalsActivity;
import com.obsatix.twgtea.PrivacyPolicyActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.TermOfUseActivity;
import com.obsatix.twgtea.Utility.Utility;

import java.util.List;

public class MoreAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 int resource=0;
	 Context context; 
	 /**
	  * The title order must match the click mapping in getView, because a row's position alone
	  * decides which screen opens.
	  */
	 private List<String> titleStr;
	public MoreAdaptor(Context contexts,List<String> menu) {
		this.titleStr  = menu;
		this.context = contexts;
	}
	
	@Override
	public int getCount() {
		return titleStr.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	  
			View row = convertView;
			
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        		
			row = inflater.inflate(R.layout.more_list_detail, null);
		}
		
		Utility.getChangeFont(row, context);
		
		LinearLayout moreLayout= (LinearLayout) row.findViewById(R.id.moreLayout);
		// Each call sets a new listener on the row's layout, so a recycled row drops its old
		// listener and captures the new position.
		moreLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
			if(position==0){
				    Intent moreIntent = new Intent(context,AboutTWGTeaActivity.class);
					Bundle loadInfo = new Bundle();
				    // Starting an activity from a context that is not an Activity requires
				    // FLAG_ACTIVITY_NEW_TASK, and this adapter only holds a plain Context.
				    moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    moreIntent.putExtras(loadInfo);
				    context.startActivity(moreIntent);
			}else if(position==1){
				       Intent moreIntent = new Intent(context,CareersActivity.class);
				       Bundle loadInfo = new Bundle();
				       moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				       moreIntent.putExtras(loadInfo);
				       context.startActivity(moreIntent);
			}else if(position==2){
				    Intent moreIntent = new Intent(context,ForProfessionalsActivity.class);
				    Bundle loadInfo = new Bundle();
				    moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    moreIntent.putExtras(loadInfo);
				    context.startActivity(moreIntent);
			}else if(position==3){
				       Intent moreIntent = new Intent(context,ConditionOfSaleActivity1.class);
				       Bundle loadInfo = new Bundle();
				       moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				       moreIntent.putExtras(loadInfo);
				       context.startActivity(moreIntent);
			}else if(position==4){
				      Intent moreIntent = new Intent(context,PrivacyPolicyActivity.class);
				      Bundle loadInfo = new Bundle();
				      moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				      moreIntent.putExtras(loadInfo);
				      context.startActivity(moreIntent);
			}else if(position==5){
				        Intent moreIntent = new Intent(context,TermOfUseActivity.class);
				        Bundle loadInfo = new Bundle();
				        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        // Because this branch runs only at position 5, the INDEX extra is always
				        // 5.
				        loadInfo.putInt("INDEX", position);
				        moreIntent.putExtras(loadInfo);
				        context.startActivity(moreIntent);
			}else if(position==6){
				          Intent moreIntent = new Intent(context,ContactUsActivity.class);
				          Bundle loadInfo = new Bundle();
				          moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          moreIntent.putExtras(loadInfo);
				          context.startActivity(moreIntent);
			 }
		  }
		});
		
		TextView lblText = (TextView) row.findViewById(R.id.lblText);
		// The title list must have an entry at every position counted by getCount, which it does
		// because both read the same list.
		lblText.setText(titleStr.get(position));
		
		return row;
	}
}
