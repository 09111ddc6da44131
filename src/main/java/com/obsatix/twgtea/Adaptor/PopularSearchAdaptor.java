/*
 * Feeds an expandable list whose groups are titled sections with an up or down arrow and whose
 * children are popular product names. Children are read straight from each group's popular-product
 * list. Tapping a child starts SearchActivity with the product name as the search term. A null
 * data list gives zero groups and null lookups, and the binders skip a null entry.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.SearchActivity;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.ExpandableListTeaData;
import com.obsatix.twgtea.parser.PopularProduct;

import java.util.Hashtable;
import java.util.List;

@SuppressLint({ "ParserError", "NewApi" })
public class PopularSearchAdaptor extends BaseExpandableListAdapter {

	private Context context;
	private List<ExpandableListTeaData> popularProductDatas;
	private ExpandableListView expandableListView;
	public static Hashtable hashtable = null;
	private LayoutInflater inflater;

	public PopularSearchAdaptor(Context context,
			List<ExpandableListTeaData> popularProductDatas,
			ExpandableListView expandableListView) {
		this.context = context;
		this.expandableListView = expandableListView;
		this.popularProductDatas = popularProductDatas;
		if (hashtable == null)
			hashtable = new Hashtable();
		inflater = LayoutInflater.from(this.context);
	}

	// Sub item for the product view

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group and child positions must be in range; only a null whole list is handled,
		// returning null.
		return popularProductDatas != null ? popularProductDatas
				.get(groupPosition).getPopularProduct().get(childPosition)
				: null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one ID: group 2, child 5 gives 2 * 1024 + 5 = 2053, and the
		// IDs stay distinct while each group has fewer than 1024 children.
		return groupPosition * 1024 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.extentable_child, null);
		}

		final RelativeLayout childLayout = (RelativeLayout) convertView
				.findViewById(R.id.childLayout);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);

		Utility.getChangeFont(convertView, context);

		final PopularProduct popularProduct = (PopularProduct) getChild(groupPosition,
				childPosition);
		if (popularProduct != null) {
			lblTitle.setText(popularProduct.getName());
			childLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, SearchActivity.class);
					final Bundle loadInfo = new Bundle();
					// The product name travels under the key "SEARCH" as a Serializable extra, and
					// SearchActivity must read it under that same key.
					loadInfo.putSerializable("SEARCH", popularProduct.getName());
					intent.putExtras(loadInfo);
					// Starting an activity from a context that is not an Activity requires a new
					// task, so this flag lets the launch work whatever context was passed in.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return popularProductDatas != null ? popularProductDatas
				.get(groupPosition).getPopularProduct().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return popularProductDatas != null ? popularProductDatas
				.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return popularProductDatas != null ? popularProductDatas.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition * 1024;
	}

	@Override
	public View getGroupView(int groupPosition, boolean exapanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Passing the parent with attach set to false gives the row the parent's layout
			// parameters without adding it to the parent.
			convertView = inflater.inflate(R.layout.extenable_title1, parent,
					false);
		}

		final ExpandableListTeaData expandableListTeaData = (ExpandableListTeaData) getGroup(groupPosition);

		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		ImageView imgArrow = (ImageView) convertView
				.findViewById(R.id.imgArrow);

		if (expandableListTeaData != null) {

			lblTitle.setText(expandableListTeaData.getTitle());
			RelativeLayout titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.titleLayout);

			Utility.getChangeFont(titleLayout, context);

			// The arrow follows the data's own isShow flag, not the expanded argument, so whoever
			// expands or collapses a group must update that flag for the arrow to change.
			if (expandableListTeaData.isShow()) {
				imgArrow.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.arrow_up));

			} else {
				imgArrow.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.arrow_down));
			}

			// Leaving the title layout non-clickable lets a tap reach the list's own group
			// handling instead of being taken by the layout.
			titleLayout.setClickable(false);
			convertView.setEnabled(false);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs come from positions alone, as computed in getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean isGroupSelectable(int groupPosition) {
		return false;
	}

}
