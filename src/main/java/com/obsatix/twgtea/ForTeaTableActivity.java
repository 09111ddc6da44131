/*
 * Shows the tea-table landing page. initUI inflates a header layout holding an observable scroll
 * view and an empty category container. loadData then builds three MainCategory entries from local
 * text and drawables and adds one row per entry through getView. Tapping a row opens a
 * DialogToBrowser for two named categories and starts ProductListActivity for any other.
 * jsonCallback handles process IDs 13 and 3, and onScrollEnded shows the menu at the top and hides
 * it elsewhere.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Custom.ObservableScrollView1;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.ScrollViewListener;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.MainCategory;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.TWG;
import com.obsatix.twgteaDialog.DialogToBrowser;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForTeaTableActivity extends MainActivity implements ScrollViewListener {

	private DownloadPostAsyncTask mainCaetoriesAsyncTask;
	private DownloadPostAsyncTask mainCategoryAsyncTask;

	private List<MainCategory> mainCategories;

	LinearLayout mainCategoryLayout;

	private View thisView;
	private LinearLayout mainTWGLayout;
	/**
	 * Looked up by id in initUI instead of relying on the inherited field of the same name.
	 */
	private LinearLayout bgBacktoLayout;
	private ObservableScrollView1 scrollView;
	private String titleString;
	private JsonCallback callback;

	/**
	 * Last vertical scroll offset read in onScrollEnded; 0 means the view is at the top.
	 */
	int scrollY;

	TextView lblDescription;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before loadData, because loadData writes into mainCategoryLayout, which
		// is only found in initUI.
		initUI();
		loadData();
		callback = this;

	}

	@Override
	protected void onStart() {
		callingGoogleAnalytic("FOR TEA TABLE", this);
		super.onStart();
	}

	public void loadData() {

		mainCategories = new ArrayList<MainCategory>();

		mainCategories.add(new MainCategory("Accessories", "Tea Accessories",
				"Timeless, artisanal accessories designed to perfectly prepare, serve and display the most precious Leafhouse infusions. ",
				R.drawable.teatable1));

		mainCategories.add(new MainCategory("perfume", "Perfume of Tea",
				"Perfume the air with the scents of your most beloved Leafhouse infusions with these exceptional, hand crafted scented candles. ",
				R.drawable.teatable2));

		mainCategories.add(new MainCategory("gourmet", "Gourmet Delicacies",
				"Enliven your palate with Leafhouse-infused jellies, sugars and chocolates.  ", R.drawable.teatable3));

		// Clears any earlier rows, then adds exactly three, one per entry in list order. Each
		// getView call passes null, so a new row is inflated every time.
		mainCategoryLayout.removeAllViews();
		mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(0)));
		mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(1)));
		mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(2)));

	}

	public void initUI() {

		bgBacktoLayout = (LinearLayout) findViewById(R.id.bgBacktoLayout);

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("For the Tea Table".toUpperCase());

		thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.find_teatable_header, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}

		scrollView = (ObservableScrollView1) thisView.findViewById(R.id.scrollView);
		// The scroll view reports to this activity's onScrollEnded.
		scrollView.setScrollViewListener(this);

		lblDescription = (TextView) thisView.findViewById(R.id.lblDescription);
		mainCategoryLayout = (LinearLayout) thisView.findViewById(R.id.mainCategoryLayout);

		Utility.getChangeFont(thisView, this);

		// All three controls scroll back to the top with fullScroll(FOCUS_UP).
		bgBacktoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		lblBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		imgtopArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}

	/**
	 * Builds one category row. It reuses convertView when one is given and otherwise inflates a
	 * new row. It then binds the title, description and background image from collectionProduct
	 * and makes the detail area open that category.
	 */
	public View getView(int position, View convertView, ViewGroup parent, final MainCategory collectionProduct) {

		View spaceCell = convertView;

		if (spaceCell == null) {
			LayoutInflater spaceInflater = (LayoutInflater) getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			spaceCell = spaceInflater.inflate(R.layout.tea_collection_list_detail, null);
		}


		ImageView imgPhoto = (ImageView) spaceCell.findViewById(R.id.imgPhoto);
		TextView lblTitle = (TextView) spaceCell.findViewById(R.id.lblTitle);
		TextView lblDescription = (TextView) spaceCell.findViewById(R.id.lblDescription);
		RelativeLayout detailLayout = (RelativeLayout) spaceCell.findViewById(R.id.detailLayout);

		detailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("run STR_TITLE", String.valueOf(collectionProduct.getCategoryName()));

				// The branch is chosen by exact category name. The two literal titles each open a
				// browser dialog with its own message, and any other name goes to the product
				// list.
				if (collectionProduct.getCategoryName().equals("Traditional Mooncakes")) {

					// mooncakes

					Log.e("run", "mooncakes");

					DialogToBrowser dialogToBrowser = new DialogToBrowser(
							ForTeaTableActivity.this,
							"Kindly proceed to the Leafhouse Mobile Website to purchase mooncakes.\nPlease note items currently in your shopping bag may not be transferred!",
							collectionProduct.getCategoryName());
					dialogToBrowser.show();

				} else if (collectionProduct.getCategoryName().equals("French King's Cake")) {

					// cake

					Log.e("run", "Cakes");

					DialogToBrowser dialogToBrowser = new DialogToBrowser(
							ForTeaTableActivity.this,
							"Kindly proceed to the Leafhouse Mobile Website to complete this action.\nPlease note items currently in your shopping bag may not be transferred!",
							collectionProduct.getCategoryName());
					dialogToBrowser.show();

				} else {

					// ProductListActivity receives the category name as TITLE, the value 4 as
					// VARIETY and the category itself as a Serializable under COLLECTION_PRODUCT.
					Intent productsIntent = new Intent(ForTeaTableActivity.this, ProductListActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putString("TITLE", collectionProduct.getCategoryName());
					loadInfo.putInt("VARIETY", 4);

					loadInfo.putSerializable("COLLECTION_PRODUCT", collectionProduct);
					productsIntent.putExtras(loadInfo);
					(ForTeaTableActivity.this).startActivity(productsIntent);
				}

			}
		});

		Utility.getChangeFont(spaceCell, this);

		// Text and image are bound only when a category is given; the click listener above is
		// attached either way.
		if (collectionProduct != null) {
			lblTitle.setText(collectionProduct.getCategoryName());
			lblDescription.setText(collectionProduct.getDescription());
			imgPhoto.setBackgroundDrawable(getResources().getDrawable(collectionProduct.getImgResource()));
		}

		return spaceCell;
	}

	@Override
	public void jsonCallback(Object response, int processID, int typeClick) {

		if (processID == 13) {

			// Unchecked cast: the result for process ID 13 is treated as a List of Product.
			final List<Product> products = (List<Product>) response;

			if (products != null && products.size() > 0) {

				Log.e("run index", String.valueOf(typeClick));

				// The products are wrapped in a TWG so the whole list travels as one Serializable
				// extra under PRODUCTS, with titleString as TITLE.
				Intent productListIntent = new Intent(ForTeaTableActivity.this, ProductListActivity.class);
				Bundle loadInfo = new Bundle();
				TWG twg = new TWG();
				twg.setProducts(products);
				loadInfo.putString("TITLE", titleString);
				loadInfo.putSerializable("PRODUCTS", twg);
				productListIntent.putExtras(loadInfo);
				(ForTeaTableActivity.this).startActivity(productListIntent);
			}

		} else if (processID == 3) {

			// Replaces the locally built categories. The old rows are cleared, then the first four
			// entries of the response each become a row.
			mainCategories = (List<MainCategory>) response;

			if (mainCategories != null && mainCategories.size() > 0) {

				mainCategoryLayout.removeAllViews();
				mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(0)));
				mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(1)));
				mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(2)));
				mainCategoryLayout.addView(getView(0, null, null, mainCategories.get(3)));

			}
		} else {
			// Other process IDs are passed to MainActivity's handling.
			super.jsonCallback(response, processID, typeClick);
		}
	}

	@Override
	public void popUpCallback(Object response, int processID, int typeClick) {

	}

	@Override
	protected void onStop() {
		
		// Image loader errors are swallowed so that the tracker stop and super.onStop() still run.
		try{
			imageLoader.clearMemoryCache();
			imageLoader.stop();			
		}catch (Exception e) {
		}

		// Tells EasyTracker that this activity has stopped.
		EasyTracker.getInstance().activityStop(this);

		super.onStop();

	}

	@Override
	public void onScrollEnded(ScrollView scrollViewx, int x, int y, int oldx, int oldy) {
		// Reads the offset from the view rather than from y. At offset 0 the menu returns, and at
		// any other offset, even 1 px, callMenuAndBacktoUpHide runs.
		scrollY = scrollViewx.getScrollY();

		if (scrollY == 0) {
			callMenuShow();
		} else {
			callMenuAndBacktoUpHide();
		}
	}
}
