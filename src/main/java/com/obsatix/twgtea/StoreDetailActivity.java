/*
 * Shows one store, passed in as serialized Store and Country extras, as a detail screen with its
 * name, phone, address, opening hours, a swipeable pager of its images and a map. onCreate reads
 * the extras before building the views, because the views are filled from the store. It then
 * starts a location request whose callback draws the map markers on the UI thread. Buttons dial
 * the number, open directions, open a larger map screen or show a share dialog whose choice
 * returns through popUpCallback. Images load through the shared ImageLoader, and each page hides
 * its spinner once a bitmap arrives.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.twgtea.Connection.DialogAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MyMap.MyLocation;
import com.obsatix.twgtea.PageIndicator.OnPageChangeListener;
import com.obsatix.twgtea.PageIndicator.PageIndicator;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Share.ShareOnFacebook;
import com.obsatix.twgtea.Share.ShareOnTwitter;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.ShareInfo;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogShare;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StoreDetailActivity extends Activity implements JsonCallback,
		PopupCallback, OnPageChangeListener {
	/**
	 * Set from the intent extras before initUI runs; initUI and onStart read it without a null
	 * check, so the STORE extra must be present.
	 */
	private Store store;
	private LinearLayout storeDetailLayout;
	/**
	 * The share dialog last shown; a new one is built only when this is null or no longer showing,
	 * so repeated taps do not stack dialogs.
	 */
	private DialogShare msgDialog;
	/**
	 * Set to this activity in onCreate and handed to the share dialog and share helpers, so their
	 * results come back to popUpCallback.
	 */
	private PopupCallback popupCallback;
	/**
	 * Fetched from the map fragment and cached; it stays null when the fragment yields no map, and
	 * loadMap then draws nothing.
	 */
	private GoogleMap googleMap;
	/**
	 * Null until the location callback delivers a fix; loadMap and the directions button skip
	 * their location work while it is null.
	 */
	private Location current_location;
	private Fragment mapfrFragment;
	/**
	 * The latest task started by popUpCallback case 201; it is cancelled before a new one replaces
	 * it.
	 */
	private DialogAsyncTask dialogAsynctask;
	private LinearLayout shopImageLayout;
	private RelativeLayout mapCoverLayout, imageLayout, mapLayout, shopMapLayout;
	private TextView lblMap, lblImages;
	private Pager scroller;
	private PageIndicator indicator;
	/**
	 * Singleton shared with the rest of the process; onStop and onDestroy clear its memory cache
	 * and stop it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * May be null when the COUNTRY extra is absent; it is read only to choose the store marker
	 * icon and to pass on to the map screen.
	 */
	private Country country;
	private GoogleAnalytics mGaInstance;// create instance 
	private Tracker mGaTracker;
	private LinearLayout mainTWGLayout;
	private LinearLayout layoutRelatedProduct, relatedProductLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
		popupCallback = this;
		mGaInstance = GoogleAnalytics.getInstance(this);//start tracking
		// Get tracker.
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		// Must run before initUI and before onStart, which both dereference store.
		loadFromPreviousPage();
		// SDK_INT above 9 means API level 10 or later; permitAll lifts every StrictMode thread
		// check, so disk or network work on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		initUI();
		// Starts the location request; the fix arrives through the callback built in
		// getCurrentLocation, which then calls loadMap.
		getCurrentLocation();
		// Image display options with memory and disc caching, built after initUI has already
		// started its first loads.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}
	@Override
	protected void onStart() {
		// Reports the screen to analytics under the store's name; activityStart here pairs with
		// activityStop in onStop.
		mGaTracker.sendView(store.getStoreName());
		EasyTracker.getInstance().activityStart(this); 
		  super.onStart();
		 }
	@Override
	protected void onResume() {
		// Fetches the map only if the field is still null, so a map obtained earlier is kept.
		initilizeMap();
		super.onResume();
	}

	// requests the current location and loads the map once it is known
	public Location getCurrentLocation() {
		// Each delivered fix is stored in current_location and the map is redrawn, so the user
		// marker appears whenever gotLocation runs.
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				current_location = location;
				loadMap();
			}
		};
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
		// Returns the field as it stands when getLocation returns; a fix delivered later reaches
		// callers only through the callback, not this return value.
		return current_location;
	}

	/**
	 * Looks the map up from the R.id.map fragment and caches it; when getMap yields null a toast
	 * is shown and the field stays null, so a later call tries again.
	 */
	@SuppressLint("NewApi")
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void loadMap() {
		// runOnUiThread runs the block at once on the UI thread and otherwise posts it there, so
		// loadMap may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					initilizeMap();
					// no map to draw on: the toast has said so
					if (googleMap == null) {
						return;
					}
					// Map type and gesture settings do not depend on the location or the store and
					// are applied on every call.
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					googleMap.setMyLocationEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(false);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setRotateGesturesEnabled(true);
					googleMap.getUiSettings().setZoomGesturesEnabled(true);
					// The user marker needs a fix; the store marker below is drawn even when no
					// location is known.
					if(current_location!=null)
					{
					MarkerOptions markerOptions = new MarkerOptions()
							.position(new LatLng(current_location.getLatitude(),
									current_location.getLongitude()))
							.title("My location");
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.arrow_yellow));
					googleMap.addMarker(markerOptions);
					}
					if(store!=null)
					{
						
						// the coordinate is stored as "longitude,latitude"
						int positionComma=store.getCoordinate().indexOf(",");
						// The coordinate must contain a comma; with none, indexOf gives -1 and
						// substring(0, -1) throws.
						double longitude=Double.parseDouble(store.getCoordinate().substring(0, positionComma));
						double latitude=Double.parseDouble(store.getCoordinate().substring(positionComma+1, store.getCoordinate().length()));						
						// LatLng takes latitude first, so the second number (latitude) comes first.
						// For "103.85,1.29" the target is LatLng(1.29, 103.85).
						CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(latitude,longitude))      
						.zoom(13)                   
						.build();
						// The camera is centred at zoom 13 on the store, not on the user.
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(latitude,longitude))
						.title(store.getStoreName());
						// Two country names, compared ignoring case, get the map_twg_new icon; any
						// other country, or a null country, gets map_twg.
						if(country!=null)
						{
						if(country.getCountryName().equalsIgnoreCase("Hong Kong") || country.getCountryName().equalsIgnoreCase("Macau"))
						{
							markerOptions
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_twg_new));
						}
						else
						{
						markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_twg));
						}
						}
						else
						{
						markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_twg));
						}
						googleMap.addMarker(markerOptions);
					}
			}
		});
	}

	public void loadFromPreviousPage() {
		// The intent must carry extras; a missing STORE or COUNTRY key makes getSerializable
		// return null.
		Bundle bundle = getIntent().getExtras();
		store = (Store) bundle.getSerializable("STORE");
		country = (Country) bundle.getSerializable("COUNTRY");
	}

	// function for creating the user interface
	@SuppressWarnings({ "deprecation", "unused" })
	public void initUI() {
		// button back on navigation bar
		Button btnBack = (Button) findViewById(R.id.btnBack);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		// The title shows the store name in upper case, using the default locale.
		lblTitle.setText(store.getStoreName().toUpperCase());
		storeDetailLayout = (LinearLayout) findViewById(R.id.storeDetailLayout);
		Button btnRightMenu = (Button) findViewById(R.id.btnShare);
		btnRightMenu.setBackgroundResource(R.drawable.share);
		btnRightMenu.setVisibility(View.VISIBLE);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		lblMap = (TextView) findViewById(R.id.lblMap);
		lblImages = (TextView) findViewById(R.id.lblImages);
		shopImageLayout = (LinearLayout) findViewById(R.id.shopImageLayout);
		shopMapLayout = (RelativeLayout) findViewById(R.id.shopMapLayout);
		mapCoverLayout = (RelativeLayout) findViewById(R.id.mapCoverLayout);
		// pager showing each store image
		scroller = (Pager) findViewById(R.id.scrollView);
		// Registering this activity makes onPageChange reload the current page's image after each
		// swipe.
		scroller.addOnPageChangeListener(this);
		indicator = (PageIndicator) findViewById(R.id.indicator);
		indicator.setPager(scroller);
		TextView lblPhone = (TextView) findViewById(R.id.lblPhone);
		TextView lblStore = (TextView) findViewById(R.id.lblStore);
		TextView lblAddress = (TextView) findViewById(R.id.lblAddress);
		TextView lblOpeningHour = (TextView) findViewById(R.id.lblOpeningHour);

		// The map cover opens StoreMapDetailActivity with both the STORE and COUNTRY extras.
		mapCoverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent contactusIntent = new Intent(StoreDetailActivity.this,
						StoreMapDetailActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("STORE", store);
				loadInfo.putSerializable("COUNTRY", country);
				contactusIntent.putExtras(loadInfo);
				StoreDetailActivity.this.startActivity(contactusIntent);
			}
		});
		// Same lookup as initilizeMap, so the map field is set here before onResume runs.
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// This listener passes only the STORE extra to StoreMapDetailActivity.
		shopMapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent contactusIntent = new Intent(StoreDetailActivity.this,
						StoreMapDetailActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("STORE", store);
				contactusIntent.putExtras(loadInfo);
				StoreDetailActivity.this.startActivity(contactusIntent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShareInfo receives the first image URL twice, or empty strings when the store
				// has no images, then the store name, then address, hours and phone on separate
				// lines as the description.
				final ShareInfo shareInfo = new ShareInfo(201,
						(store.getImageURLs() != null && store.getImageURLs()
								.size() > 0) ? store.getImageURLs().get(0) : "",
						(store.getImageURLs() != null && store.getImageURLs()
								.size() > 0) ? store.getImageURLs().get(0) : "",
						store.getStoreName(), store.getStoreAddress() + "\n"
								+ store.getOpeningHours() + "\n"
								+ store.getTel());
				if (msgDialog == null || !msgDialog.isShowing()) {
					// Dialog labels in order: the Facebook, Twitter and email share strings, then
					// cancel; DialogShare reports the choice back through popUpCallback.
					List<String> shareStrings = new ArrayList<String>();
					shareStrings.add(getResources().getString(
							R.string.share_facebook));
					shareStrings.add(getResources().getString(
							R.string.share_twitter));
					shareStrings.add(getResources().getString(
							R.string.share_email));
					shareStrings.add(getResources().getString(R.string.cancel));
					msgDialog = new DialogShare(StoreDetailActivity.this,
							APIConstant.POPUP_SHARE, popupCallback, shareInfo,
							shareStrings);
					msgDialog.show();
				}
			}
		});
		// The map and image areas toggle each other: the map tab and its label show the map and
		// hide the pager, and the image tab and its label do the reverse.
		mapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopImageLayout.setVisibility(View.GONE);
				shopMapLayout.setVisibility(View.VISIBLE);
			}
		});
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopImageLayout.setVisibility(View.VISIBLE);
				shopMapLayout.setVisibility(View.GONE);
			}
		});
		lblMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopImageLayout.setVisibility(View.GONE);
				shopMapLayout.setVisibility(View.VISIBLE);
			}
		});
		lblImages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopImageLayout.setVisibility(View.VISIBLE);
				shopMapLayout.setVisibility(View.GONE);
			}
		});
		lblPhone.setText(store.getTel());
		lblStore.setText(store.getStoreName());
		lblAddress.setText(store.getStoreAddress());
		// Opening hours are set only when non-empty, so an empty value leaves the layout's own
		// text; the value must not be null.
		if (!store.getOpeningHours().equals(""))
			lblOpeningHour.setText(store.getOpeningHours());
		// One pager page is built per image URL; with a null or empty list the pager stays empty.
		if (store.getImageURLs() != null && store.getImageURLs().size() > 0) {
			for (int i = 0; i < store.getImageURLs().size(); i++) {
				final String imageUrl = store.getImageURLs().get(i);
				View pageView = ((LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.store_pager_detail, null);
				final ImageView imgPhoto = (ImageView) pageView
						.findViewById(R.id.imgPhoto);
				// The photo starts hidden and blank, so only the spinner shows until a bitmap
				// arrives.
				imgPhoto.setVisibility(View.INVISIBLE);
				imgPhoto.setImageBitmap(null);
				imgPhoto.setImageResource(0);
				imgPhoto.setBackgroundResource(0);
				final TextView lblImageUrl = (TextView) pageView
						.findViewById(R.id.lblImageUrl);
				// The URL is kept in a text view on the page so onPageChange can read it back for
				// that page later.
				lblImageUrl.setText(imageUrl);

				// load the image
				final ImageView imgLoading = (ImageView) pageView
						.findViewById(R.id.imgLoading);
				final RelativeLayout loadingLayout = (RelativeLayout) pageView
						.findViewById(R.id.loadingLayout);
				Animation rotation = AnimationUtils.loadAnimation(this,
						R.anim.anim_rotate);
				imgLoading.startAnimation(rotation);
				imageLoader.displayImage(lblImageUrl.getText().toString(),
						imgPhoto, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The spinner is hidden whether or not a bitmap arrived; the photo
								// is shown only when one did.
								if (loadedImage != null) {
									loadingLayout.setVisibility(View.GONE);
									imgPhoto.setVisibility(View.VISIBLE);
								} else {
									loadingLayout.setVisibility(View.GONE);
								}
							}
						});
				// Pages are added in list order, so page index i shows image URL i.
				scroller.addPage(pageView);
			}
		}
		Button btnCall = (Button) findViewById(R.id.btnCall);
		Button btnDirections = (Button) findViewById(R.id.btnDirections);
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialler with the number filled in; it does not place the
				// call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + store.getTel()));
				startActivity(callIntent);
			}
		});

		btnDirections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a location fix; before one arrives, a tap does nothing.
				if (current_location != null && store != null) {
					int positionComma=store.getCoordinate().indexOf(",");
					double longitude=Double.parseDouble(store.getCoordinate().substring(0, positionComma));
					double latitude=Double.parseDouble(store.getCoordinate().substring(positionComma+1, store.getCoordinate().length()));
					// saddr is the user's position and daddr the store's, both latitude first; for
					// a coordinate "10,20", daddr becomes 20.0,10.0.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?"
							  + "saddr=" + current_location.getLatitude() + "," + current_location.getLongitude() + ""
							  + "&daddr="+latitude+","+longitude));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							// setClassName sends the intent only to that Maps component rather
							// than letting the system choose a handler.
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
							startActivity(intent);
				}
			}
		});
		// Applies the regular font across the detail layout, then the bold font to the two action
		// buttons.
		Utility.getChangeFont(storeDetailLayout, this);
		Utility.getChangeFontBold(btnDirections, this);
		Utility.getChangeFontBold(btnCall, this);
	}

	public void jsonCallback(Object object, int processID, int index) {
		// check result from server
		
		if (object != null && !object.equals("")) {
			// Any non-null, non-empty result shows this fixed message; the result's content is not
			// read.
			DialogOK msgDialog = new DialogOK(this, "NO SEARCH PRODUCT",
					" Message");
			msgDialog.show();
		}
	}



	@Override
	public void popUpCallback(Object object, int processID, int index) {
		ShareInfo shareInfo;
		// The three share choices carry the ShareInfo back as object; case 201 carries a value
		// that is turned into text for a DialogAsyncTask.
		switch (processID) {
		case APIConstant.POPUP_SHARE_FACEBOOK:
		case APIConstant.POPUP_SHARE_TWITTER:
		case APIConstant.POPUP_SHARE_EMAIL:
			shareInfo = (ShareInfo) object;
			if (processID == APIConstant.POPUP_SHARE_TWITTER) {
				String twitterStr = "Check out "
						+ shareInfo.getName()
						+ "....To find out more, download the @TWGTea Mobile App bit.ly/TWGTea";
				// Text longer than 140 characters is cut to its first 139; for example, a
				// 150-character text becomes 139 characters.
				if (twitterStr.length() > 140)
					twitterStr = twitterStr.substring(0, 139);
				ShareOnTwitter twitter = new ShareOnTwitter(this,
						popupCallback);
				// An empty image URL, as set when the store has no images, sends a text-only
				// tweet.
				if (shareInfo.getImageUrl().equals(""))
					twitter.tweet(twitterStr);
				else
					twitter.tweet(shareInfo.getImageUrl(), twitterStr);
			} else if (processID == APIConstant.POPUP_SHARE_FACEBOOK) {
				// A description over 20 characters keeps its first 19 before the suffix, while one
				// of exactly 20 is kept whole; a 30-character description becomes 19 characters
				// plus the suffix.
				shareInfo.setDescription(((shareInfo.getDescription().length() > 20) ? shareInfo
						.getDescription().substring(
								0,
								19)
						: shareInfo.getDescription())
								+ "...  To find out more, download the TWG Tea Mobile App. Available in App Store and Google Play.");
				new ShareOnFacebook(this, shareInfo, popupCallback);
			} else if (processID == APIConstant.POPUP_SHARE_EMAIL) {
				// Email keeps the full description and appends a longer closing line.
				shareInfo.setDescription(shareInfo.getDescription()
						+ "\n\nTo find out more, visit TWGTea.com or download the TWG Tea Mobile App - available in App Store and Google Play.");
				Utility.shareViaEmail(this, shareInfo.getName(),
						shareInfo.getDescription(), "TWG",
						shareInfo.getImageUrl(), "");
			}
			break;
		case 201:
			if (dialogAsynctask != null)
				dialogAsynctask.cancel(true);
			// The previous task is cancelled first, so only the latest one runs; object must be
			// non-null for toString.
			dialogAsynctask = new DialogAsyncTask(this, object.toString());
			break;
		}
	}

	/**
	 * Runs after each page change and restarts the image load for the page now showing.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPageChange(Pager view) {
		// reload the image of the current page when the user scrolls
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// The thread policy is relaxed again here on every change, whatever the API level.
		StrictMode.setThreadPolicy(policy);
		// The current page is child py of the pager's first child, and the cast requires that
		// child to be a LinearLayout.
		int py = view.getCurrentPage();
		LinearLayout linearLayout = (LinearLayout) view.getChildAt(0);
		View pageView = linearLayout.getChildAt(py);
		// A null page, when py is out of range, is skipped.
		if (pageView != null) {
			ImageView imgPhoto = (ImageView) pageView
					.findViewById(R.id.imgPhoto);
			// Hides and clears the photo so the spinner shows while the image reloads.
			imgPhoto.setVisibility(View.INVISIBLE);
			imgPhoto.setImageBitmap(null);
			imgPhoto.setImageResource(0);
			imgPhoto.setBackgroundResource(0);

			// load the image
			final ImageView imgLoading = (ImageView) pageView
					.findViewById(R.id.imgLoading);
			final RelativeLayout loadingLayout = (RelativeLayout) pageView
					.findViewById(R.id.loadingLayout);
			Animation rotation = AnimationUtils.loadAnimation(this,
					R.anim.anim_rotate);
			imgLoading.startAnimation(rotation);
			final ImageView imgphone = imgPhoto;
			TextView tv = (TextView) pageView.findViewById(R.id.lblImageUrl);
			// A page whose URL text is empty gets no load, so its spinner keeps turning.
			if (tv.getText().toString().equals("")) {
			}
			else
			{
				imageLoader.displayImage(tv.getText().toString(), imgphone,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Here a failed load leaves the spinner visible, while the first
								// load in initUI hides it on failure.
								if (loadedImage != null) {
									loadingLayout.setVisibility(View.GONE);
									imgphone.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}
	}

	@Override
	public void onPageCountChange(Pager pages) {
		
	}
/*
 * Builds the page view of a product.
 */
	public View getViewScrollImage(int pos, View currentPageView,
			final Product product) {
		final View view;
		// A supplied currentPageView is reused as is; only a null one causes a fresh
		// product_detail_1 layout to be inflated.
		if (currentPageView == null) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.product_detail_1, null);
		} else
			view = currentPageView;

		LinearLayout productLayout = (LinearLayout) view
				.findViewById(R.id.productLayout);
		final ImageView imgLoading = (ImageView) view
				.findViewById(R.id.imgLoading);
		final RelativeLayout loadingLayout = (RelativeLayout) view
				.findViewById(R.id.loadingLayout);
		Animation rotation = AnimationUtils.loadAnimation(this,
				R.anim.anim_rotate);
		imgLoading.startAnimation(rotation);
		final ImageView imgproduct = (ImageView) view
				.findViewById(R.id.imgproduct);

		TextView productTitle = (TextView) view
				.findViewById(R.id.productTitle);
		// An empty image string skips the load, leaving the spinner running; the string must not
		// be null.
		if (!product.getImage().equals(""))
		{
			imageLoader.displayImage(product.getImage(), imgproduct, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								loadingLayout.setVisibility(View.GONE);
								imgproduct.setVisibility(View.VISIBLE);	
							}
						}
					});
		}

		productTitle.setText(product.getName());
		// Tapping the product opens ProductDetailActivity with the product as the PRODUCT extra.
		productLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent contactusIntent = new Intent(
						StoreDetailActivity.this, ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("PRODUCT", product);
				contactusIntent.putExtras(loadInfo);
				StoreDetailActivity.this.startActivity(contactusIntent);
			}
		});
		return view;
	}

	@Override
	public void onStop() {
		// Frees cached bitmaps and stops pending loads when the screen is hidden; activityStop
		// pairs with activityStart in onStart.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		  EasyTracker.getInstance().activityStop(this); 
		super.onStop();
	    super.onStop();
	    
	}

	@Override
	protected void onDestroy() {
		// Clears the shared loader's memory cache and stops it again as the activity is destroyed.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onDestroy();
	}
	@Override
	public void jsonError(String error, int REQUEST_CODE) {
		// behavior when jsoncallback has error
		if (error != null && !error.equals("")) {
			// Null or empty errors are ignored; any other error text is shown as the dialog
			// message.
			DialogOK msgDialog = new DialogOK(this, error.toString(),
					" Message");
			msgDialog.show();
		}

	}
}
