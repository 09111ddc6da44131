/*
 * Shows gift themes as rows that carry either a picture or, when no picture URL exists, the
 * theme's name. getView reuses or inflates a find_gift_list_detail row, starts a spinning loader
 * and clears the previous picture. It then either asks the ImageLoader for the first image URL, or
 * hides the loader and writes the name. The load callback hides the loader when it finishes and
 * reveals the picture only if a bitmap arrived.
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
import com.obsatix.twgtea.parser.Theme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ThemeAdaptor extends BaseAdapter {
	private List<Theme> themes;
	Context context;
	View convertView;
	ViewGroup viewGroup;
	int resource = 0;
	/**
	 * Supplied by the caller and shared by every row.
	 */
	protected ImageLoader imageLoader = null;
	private DisplayImageOptions options;

	public ThemeAdaptor(Context context, List<Theme> themes, ImageLoader imageLoader) {
		this.themes = themes;
		this.context = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return themes.size();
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
			v = vi.inflate(R.layout.find_gift_list_detail, null);
		}
		Utility.getChangeFont(v, context);
		TextView lblThemeName = (TextView) v.findViewById(R.id.lblThemeName1);
		final ImageView imgTheme = (ImageView) v.findViewById(R.id.imgTheme);
		final ImageView imgLoading =(ImageView) v.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout =(RelativeLayout) v.findViewById(R.id.loadingLayout);
		Theme theme = themes.get(position);
		
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_rotate);
		// The loader animation starts on every bind, even when the theme is null.
		imgLoading.startAnimation(rotateAnimation);
		
		// A null theme leaves the recycled row's visibility and text unchanged.
		if (theme != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			// The old picture is cleared so that a recycled row does not show another theme's
			// image while loading.
			imgTheme.setImageResource(0);
			imgTheme.setImageBitmap(null);
			
			// Each check sends a case to the name branch: a null list, an empty list or an empty
			// first URL; a list holding only "" shows the name with no loader.
			if (theme.getImagesUrl()!=null && theme.getImagesUrl().size()>0 && !theme.getImagesUrl().get(0).equals("")) {
				// Cleared so that a recycled row that showed a name earlier does not keep it
				// beside the picture.
				lblThemeName.setText("");
				imageLoader.displayImage(theme
						.getImagesUrl().get(0), imgTheme, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loader is hidden in both cases; the picture is made visible
								// only when a bitmap arrived.
								if (loadedImage != null) {
									loadingLayout
											.setVisibility(View.GONE);
									imgTheme.setVisibility(View.VISIBLE);
								}
								else
									loadingLayout.setVisibility(View.GONE);
									
							}
						});
			} else {
				loadingLayout.setVisibility(View.GONE);
				// The name label shows only in this branch; the image branch empties it.
				lblThemeName.setText(theme.getName());
			}

		}
		return v;
	}

}
