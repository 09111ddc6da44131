/*
 * Shows products as list rows with name, first price, image, a favourite icon and a shopping-list
 * control, and keeps favourites in step between shared preferences and a server. Each bind in
 * getView rereads the saved favourite codes, sets the product's favourite flag and icon from them,
 * and wires two click listeners. Tapping the favourite area flips the flag, updates the saved set,
 * posts the whole set through saveFavouriteDatatoServer and redraws; in a favourites-only list an
 * unfavourited product is also dropped. Tapping the shopping area hands the product to the
 * PopupCallback, or asks for sign-up when no user is set. Server replies arrive at jsonCallback
 * and jsonError, which do nothing.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.PriceviaCountry;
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
public class TeaAccessaryAdaptor extends BaseAdapter implements JsonCallback {
	/**
	 * The caller's list object itself is kept, so the removal in the favourite click changes it
	 * for the caller too.
	 */
	private List<Product> products;
	Context context;
	View convertView;
	ViewGroup viewGroup;
	int resource = 0;
	/**
	 * Codes of saved favourite products, loaded in the constructor and loaded again on every bind.
	 */
	private Set<String> favString = null;
	private PopupCallback popupCallback;
	/**
	 * When true, unfavouriting a row removes its product from products; only the five-argument
	 * constructor sets it, and the other leaves it false.
	 */
	private boolean isFavouriteList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public TeaAccessaryAdaptor(Context context, List<Product> products,
			ImageLoader imageLoader, PopupCallback popupCallback) {

		this.products = products;
		this.context = context;
		this.imageLoader = imageLoader;
		this.popupCallback = popupCallback;
		// In-memory and disc caching options shared by every image load of this adaptor.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		favString = SharePreferenceData
				.getFavouriteProducts(context);

	}

	public TeaAccessaryAdaptor(Context context, List<Product> products,
			ImageLoader imageLoader, PopupCallback popupCallback,
			boolean isFavouriteList) {

		this.products = products;
		this.context = context;
		this.imageLoader = imageLoader;
		this.popupCallback = popupCallback;
		this.isFavouriteList = isFavouriteList;
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		favString = SharePreferenceData
				.getFavouriteProducts(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, which matches the null check in getView.
		return products == null ? 0 : products.size();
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
	public View getView(final int position, View view, ViewGroup parent) {

		View v = view;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.product_list_detail, null);
		}
		Utility.getChangeFont(v, context);
		TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		final ProgressBar progressBarImage = (ProgressBar) v
				.findViewById(R.id.progressBarImage1);
		TextView lblPrice = (TextView) v.findViewById(R.id.lblPrice);
		final TextView lblWeight = (TextView) v.findViewById(R.id.lblWeight);
		LinearLayout favouriteLayout = (LinearLayout) v
				.findViewById(R.id.favouriteLayout1);
		LinearLayout shoppingListLayout = (LinearLayout) v
				.findViewById(R.id.shoppingListLayout);
		TextView lbl1 = (TextView) v.findViewById(R.id.txt1);
		TextView lbl2 = (TextView) v.findViewById(R.id.txt2);
		TextView lbl3 = (TextView) v.findViewById(R.id.txt3);
		ImageView shoppingList = (ImageView) v
				.findViewById(R.id.shoppingList);
		TextView lblNoOfOrder = (TextView) v.findViewById(R.id.lblNoOfOrder);

		Utility.getChangeFontBoldItalic(lbl1, context);
		Utility.getChangeFontBoldItalic(lbl2, context);
		Utility.getChangeFontBoldItalic(lbl3, context);
		Utility.getChangeFontBoldItalic(lblWeight, context);

		final ImageView imageFavourite = (ImageView) v.findViewById(R.id.imageFavourite);
		// Every row shows the same fixed weight text, whatever the product.
		lblWeight.setText("100grams");
		if (products != null) {
			final Product product = products.get(position);
			if (product != null) {

				// mark the product as favourite if it is in the saved favourites, read again on
				// each bind so that a toggle since the adapter was made shows
				favString = SharePreferenceData.getFavouriteProducts(context);
				// Products are matched by product code. Both branches set the icon because
				// rows are recycled.
				if (favString != null && favString.contains(product.getProductCode())) {
					// The flag is written onto the product itself, so the click listener reads the
					// state the icon shows.
					product.setFavourite(true);
					imageFavourite
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.favourite2));
				} else {
					product.setFavourite(false);
					imageFavourite
							.setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.favourite));
				}

				// A quantity of zero shows the shopping-list icon; any other value hides it and
				// shows the count text that Utility.getStringQuantity builds from the quantity and
				// type id.
				if (product.getQuantity() == 0) {
					shoppingList.setVisibility(View.VISIBLE);
					lblNoOfOrder.setVisibility(View.GONE);
				} else {
					shoppingList.setVisibility(View.GONE);
					lblNoOfOrder.setVisibility(View.VISIBLE);
					lblNoOfOrder.setText(Utility.getStringQuantity(
							product.getQuantity(), product.getTypeID()));
				}

				lblTitle.setText(product.getName());

				// Only the first price entry is shown, through getPriceGST; with a null or empty
				// price list the label is hidden.
				if (product.getPrices() != null
						&& product.getPrices().size() > 0) {
					lblPrice.setText(product.getPrices().get(0).getPriceGST());
					lblPrice.setVisibility(View.VISIBLE);
				} else {
					lblPrice.setVisibility(View.GONE);
				}

				// A null or empty image URL skips loading. On a loaded bitmap the listener hides
				// the spinner and shows the photo; otherwise the spinner stays.
				if (product.getImage() != null
						&& !product.getImage().equals("")) {
					imageLoader.displayImage(product.getImage(), imgPhoto,
							options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										progressBarImage
												.setVisibility(View.GONE);
										imgPhoto.setVisibility(View.VISIBLE);
									}
								}
							});

				}

				favouriteLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the flag set on the last bind, so each click flips the state
						// currently drawn.
						boolean isFavourite = product.isFavourite();
						if (isFavourite) {
							product.setFavourite(false);
							imageFavourite
									.setBackgroundDrawable(context
											.getResources().getDrawable(
													R.drawable.favourite));

							SharePreferenceData.removeFavouiteProduct(
									context, product);
							
							// Removes by the position captured when this row was bound;
							// notifyDataSetChanged then rebinds, so later products move up one
							// index.
							if(isFavouriteList){
								products.remove(position);
								notifyDataSetChanged();
							}
									
							Set<String> favProductsID = SharePreferenceData
									.getFavouriteProducts(context);
						
							// The upload runs after removing the last favourite too, with an
							// empty set.
							if (favProductsID != null) {
								//send to WebService
								saveFavouriteDatatoServer(favProductsID);
							}
							
							// The popup receives the bind-time position even after that product
							// has left the list.
							popupCallback.popUpCallback(product,
									APIConstant.POPUP_FAVOURITE_REMOVE,
									position);

						} else {
							product.setFavourite(true);
							imageFavourite.setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.favourite2));

							// The set is read back only after saving, so the upload sends the
							// stored state after this change.
							SharePreferenceData.putFavouiteProduct(
									context, product);
					
							Set<String> favProductsID = SharePreferenceData
									.getFavouriteProducts(context);
						
							if (favProductsID != null && favProductsID.size() > 0) {
								//send to WebService
								saveFavouriteDatatoServer(favProductsID);
							}

						}
						// Both branches end here, and the rebind rereads the favourites for every
						// visible row.
						notifyDataSetChanged();
					}
				});

				shoppingListLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null MainActivity.user is treated as not signed in; the sign-up popup
						// then gets an empty string instead of the product, with index 0.
						if (MainActivity.user != null) 
						{
							popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST ,0);
						} 
						else 
						{
							popupCallback.popUpCallback("", APIConstant.POPUP_SHOW_SIGNUP1,0);
						}
						
					}
				});
			}
		}
		return v;
	}
	/**
	 * Posts the whole current favourite set with the token, not just the change. Codes {"A1","B2"}
	 * give token, favourites[0] → A1 and favourites[1] → B2, in the set's iteration order.
	 */
	public void saveFavouriteDatatoServer(Set<String> favProductsID)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
		Object[] stringArrayTemp = null;
		// toArray fixes one ordering of the set, and the loop indexes follow it, so favourites[i]
		// numbering starts at 0 with no gaps.
		stringArrayTemp = favProductsID.toArray();
		
		// An empty set clears the account's favourites.
		if(stringArrayTemp != null)
		{
			// The token read from preferences is added first, ahead of the favourite entries.
			nameValuePairs.add(new BasicNameValuePair("token", SharePreferenceData.getTokenID(context)));
			String str="";
			for(int i=0;i<stringArrayTemp.length;i++)
			{
				str=stringArrayTemp[i].toString();
				nameValuePairs.add(new BasicNameValuePair("favourites["+i+"]", str));
			}
			// The request is built with this adaptor as its JsonCallback, the tag 51 and false as
			// its last argument; replies come back to the callbacks below.
			new DownloadPostAsyncTask(context,
					nameValuePairs,
					"https://teashop.example/api/savefavourites/YOUR_API_KEY",
					this, 51,false);
		}
	}
	/**
	 * Empty, so replies to the favourites upload are not read.
	 */
	@Override
	public void jsonCallback(Object data, int index1, int index) {
		
		
	}

	/**
	 * Empty, so upload errors are dropped without a message or a retry.
	 */
	@Override
	public void jsonError(String result, int check) {
		
	}
}
