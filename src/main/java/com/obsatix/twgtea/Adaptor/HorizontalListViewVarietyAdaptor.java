/*
 * Renders category rows for a horizontal variety strip from a list of categories. Each row uses
 * the variety layout, shows the category name in upper case and sets a drawable resource as the
 * photo background. After the row-wide font change, the label gets a bold font, so the bold face
 * is applied to the label last. Recycled rows are reused, and new ones are inflated only when none
 * is supplied.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizontalListViewVarietyAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 private int selectedPos = -1;// init value for not-selected
	 int resource=0;
	 Context context; 
	 private List<Category> categoryDatas;
	
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 
	public HorizontalListViewVarietyAdaptor(Context contexts,List<Category> categoryDatas,ImageLoader imageLoader) {
		this.categoryDatas  = categoryDatas;
		this.context = contexts;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		
	}
	
	@Override
	public int getCount() {
		return categoryDatas.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position instead of the Category.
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
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        		
			row = inflater.inflate(R.layout.tea_horizontal_list_view, null);
		}
		ImageView imgPhoto = (ImageView) row.findViewById(R.id.imgPhoto);	
		TextView lblTeaName = (TextView) row.findViewById(R.id.lblTeaName);
		
		Category category = categoryDatas.get(position);
		// toUpperCase() with no argument follows the device's default locale, so the result can
		// differ between languages.
		lblTeaName.setText(category.getCategoryName().toUpperCase());
		imgPhoto.setBackgroundDrawable(context.getResources().getDrawable(category.getImageID()));
		
		Utility.getChangeFont(row, context);
		// Called after the row-wide font change, so whatever it sets on the label comes last and
		// overrides the row font there.
		Utility.getChangeFontBold(lblTeaName, context);
		
		return row;
	}
}
