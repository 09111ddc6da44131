/*
 * Lists the products in the shopping bag, each row showing quantity text, price, name and a cached
 * photo. Tapping the quantity area passes the product to the outer callback with
 * POPUP_SHOW_SHOPPINGLIST. Tapping the trash area remembers the product and opens a yes/no dialog
 * whose answer comes back to this adaptor's own popUpCallback. On a yes the product is removed
 * through MainActivity, and then the list either reloads from MainActivity and tells the outer
 * callback, or, if the stored order set is now empty, hands over to Order2Fragment. The context
 * must therefore be a MainActivity and the fragment an Order2Fragment, since both are cast without
 * checks.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Fragment.Order.Order2Fragment;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MainActivity;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogYesNo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;
import java.util.Set;

public class OrderAdaptor extends BaseAdapter implements PopupCallback {

	int resource = 0;
	View convertView;
	ViewGroup viewGroup;
	Context context;
	private List<Product> products;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds this adaptor itself, so the delete dialog reports its answer back to popUpCallback
	 * here rather than to the outer popupCallback.
	 */
	private PopupCallback popCallback;
	private PopupCallback popupCallback;
	private Fragment fragment;
	/**
	 * Shared by all rows: only the product whose trash area was tapped last is kept, and the
	 * dialog's answer acts on it.
	 */
	private Product selectedDeleteProduct;

	public OrderAdaptor(Context context, List<Product> products,
			ImageLoader imageLoader, PopupCallback popupMain, Fragment fragment) {
		this.products = products;
		this.context = context;
		this.imageLoader = imageLoader;
		this.popupCallback = popupMain;
		this.fragment = fragment;
		this.popCallback = this;
		this.options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		if (v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = layoutInflater.inflate(R.layout.order_list_detail, null);
		}

		Utility.getChangeFont(v, context);

		// / get view Referance

		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		TextView lblPrice = (TextView) v.findViewById(R.id.lblPrice);
		TextView lblNum = (TextView) v.findViewById(R.id.lblNum123);
		TextView lblName = (TextView) v.findViewById(R.id.lblName);
		final TextView lblQTY = (TextView) v.findViewById(R.id.lblQTY);
		LinearLayout trashLayout = (LinearLayout) v
				.findViewById(R.id.trashLayout);
		LinearLayout quantityLayout = (LinearLayout) v
				.findViewById(R.id.quantityLayout);
		Utility.getChangeFontBold(lblNum, context);

		final Product product = products.get(position);

		// set data
		if (product != null) {
			// The QTY label is shown only for type IDs 3 and 4; all other types hide it.
			if (product.getTypeID() == 3 || product.getTypeID() == 4) {
				lblQTY.setVisibility(View.VISIBLE);
			} else {
				lblQTY.setVisibility(View.GONE);
			}

			// set QTY number

			lblNum.setText(Utility.getStringQuantity(product.getQuantity(),
					product.getTypeID()));

			// set price for product
			if (product.getPrices() != null && product.getPrices().size() > 0) {
				StringBuilder sbPrice = new StringBuilder();
				String curr = "";
				// A first price in "SGD" gets an "S" prefix, so 12.50 SGD shows as "S$ 12.50"; any
				// other currency shows as "$ 12.50". Only the first price in the list is used.
				if (product.getPrices().get(0).getCurrency().equals("SGD")) {
					curr = "S";
				}
				sbPrice.append(
						curr
								+ "$"
								+ " "
								+ product.getPrices().get(0).getPrice())
						.toString();
				lblPrice.setText(sbPrice);
				lblPrice.setVisibility(View.VISIBLE);
			} else {
				lblPrice.setVisibility(View.GONE);
			}

			lblName.setText(product.getName());
			if (product.getImage() != null) {
				if (!product.getImage().equals("")) {
					imageLoader.displayImage(product.getImage(), imgPhoto,
							options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										imgPhoto.setVisibility(View.VISIBLE);
										imgPhoto.invalidate();
									}
								}
							});
				}
			}

			quantityLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The third argument is always 0 here; the product itself identifies the row
					// to the receiver.
					popupCallback.popUpCallback(product,
							APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);

				}
			});

			trashLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selectedDeleteProduct = product;
					// Dialogbox here
					DialogYesNo dialgoYesNo = new DialogYesNo(context,
							"Are you sure you want to remove this product from your bag?",
							popCallback);
					dialgoYesNo.show();
				}

			});

			// An unavailable product still takes a position in getCount; only its row view is set
			// to GONE.
			if (product.getIsAvailable()) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}

		return v;
	}

	@Override
	public void popUpCallback(Object data, int processID, int postion) {

		// Any answer other than POPUP_YES leaves the bag and the list unchanged.
		if (processID == APIConstant.POPUP_YES) {
			((MainActivity) context).removeFromShoppingList(selectedDeleteProduct);
			Set<String> strings = SharePreferenceData
					.getOrderProducts(context);
			// A null or empty set of stored order products means the bag is now empty, so the
			// fragment takes over instead of this list refreshing.
			if (strings != null && strings.size() > 0) {
				// The list reference is replaced rather than edited, so notifyDataSetChanged must
				// follow for the rows to match it.
				this.products = MainActivity.getOrderedProducts();
				this.notifyDataSetChanged();

				// The outer callback hears about the removed product only when items remain in the
				// bag.
				popupCallback.popUpCallback(selectedDeleteProduct,
						APIConstant.POPUP_ORDER_LIST, 0);
			} else {
				((Order2Fragment) fragment).showproductData();
			}
		}

	}

}
