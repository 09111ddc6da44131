/*
 * Drives an expandable list of past orders: each group is one LastOrderProductData, and its
 * children are the products returned by getOrderProducts. Counts and lookups all read the same
 * list. A null list gives zero groups, and group and child lookups return null. Group headers show
 * a title and an arrow chosen by the order's isShow flag, and they are disabled and made
 * non-clickable. Child rows show the product name beside a checkbox. IDs are built from the group
 * position times 1024 plus the child position, and hasStableIds reports them as stable.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.LastOrderProductData;
import com.obsatix.twgtea.parser.Product;

import java.util.Hashtable;
import java.util.List;

@SuppressLint({ "ParserError", "NewApi" })
public class LastOrderAdaptor extends BaseExpandableListAdapter{
	
	 // Static, so one table is shared by every instance; the constructor creates it only when it
	 // is still null.
	 public static Hashtable      hashtable = null;
	 private Context context;
	 private LayoutInflater inflater;
	 private List<LastOrderProductData> lastOrderDatas;
	 private ExpandableListView expandableListView;
	 
	 public LastOrderAdaptor(Context context,List<LastOrderProductData> lastOrderDatas,ExpandableListView expandableListView) {
	       
		 this.context   = context;
	     this.expandableListView = expandableListView;
	     this.lastOrderDatas = lastOrderDatas;
	     
	     if(hashtable==null){
	    	 hashtable = new Hashtable();
	     }
	     
	     // The inflater is created once from the given context and reused by both row builders.
	     inflater = LayoutInflater.from(context);
	 }
	
	 public Object getChild(int groupPosition, int childPosition) {
		 
		 // Casting is left to callers: getChildView casts the result to Product.
		 return lastOrderDatas!=null?lastOrderDatas.get(groupPosition).getOrderProducts().get(childPosition):null;
	 }
	 
	 
	 public boolean isGroupSelectable(int groupPosition) {
	     
		 // Reports false for every group.
		 return false;
     }

	 public long getChildId(int groupPosition, int childPosition) {
		 
		// Example: group 2, child 5 gives 2*1024+5 = 2053; ids stay distinct across groups only
		// while a group has fewer than 1024 children.
		return groupPosition*1024+childPosition;
	 }


	 public View getChildView(final int groupPosition, final int childPosition,
	              boolean isLastChild, View convertView, ViewGroup parent) {
		 View v;
			if(convertView!=null){
				v = convertView;
			}else{
	             // Inflated with a null parent, so the layout's own root layout parameters are not
	             // applied.
	             v =   inflater.inflate(R.layout.extentable_check_child, null);
			}
	         
	         CheckBox box = (CheckBox) v.findViewById(R.id.chkSelect);
	         TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
	         Product orderProduct = (Product) getChild(groupPosition, childPosition);
	         
	         
	         // When the child is null, the label keeps the text the inflated or recycled row
	         // already had.
	         if(orderProduct!= null){
	        	 lblTitle.setText(orderProduct.getName());
	         }
		 
		 Utility.getChangeFont(v, context);
	     
		 return v;
	 }

	 public int getChildrenCount(int groupPosition) {
	     
		 return lastOrderDatas!=null?lastOrderDatas.get(groupPosition).getOrderProducts().size():0;
	 }

	 public Object getGroup(int groupPosition) {
	     
		 return lastOrderDatas!=null?lastOrderDatas.get(groupPosition):null;
	 }

	 public int getGroupCount() {
	     
		 return lastOrderDatas!=null?lastOrderDatas.size():0;
	 }

	 public long getGroupId(int groupPosition) {
	     
		 // Example: group 3 gives 3072.
		 return groupPosition*1024;
	 }

	 
	 public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		 
		 View v;
		 
		 if(convertView!= null){
			 v = convertView;
		 }else{
			 // Inflated against the parent without attaching it, so the header keeps the layout
			 // parameters from its XML.
			 v =   inflater.inflate(R.layout.extentable_title, parent,false);
		 }
		 
		 
		 
		 
		 final LastOrderProductData lastorder = (LastOrderProductData)getGroup(groupPosition);
		 
		 if(lastorder!= null) {
			 
			 TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
			 ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
			 
	         if(lastorder!=null){
	        	 lblTitle.setText(lastorder.getTitle());
	         }
	         
	         final RelativeLayout titleLayout = (RelativeLayout) v.findViewById(R.id.titleLayout);
		 
	     	 Utility.getChangeFont(titleLayout, context);
	     	 
	     	 // isShow true selects the down arrow, and false selects the up arrow.
	     	 if(lastorder.isShow()){
	     	   imgArrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
	     	 }else{
	     	   imgArrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_up));
	     	 }
	     	 
	     	titleLayout.setClickable(false);
	        // The header view is disabled and its title layout is made non-clickable after each
	        // fill.
	        v.setEnabled(false);
		 }
	     
	     return v;
	 }

	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) {
		 
		 return true;
	 }
	 @Override
	 public boolean hasStableIds() {
		 return true;
	 }
}
