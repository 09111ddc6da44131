/*
 * Shows collection products as rows of title, description and first image, with a spinning loader
 * until the image arrives. Each getView call reuses or inflates a tea_collection_list_detail row,
 * starts the rotate animation, fills the text, clears the old picture and asks the shared
 * ImageLoader for the product's first image URL. The loader's completion callback hides the
 * loading overlay whether or not a bitmap came back.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class TeaCollectionAdaptor extends BaseAdapter {
	private List<CollectionProduct> productsCollection;
	Context context;
	View convertView;
	ViewGroup viewGroup;
	private int selectedPos = -1;
	int resource = 0;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public TeaCollectionAdaptor(Context context,
			List<CollectionProduct> productsCollection,ImageLoader imageLoader) {
		this.productsCollection = productsCollection;
		this.context = context;
		this.imageLoader=imageLoader;
		// Images for every row are cached in memory and on disc with these options.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must be non-null.
		return productsCollection.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		View v = view;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.tea_collection_list_detail, null);
		}

		CollectionProduct product = productsCollection.get(position);

		final ImageView imgLoading =(ImageView) v.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout =(RelativeLayout) v.findViewById(R.id.loadingLayout);

		// The animation is loaded and started anew on every bind, recycled rows included.
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_rotate);
		imgLoading.startAnimation(rotateAnimation);

		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);

		TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
		TextView lblDescription = (TextView) v.findViewById(R.id.lblDescription);
		Utility.getChangeFont(v, context);
		if (product != null) {

			// The name is upper-cased with the default locale before display.
			lblTitle.setText(product.getName().toUpperCase());
			lblDescription.setText(product.getDescription());
			
			// The overlay is shown before each load, so a recycled row starts from the loading
			// state.
			loadingLayout.setVisibility(View.VISIBLE);
			
			// Both the resource and the bitmap are cleared, so a recycled row does not show the
			// previous product's picture while the new one loads.
			imgPhoto.setImageResource(0);
			imgPhoto.setImageBitmap(null);
			// With no image URLs the overlay stays visible and the photo stays empty.
			if (product.getImageURLs() != null && product.getImageURLs().size() > 0) {
				imageLoader.displayImage(product.getImageURLs().get(0), imgPhoto,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// A null bitmap means the load gave nothing; the overlay is hidden
								// either way, but the photo is made visible only on success.
								if (loadedImage != null) {
									loadingLayout.setVisibility(View.GONE);
									imgPhoto.setVisibility(View.VISIBLE);
								}
								else
									loadingLayout.setVisibility(View.GONE);
							}
						});

			}

		}

		return v;
	}
}
