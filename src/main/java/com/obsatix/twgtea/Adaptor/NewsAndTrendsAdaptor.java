/*
 * Binds a list of news and trend items to rows that show a type label, headline, article text and
 * one photo. Each bind clears the recycled row's old picture, starts a spinning loading indicator,
 * and asks the shared image loader to fetch the first image URL with memory and disk caching. When
 * the fetch completes, the listener hides the loading layout and reveals the photo if a bitmap
 * arrived.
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
import com.obsatix.twgtea.parser.NewAndTrends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class NewsAndTrendsAdaptor extends BaseAdapter {

	int resource = 0;
	View convertView;
	ViewGroup viewGroup;
	Context context;
	private List<NewAndTrends> newsAndTrends;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public NewsAndTrendsAdaptor(Context context,
			List<NewAndTrends> newsAndTrends) {
		this.newsAndTrends = newsAndTrends;
		this.context = context;
		// Both caching flags are set, so a photo already fetched for a scrolled-away row is served
		// again without a new download.
		this.options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		// Row count follows the list passed in; the list is kept by reference, so later changes to
		// it only show once the adapter is notified.
		return newsAndTrends.size();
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
	public View getView(final int position, View v, ViewGroup viewGroup) {
		if (v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = layoutInflater.inflate(R.layout.news_trend_list_detail, null);
		}
		// Called on every bind, including recycled rows, not only when a row is first inflated.
		Utility.getChangeFont(v, context);

		final NewAndTrends newsAndTrend = newsAndTrends.get(position);

		TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
		TextView lblImageTitle = (TextView) v.findViewById(R.id.lblImageTitle);
		TextView lblDescrption = (TextView) v.findViewById(R.id.lblDescription);
		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		final ImageView imgLoading = (ImageView) v
				.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout = (RelativeLayout) v
				.findViewById(R.id.loadingLayout);

		if (newsAndTrend != null) {
			// The type is upper-cased for the label over the image, so a type of "news" shows as
			// "NEWS".
			lblImageTitle.setText(newsAndTrend.getType().toUpperCase());
			lblTitle.setText(newsAndTrend.getHeadline());
			// The row may be recycled from another position, so the old photo is cleared before
			// the new load to keep the previous item's picture from showing meanwhile.
			imgPhoto.setImageBitmap(null);
			imgPhoto.setImageResource(0);
			lblDescrption.setText(newsAndTrend.getArticle());

			// Load Image and animation code.
			Animation rotation = AnimationUtils.loadAnimation(context,
					R.anim.anim_rotate);
			imgLoading.startAnimation(rotation);

			if (newsAndTrend.getImageUrls() != null) {
				// Only the first URL is used; when it is the empty string no load starts, nothing
				// hides the loading layout, and the spinner keeps turning.
				if (!newsAndTrend.getImageUrls().get(0).equals("")) {
					imageLoader.displayImage(newsAndTrend.getImageUrls().get(0),
							imgPhoto, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// A null bitmap still hides the loading layout, but leaves the
									// photo's visibility as it was.
									if (loadedImage != null) {
										imgPhoto.setVisibility(View.VISIBLE);
										loadingLayout.setVisibility(View.GONE);
									} else {
										loadingLayout.setVisibility(View.GONE);
									}
								}
							});
				}

			}

		}

		return v;
	}

}
