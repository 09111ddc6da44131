/*
 * Shows one product's full details. onCreate reads the Product passed under the "PRODUCT" extra,
 * starts a POST request tagged with process 5, and builds the screen from the inflated
 * product_detail layout. When jsonCallback receives the process 5 response, it fills in the
 * description, preparation notes, code, capacity, image pages, category rows, related-product
 * strips, price and weight labels. Dialogs get the activity itself as their PopupCallback, so
 * share, shopping-list quantity and close actions all come back through popUpCallback as process
 * IDs. Favourites and shopping-list quantities are kept through SharePreferenceData, favourites
 * are also posted to the server, and the scroll position shows or hides the top menu.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.twgtea.Adaptor.HorizontalListView1Adaptor;
import com.obsatix.twgtea.Connection.DialogAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Custom.HorizontalListView;
import com.obsatix.twgtea.Custom.MoveGestureDetector;
import com.obsatix.twgtea.Custom.ObservableScrollView1;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Interface.ScrollViewListener;
import com.obsatix.twgtea.PageIndicator.PageIndicator;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Share.ShareOnFacebook;
import com.obsatix.twgtea.Share.ShareOnTwitter;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.ProductDetail;
import com.obsatix.twgtea.parser.ShareInfo;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogShare;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Its jsonCallback and popUpCallback overrides handle only this screen's process IDs and pass
 * every other ID to MainActivity.
 */
public class ProductDetailActivity extends MainActivity implements ScrollViewListener {

	/**
	 * Root of the inflated product_detail layout; nearly every view below is looked up from it
	 * rather than from the activity's own content view.
	 */
	private View thisView;
	/**
	 * Shared loader instance; onStop and onDestroy stop it and clear its memory cache, so images
	 * on this screen reload from the disk cache or the network after a stop.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate with memory and disk caching, before initUI runs, because initUI's first
	 * displayImage call uses it.
	 */
	private DisplayImageOptions options;
	/**
	 * Set to this activity in onCreate and handed to every dialog and share helper, so their
	 * results all come back to popUpCallback.
	 */
	private PopupCallback popupCallback;

	private RelativeLayout allInfoLayout;

	private Button btnArrow;
	/**
	 * Whether the detail panel is open; it starts false, so the first tap on the arrow, info label
	 * or info button opens the panel.
	 */
	private boolean isshow;
	private RelativeLayout favouriteLayout;
	private LinearLayout productLayout1;
	/**
	 * Snapshot of the stored favourite codes, read once in onCreate and used only to pick the
	 * initial heart icon in initUI; later toggles re-read the preferences instead.
	 */
	private Set<String> favString = null;

	private TextView lblPrice1;
	private TextView lblDescription;
	private TextView lblProductTitle;

	private TextView lblTeaCodeValue;
	private TextView lblTeaCapacityvalue;
	private TextView lblTeaVarietyvalue;

	private ImageView imgPhoto;
	/**
	 * Comes from the intent extra, then jsonCallback overwrites its type id and prices with server
	 * values, and the POPUP_SHOW_SHOPPINGLIST branch of popUpCallback reassigns it to the product
	 * it receives.
	 */
	private Product product;
	private RelativeLayout twgTeaCodeLayout;
	private RelativeLayout teaCapacityLayout;
	private RelativeLayout teaVarietyLayout;
	private LinearLayout priceWithWeightLayout;

	private TextView lblWeight;
	private TextView lblWeight1;
	private TextView lblTeaPreparationDetail;
	/**
	 * Message task for the latest process 201 result; popUpCallback cancels the previous one
	 * before creating a new one, so only one is live at a time.
	 */
	private DialogAsyncTask dialogAsynctask;
	private ImageView btnFavourite;
	ImageView btnShoppingList;

	private TextView lblInfo;
	private DialogShare shareDialog;
	private PageIndicator indicator;
	private Pager imagePagerscroller;
	private TextView lblDescriptionMooncakes;

	private LinearLayout mainTWGLayout;
	RelativeLayout shoppingListLayout;
	private LinearLayout quantityLayout;
	private LinearLayout btnInfo;
	/**
	 * Null until the process 5 response arrives; the share button then uses an empty description.
	 */
	private ProductDetail productDetail;
	private LinearLayout varietyMainLayout1;
	private LinearLayout varietyMainLayout2;
	private LinearLayout blurLayout;
	private View viewMayLike;

	private LinearLayout detailProductLayout;
	private RelativeLayout weightLayout;
	private LinearLayout menuLayout;
	private ObservableScrollView1 scrollView1;
	private TextView lblNo;
	private TextView lblQTY;
	private DownloadPostAsyncTask productInfoAsyncTask;

	private Matrix mMatrix = new Matrix();
	private float mScaleFactor = .4f;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private MotionEvent movingEvent;
	private MoveGestureDetector mMoveDetector;
	/**
	 * Facebook lifecycle helper; onCreate, onPause, onResume, onSaveInstanceState,
	 * onActivityResult and onDestroy each forward to it so the session state and pending dialog
	 * calls stay in step with the activity.
	 */
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callbacksession = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new UiLifecycleHelper(this, callbacksession);
		uiHelper.onCreate(savedInstanceState);
		// Read before initUI, because initUI uses favString to set the initial favourite icon.
		favString = SharePreferenceData.getFavouriteProducts(ProductDetailActivity.this);
		// Must run before initUI, which reads product for the title, price, image and
		// shopping-list state; it also starts the product-info request.
		loadPreviousPage();
		popupCallback = this;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		initUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Shares on Facebook through ShareOnFacebook, which reports back to popUpCallback with 201.
	 */
	public void shareFacebook(ShareInfo shareInfo) {
		new ShareOnFacebook(this, shareInfo, popupCallback);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Facebook helper so a pending share dialog call can
		// finish; the error and completion callbacks take no further action.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			}
		});
	}

	/**
	 * Posts the product code with a fixed country of "SG"; the 5 passed to the task is the process
	 * ID that jsonCallback checks to recognise this response.
	 */
	public void loadData() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("twg_code", product.getProductCode()));
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));
		productInfoAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://tea-shop.example/api/getproductinfo/YOUR_API_KEY", this, 5, true);
	}

	/**
	 * Precondition: the intent must carry a serializable Product under "PRODUCT"; both
	 * related-product lists below start this activity that way.
	 */
	public void loadPreviousPage() {
		product = (Product) getIntent().getExtras().getSerializable("PRODUCT");
		// The analytics screen name is the product name in upper case.
		callingGoogleAnalytic(product.getName().toUpperCase(), this);
		loadData();
	}

	@SuppressLint("NewApi")
	public void initUI() {
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(product.getName().toString().toUpperCase());
		Button btnShare = (Button) findViewById(R.id.btnShareInfo);
		btnShare.setVisibility(View.VISIBLE);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built on each tap rather than once, so the description is included once the
				// product detail has loaded and is empty before that.
				ShareInfo shareInfo = new ShareInfo(201, product.getImage(), product.getImage(), product.getName(), productDetail != null ? productDetail.getDescription() : "");
				// A new share dialog is created only when none is showing, so repeated taps do not
				// stack dialogs.
				if (shareDialog == null || !shareDialog.isShowing()) {
					List<String> shareStrings = new ArrayList<String>();
					shareStrings.add(getResources().getString(R.string.share_facebook));
					shareStrings.add(getResources().getString(R.string.share_twitter));
					shareStrings.add(getResources().getString(R.string.share_email));
					shareStrings.add(getResources().getString(R.string.cancel));

					shareDialog = new DialogShare(ProductDetailActivity.this, APIConstant.POPUP_SHARE, popupCallback, shareInfo, shareStrings);
					shareDialog.show();
				}
			}
		});
		// The product_detail layout replaces everything inside mainTWGLayout; all later view
		// lookups in this method go through thisView.
		thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail, null);
		if(thisView!=null){
		mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
		mainTWGLayout.removeAllViews();
		mainTWGLayout.addView(thisView);
		}

		varietyMainLayout1 = (LinearLayout) thisView.findViewById(R.id.varietyMainLayout1);
		varietyMainLayout2 = (LinearLayout) thisView.findViewById(R.id.varietyMainLayout3);
		lblProductTitle = (TextView) thisView.findViewById(R.id.lblProductTitle);
		lblDescriptionMooncakes = (TextView) thisView.findViewById(R.id.lblDescriptionMooncakes);
		lblTeaCodeValue = (TextView) thisView.findViewById(R.id.lblTeaCodeValue123);
		lblTeaCapacityvalue = (TextView) thisView.findViewById(R.id.lblTeaCapacityvalue);
		lblTeaVarietyvalue = (TextView) thisView.findViewById(R.id.lblTeaVarietyvalue);
		twgTeaCodeLayout = (RelativeLayout) thisView.findViewById(R.id.twgTeaCodeLayout);
		teaCapacityLayout = (RelativeLayout) thisView.findViewById(R.id.teaCapacityLayout);
		teaVarietyLayout = (RelativeLayout) thisView.findViewById(R.id.teaVarietyLayout);
		priceWithWeightLayout = (LinearLayout) thisView.findViewById(R.id.priceWithWeightLayout);
		blurLayout = (LinearLayout) thisView.findViewById(R.id.blurLayout);
		viewMayLike = thisView.findViewById(R.id.viewMayLike);
		productLayout1 = (LinearLayout) thisView.findViewById(R.id.productLayout1);
		weightLayout = (RelativeLayout) thisView.findViewById(R.id.weightLayout);
		scrollView1 = (ObservableScrollView1) thisView.findViewById(R.id.scrollView123);
		// Scroll events go to onScrollEnded, which shows the top menu only at the very top.
		scrollView1.setScrollViewListener(this);
		final ImageView imgLoading = (ImageView) thisView.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout = (RelativeLayout) thisView.findViewById(R.id.loadingLayout);
		// The spinner keeps rotating until the main image's load listener hides its loading
		// layout.
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		imgLoading.startAnimation(rotation);
		lblTeaPreparationDetail = (TextView) thisView.findViewById(R.id.lblTeaPreparationDetail);
		quantityLayout = (LinearLayout) thisView.findViewById(R.id.quantityLayout);
		lblNo = (TextView) thisView.findViewById(R.id.lblNum123);
		lblQTY = (TextView) thisView.findViewById(R.id.lblQTY);
		shoppingListLayout = (RelativeLayout) thisView.findViewById(R.id.shoppingListLayout);

		btnShoppingList = (ImageView) thisView.findViewById(R.id.btnShoppingList);

		lblProductTitle.setText(product.getName().toUpperCase());

		// The add button, the quantity number, the shopping-list area and the quantity area all
		// send the same POPUP_SHOW_SHOPPINGLIST call with this product, which opens the quantity
		// picker in popUpCallback.
		btnShoppingList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});
		lblNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});
		shoppingListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});
		quantityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});

		// Stored order data sets the initial state. If this product code is already in the
		// shopping list, its formatted quantity is shown and the add button is hidden; otherwise
		// only the add button shows.
		Product tempProduct = SharePreferenceData.getOrderProductInfo(ProductDetailActivity.this, product.getProductCode());
		if (tempProduct != null) {
			quantityLayout.setVisibility(View.VISIBLE);
			lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
			btnShoppingList.setVisibility(View.GONE);
		} else {
			quantityLayout.setVisibility(View.GONE);
			btnShoppingList.setVisibility(View.VISIBLE);
		}

		btnFavourite = (ImageView) thisView.findViewById(R.id.btnFavourite);
		btnInfo = (LinearLayout) thisView.findViewById(R.id.btnInfo);
		allInfoLayout = (RelativeLayout) thisView.findViewById(R.id.allInfoLayout);
		detailProductLayout = (LinearLayout) thisView.findViewById(R.id.detailProductLayout);

		Utility.getChangeFont(thisView,this);

		lblDescriptionMooncakes.setText("*This order is only available for self-collection in Singapore");
		Log.e("Title", product.getMainCategory());
		// Exact, case-sensitive match on the main category; any other category hides the
		// self-collection note.
		if (product.getMainCategory().equals("Traditional Mooncakes")) {
			lblDescriptionMooncakes.setVisibility(View.VISIBLE);
			
		} else {
			
			lblDescriptionMooncakes.setVisibility(View.GONE);

		}

		imagePagerscroller = (Pager) thisView.findViewById(R.id.scrollView);

		indicator = (PageIndicator) thisView.findViewById(R.id.indicator);

		// The indicator is bound to the pager now, but the pages are added later in jsonCallback.
		indicator.setPager(imagePagerscroller);

		lblPrice1 = (TextView) thisView.findViewById(R.id.lblprice1);
		lblWeight = (TextView) thisView.findViewById(R.id.lblWeight);
		lblWeight1 = (TextView) thisView.findViewById(R.id.lblWeight1);

		lblDescription = (TextView) thisView.findViewById(R.id.lblDescription);
		favouriteLayout = (RelativeLayout) thisView.findViewById(R.id.favouriteLayout);

		imgPhoto = (ImageView) thisView.findViewById(R.id.imgPhoto);

		lblInfo = (TextView) thisView.findViewById(R.id.lblInfo);
		btnArrow = (Button) thisView.findViewById(R.id.btnArrow);
		Utility.getChangeFontBoldItalic(lblWeight, this);
		Utility.getChangeFontBoldItalic(lblWeight1, this);

		// Initial price taken from the product passed in. A currency of "SGD" puts "S" before
		// getPriceGST's text, any other currency adds nothing, and an empty price string leaves
		// the label as it is.
		if(product != null && product.getPrices() != null && product.getPrices().get(0)!=null){
			String s;
			if (product.getPrices().get(0).getCurrency().equals("SGD")) {
				s = "S";

			} else {
				s = "";

			}

			if (!product.getPrices().get(0).getPriceGST().equals("")) {
				lblPrice1.setText(s + product.getPrices().get(0).getPriceGST());
			}

		}

		// The arrow, the info label and the info button all toggle the same panel through
		// showHideInfo.
		btnArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideInfo();
			}
		});

		lblInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideInfo();
			}
		});

		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHideInfo();
			}
		});

		// The main image loads only for a non-empty URL, and the spinner is swapped for the image
		// only when a bitmap actually arrives.
		if (product.getImage() != null && !product.getImage().equals("")) {
			imageLoader.displayImage(product.getImage(), imgPhoto, options, new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						loadingLayout.setVisibility(View.GONE);
						imgPhoto.setVisibility(View.VISIBLE);
					}
				};
			});
		}
		// Tapping toggles the local flag, the icon and the stored favourites, then re-reads the
		// stored set and sends the whole set to the server, an empty one too.
		favouriteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (product.isFavourite()) {
					// Each branch first shows the confirmation text, then flips the product's flag
					// and icon, then updates the stored favourites before re-reading them, so the
					// server receives the set that already includes the change.
					new DialogAsyncTask(ProductDetailActivity.this, "Removed from Favourites");

					product.setFavourite(false);

					btnFavourite.setBackgroundDrawable(getResources().getDrawable(R.drawable.favourite));

					SharePreferenceData.removeFavouiteProduct(ProductDetailActivity.this, product);
					
					Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(ProductDetailActivity.this);
					
					if(favProductsID != null){
						saveFavouriteDatatoServer(favProductsID);
					}
					
				} else {
					new DialogAsyncTask(ProductDetailActivity.this, "Added to Favourites");
					product.setFavourite(true);

					btnFavourite.setBackgroundDrawable(getResources().getDrawable(R.drawable.favourite2));

					SharePreferenceData.putFavouiteProduct(ProductDetailActivity.this, product);

					Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(ProductDetailActivity.this);
					
					// On adding, the set is sent only when it is non-empty.
					if(favProductsID != null && favProductsID.size() > 0){
						saveFavouriteDatatoServer(favProductsID);	
					}
				}
				btnFavourite.invalidate();
			}
		});

		// When no favourites are stored (null or empty), neither branch runs, so the product's
		// flag from the intent and the layout's default icon stay as they are.
		if (favString != null && favString.size() > 0) {
			if (favString.contains(product.getProductCode())) {
				product.setFavourite(true);

				btnFavourite.setBackgroundDrawable(getResources().getDrawable(R.drawable.favourite2));
			} else {
				product.setFavourite(false);

				btnFavourite.setBackgroundDrawable(getResources().getDrawable(R.drawable.favourite));
			}
		}

		Utility.getChangeFontBold(lblNo, this);
	}

	@Override
	public void onStop() {
		// Failures while stopping the loader are swallowed, so super.onStop still runs.
		try {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		} catch (Exception ex) {

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		uiHelper.onDestroy();
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		
		// Only process 5, the product-info request from loadData, is handled here; everything else
		// goes to MainActivity.
		if (processID == 5) {
			productDetail = (ProductDetail) data;
			// The first price entry must have availability "1". Otherwise the screen is not filled
			// and a dialog with process 112 is shown, which popUpCallback answers by finishing the
			// activity.
			if (productDetail.getPrices() != null && productDetail.getPrices().size() > 0 && productDetail.getPrices().get(0).getAvailability().equals("1")) {
				lblDescription.setText(productDetail.getDescription());
				RelativeLayout teaPreparationLayout = (RelativeLayout) thisView.findViewById(R.id.teaPreparationLayout);
				// An empty preparation, code or capacity string hides its whole row instead of
				// showing a blank value.
				if (productDetail.getTeaPreparation().equals("")) {
					teaPreparationLayout.setVisibility(View.GONE);
				} else {
					teaPreparationLayout.setVisibility(View.VISIBLE);
					lblTeaPreparationDetail.setText(productDetail.getTeaPreparation());
				}
				if (productDetail.getTwgCode().equals("")) {
					twgTeaCodeLayout.setVisibility(View.GONE);
				} else {
					twgTeaCodeLayout.setVisibility(View.VISIBLE);
					lblTeaCodeValue.setText(productDetail.getTwgCode());
				}
				if (productDetail.getCapacity().equals("")) {
					teaCapacityLayout.setVisibility(View.GONE);
				} else {
					teaCapacityLayout.setVisibility(View.VISIBLE);
					lblTeaCapacityvalue.setText(productDetail.getCapacity());
				}

				// Pager pages are built only when the first URL is non-empty. Each page gets its
				// own image view, spinner and URL label, and is added in list order.
				if (productDetail.getImgUrls() != null && productDetail.getImgUrls().size() > 0 && !productDetail.getImgUrls().get(0).equals("")) {
					for (int i = 0; i < productDetail.getImgUrls().size(); i++) {
						final String imageUrl = productDetail.getImgUrls().get(i);
						View pageView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.product_detail_pager_img, null);
						final ImageView imgPhoto = (ImageView) pageView.findViewById(R.id.imgPhoto);
						// The recycled page's image view is cleared of bitmap, resource and
						// background before loading, so it starts blank behind its spinner.
						imgPhoto.setImageBitmap(null);
						imgPhoto.setImageResource(0);
						imgPhoto.setBackgroundResource(0);
						final ImageView imgLoading = (ImageView) pageView.findViewById(R.id.imgLoading);
						final RelativeLayout loadingLayout = (RelativeLayout) pageView.findViewById(R.id.loadingLayout);
						Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
						imgLoading.startAnimation(rotation);
						TextView lblImageUrl = (TextView) pageView.findViewById(R.id.lblImageUrl);
						lblImageUrl.setText(imageUrl);
						if (imageUrl != null && !imageUrl.equals("")) {
							// Unlike the main image, this listener hides the spinner whenever
							// loading completes, even if the bitmap is null.
							imageLoader.displayImage(imageUrl, imgPhoto, options, new SimpleImageLoadingListener() {
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									imgPhoto.setVisibility(View.VISIBLE);
									loadingLayout.setVisibility(View.GONE);
								};
							});
						}

						imagePagerscroller.addPage(pageView);
					}
				}
				Category category;
				StringBuffer varietyStr;
				List<String> varieties;
				int varietyPosition = 0;
				// Both row containers are emptied first, but rows are only added to
				// varietyMainLayout1.
				varietyMainLayout2.removeAllViews();
				varietyMainLayout1.removeAllViews();
				// Keys are upper-case category names, with "Varieties of Tea" stored as "TEA
				// VARIETY", so the lookups below use "COUNTRY OF ORIGIN" and "TEA VARIETY". If
				// there are no categories, the table is null and no rows are added.
				Hashtable hashtable = getProductCategories();
				if (hashtable != null) {

					category = (Category) hashtable.get("Country of Origin".toUpperCase());
					if (category != null) {
						varietyStr = new StringBuffer();
						varieties = category.getSubCategories();
						if (varieties != null && varieties.size() > 0) {
							// Subcategories are joined with ", ": for example, ["Black", "Green"]
							// gives "Black, Green". An empty or null list still adds a row with an
							// empty description.
							for (int j = 0; j < varieties.size(); j++) {
								if (j != 0) {
									varietyStr.append(", ");
								}
								varietyStr.append(varieties.get(j));
							}
						}
						// The row title is the category's own name unless it is "Varieties of
						// Tea", which becomes "TEA VARIETY"; getCategoryView then upper-cases the
						// title.
						varietyMainLayout1.addView(getCategoryView(varietyPosition, null, category.getCategoryName().equals("Varieties of Tea") ? "TEA VARIETY" : category.getCategoryName(), varietyStr.toString()));
						varietyPosition++;
					}

					category = (Category) hashtable.get("Tea Variety".toUpperCase());
					if (category != null) {
						varietyStr = new StringBuffer();
						varieties = category.getSubCategories();
						if (varieties != null && varieties.size() > 0) {
							for (int j = 0; j < varieties.size(); j++) {
								if (j != 0) {
									varietyStr.append(", ");
								}
								varietyStr.append(varieties.get(j));
							}
						}
						varietyMainLayout1.addView(getCategoryView(varietyPosition, null, category.getCategoryName().equals("Varieties of Tea") ? "TEA VARIETY" : category.getCategoryName(), varietyStr.toString()));
						varietyPosition++;
					}

				}
				/************* YOU MAY LIKE *****************/
				loadYoumayLike();
				/********************* AVAILABLE IN ********************************/
				loadAvailableIn();
				// The blur overlay is hidden only when both the related-products list and the
				// available-in list are non-empty.
				if (productDetail.getProductsYoumaylike() != null && productDetail.getProductsYoumaylike().size() > 0 && productDetail.getProductsAvailableIn() != null
						&& productDetail.getProductsAvailableIn().size() > 0) {
					blurLayout.setVisibility(View.GONE);
				} else {
					blurLayout.setVisibility(View.VISIBLE);
				}

				// The product takes the server's type id and prices, so the quantity picker and
				// the price label below use the fetched values rather than the ones passed in the
				// intent.
				product.setTypeID(productDetail.getTypeId());
				product.setPrices(productDetail.getPrices());
				if(product.getPrices() != null && product.getPrices().get(0)!=null){
					String s;
					if (product.getPrices().get(0).getCurrency().equals("SGD")) {
						s = "S";

					} else {
						s = "";

					}
					String str =product.getPrices().get(0).getPriceGST();
					if (!str.equals("")) {
						lblPrice1.setText(s + product.getPrices().get(0).getPriceGST());
					}

				}

				// Type 3 and type 4 hide the weight and use the plain title background. Type 1
				// shows "50 grams" and type 2 shows "40 grams" with the other background. Any
				// other id leaves the labels and background unchanged.
				if (product.getTypeID() == 3) {
					lblWeight.setVisibility(View.GONE);
					lblWeight1.setVisibility(View.GONE);
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				} else if (product.getTypeID() == 1) {
					lblWeight.setVisibility(View.VISIBLE);
					lblWeight1.setVisibility(View.VISIBLE);
					lblWeight.setText("50");
					lblWeight1.setText("grams");
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle1));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				} else if (product.getTypeID() == 2) {
					lblWeight.setVisibility(View.VISIBLE);
					lblWeight1.setVisibility(View.VISIBLE);
					lblWeight.setText("40");
					lblWeight1.setText("grams");
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle1));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				}

				if (product.getTypeID() == 4) {
					lblWeight.setVisibility(View.GONE);
					lblWeight1.setVisibility(View.GONE);
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				}
			} else {
				new DialogOK(ProductDetailActivity.this, "This Product is not available ", popupCallback, 112).show();
			}
		} else {
			// Other process IDs, including 51 from saveFavouriteDatatoServer, are handled by
			// MainActivity.
			super.jsonCallback(data, processID, index);
		}
	}

	/**
	 * Builds a lookup of the detail's categories by upper-case name and returns null rather than
	 * an empty table when there are none; if two categories share a key, the later one wins.
	 */
	public Hashtable getProductCategories() {
		Hashtable hashtable = null;
		List<Category> categories = productDetail.getCategories();
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				if (hashtable == null) {
					hashtable = new Hashtable();
				}
				// Example: "Varieties of Tea" is stored under "TEA VARIETY", while "Country of
				// Origin" is stored under "COUNTRY OF ORIGIN".
				hashtable.put(categories.get(i).getCategoryName().toUpperCase().equals("Varieties of Tea".toUpperCase()) ? "TEA VARIETY" : categories.get(i).getCategoryName().toUpperCase(), categories.get(i));
			}
		}
		return hashtable;
	}

	/**
	 * Shows the related-products strip only when the list is non-empty; otherwise the whole
	 * section is hidden.
	 */
	public void loadYoumayLike() {
		HorizontalListView detailProductLayout2;
		LinearLayout mayLikeLayout = (LinearLayout) thisView.findViewById(R.id.mayLikeLayout);
		if (productDetail.getProductsYoumaylike() != null && productDetail.getProductsYoumaylike().size() > 0) {
			detailProductLayout2 = (HorizontalListView) thisView.findViewById(R.id.detailProductLayout2);
			HorizontalListView1Adaptor moreAdaptor = new HorizontalListView1Adaptor(this, productDetail.getProductsYoumaylike(), imageLoader);
			detailProductLayout2.setAdapter(moreAdaptor);
			detailProductLayout2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap opens another instance of this activity for the tapped product, so
					// detail screens stack on the back stack.
					Intent productDetailIntent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("PRODUCT", (Serializable) productDetail.getProductsYoumaylike().get(position));
					productDetailIntent.putExtras(loadInfo);
					startActivity(productDetailIntent);
				}

			});
			mayLikeLayout.setVisibility(View.VISIBLE);
		} else {
			mayLikeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as loadYoumayLike for the available-in list, but it also toggles the separator
	 * view viewMayLike along with the section.
	 */
	public void loadAvailableIn() {
		HorizontalListView detailProductLayout1;
		LinearLayout availableInLayout = (LinearLayout) thisView.findViewById(R.id.availableInLayout);
		if (productDetail.getProductsAvailableIn() != null && productDetail.getProductsAvailableIn().size() > 0) {
			detailProductLayout1 = (HorizontalListView) thisView.findViewById(R.id.detailProductLayout1);
			HorizontalListView1Adaptor moreAdaptor = new HorizontalListView1Adaptor(this, productDetail.getProductsAvailableIn(), imageLoader);
			detailProductLayout1.setAdapter(moreAdaptor);
			detailProductLayout1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent productDetailIntent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("PRODUCT", (Serializable) productDetail.getProductsAvailableIn().get(position));
					productDetailIntent.putExtras(loadInfo);
					startActivity(productDetailIntent);
				}

			});
			viewMayLike.setVisibility(View.VISIBLE);
			availableInLayout.setVisibility(View.VISIBLE);

		} else {
			viewMayLike.setVisibility(View.GONE);
			availableInLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		// These three IDs come from the choice made in DialogShare, and data is the ShareInfo
		// built when the share button was tapped.
		if (processID == APIConstant.POPUP_SHARE_FACEBOOK || processID == APIConstant.POPUP_SHARE_TWITTER || processID == APIConstant.POPUP_SHARE_EMAIL) {
			ShareInfo shareInfo = null;
			try {
				// If data is not a ShareInfo, the cast failure is caught and shareInfo stays null,
				// so nothing is shared.
				shareInfo = (ShareInfo) data;

			} catch (Exception ex) {
				ex.getLocalizedMessage();
			}
			if (shareInfo != null) {

				if (processID == APIConstant.POPUP_SHARE_TWITTER) {
					String twitterStr = "Check out " + shareInfo.getName() + "....To find out more, download the @TWGTea Mobile App bit.ly/TWGTea";
					// Text longer than 140 characters is cut to its first 139: for example, a
					// 150-character message becomes 139 characters.
					if (twitterStr.length() > 140) {
						twitterStr = twitterStr.substring(0, 139);
					}
					ShareOnTwitter twitter = new ShareOnTwitter(ProductDetailActivity.this, popupCallback);
					// An empty image URL sends a text-only tweet; otherwise the image URL is sent
					// with the text.
					if (shareInfo.getImageUrl().equals("")) {
						twitter.tweet(twitterStr.toString());
					} else {
						twitter.tweet(shareInfo.getImageUrl(), twitterStr.toString());
					}
				} else if (processID == APIConstant.POPUP_SHARE_FACEBOOK) {
					String shareInfoStr;
					// A description over 140 characters is cut at the first space at or after
					// index 130. Example: a 200-character text with a space at index 135 keeps 135
					// characters. If there is no space at or after 130, it keeps the first 140
					// characters.
					if (shareInfo.getDescription().length() > 140) {
						int index1 = shareInfo.getDescription().indexOf(" ", 130);
						if (index1 != -1) {
							shareInfoStr = shareInfo.getDescription().substring(0, index1);
						} else {
							shareInfoStr = shareInfo.getDescription().substring(0, 140);
						}
					} else {
						shareInfoStr = shareInfo.getDescription();
					}
					
					// The trimmed text gets the app suffix before being handed to ShareOnFacebook,
					// which reports back with process 201.
					shareInfo.setDescription(shareInfoStr + "...  To find out more, download the TWG Tea Mobile App. Available in App Store and Google Play.");

					shareFacebook(shareInfo);
				} else if (processID == APIConstant.POPUP_SHARE_EMAIL) {

					// For email, the full description is kept and a closing paragraph is appended;
					// the product name is passed as the first text argument.
					shareInfo.setDescription(shareInfo.getDescription() + "\n\nTo find out more, visit TWGTea.com or download the TWG Tea Mobile App - available in App Store and Google Play.");
					Utility.shareViaEmail(this, shareInfo.getName(), shareInfo.getDescription(), "TWG", shareInfo.getImageUrl(), "");
				}
			}
		} else if (processID == 201) {
			if (dialogAsynctask != null) {
				dialogAsynctask.cancel(true);
			}
			dialogAsynctask = new DialogAsyncTask(this, data.toString());
		} else if (processID == APIConstant.POPUP_SIGNUP) {
			User user = MainActivity.user;
		} else if (processID == 112) {
			finish();
		} else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
			// data is the product sent by the four shopping-list controls. The picker's choices
			// depend on its type id, and the chosen position comes back as POPUP_SHOPPINGLIST with
			// index.
			product = (Product) data;
			new DialogListDone(ProductDetailActivity.this, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "", Constant.getQuantityList(product.getTypeID())).show();
		} else if (processID == APIConstant.POPUP_SHOPPINGLIST) {
			// data must be non-null and non-empty. The picker's index is converted into a quantity
			// for this type id, and if that conversion throws, the quantity stays 0.
			if (data != null && !data.equals("") && product != null) {
				int quantity = 0;
				try {
					quantity = Utility.getActualQuantity(index, product.getTypeID());
				} catch (Exception ex) {
					ex.getLocalizedMessage();
				}
				product.setQuantity(quantity);
				
				addAndRemoveShoppingList(product);
				// A quantity of 0 switches back to the add button; otherwise the raw number is
				// shown at once.
				if (quantity == 0) {
					quantityLayout.setVisibility(View.GONE);
					btnShoppingList.setVisibility(View.VISIBLE);
				} else {
					quantityLayout.setVisibility(View.VISIBLE);
					lblNo.setText("" + quantity);
					btnShoppingList.setVisibility(View.GONE);
				}
				
				// The stored order is then re-read, and its result overrides the raw number: a
				// stored entry shows its formatted quantity, with the QTY label only for types 3
				// and 4. No stored orders or no entry for this code brings back the add button.
				Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(ProductDetailActivity.this);
				if (orderedProductsString != null) {
					if (orderedProductsString.size() > 0) {
						Product tempProduct = SharePreferenceData.getOrderProductInfo(ProductDetailActivity.this, product.getProductCode());
						if (tempProduct != null) {
							btnShoppingList.setVisibility(View.GONE);
							quantityLayout.setVisibility(View.VISIBLE);
							if(tempProduct.getTypeID() == 3){
								lblQTY.setVisibility(View.VISIBLE);
								lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
							}else if(tempProduct.getTypeID() == 1){
								lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));

								lblQTY.setVisibility(View.GONE);
							}else if(tempProduct.getTypeID() == 2){
								lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));

								lblQTY.setVisibility(View.GONE);
							}else if(tempProduct.getTypeID() == 4){
								lblQTY.setVisibility(View.VISIBLE);
								lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(),tempProduct.getTypeID()));
							}
						} else {
							btnShoppingList.setVisibility(View.VISIBLE);
							quantityLayout.setVisibility(View.GONE);
						}
					} else {
						btnShoppingList.setVisibility(View.VISIBLE);
						quantityLayout.setVisibility(View.GONE);
					}
				} else {
					btnShoppingList.setVisibility(View.VISIBLE);
					quantityLayout.setVisibility(View.GONE);
				}
			}
		} else if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {
			new DialogSignIn(ProductDetailActivity.this, APIConstant.POPUP_SIGNUP, popupCallback).show();
		} else {
			super.popUpCallback(data, processID, index);
		}
	}
	
	// Sends the full list of favourite product codes to the server
	public void saveFavouriteDatatoServer(Set<String> favProductsID) {
		// The parameters are the token plus one indexed entry per code in the set's iteration
		// order. Example: {"A", "B"} gives favourites[0]=A and favourites[1]=B. The request uses
		// process ID 51.
		Object[] productIDs = favProductsID.toArray();
		if(productIDs != null){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", SharePreferenceData.getTokenID(ProductDetailActivity.this)));
			for(int i = 0 ; i  < productIDs.length ;i++){
				String productCode = productIDs[i].toString();
				nameValuePairs.add(new BasicNameValuePair("favourites[" + i+ "]", productCode));
			}
			new DownloadPostAsyncTask(ProductDetailActivity.this, nameValuePairs, "https://tea-shop.example/api/savefavourites/YOUR_API_KEY",
					ProductDetailActivity.this, 51, false);
		}
		
	}

	/**
	 * Flips isshow on each call. Opening plays the bottom-to-top animation on allInfoLayout and
	 * shows detailProductLayout; closing animates and hides detailProductLayout and switches the
	 * arrow icon back.
	 */
	public void showHideInfo() {
		btnInfo.requestFocus();
		if (!isshow) {
			allInfoLayout.setBackgroundColor(getResources().getColor(R.color.color_image_bg));
			Animation animShow = AnimationUtils.loadAnimation(this, R.anim.ani_bottom_to_top);
			allInfoLayout.startAnimation(animShow);
			btnArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_yellow));
			isshow = true;
			allInfoLayout.setBackgroundColor(Color.TRANSPARENT);
			detailProductLayout.setVisibility(View.VISIBLE);
		} else {
			allInfoLayout.setBackgroundColor(Color.TRANSPARENT);

			Animation animShow = AnimationUtils.loadAnimation(this, R.anim.ani_top_to_bottom);
			detailProductLayout.startAnimation(animShow);
			detailProductLayout.setVisibility(View.GONE);
			animShow = AnimationUtils.loadAnimation(this, R.anim.ani_bottom_to_top);
			detailProductLayout.startAnimation(animShow);
			btnArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_yellow2));
			isshow = false;
		}

	}

	@Override
	public void onScrollEnded(ScrollView scrollView1, int x, int y, int oldx, int oldy) {
		// Reads the view's current scroll offset instead of the y argument; only an offset of
		// exactly 0 shows the menu.
		int scrollY = scrollView1.getScrollY();
		if (scrollY == 0) {
			callMenuShow();
		} else {
			callMenuHide();
		}

	}

	@Override
	public void callMenuHide() {
		// The hide animation plays only when the menu is not already gone, so repeated scroll
		// events do not replay it.
		if (menuLayout.getVisibility() != View.GONE) {
			final Animation animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
			menuLayout.startAnimation(animHide);
			menuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void callMenuShow() {
		// Showing needs no animation and only changes visibility when the menu is hidden.
		if (menuLayout.getVisibility() != View.VISIBLE) {
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	public View getCategoryView(int position, View view, String title, String description) {
		// A new product_variety row is inflated when no view is passed; jsonCallback always passes
		// null, so each category gets a fresh row.
		if (view == null) {
			view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_variety, null);
		}
		Utility.getChangeFont(view, this);
		RelativeLayout varietyLayout = (RelativeLayout) view.findViewById(R.id.varietyLayout);
		TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
		TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);
		// The title is always upper-cased, so "Country of Origin" is shown as "COUNTRY OF ORIGIN".
		lblTitle.setText(title.toUpperCase());
		lblDescription.setText(description);
		Utility.getChangeFont(varietyLayout, this);
		return view;
	}
}
