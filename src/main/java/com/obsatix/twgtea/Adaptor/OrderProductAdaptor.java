/*
 * Lists products with an optional weight, a quantity string, a price and a cached photo. Two
 * constructors differ only in recording the isFavouriteList flag; both read the set of favourite
 * products from SharePreferenceData once, when the adaptor is built. A null product list is
 * treated as empty, so no rows are drawn.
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
import android.widget.TextView;

import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class OrderProductAdaptor extends BaseAdapter {

	int resource = 0;
	View convertView;
	ViewGroup viewGroup;
	Context context;
	private List<Product> products;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PopupCallback popupCallback;
	private Set<String> favString = null;
	private boolean isFavouriteList;

	public OrderProductAdaptor(Context context, List<Product> products,
			ImageLoader imageLoader, PopupCallback popupMain) {
		this.products = products;
		this.context = context;
		this.imageLoader = imageLoader;
		this.popupCallback = popupMain;
		this.options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		// Read once at construction, so favourites saved afterwards are not seen by this instance.
		favString = SharePreferenceData.getFavouriteProducts(this.context);
	}

	public OrderProductAdaptor(Context context, List<Product> products,
			ImageLoader imageLoader, PopupCallback popupMain,
			boolean isFavouriteList) {
		this.products = products;
		this.context = context;
		this.imageLoader = imageLoader;
		this.popupCallback = popupMain;
		this.isFavouriteList = isFavouriteList;
		this.options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		favString = SharePreferenceData.getFavouriteProducts(this.context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getView from being asked for a position.
		return products == null ? 0 : products.size();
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
			v = layoutInflater.inflate(R.layout.order_product_list_detail,
					null);
		}
		Utility.getChangeFont(v, context);

		TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		LinearLayout forLayout = (LinearLayout) v.findViewById(R.id.forLayout);
		TextView lblPrice = (TextView) v.findViewById(R.id.lblPrice);
		TextView lblWeight = (TextView) v.findViewById(R.id.lblWeight);
		TextView lbl1 = (TextView) v.findViewById(R.id.txt1);
		TextView lbl2 = (TextView) v.findViewById(R.id.txt2);
		TextView lbl3 = (TextView) v.findViewById(R.id.txt3);
		TextView lblNoOfOrder = (TextView) v.findViewById(R.id.lblNoOfOrder);
		TextView lblQTY = (TextView) v.findViewById(R.id.lblQTY);

		Utility.getChangeFontBoldItalic(lbl1, context);
		Utility.getChangeFontBoldItalic(lbl2, context);
		Utility.getChangeFontBoldItalic(lbl3, context);
		Utility.getChangeFontBoldItalic(lblWeight, context);

		if (products != null) {
			final Product product = products.get(position);
			// getGram must not be null; the empty string hides both the weight text and the layout
			// around it.
			if (!product.getGram().equals("")) {
				lblWeight.setText(product.getGram());
				lblWeight.setVisibility(View.VISIBLE);
				forLayout.setVisibility(View.VISIBLE);
			} else {
				lblWeight.setVisibility(View.GONE);
				forLayout.setVisibility(View.GONE);
			}
				// Types 1 to 4 all set the quantity text through getStringQuantity. The QTY label
				// is visible only for types 3 and 4.
				if (product.getTypeID() == 3) {
					// A type ID outside 1 to 4 matches no branch, so the quantity text and QTY
					// visibility keep whatever the recycled view last showed.
					lblNoOfOrder.setText(Utility.getStringQuantity(
							product.getQuantity(), product.getTypeID()));
					lblQTY.setVisibility(View.VISIBLE);
				} else if (product.getTypeID() == 1) {
					lblQTY.setVisibility(View.GONE);
					lblNoOfOrder.setText(Utility.getStringQuantity(
							product.getQuantity(), product.getTypeID()));
				} else if (product.getTypeID() == 2) {

					lblQTY.setVisibility(View.GONE);
					lblNoOfOrder.setText(Utility.getStringQuantity(
							product.getQuantity(), product.getTypeID()));

				} else if (product.getTypeID() == 4) {
					lblNoOfOrder.setText(Utility.getStringQuantity(
							product.getQuantity(), product.getTypeID()));
					lblQTY.setVisibility(View.VISIBLE);
				}
			lblTitle.setText(product.getName());
			if (product.getPrices() != null && product.getPrices().size() > 0) {
				StringBuilder sbPrice = new StringBuilder();
				String curr = "";
				// Same price format as the bag list: "SGD" gives "S$ 12.50", any other currency "$
				// 12.50", using only the first price.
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

			// Both resource and bitmap are cleared so a recycled row shows no stale photo while
			// the new one loads.
			imgPhoto.setImageResource(0);
			imgPhoto.setImageBitmap(null);

			// Check for the image url and set image on the imageview and also
			// caching it.
			if (product.getImage() != null) {
				if (!product.getImage().equals("")) {

					imageLoader.displayImage(product.getImage(), imgPhoto,
							options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// When the load yields no bitmap nothing is changed, so the
									// cleared image view stays empty.
									if (loadedImage != null) {
										imgPhoto.setVisibility(View.VISIBLE);
										imgPhoto.invalidate();
									}
								}
							});
				}
			}
		}

		return v;
	}
}
