/*
 * Shows one gift theme passed in the launching intent: its name as the title, a header with an
 * image and an expandable description, and its products sorted by name in a list. When the theme
 * has products, the header becomes the list's header view, so list positions are offset by one.
 * Otherwise the header and the empty list are stacked in the main layout. Popup callbacks drive
 * sign-in and the quantity dialog for adding products to the shopping list, and errors appear in a
 * single reused dialog.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.ProductAdaptor1;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.Theme;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindAGiftDetailActivity extends MainActivity{
	
	private LinearLayout mainTWGLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View thisView;	
	private PopupCallback popupCallback;	
	private ListView listTeaGift;
	private LinearLayout readMoreLayout,readLessLayout;
	private TextView lblDescriptionShort,lblDescriptionLong;
	private Button btnReadLess,btnReadMore;
	private ProductAdaptor1 productAdaptor;
	private ImageView img1;
	private RelativeLayout loadingLayout;
	private ImageView imgLoading;
	private DisplayImageOptions options;	
	private TextView lblTitle;	
	private Theme theme;
	private List<Product> products;
	private Product selectedProduct;
	
	/**
	 * loadDataFromPreviousPage must run first because initUI reads theme and products, and options
	 * must be built before initUI passes them to the image loader.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadDataFromPreviousPage();
		popupCallback = this;		
		options = new DisplayImageOptions.Builder().cacheInMemory()
		.cacheOnDisc().build();
		initUI();
	}
	
	@Override
	protected void onStop() {
		// Frees cached bitmaps and stops pending loads while the screen is hidden. Exceptions from
		// the loader are ignored so that super.onStop is still reached.
		try{
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		}catch(Exception error){
			
		}
		super.onStop();
	}
	
	public void loadDataFromPreviousPage(){
		
		// Expects a Theme under the "TEA GIFT" extra; the theme's upper-cased name also labels the
		// analytics screen.
		Bundle intent = getIntent().getExtras();        
		theme = (Theme)intent.getSerializable("TEA GIFT"); 
		
		callingGoogleAnalytic(theme.getName().toUpperCase(),this);
		
		products = theme.getProducts();
		
	}
	
	
	public void initUI(){
		
		
		//Change Title
		TextView lblScreenTitle = (TextView)findViewById(R.id.lblTitle);				
		lblScreenTitle.setText(theme.getName().toUpperCase());
	
		
		//Setup Search Menu Button
		Button btnSearchMenu = (Button)findViewById(R.id.btnSearchMenu);
		btnSearchMenu.setVisibility(View.VISIBLE);
		btnSearchMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent searchIntentIntent = new Intent(FindAGiftDetailActivity.this, SearchActivity.class);		
				startActivity(searchIntentIntent);
			}
		});		
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);				

		thisView = inflater.inflate(R.layout.find_gift, null);
		
		

		View headerView= inflater.inflate(R.layout.find_gift_header, null);					
		
		
		
		
		listTeaGift = (ListView)thisView.findViewById(R.id.listTeaGift);
		mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		mainTWGLayout.removeAllViews();
		
		// With products, the header scrolls with the list as its first row; without them, it sits
		// above the list in the main layout.
		if(theme.getProducts() !=null && theme.getProducts().size()>0){
			mainTWGLayout.addView(thisView);		
			listTeaGift.addHeaderView(headerView);
		}
		else{
			mainTWGLayout.addView(headerView);	
			mainTWGLayout.addView(thisView);
		}
		
		Utility.getChangeFont(thisView, this);
		Utility.getChangeFont(headerView, this);
		
		
		readLessLayout = (LinearLayout)headerView.findViewById(R.id.readLessLayout);
		readMoreLayout = (LinearLayout)headerView.findViewById(R.id.readMoreLayout);
		lblDescriptionShort = (TextView)headerView.findViewById(R.id.lblDescriptionShort);
		lblDescriptionLong = (TextView)headerView.findViewById(R.id.lblDescriptionLong);
		btnReadLess = (Button)headerView.findViewById(R.id.btnReadLess);
		btnReadMore = (Button)headerView.findViewById(R.id.btnReadMore);		
		lblTitle = (TextView)headerView.findViewById(R.id.lblTitle);		
		if(products !=null && products.size()>0){
			
			// Sorts by name ignoring case, so "earl grey" comes before "Jasmine". The click
			// handler indexes this same sorted list.
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product product1, Product product2) {
					return product1.getName().compareToIgnoreCase(product2.getName());
				}
			});
			
			productAdaptor = new ProductAdaptor1(this,products, imageLoader,popupCallback);
			
			listTeaGift.setAdapter(productAdaptor);

		}
		else{
			
			
			// With no products no adapter is set, and the header's title is hidden.
			lblTitle.setVisibility(View.GONE);
			
		}
		
		listTeaGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position 0 is the header view
				if(position < 1){
					return;
				}
				Intent productDetailIntent = new Intent(FindAGiftDetailActivity.this, ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				
				// Subtracting one undoes the header offset: tapping position 3 opens
				// products.get(2).
				loadInfo.putSerializable("PRODUCT", products.get(position-1));
				productDetailIntent.putExtras(loadInfo);
				startActivity(productDetailIntent);
			}
			
			
			
		});
		
		
		
		imgLoading = (ImageView)headerView.findViewById(R.id.imgLoading);		
		loadingLayout = (RelativeLayout)headerView.findViewById(R.id.loadingLayout);
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		imgLoading.startAnimation(rotation);
		lblDescriptionLong.setText(theme.getDescription());
		lblDescriptionShort.setText(theme.getDescription());		
		final ImageView imgGift = (ImageView)headerView.findViewById(R.id.imgGift);
		// Only the first image URL is used, and only when it is non-empty; the spinner stays
		// visible until a bitmap arrives.
		if(theme.getImagesUrl() != null && theme.getImagesUrl().size()>0 && !theme.getImagesUrl().get(0).equals("")){			
			
			imageLoader
			.displayImage(theme.getImagesUrl().get(0), imgGift, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							if (loadedImage != null) {
								imgLoading
										.setVisibility(View.GONE);
								imgGift
										.setVisibility(View.VISIBLE);
							}
						}
					});
			
			
		}
		
		
		// getLineCount is only meaningful after layout, so the check is posted to run once the
		// view is measured. More than five lines of short text reveals the read-more button.
		lblDescriptionShort.post(new Runnable() { 
	        public void run() { 
	        		        	
	        	
	        	if(lblDescriptionShort.getLineCount()>5){
	        		btnReadMore.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		btnReadMore.setVisibility(View.GONE);
	        	}
	        }
    	});
		
		// The two buttons swap between the short and long description layouts.
		btnReadLess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				readMoreLayout.setVisibility(View.GONE);
				readLessLayout.setVisibility(View.VISIBLE);	
			}
		});
		
		btnReadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				readMoreLayout.setVisibility(View.VISIBLE);
				readLessLayout.setVisibility(View.GONE);				
			}
		});
	}

	
	@Override
	public void jsonCallback(Object data, int processID, int index) {			
		super.jsonCallback(data, processID, index);	
	}
	
	@Override
	public void popUpCallback(Object data, int processID, int index) {
			
		if(processID == APIConstant.POPUP_SHOW_SIGNUP1){			
			DialogSignIn signIn= new DialogSignIn(this, APIConstant.POPUP_SIGNUP, popupCallback);
			signIn.show();				
		}
		else if(processID == APIConstant.POPUP_SHOW_SHOPPINGLIST){
			selectedProduct = (Product)data;			
			DialogListDone stringList = new DialogListDone(this,APIConstant.POPUP_SHOPPINGLIST,popupCallback,"",Constant.getQuantityList(selectedProduct.getTypeID()));
			stringList.show();
		}
		else if(processID ==APIConstant.POPUP_SHOPPINGLIST){
			// Needs a non-empty selection and a product remembered from POPUP_SHOW_SHOPPINGLIST.
			// The index becomes a quantity by product type, or 0 if that conversion throws.
			if(data!= null && !data.equals("") && selectedProduct != null){
				int quantity = 0;
				try{
					quantity = Utility.getActualQuantity(index,selectedProduct.getTypeID());
				}catch(Exception error){
					quantity = 0;
				}
				selectedProduct.setQuantity(quantity);
				addAndRemoveShoppingList(selectedProduct);
				selectedProduct.setQuantity(quantity);
				// Redraws the rows so the new quantity shows.
				productAdaptor.notifyDataSetChanged();
			}
		}
	}

	
	/**
	 * Ignores null or empty messages. The inherited msgDialog is created on the first error and
	 * reused after that, and the isShowing check keeps it from being shown twice.
	 */
	public void jsonError(String msg,int processID) {
			
		
			if(msg != null && !msg.equals("")){
				
				if(msgDialog == null){
					msgDialog = new DialogOK(this,msg.toString()," Message");	
				}
				
				if(!msgDialog.isShowing()){
					msgDialog.show();
				}
				
			}
		
	}
	
	

    @Override
    protected void onResume() {   
    	
    	// Redraws the rows from the adapter's current data each time the screen returns; the
    	// adapter stays null when the theme had no products.
    	if(productAdaptor !=null)
    		productAdaptor.notifyDataSetChanged();
    	
    	
        super.onResume();
    }

	
}
