/*
 * Shows products in a horizontal list: each row carries the product name and a photo fetched from
 * the product's image address through the shared image loader. It differs from the other product
 * row adapter in two ways: getItem returns the Product itself, and rows use the category-style
 * layout. Rows are recycled when the widget offers one. The loader call runs asynchronously and
 * reports back through a listener. The font change runs after both the label and the image request
 * are set up.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class HorizontalListViewProductAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 private int selectedPos = -1;// init value for not-selected
	 int resource=0;
	 Context context; 
	 private List<Product> products;
	
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 
	public HorizontalListViewProductAdaptor(Context contexts,List<Product> products,ImageLoader imageLoader) {
		this.products  = products;
		this.context = contexts;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		
	}
	
	@Override
	public int getCount() {
		return products.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Unlike the sibling adapters, this returns the actual list element, so callers can cast
		// it to Product.
		return products.get(position);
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
			row = inflater.inflate(R.layout.tea_horizontal_list_detail, null);
		}
		ImageView imgPhoto = (ImageView) row.findViewById(R.id.imgPhoto);	
		TextView lblTeaName = (TextView) row.findViewById(R.id.lblTeaName);
		
		// The variable is named category but holds a Product taken from the products list.
		Product category = products.get(position);
		lblTeaName.setText(category.getName());
		// Loading is skipped for a null or empty image address.
		if(category.getImage()!= null && !category.getImage().equals("")){
			imageLoader.displayImage(category.getImage(), imgPhoto, options, new SimpleImageLoadingListener() {
				 @Override
			        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			            
			            // When the fetch completes with a bitmap, the photo view is shown; a null
			            // bitmap leaves its visibility unchanged.
			            if(loadedImage != null){
			            	imgPhoto.setVisibility(View.VISIBLE);
			            }
			               
			        }
			});
		}
		Utility.getChangeFont(row, context);
		return row;
	}
}
