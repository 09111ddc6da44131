/*
 * Shows one product's detail page for a product code passed in the starting Intent, and builds the
 * screen only after the server's detail response arrives. onCreate reads the code and builds a
 * product-info request with process id 5. jsonCallback turns the ProductDetail reply into a
 * Product, calls initUI to inflate and wire the layout, then fills the description, image pager,
 * category rows, related-product strips, price and weight. User choices come back through
 * popUpCallback: the shopping-list quantity dialog, the not-available dialog that closes the
 * screen, and sign-in. Favourites live in shared preferences, and the stored set is posted to the
 * server after a toggle.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
 * Serves as its own PopupCallback for every dialog it opens and as the ScrollViewListener of the
 * detail scroll view, and gets server replies through jsonCallback.
 */
public class PushProductDetailActivity extends MainActivity implements ScrollViewListener {

	private View thisView;
	private Pager imagePagerscroller;
	private PageIndicator indicator;
	private TextView lblTitle, lblQTY;
	private TextView lblWeight, lblWeight1;
	private TextView lblDescription, lblTeaPreparationDetail, lblNo;
	private TextView lblprice1;
	private ImageView imgPhoto;
	private ImageView btnFavourite;
	private LinearLayout btnInfo;
	private TextView lblInfo;
	private RelativeLayout allInfoLayout;
	private LinearLayout detailProductLayout, menuLayout, quantityLayout;
	private Button btnArrow;
	/**
	 * True while the description panel is open. showHideInfo flips it, and because it starts false
	 * the first tap opens the panel.
	 */
	private boolean isshow;

	private LinearLayout mainTWGLayout, varietyMainLayout1, varietyMainLayout2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Product product;
	/**
	 * Read from the Intent extra, sent to the server as twg_code, and copied onto the Product
	 * built from the reply.
	 */
	private String productCode;
	private View viewMayLike;

	private RelativeLayout twgTeaCodeLayout, teaVarietyLayout, weightLayout;
	private RelativeLayout favouriteLayout;
	private LinearLayout priceWithWeightLayout, productLayout1, blurLayout;

	private DisplayImageOptions options;
	private PopupCallback popupCallback;

	/**
	 * Set only by the process-5 reply and null before it, which is why the share button checks it.
	 */
	private ProductDetail productDetail;
	private TextView lblProductTitle, lblTeaCodeValue, lblTeaVarietyvalue;
	private ObservableScrollView1 scrollView1;

	/**
	 * Favourite codes read once in onCreate. initUI uses them only to pick the starting favourite
	 * icon.
	 */
	private Set<String> favString = null;

	private MoveGestureDetector mMoveDetector;
	private MotionEvent movingEvent;

	private Matrix mMatrix = new Matrix();
	private float mScaleFactor = .4f;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;

	private DownloadPostAsyncTask productInfoAsyncTask;

	private DialogShare shareDialog;

	RelativeLayout shoppingListLayout;
	ImageView btnShoppingList;
	private TextView lblDescriptionMooncakes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The favourite set is read first. loadPreviousPage then reads the product code and builds
		// the product-info request.
		favString = SharePreferenceData.getFavouriteProducts(PushProductDetailActivity.this);
		loadPreviousPage();
		popupCallback = this;
		// Caches images both in memory and on disk. The displayImage calls in initUI and
		// jsonCallback both pass these options.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * The country is always SG. Process id 5 sends the ProductDetail reply to the first branch of
	 * jsonCallback, which is the only place the page content is built.
	 */
	public void loadData() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("twg_code", productCode));
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));

		productInfoAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.example/api/getproductinfo/YOUR_API_KEY", this, 5, true);

	}

	/*
	 * Load value from Previous page and set it to variable
	 */
	public void loadPreviousPage() {
		// Expects a String extra under PRODUCTID. The related-product taps below start this same
		// activity with that key. The Intent must carry extras for this line to work.
		productCode = (String) getIntent().getExtras().getSerializable("PRODUCTID");
		loadData();
	}

	/**
	 * Puts the product_detail layout into mainTWGLayout and wires its controls. It reads product,
	 * so product must be set before this runs. jsonCallback later writes into the views bound
	 * here, so this must also run before the detail response is shown.
	 */
	@SuppressLint("NewApi")
	public void initUI() {
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		// The title bar shows the product name in upper case.
		lblTitle.setText(product.getName().toString().toUpperCase());
		Button btnShare = (Button) findViewById(R.id.btnShareInfo);
		btnShare.setVisibility(View.VISIBLE);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Share type 201 uses the product image for both image slots. The description
				// falls back to an empty string while productDetail is still null.
				ShareInfo shareInfo = new ShareInfo(201, product.getImage(), product.getImage(), product.getName(), productDetail == null ? "" : productDetail.getDescription());

				// A new share dialog is built only when there is none or the previous one is
				// closed, so repeated taps do not stack dialogs.
				if (shareDialog == null || !(shareDialog.isShowing())) {

					List<String> shareStrings = new ArrayList<String>();
					shareStrings.add(getResources().getString(R.string.share_facebook));
					shareStrings.add(getResources().getString(R.string.share_twitter));
					shareStrings.add(getResources().getString(R.string.share_email));
					shareStrings.add(getResources().getString(R.string.cancel));

					shareDialog = new DialogShare(PushProductDetailActivity.this, APIConstant.POPUP_SHARE, popupCallback, shareInfo, shareStrings);
					shareDialog.show();

				}

			}
		});

		// The layout is inflated with no parent and then replaces everything in mainTWGLayout.
		// Calling initUI again therefore swaps in a fresh copy and drops the old views.
		thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}

		varietyMainLayout1 = (LinearLayout) thisView.findViewById(R.id.varietyMainLayout1);
		varietyMainLayout2 = (LinearLayout) thisView.findViewById(R.id.varietyMainLayout3);

		lblProductTitle = (TextView) thisView.findViewById(R.id.lblProductTitle);
		lblDescriptionMooncakes = (TextView) thisView.findViewById(R.id.lblDescriptionMooncakes);
		lblTeaCodeValue = (TextView) thisView.findViewById(R.id.lblTeaCodeValue123);
		lblTeaVarietyvalue = (TextView) thisView.findViewById(R.id.lblTeaVarietyvalue);

		twgTeaCodeLayout = (RelativeLayout) thisView.findViewById(R.id.twgTeaCodeLayout);
		teaVarietyLayout = (RelativeLayout) thisView.findViewById(R.id.teaVarietyLayout);
		priceWithWeightLayout = (LinearLayout) thisView.findViewById(R.id.priceWithWeightLayout);
		blurLayout = (LinearLayout) thisView.findViewById(R.id.blurLayout);
		viewMayLike = thisView.findViewById(R.id.viewMayLike);
		productLayout1 = (LinearLayout) thisView.findViewById(R.id.productLayout1);
		weightLayout = (RelativeLayout) thisView.findViewById(R.id.weightLayout);
		scrollView1 = (ObservableScrollView1) thisView.findViewById(R.id.scrollView123);

		// The scroll view reports the end of each scroll to onScrollEnded in this class.
		scrollView1.setScrollViewListener(this);

		ImageView imgLoading = (ImageView) thisView.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout = (RelativeLayout) thisView.findViewById(R.id.loadingLayout);
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		// The spinner keeps rotating until the main photo's loading listener below hides its
		// layout.
		imgLoading.startAnimation(rotation);

		lblTeaPreparationDetail = (TextView) thisView.findViewById(R.id.lblTeaPreparationDetail);

		quantityLayout = (LinearLayout) thisView.findViewById(R.id.quantityLayout);
		lblNo = (TextView) thisView.findViewById(R.id.lblNum123);

		lblQTY = (TextView) thisView.findViewById(R.id.lblQTY);

		shoppingListLayout = (RelativeLayout) thisView.findViewById(R.id.shoppingListLayout);
		btnShoppingList = (ImageView) thisView.findViewById(R.id.btnShoppingList);

		lblProductTitle.setText(product.getName().toUpperCase());

		// The cart button, the quantity number, the cart row and the quantity row all make the
		// same POPUP_SHOW_SHOPPINGLIST call with the current product. popUpCallback answers it by
		// opening the quantity dialog.
		btnShoppingList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});

		lblNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});

		shoppingListLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});

		quantityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
			}
		});

		// Looks up the stored order. If this product code has saved order info, the formatted
		// saved quantity replaces the cart button. Otherwise, or when nothing is stored, the cart
		// button shows and the quantity row is hidden.
		Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(PushProductDetailActivity.this);
		if (orderedProductsString != null && orderedProductsString.size() > 0) {
			Product tempProduct = SharePreferenceData.getOrderProductInfo(PushProductDetailActivity.this, product.getProductCode());
			if (tempProduct != null) {
				quantityLayout.setVisibility(View.VISIBLE);
				lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
				btnShoppingList.setVisibility(View.GONE);
			} else {
				quantityLayout.setVisibility(View.GONE);
				btnShoppingList.setVisibility(View.VISIBLE);
			}
		} else {
			quantityLayout.setVisibility(View.GONE);
			btnShoppingList.setVisibility(View.VISIBLE);
		}

		btnFavourite = (ImageView) thisView.findViewById(R.id.btnFavourite);
		btnInfo = (LinearLayout) thisView.findViewById(R.id.btnInfo);
		allInfoLayout = (RelativeLayout) thisView.findViewById(R.id.allInfoLayout);
		detailProductLayout = (LinearLayout) thisView.findViewById(R.id.detailProductLayout);

		Utility.getChangeFont(thisView, this);

		// jsonCallback sets the main category to an empty string before it calls initUI, so on
		// that path the mooncake note stays hidden. Only the exact text Traditional Mooncakes
		// shows it.
		lblDescriptionMooncakes.setText("*This order is only available for self-collection in Singapore");
		Log.e("Title push", product.getMainCategory());
		if (product.getMainCategory().equals("Traditional Mooncakes")) {

			lblDescriptionMooncakes.setVisibility(View.VISIBLE);

		} else {
			lblDescriptionMooncakes.setVisibility(View.GONE);
		}

		imagePagerscroller = (Pager) thisView.findViewById(R.id.scrollView);
		indicator = (PageIndicator) thisView.findViewById(R.id.indicator);
		// The indicator follows this pager, which jsonCallback later fills with one page per image
		// URL.
		indicator.setPager(imagePagerscroller);

		lblprice1 = (TextView) thisView.findViewById(R.id.lblprice1);
		lblWeight = (TextView) thisView.findViewById(R.id.lblWeight);
		lblWeight1 = (TextView) thisView.findViewById(R.id.lblWeight1);
		lblDescription = (TextView) thisView.findViewById(R.id.lblDescription);

		favouriteLayout = (RelativeLayout) thisView.findViewById(R.id.favouriteLayout);

		imgPhoto = (ImageView) thisView.findViewById(R.id.imgPhoto);
		lblInfo = (TextView) thisView.findViewById(R.id.lblInfo);
		btnArrow = (Button) thisView.findViewById(R.id.btnArrow);

		Utility.getChangeFontBoldItalic(lblWeight, this);
		Utility.getChangeFontBoldItalic(lblWeight1, this);

		// The price text is "S" plus the first price's GST price when the currency is SGD, and the
		// bare price otherwise. For example, SGD with 12.00 shows S12.00. An empty price leaves
		// the label unchanged. jsonCallback copies prices onto product only after initUI returns,
		// so it writes this text again there.
		if (product != null && product.getPrices() != null && product.getPrices().get(0) != null) {
			String s = product.getPrices().get(0).getCurrency().equals("SGD") ? "S" : "";

			if (!(product.getPrices().get(0).getPriceGST().equals(""))) {
				lblprice1.setText(s + product.getPrices().get(0).getPriceGST());
			}
		}

		// The arrow, the info label and the info button all toggle the same description panel.
		btnArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideInfo();
			}
		});

		lblInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHideInfo();
			}
		});

		btnInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideInfo();
			}
		});

		// Loads the main photo only when an image URL is set. The spinner is hidden and the photo
		// shown only when a bitmap actually arrives, so a null bitmap leaves the spinner running.
		if (product.getImage() != null && !product.getImage().equals("")) {
			imageLoader.displayImage(product.getImage(), imgPhoto, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						loadingLayout.setVisibility(View.GONE);
						imgPhoto.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		// Flips the product's favourite flag, swaps the icon to match, updates the stored
		// favourite set, and then posts the stored set to the server.
		favouriteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isFavourite = product.isFavourite();
				if (isFavourite) {
					new DialogAsyncTask(PushProductDetailActivity.this, "Removed from Favourites");
					product.setFavourite(false);
					btnFavourite.setBackgroundDrawable(getResources().getDrawable((R.drawable.favourite)));
					SharePreferenceData.removeFavouiteProduct(PushProductDetailActivity.this, product);

					// update server data, with an empty set too
					Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(PushProductDetailActivity.this);
					if (favProductsID != null) {
						saveFavouriteDatatoServer(favProductsID);
					}

				} else {
					// Shows the toast-like message first, then changes state, so the message
					// appears even before the server call.
					new DialogAsyncTask(PushProductDetailActivity.this, "Added to Favourites");
					product.setFavourite(true);
					btnFavourite.setBackgroundDrawable(getResources().getDrawable(R.drawable.favourite2));
					SharePreferenceData.putFavouiteProduct(PushProductDetailActivity.this, product);

					// update server data
					Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(PushProductDetailActivity.this);
					// When adding, the set is posted only if the stored set holds at least one
					// code.
					if (favProductsID != null && favProductsID.size() > 0) {
						saveFavouriteDatatoServer(favProductsID);
					}

				}

				// Redraws the button so the new background shows at once.
				btnFavourite.invalidate();
			}
		});

		// When the set read in onCreate is null or empty, neither branch runs and the icon keeps
		// the layout's default background.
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
		// Clears the image loader's memory cache and stops its work. Any exception here is ignored
		// so that super.onStop still runs.
		try {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		} catch (Exception e) {
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Does the same cleanup as onStop on destroy, without the exception guard.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onDestroy();
	}

	/*
	 * Description: This method saves favourites info to server. Parameters:
	 * favourite product codes, sent together with the token Id.
	 */

	public void saveFavouriteDatatoServer(Set<String> favProductsID) {
		// Sends the whole favourite set together with the token. Each code becomes a pair named
		// "favourites[i]", where i is its position in the array copy; two codes give
		// "favourites[0]" and "favourites[1]". Process id 51 is not handled in this class, so
		// its response falls through to super.jsonCallback.
		Object[] productIDs = favProductsID.toArray();

		if (productIDs != null) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", SharePreferenceData.getTokenID(this)));

			for (int i = 0; i < productIDs.length; i++) {
				String productCode = productIDs[i].toString();
				nameValuePairs.add(new BasicNameValuePair("favourites[" + i + "]", productCode));
			}
			new DownloadPostAsyncTask(this, nameValuePairs, "https://api.example/api/savefavourites/YOUR_API_KEY", this, 51, false);

		}
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// Process id 5 is the product-info reply requested in loadData. Every other id goes to
		// MainActivity's handler, including 51 from saveFavouriteDatatoServer.
		if (processID == 5) {

			productDetail = (ProductDetail) data;
			// A fresh Product replaces any earlier one. It takes the first image URL as its main
			// image, so the reply must hold at least one URL.
			product = new Product();
			product.setProductCode(productCode);
			product.setName(productDetail.getName());
			product.setImage(productDetail.getImgUrls().get(0));
			product.setMainCategory("");
			// initUI must run before the lines below, because it inflates the layout and binds
			// lblDescription, the pager, the category rows and the price views that these lines
			// write to.
			initUI();
			// The page is filled only when the first price has availability exactly "1". Otherwise
			// a dialog with id 112 is shown, and popUpCallback finishes the activity for that id.
			if (productDetail.getPrices() != null && productDetail.getPrices().size() > 0 && productDetail.getPrices().get(0).getAvailability().equals("1")) {
				lblDescription.setText(productDetail.getDescription());

				RelativeLayout teaPreparationLayout = (RelativeLayout) thisView.findViewById(R.id.teaPreparationLayout);
				// An empty tea preparation text, or an empty code further down, hides its whole
				// row instead of showing a blank value.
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
	
				// create product image slide
				if (productDetail.getImgUrls() != null && productDetail.getImgUrls().size() > 0 && !productDetail.getImgUrls().get(0).equals("")) {

					// Builds one pager page per URL, in list order. This happens only when the
					// first URL is non-empty. A later empty URL still gets a page but no image
					// load.
					for (int i = 0; i < productDetail.getImgUrls().size(); i++) {

						String imageUrl = productDetail.getImgUrls().get(i);
						View pageView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail_pager_img, null);

						final ImageView imgPhoto = (ImageView) pageView.findViewById(R.id.imgPhoto);
						// Clears any picture, resource or background left on the inflated template
						// before loading.
						imgPhoto.setImageBitmap(null);
						imgPhoto.setImageResource(0);
						imgPhoto.setBackgroundResource(0);

						final ImageView imgLoading = (ImageView) pageView.findViewById(R.id.imgLoading);
						final RelativeLayout loadingLayout = (RelativeLayout) pageView.findViewById(R.id.loadingLayout);
						Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
						imgLoading.startAnimation(rotation);

						TextView lblImageUrl = (TextView) pageView.findViewById(R.id.lblImageUrl);
						// Each page keeps its own URL in a text view.
						lblImageUrl.setText(imageUrl);

						if (imageUrl != null && !imageUrl.equals("")) {
							imageLoader.displayImage(imageUrl, imgPhoto, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// On completion the photo is shown and the spinner hidden,
									// whatever bitmap arrived.
									imgPhoto.setVisibility(View.VISIBLE);
									loadingLayout.setVisibility(View.GONE);
								}
							});
						} else {
							Log.e("11111 " + product.getName(), "No image ");
						}
						imagePagerscroller.addPage(pageView);
					}
				}

				// create country of Origin
				varietyMainLayout2.removeAllViews();
				// Both variety containers are emptied first, so only the rows added below remain,
				// and all of them go into varietyMainLayout1.
				varietyMainLayout1.removeAllViews();

				// get product categories info
				Hashtable hashtable = getProductCategories();
				int i = 0;
				// getProductCategories returns null when the reply has no categories, and then no
				// rows are added.
				if (hashtable != null) {

					// Keys are upper-cased category names, so this looks up COUNTRY OF ORIGIN.
					Category subCat = (Category) hashtable.get("Country of Origin".toUpperCase());
					if (subCat != null) {
						// Joins the sub-categories with a comma and a space, so A and B give "A,
						// B". A null or empty list gives an empty description.
						StringBuffer sb = new StringBuffer();
						List<String> subCats = subCat.getSubCategories();
						boolean cond = subCats != null && subCats.size() > 0;
						if (cond) {
							for (int j = 0; j < subCats.size(); j++) {
								if (j != 0)
									sb.append(", ");
								sb.append(subCats.get(j));
							}
						}

						// The row title is the category's own name, except that Varieties of Tea
						// becomes TEA VARIETY. getCategoryView then upper-cases it.
						View categoryView = getCategoryView(i, null, subCat.getCategoryName().equals("Varieties of Tea") ? "TEA VARIETY" : subCat.getCategoryName(), sb.toString());
						varietyMainLayout1.addView(categoryView);
						i++;
					}

					// TEA VARIETY matches a category named Tea Variety and also one named
					// Varieties of Tea, because getProductCategories stores the latter under this
					// key.
					subCat = (Category) hashtable.get("Tea Variety".toUpperCase());
					if (subCat != null) {
						StringBuffer sb = new StringBuffer();
						List<String> subCats = subCat.getSubCategories();
						boolean cond = subCats != null && subCats.size() > 0;
						if (cond) {
							for (int j = 0; j < subCats.size(); j++) {
								if (j != 0)
									sb.append(", ");
								sb.append(subCats.get(j));
							}
						}

						View categoryView = getCategoryView(i, null, subCat.getCategoryName().equals("Varieties of Tea") ? "TEA VARIETY" : subCat.getCategoryName(), sb.toString());
						varietyMainLayout1.addView(categoryView);
						i++;
					}

				}

				// Each related strip shows or hides itself depending on whether its list is empty.
				loadYoumayLike();
				loadAvailableIn();

				// The blur layer is hidden only when both the may-like list and the available-in
				// list have items. If either is null or empty, it stays visible.
				if (productDetail.getProductsYoumaylike() != null && productDetail.getProductsYoumaylike().size() > 0 && productDetail.getProductsAvailableIn() != null && productDetail.getProductsAvailableIn().size() > 0) {
					blurLayout.setVisibility(View.GONE);
				} else {
					blurLayout.setVisibility(View.VISIBLE);
				}
				// Type and prices are copied only now, after initUI. The quantity dialog and the
				// price text below depend on them.
				product.setTypeID(productDetail.getTypeId());
				product.setPrices(productDetail.getPrices());

				// Applies the same S-prefix rule as initUI, now with the reply's prices. The check
				// at the top of this branch already ensures there is a first price.
				if (product.getPrices() != null && product.getPrices().get(0) != null) {
					String s = product.getPrices().get(0).getCurrency().equals("SGD") ? "S" : "";
					String str = product.getPrices().get(0).getPriceGST();
					if (!(str.equals(""))) {
						lblprice1.setText(s + product.getPrices().get(0).getPriceGST());
					}
				}

				// Type 1 shows 50 grams and type 2 shows 40 grams, both with the weighted title
				// background. Types 3 and 4 hide the weight and use the plain background. Any
				// other type leaves these views as the layout set them.
				if (product.getTypeID() == 3) {
					lblWeight.setVisibility(View.GONE);
					lblWeight1.setVisibility(View.GONE);
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				} else if (product.getTypeID() == 1) { // per 50g
					lblWeight.setVisibility(View.VISIBLE);
					lblWeight1.setVisibility(View.VISIBLE);
					lblWeight.setText("50");
					lblWeight1.setText("grams");
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle1));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				} else if (product.getTypeID() == 2) { // per 40g
					lblWeight.setVisibility(View.VISIBLE);
					lblWeight1.setVisibility(View.VISIBLE);
					lblWeight.setText("40");
					lblWeight1.setText("grams");
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle1));
					priceWithWeightLayout.setVisibility(View.VISIBLE);

				} else if (product.getTypeID() == 4) {
					lblWeight.setVisibility(View.GONE);
					lblWeight1.setVisibility(View.GONE);
					productLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_producttitle));
					priceWithWeightLayout.setVisibility(View.VISIBLE);
				}

			} else {
				new DialogOK(this, "This Product is not available ", popupCallback, 112).show();
			}

		} else {
			super.jsonCallback(data, processID, index);
		}
	}

	/*
	 * load you may like
	 */
	public void loadYoumayLike() {
		// Fills the you-may-like strip from the reply, or hides the whole section when the list is
		// null or empty.
		final LinearLayout mayLikeLayout = (LinearLayout) thisView.findViewById(R.id.mayLikeLayout);
		if (productDetail.getProductsYoumaylike() != null && productDetail.getProductsYoumaylike().size() > 0) {
			HorizontalListView detailProductLayout2 = (HorizontalListView) thisView.findViewById(R.id.detailProductLayout2);
			HorizontalListView1Adaptor moreAdaptor = new HorizontalListView1Adaptor(this, productDetail.getProductsYoumaylike(), imageLoader);
			detailProductLayout2.setAdapter(moreAdaptor);
			detailProductLayout2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap opens a new instance of this activity for the tapped product, passing
					// its code under PRODUCTID as loadPreviousPage expects. The current page stays
					// below it on the back stack.
					Intent productDetailIntent = new Intent(PushProductDetailActivity.this, PushProductDetailActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("PRODUCTID", productDetail.getProductsYoumaylike().get(position).getProductCode());
					productDetailIntent.putExtras(loadInfo);
					startActivity(productDetailIntent);
				}
			});

			mayLikeLayout.setVisibility(View.VISIBLE);

		} else {
			mayLikeLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * These method use to getproductcategory info
	 */

	public Hashtable getProductCategories() {
		// Stays null unless at least one category exists, so callers must check for null.
		Hashtable hashtable = null;
		List<Category> categories = productDetail.getCategories();
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				if (hashtable == null)
					hashtable = new Hashtable();

				// The key is the upper-cased name, except that Varieties of Tea in any letter case
				// is stored as TEA VARIETY. When two categories share a key, only the later one is
				// kept, because put replaces the earlier value.
				hashtable.put(categories.get(i).getCategoryName().toUpperCase().equals("Varieties of Tea".toUpperCase()) ? "TEA VARIETY" : categories.get(i).getCategoryName().toUpperCase(),
						categories.get(i));

			}
		}
		return hashtable;
	}

	/*
	 * load available in
	 */
	public void loadAvailableIn() {

		// Follows the same pattern as loadYoumayLike for the available-in list. The divider
		// viewMayLike is shown and hidden together with this section.
		final LinearLayout availableInLayout = (LinearLayout) thisView.findViewById(R.id.availableInLayout);
		if (productDetail.getProductsAvailableIn() != null && productDetail.getProductsAvailableIn().size() > 0) {
			HorizontalListView detailProductLayout1 = (HorizontalListView) thisView.findViewById(R.id.detailProductLayout1);
			HorizontalListView1Adaptor moreAdaptor = new HorizontalListView1Adaptor(this, productDetail.getProductsAvailableIn(), imageLoader);
			detailProductLayout1.setAdapter(moreAdaptor);
			detailProductLayout1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent productDetailIntent = new Intent(PushProductDetailActivity.this, PushProductDetailActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("PRODUCTID", productDetail.getProductsAvailableIn().get(position).getProductCode());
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
		if (processID == APIConstant.POPUP_SIGNUP) {
			User user = MainActivity.user;
		} else if (processID == 112) {
			finish();
		} else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
			// The shopping-list taps pass this activity's own product, so this assignment keeps
			// the same object. The dialog lists the quantities allowed for the product's type and
			// answers with POPUP_SHOPPINGLIST.
			product = (Product) data;

			DialogListDone stringList = new DialogListDone(PushProductDetailActivity.this, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "", Constant.getQuantityList(product.getTypeID()));
			stringList.show();
		} else if (processID == APIConstant.POPUP_SHOPPINGLIST) {
			// data is the chosen entry and index is its position. The position is turned into an
			// actual quantity for the product's type. If that conversion throws, the quantity
			// stays 0.
			if (data != null && !data.equals("") && product != null) {
				int quantity = 0;
				try {
					quantity = Utility.getActualQuantity(index, product.getTypeID());
				} catch (Exception ex) {

				}

				product.setQuantity(quantity);
				addAndRemoveShoppingList(product);

				// A quantity of 0 hides the quantity row and brings back the cart button. Any
				// other value shows the raw number first.
				if (quantity == 0) {
					quantityLayout.setVisibility(View.GONE);
					btnShoppingList.setVisibility(View.VISIBLE);
				} else {
					quantityLayout.setVisibility(View.VISIBLE);
					lblNo.setText(quantity + "");
					btnShoppingList.setVisibility(View.GONE);
				}

				// Re-reads the stored order so the label shows what was saved, using the formatted
				// quantity. Types 3 and 4 also show the QTY caption, while types 1 and 2 hide it.
				// With no saved entry, the cart button returns.
				Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(PushProductDetailActivity.this);
				if (orderedProductsString != null && orderedProductsString.size() > 0) { // check from shoppingcart
					Product tempProduct = SharePreferenceData.getOrderProductInfo(PushProductDetailActivity.this, product.getProductCode());

					if (tempProduct != null) {
						btnShoppingList.setVisibility(View.GONE);
						quantityLayout.setVisibility(View.VISIBLE);
						if (tempProduct.getTypeID() == 3) {
							lblQTY.setVisibility(View.VISIBLE);
							lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
						} else if (tempProduct.getTypeID() == 1) { // per 50g
							lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
							lblQTY.setVisibility(View.GONE);
						} else if (tempProduct.getTypeID() == 2) { // per 40g
							lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
							lblQTY.setVisibility(View.GONE);
						} else if (tempProduct.getTypeID() == 4) {
							lblQTY.setVisibility(View.VISIBLE);
							lblNo.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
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
		}

		else if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {
			// The sign-in dialog reports back with POPUP_SIGNUP.
			DialogSignIn signIn = new DialogSignIn(this, APIConstant.POPUP_SIGNUP, popupCallback);
			signIn.show();
		} else {
			super.popUpCallback(data, processID, index);
		}
	}

	/*
	 * These method show and hide product description layout
	 */

	public void showHideInfo() {
		btnInfo.requestFocus();
		// Opening slides allInfoLayout up, sets the open arrow and shows the detail layout.
		// Closing animates the detail out, hides it and restores the other arrow.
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
			Animation animShow1 = AnimationUtils.loadAnimation(this, R.anim.ani_bottom_to_top);
			detailProductLayout.startAnimation(animShow1);
			btnArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_yellow2));
			isshow = false;
		}
	}

	@Override
	public void onScrollEnded(ScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Only a scroll position of exactly 0 counts as the top. Any other end position hides the
		// menu.
		int scrollY = scrollView.getScrollY();
		if (scrollY == 0) {
			callMenuShow();
		} else {
			callMenuHide();
		}

	}

	@Override
	public void callMenuHide() {
		int menuVisibility = menuLayout.getVisibility();
		// Animates only when the menu is not already gone, so repeated scroll ends do not replay
		// the hide animation.
		if (menuVisibility != View.GONE) {
			Animation animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
			menuLayout.startAnimation(animHide);
			menuLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void callMenuShow() {
		int menuVisibility = menuLayout.getVisibility();
		// Shows the menu without an animation, and only when it is not already visible.
		if (menuVisibility != View.VISIBLE) {
			menuLayout.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * This method use to generate view
	 */

	public View getCategoryView(int position, View convertView, String categoryTitle, String tea_variety) {
		// Inflates product_variety unless a view is passed in for reuse. The title is upper-cased
		// and the description shown as given. Fonts are applied to the whole row and then again to
		// varietyLayout.
		if (convertView == null) {
			convertView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_variety, null);
		}

		Utility.getChangeFont(convertView, this);
		RelativeLayout varietyLayout = (RelativeLayout) convertView.findViewById(R.id.varietyLayout);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		TextView lblDescription = (TextView) convertView.findViewById(R.id.lblDescription);

		lblTitle.setText(categoryTitle.toUpperCase());
		lblDescription.setText(tea_variety);

		Utility.getChangeFont(varietyLayout, this);
		return convertView;
	}
}
