/*
 * Shows main categories as list rows that reuse the tea collection row layout: an upper-cased
 * category name, a description and a picture. getView reuses or inflates the row, sets the fonts,
 * then fills it from the category at that position. The picture comes from the drawable resource
 * id that getImgResource returns, so nothing is fetched over the network.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.MainCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeaTableAdaptor extends BaseAdapter {
	private List<MainCategory> mainCategories;
	Context context;
	View convertView;
	ViewGroup viewGroup;
	private int selectedPos = -1;
	int resource = 0;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public TeaTableAdaptor(Context context,
			List<MainCategory> mainCategories,ImageLoader imageLoader) {
		this.mainCategories = mainCategories;
		this.context = context;
		this.imageLoader=imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read directly.
		return mainCategories.size();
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
			// This is the same layout as the collection rows; its loading overlay is not touched
			// here.
			v = vi.inflate(R.layout.tea_collection_list_detail, null);
		}

		MainCategory mainCategory = mainCategories.get(position);

		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);

		TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
		TextView lblDescription = (TextView) v.findViewById(R.id.lblDescription);
		Utility.getChangeFont(v, context);
		// A null category leaves the recycled row's earlier text and picture in place.
		if (mainCategory != null) {

			// The name is upper-cased with the default locale.
			lblTitle.setText(mainCategory.getCategoryName().toUpperCase());
			lblDescription.setText(mainCategory.getDescription());
			
			// The drawable is set as the view's background, not its image content, and is looked
			// up again on every bind.
			imgPhoto.setBackgroundDrawable(context.getResources().getDrawable(mainCategory.getImgResource()));
			
		}

		return v;
	}
}
