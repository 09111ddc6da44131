/*
 * Shows one product passed in by the launching intent. onCreate reads the serialized ProductDetail
 * first, because initUI dereferences it. initUI then inflates the detail layout into
 * MainActivity's shared container and fills the title, the first price and the description. It
 * loads the first image URL through the shared ImageLoader into both a pager page and the
 * standalone photo view. Tapping the favourite area opens a sign-in dialog, with this activity as
 * its callback, when no user is logged in.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.PageIndicator.PageIndicator;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.ProductDetail;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ProductOrderDetailActivity extends MainActivity{
	
	private TextView lblprice,lblWeight,lblDescription;
	private RelativeLayout favouriteLayout;
	private LinearLayout mainTWGLayout;
	private View thisView;
	private ProductDetail product;
	private PopupCallback popupCallback;
	private ProgressBar progressBarImage1;
	private ImageView imgPhoto;
	
	private Pager scroller;
	private PageIndicator indicator;
	
	/**
	 * ImageLoader.getInstance returns the library's process-wide singleton, so clearing or
	 * stopping it here also affects every other screen that uses it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches in memory and on disc. It is built in onCreate before initUI, which passes it to
	 * every displayImage call.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUI, which calls product.getName() and would throw if product were
		// still null.
		loadPreviousPage();
		
		// Handed to DialogSignIn so that the dialog's outcome is reported back to this activity's
		// popUpCallback.
		popupCallback = this;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc().build();
		initUI();
	}
	public void loadPreviousPage(){
		// getExtras() must be non-null, and the "PRODUCT" entry must be a ProductDetail, or the
		// cast fails.
		product = (ProductDetail) getIntent().getExtras().getSerializable("PRODUCT");
	}
	@SuppressLint("NewApi")
	public void initUI(){
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText(product.getName().toString().toUpperCase());
		
		Button btnRightMenu = (Button)findViewById(R.id.btnShare);
		btnRightMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
		btnRightMenu.setVisibility(View.VISIBLE);
		
		btnRightMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		
		// Inflated with no parent so it can be added below, after MainActivity's container has
		// been emptied.
		thisView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail, null);
		if (thisView != null) {
		    mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		    mainTWGLayout.removeAllViews();
		    mainTWGLayout.addView(thisView);
		}
		// Runs after inflation so the font change reaches every child of the detail layout.
		Utility.getChangeFont(thisView, this);
		
		
		scroller = (Pager)thisView.findViewById(R.id.scrollView);
		indicator = (PageIndicator)thisView.findViewById(R.id.indicator);
		// Binds the indicator to the pager before pages are added, so it can track the pages added
		// in the loop below.
		indicator.setPager(scroller);
		
		
		lblprice = (TextView)thisView.findViewById(R.id.lblprice);
		lblWeight = (TextView)thisView.findViewById(R.id.lblWeight);
		lblDescription = (TextView)thisView.findViewById(R.id.lblDescription);
		favouriteLayout = (RelativeLayout)thisView.findViewById(R.id.favouriteLayout);
		progressBarImage1 = (ProgressBar)thisView.findViewById(R.id.progressBarImage1);
		imgPhoto = (ImageView)thisView.findViewById(R.id.imgPhoto);
		if(product!=null){
			
			// Only the first price entry is shown. An empty price list or a null first entry
			// leaves the label with its layout text.
			if(product!=null && product.getPrices()!=null && product.getPrices().size()>0 && product.getPrices().get(0)!=null){
				lblprice.setText(product.getPrices().get(0).getPrice());
			}
		}
		if(product.getImgUrls()!=null && product.getImgUrls().size()>0){
			// The loop bound is 1, so only the first URL becomes a pager page; for example, three
			// URLs still give one page.
			for (int i = 0; i < 1; i++) {
				
				String imageUrl = product.getImgUrls().get(i);
				
				View view = ((LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.news_trends_pager_detail, null);
				
				final ImageView imgPhoto = (ImageView)view.findViewById(R.id.imgPhoto);
				// The image is hidden and cleared, with the spinner shown, until the loader
				// delivers a bitmap.
				imgPhoto.setVisibility(View.INVISIBLE);
				imgPhoto.setImageBitmap(null);
				imgPhoto.setImageResource(0);
				imgPhoto.setBackgroundResource(0);
				
				final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);
				
				final TextView lblImageUrl = (TextView)view.findViewById(R.id.lblImageUrl);
				// The URL is kept in a text view and read back as the load key.
				lblImageUrl.setText(imageUrl);
				
				imageLoader.displayImage(lblImageUrl.getText().toString(), imgPhoto, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Only a non-null bitmap swaps the spinner for the image. A failed load
						// reaches the listener's empty failure handler instead, so the spinner
						// stays visible.
						if (loadedImage != null) {
							progressBar.setVisibility(View.GONE);
							imgPhoto.setVisibility(View.VISIBLE);
						}
					}
				});
				
				// The page is added right away, and the loader fills its image view later.
				scroller.addPage(view);
			}

		}
		if(product.getImgUrls()!=null && product.getImgUrls().size()>0){
			// The same first URL is loaded into the imgPhoto field, a different view from the
			// loop's local imgPhoto.
			imageLoader.displayImage(product.getImgUrls().get(0), imgPhoto, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						progressBarImage1.setVisibility(View.GONE);
						imgPhoto.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
		// The description label is filled from getPopularity().
		lblDescription.setText(product.getPopularity());
		
		favouriteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When a user is signed in, a tap does nothing.
				if(user==null){
					DialogSignIn msgDialog = new DialogSignIn(ProductOrderDetailActivity.this, APIConstant.POPUP_SIGNUP,popupCallback);
		        	msgDialog.show();
				}
			}
		});
	}
	@Override
	public void onStop() {
		// The memory cache is cleared before loading stops, which frees the decoded bitmaps when
		// the screen leaves view.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onDestroy();
	}
	@Override
	public void jsonCallback(Object object, int processID,int index) {
		super.jsonCallback(object, processID,index);
	}
	@Override
	public void popUpCallback(Object object, int processID, int index) {
		if(processID == APIConstant.POPUP_SIGNUP){
			User user = MainActivity.user;
		}
	}
	
}
