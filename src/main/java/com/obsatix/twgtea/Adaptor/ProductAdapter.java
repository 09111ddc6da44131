/*
 * Binds product rows for a paged list and keeps each row's favourite state and ordered quantity in
 * step with shared preferences. Paging runs through the base ProgressiveListAdapter:
 * onNextPageRequested stores the page number and asks the hosting ProductListActivity to load
 * products, and that load then hands a list to setProduct. getRowView draws the name, image,
 * weight, price, favourite icon and order quantity for each position. Favourite toggles write to
 * shared preferences, refresh the cached favourite set and post the whole set to the server.
 * Scrolling also hides or shows the activity's menu, so the context must be a ProductListActivity
 * for the casts to work.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DialogAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Custom.ProgressiveListAdapter;
import com.obsatix.twgtea.Custom.ProgressiveListView;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.ProductListActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ProductAdapter extends ProgressiveListAdapter implements JsonCallback{
	Context context;
	View convertView;
	ViewGroup viewGroup;
	private ProgressiveListView listProducts;
    /**
     * Rows currently shown; null until setProduct gives a list, and while null getCount returns 0.
     */
    private List<Product> products = null;
    int resource =0;
    private DisplayImageOptions options;
    /**
     * Set by onNextPageRequested before the activity is asked for more products.
     */
    public int page = 1;
    private List<Product> allProducts = null;
    private EditText txtSearch;
    private PopupCallback popupCallback;
    /**
     * When true, removing a favourite also drops that row from products.
     */
    private boolean isFavouriteList;
    private int processID;
    /**
     * Cached favourite product codes; getRowView checks each product's code against it, and each
     * toggle reloads it from shared preferences.
     */
    private Set<String> favString = null;
	private static boolean noRecord;
	private ImageLoader imageLoader;
	private String apiURL ="";
    
    /**
     * Leaves every field at its default, so context, image loader and callback are null.
     */
    public ProductAdapter() {
        super();
    }
    
    // constructure
    public ProductAdapter(Context _context, List<Product> products, ImageLoader imageLoader,
			PopupCallback popupCallback, 
			ProgressiveListView listProducts) {
        // Page state is reset through the base adapter, then favourites are read once into the
        // cache.
        this.context = _context;
        this.allProducts = products;
        this.listProducts = listProducts;
        this.popupCallback = popupCallback;
        this.imageLoader = imageLoader;
        resetPage();
        
        favString =SharePreferenceData.getFavouriteProducts(context);
    }
    
    // favourite List 
    public ProductAdapter(Context _context, List<Product> products, ImageLoader imageLoader,
			PopupCallback popupCallback, 
			ProgressiveListView listProducts,boolean isFavouriteList) {
        // Same as the other constructor, but it also marks the list as the favourites list, so a
        // removal also removes the row.
        this.context = _context;
        this.allProducts = products;
        this.listProducts = listProducts;
        this.imageLoader = imageLoader;
        this.isFavouriteList = isFavouriteList;
        this.popupCallback = popupCallback;
        resetPage();
        
        favString =SharePreferenceData.getFavouriteProducts(context);
    }
    
    public List<Product> getProducts() {
		return products;
	}
	
	/**
	 * The given list replaces products rather than appending to it. Null tells the base adapter
	 * there are no more pages; a list calls nextPage and allows more requests.
	 */
	public void setProduct(List<Product> list) {
		this.products = list;
		if (list == null) {
            notifyNoMorePages();
        } else {
            nextPage();
            notifyMayHaveMorePages();
           
        }
	}
		
	//hide the menu once the first item is scrolled away, show it otherwise
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first child view is measured. If firstVisibleItem is not 0, the menu hides. At
		// item 0 the abs(top) >= abs(bottom) test hides it once half the row has scrolled off:
		// with a 200 px row scrolled by 120, top is 120 and bottom is 80, so it hides; scrolled by
		// 30, it is 30 against 170, so the menu shows.
		View item =listProducts.getChildAt(0);
		if(item!=null)
		{
			
			int top = 0,botton =0;
			if(firstVisibleItem!=0){
				((ProductListActivity) context).callMenuHide();
			}else{
				if(item!=null){
					top = Math.abs(item.getTop());
					botton = Math.abs(item.getBottom());
				}
				if(top>=botton && item!=null){
					((ProductListActivity) context).callMenuHide();
				}else{
					((ProductListActivity) context).callMenuShow();
				}
			}
		}
		// The base adapter gets the scroll event whether or not a child view exists.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
	}

	//Get Products Current Size
	@Override
	public int getCount() {
		 return this.products != null ?  this.products.size() : 0;
	}
	
	
	 
	//get next page
	 
	@Override
	protected void onNextPageRequested(int page) {
		 // Stores the page number passed in, and the activity then loads the products.
		 this.page = page;
		 System.out.println("11111 page - "+page);
		 ((ProductListActivity) context).processAddProducts(); 
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the product; use getProducts to reach the product.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Products Set Data On View
	@Override
	public View getRowView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. Everything below is set again on
		// each call, because a recycled row still carries the previous product's state.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.product_list_detail, null);
		}
		
		Utility.getChangeFont(convertView,context);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		final ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
		TextView lblPrice = (TextView) convertView.findViewById(R.id.lblPrice);
		TextView lblWeight = (TextView) convertView.findViewById(R.id.lblWeight);
		LinearLayout favouriteLayout = (LinearLayout)convertView.findViewById(R.id.favouriteLayout1);
		LinearLayout shoppingListLayout = (LinearLayout)convertView.findViewById(R.id.shoppingListLayout);
		LinearLayout quantityLayout = (LinearLayout)convertView.findViewById(R.id.quantityLayout);
		LinearLayout forLayout = (LinearLayout)convertView.findViewById(R.id.forLayout);
		TextView lblQTY = (TextView) convertView.findViewById(R.id.lblQTY);
		final ImageView imgLoading  = (ImageView) convertView.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout =(RelativeLayout) convertView.findViewById(R.id.loadingLayout);
		
		// The spinner starts rotating on every bind; the image load callback hides its layout.
		Animation rotation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
		imgLoading.startAnimation(rotation);
		
		TextView lbl1 = (TextView) convertView.findViewById(R.id.txt1);
		TextView lbl2 = (TextView) convertView.findViewById(R.id.txt2);
		TextView lbl3 = (TextView) convertView.findViewById(R.id.txt3);
		ImageView shoppingList = (ImageView)convertView.findViewById(R.id.shoppingList);
		TextView lblNoOfOrder = (TextView) convertView.findViewById(R.id.lblNoOfOrder);
		final ImageView imageFavourite = (ImageView)convertView.findViewById(R.id.imageFavourite);

		if(products != null)
		{
			// position indexes products directly, so it must be below getCount.
			final Product product = products.get(position);
			
			if(product != null)
			{
				// The product flag and the icon are set on every bind, as rows are recycled.
				if(favString != null && favString.contains(product.getProductCode()))
				{
					product.setFavourite(true);
					imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite2));
				}
				else
				{
					product.setFavourite(false);
					imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite));
				}
				
				//Product Image
				loadingLayout.setVisibility(View.VISIBLE);
				// Both clears run so a recycled row does not show another product's picture while
				// the new one loads.
				imgPhoto.setImageResource(0);
			    imgPhoto.setImageBitmap(null);
				if(product.getImage()!=null && !product.getImage().equals(""))
				{
					
					imageLoader.displayImage(product.getImage(),imgPhoto,options,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// A null bitmap hides the spinner but leaves the photo view as it was.
							if(loadedImage != null)
							{
								loadingLayout.setVisibility(View.GONE);
								imgPhoto.setVisibility(View.VISIBLE);
							}
							else
							{
								loadingLayout.setVisibility(View.GONE);
							}
					    }
					});
				}
				
				// The ordered set only gates the lookup. The saved order entry for this product
				// code decides whether the quantity box replaces the shopping list icon.
				Set<String> orderedProductsString =SharePreferenceData.getOrderProducts(context);
				if(orderedProductsString !=null && orderedProductsString.size() >0)
				{
					Product tempProduct = SharePreferenceData.getOrderProductInfo(context,product.getProductCode());
					if(tempProduct!=null)
					{
						shoppingList.setVisibility(View.GONE);
						quantityLayout.setVisibility(View.VISIBLE);
						// Types 1 to 4 format the quantity with the same call; only 3 and 4 show
						// the QTY label. Any other type leaves the label and the text as they
						// were, which on a recycled row may be the previous product's.
						if(tempProduct.getTypeID() == 3)
						{
							lblQTY.setVisibility(View.VISIBLE);
							lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
						}
						else if(tempProduct.getTypeID() == 1)
						{
							lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
							lblQTY.setVisibility(View.GONE);
						}
						else if(tempProduct.getTypeID() == 2)
						{
							lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
							lblQTY.setVisibility(View.GONE);
						}
						else if(tempProduct.getTypeID() == 4)
						{
							lblQTY.setVisibility(View.VISIBLE);
							lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
						}
					}
					else
					{
						shoppingList.setVisibility(View.VISIBLE);
						quantityLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					shoppingList.setVisibility(View.VISIBLE);
					quantityLayout.setVisibility(View.GONE);
				}
				//Product Name
				lblTitle.setText(product.getName());
				
				//Product weight
				if(product.getTypeID() == 1)
				{
					lblWeight.setText("50 grams");
					lblQTY.setVisibility(View.GONE);
					lblWeight.setVisibility(View.VISIBLE);
					forLayout.setVisibility(View.VISIBLE);
				}
				else if(product.getTypeID() == 2)
				{
					lblWeight.setText("40 grams");
					lblQTY.setVisibility(View.GONE);
					lblWeight.setVisibility(View.VISIBLE);
					forLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					lblWeight.setVisibility(View.GONE);
					forLayout.setVisibility(View.GONE);
				}
				
				//Product price from the first country price
				if ( product.getPrices() != null && product.getPrices().size() > 0 ) {
					// Only the first price is shown. A currency of SGD gets an S in front, so a
					// GST price of 12.50 shows as S12.50; any other currency shows the bare value.
					String symbol = "";
					if ( product.getPrices().get(0).getCurrency().equals("SGD") ){
						symbol = "S";
					}
					
					
					lblPrice.setText(symbol+product.getPrices().get(0).getPriceGST());
					lblPrice.setVisibility(View.VISIBLE);
					
				} else{
					
					lblPrice.setVisibility(View.GONE);
				}
				
				// The listener reads the product's flag at click time, so it toggles from whatever
				// state the last bind or click set.
				favouriteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isFavourite = product.isFavourite();
						if(isFavourite) // for remove from favourite
						{
							// The task is built for its side effect, and no reference to it is
							// kept.
							new DialogAsyncTask(context, "Removed from Favourites");
							Log.e("1111"+product.getName(), "is Remove from Favourite");
							product.setFavourite(false);
							imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite));
							SharePreferenceData.removeFavouiteProduct(context,product);
							// Reloading the cache keeps later binds in line with the saved set.
							favString =SharePreferenceData.getFavouriteProducts(context);
							
							if(isFavouriteList)
							{
								// position was captured when the row was bound;
								// notifyDataSetChanged rebinds the rows so the remaining ones get
								// fresh positions.
								products.remove(position);
								notifyDataSetChanged();
							}
							
							// The whole saved favourite set is sent after each change, not only
							// the changed product, an empty one too.
							Set<String> favProductsID =  SharePreferenceData.getFavouriteProducts(context); 
			    			if(favProductsID != null)
			    				saveFavouriteDatatoServer(favProductsID);
							// Only a removal reports to the popup callback, and it passes the row
							// position.
							popupCallback.popUpCallback(product, APIConstant.POPUP_FAVOURITE_REMOVE,position);
						}
						else  // for add to favourite
						{
							new DialogAsyncTask(context, "Added to Favourites");
							
							  Log.e("1111"+product.getName(), "is Add to Favourite");
							  product.setFavourite(true);
							  imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite2));
							  SharePreferenceData.putFavouiteProduct(context ,product);
							  favString =SharePreferenceData.getFavouriteProducts(context);
							  
							  Set<String> favProductsID =  SharePreferenceData.getFavouriteProducts(context); 
							  // Unlike a removal, an add sends only a non-empty set.
							  if(favProductsID != null && favProductsID.size() > 0)
								  saveFavouriteDatatoServer(favProductsID);
							 
						}
					}
				});
				
				
				shoppingListLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shopping list icon and the quantity box open the same popup, both
						// with position 0.
						popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST,0);
					}
				});
				
				quantityLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST,0);
					}
				});
			}
		}
		
		// These fonts are applied even when products is null.
		Utility.getChangeFontBoldItalic(lbl1, context);
		Utility.getChangeFontBoldItalic(lbl2, context);
		Utility.getChangeFontBoldItalic(lbl3, context);
		Utility.getChangeFontBoldItalic(lblWeight, context);
		Utility.getChangeFontBold(lblNoOfOrder, context);
		
		return convertView;
	}
	
	  /**
	   * Posts the token and then one pair per favourite code. For the codes "A" and "B", the keys
	   * are "favourites[0]" and "favourites[1]", and the index follows the set's iteration
	   * order.
	   */
	  public void saveFavouriteDatatoServer(Set<String> favProductsID) 
	    {
	    	// The index in each key follows the order of this array.
	    	Object favProductsIDIDArray[];
	    	favProductsIDIDArray = favProductsID.toArray();
 			if(favProductsIDIDArray != null)
 			{
	 			// Async Task start to Favourite Data for server Code
	    		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    		// The token is read from shared preferences on every post and is added before the
	    		// codes.
	    		nameValuePairs.add(new BasicNameValuePair("token",SharePreferenceData.getTokenID(context)));
	    		for (int i = 0; i < favProductsIDIDArray.length; i++) 
	    		{
	    			String productCode = favProductsIDIDArray[i].toString();
	    			nameValuePairs.add(new BasicNameValuePair("favourites["+i+"]",productCode));
	    		}
	    		 // The post runs with process ID 51 and this adapter as its callback.
	    		 new DownloadPostAsyncTask(context, nameValuePairs, "https://api.example/api/savefavourites/YOUR_API_KEY", this, 51, false);
	  
 			}
	    }
	  
	
	/**
	 * Empty, so replies to the favourites post cause no change here.
	 */
	@Override
	public void jsonCallback(Object json, int processId, int type) {
		
	}

	/**
	 * Errors from the favourites post are likewise ignored.
	 */
	@Override
	public void jsonError(String error, int processID) {
		
	}

	/**
	 * Both header hooks are empty, and getSections returns null, so no section headers are drawn.
	 */
	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		
	}

	@Override
	public int getPositionForSection(int section) {
		// Sections and positions map one to one.
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
