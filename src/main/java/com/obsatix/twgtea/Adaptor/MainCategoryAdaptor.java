/*
 * Feeds a list of main categories to a list widget, and each row shows the picture that category
 * names. The picture is a drawable resource id taken from the category and set as the background
 * of the row's image view. The font change runs before the row is filled. Recycled rows are
 * refilled, and new ones are inflated from the main category layout only when needed. getItem and
 * getItemId both return the position itself.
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
import com.obsatix.twgtea.parser.MainCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainCategoryAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 private int selectedPos = -1;// init value for not-selected
	 int resource=0;
	 Context context; 
	 private List<MainCategory> mainCategories;
	 
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	public MainCategoryAdaptor(Context contexts,List<MainCategory> mainCategory,ImageLoader imageLoader) {
		this.mainCategories  = mainCategory;
		this.context = contexts;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		
	}
	
	@Override
	public int getCount() {
		return mainCategories.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MainCategory.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  
		View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        		
			row = inflater.inflate(R.layout.main_category_list_detail, null);
		}
		Utility.getChangeFont(row, context);
		
		TextView lblCategoryName = (TextView) row.findViewById(R.id.lblCategoryName);
		ImageView imgBg = (ImageView) row.findViewById(R.id.imgBg);
		
		final MainCategory mainCategory = mainCategories.get(position);
		// A null entry leaves the image background as the inflated or recycled row had it.
		if(mainCategory!=null){
			// getImgResource must return a drawable resource id that exists, or getDrawable
			// throws.
			imgBg.setBackgroundDrawable(context.getResources().getDrawable(mainCategory.getImgResource()));
		}
		
		return row;
	}
}
