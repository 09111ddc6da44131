/*
 * Shows the stores returned by a store-finder web service, both as a list and as map markers,
 * fetched either for a country passed in the starting intent or for the device's position. Control
 * runs from onCreate through a MyLocation fix into loadFromPreviousPage, which posts one of two
 * requests; jsonCallback receives the store list, keeps it in allstores and shows it. The search
 * box and the type dialog then filter allstores into stores, which the adapter, loadMap and marker
 * taps all read. The list and the map share one screen and are swapped by visibility, with showMap
 * tracking which one is in front.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.twgtea.Adaptor.StoreAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.MyMap.MyLocation;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogProgressBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own callback for downloads, popup dialogs and map marker events, so results and taps
 * all land back in this activity's shared fields.
 */
public class StoreListActivity extends Activity implements JsonCallback,PopupCallback,GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener{
	
	
	/**
	 * Stores currently shown; it equals allstores or holds a subset filtered by name or type, and
	 * list row positions index into it.
	 */
	private List<Store> stores;
	/**
	 * Full list from the last response; every filter starts from here, so filters never stack.
	 */
	private List<Store> allstores;
	/**
	 * Choices for the type dialog: "ALL" first, then each distinct store type; it stays null until
	 * a response arrives.
	 */
	private List<String> storeSearchList;
	private TextView lblStoreListTitle;
	private TextView lblNoRecord;
	private TextView txtSearch;
	private LinearLayout mainTWGLayout;
	private PopupCallback popupCallback;
	private DialogProgressBar progressDialog;
	private ListView listStore;
	private RelativeLayout searchLayout;
	private RelativeLayout listTitleLayout;
	private StoreAdaptor storeAdaptor;
	private LinearLayout mapLayout;
	private RelativeLayout mapViewLayout;
	private RelativeLayout locationLayout;
	private GoogleMap googleMap;
	private Country country;
	private Location current_location;
	/**
	 * Search mode read from the intent: 1 means search by country, 2 means nearest stores.
	 */
	private int searchID;
	private Button btnMapView;
	private Button btnListView;
	private Button btnLoacation;
	/**
	 * True while the map is in front of the list.
	 */
	private boolean showMap;
	private DownloadPostAsyncTask storesAsyncTask;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// The progress dialog stays up until a response, an error or a missing location dismisses
		// it.
		progressDialog = new DialogProgressBar(this);
		progressDialog.show();
		popupCallback = this;
		setContentView(R.layout.store_list);
		// The location request comes before initUI; the requested store data is only loaded once a
		// location result arrives through the callback.
		getCurrentLocation();
		initUI();
		
	
	}
	
	/**
	 * Returns current_location as it stands when getLocation returns; the fix itself reaches
	 * gotLocation, which stores it and then starts the load chosen by the intent.
	 */
	public Location getCurrentLocation(){
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
	    {
	        @Override
	        public void gotLocation(Location location)
	        {
	        		current_location = location;
	        		loadFromPreviousPage();
	        	
	        }
	    };
	    MyLocation myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
		
		return current_location;
	}
	
	/**
	 * Same as getCurrentLocation, but the callback always asks for the nearest stores, whatever
	 * the intent's search mode.
	 */
	public Location getNearByLocation(){
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
	    {
	        @Override
	        public void gotLocation(Location location)
	        {
	        		current_location = location;
		        	loadSearchNearestStore();
	        	
	        }
	    };
	    MyLocation myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
		
		return current_location;
	}
	
	@SuppressLint("NewApi")
	public void initUI(){
		
		// An exception anywhere in the setup is printed, and the listener wiring after that point
		// is skipped.
		try{
		// Do a null check to confirm that we have not already instantiated the map.
	    if (googleMap == null) {
	        // Try to obtain the map from the MapFragment.
	        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
	                            .getMap();
	        // Check if we were successful in obtaining the map.
	        if (googleMap == null) {
	            Toast.makeText(getApplicationContext(),
	                    "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
	        }
	    }
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				StoreListActivity.this.onBackPressed();
				
			}
		});
		
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText("Locations".toUpperCase());
		listTitleLayout = (RelativeLayout)findViewById(R.id.listTitleLayout);
		lblStoreListTitle = (TextView)findViewById(R.id.lblStoreListTitle);
		lblNoRecord = (TextView)findViewById(R.id.lblNoRecord);
		txtSearch = (TextView)findViewById(R.id.txtSearch);
		searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		listStore = (ListView)findViewById(R.id.listStore);
		btnMapView = (Button)findViewById(R.id.btnMapView);
		btnListView = (Button)findViewById(R.id.btnListView);
		mapViewLayout = (RelativeLayout)findViewById(R.id.mapViewLayout);
		mapLayout = (LinearLayout)findViewById(R.id.mapLayout);
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.layout1);
		Utility.getChangeFont(layout1, this);
		locationLayout = (RelativeLayout)findViewById(R.id.locationLayout);
		btnLoacation = (Button)findViewById(R.id.btnLoacation);
		
		// Both the title row and its label open the same type dialog; taps before the first
		// response do nothing, because storeSearchList is still null.
		listTitleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(storeSearchList != null && storeSearchList.size() > 0){
					DialogListDone msgDialog = new DialogListDone(StoreListActivity.this,APIConstant.POPUP_STORE,popupCallback, "",storeSearchList);
					msgDialog.show();
				}
				
			}
		});
		lblStoreListTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(storeSearchList != null && storeSearchList.size() > 0){
					DialogListDone msgDialog = new DialogListDone(StoreListActivity.this,APIConstant.POPUP_STORE,popupCallback, "",storeSearchList);
					msgDialog.show();
				}
				
			}
		});
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			// Each edit filters from allstores again; clearing the box restores the full list
			// without touching the no-record label.
			@Override
			public void afterTextChanged(Editable editText) {
				if(editText.length() > 0){
					searchText();
				}else{
					stores = allstores;
					if(stores != null && stores.size() > 0){
						storeAdaptor = new StoreAdaptor(StoreListActivity.this,stores,imageLoader,current_location,searchID);
						listStore.setAdapter(storeAdaptor);
					}
				}
				
			}
		});
		
		// The location row and its button both ask for a fresh fix and then a nearest-store
		// search.
		locationLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loadNearBy();			
			}
		});
		
		btnLoacation.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loadNearBy();			
			}
		});
		
		btnMapView.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {				
			// The list is made INVISIBLE rather than GONE here, so it keeps its layout space
			// behind the map.
			showMap = true;
			loadMap();
			lblNoRecord.setVisibility(View.GONE);
			listStore.setVisibility(View.INVISIBLE);
			btnMapView.setVisibility(View.GONE);
			btnListView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.VISIBLE);
			}
		});
		
		btnListView.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				showMap = false;
				lblNoRecord.setVisibility(View.GONE);
				listStore.setVisibility(View.VISIBLE);
				btnMapView.setVisibility(View.VISIBLE);
				btnListView.setVisibility(View.GONE);
				mapLayout.setVisibility(View.GONE);
			}
		});
		
		mapViewLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Flips between the map and the list; the button that would switch back to the
				// view now shown is hidden.
				showMap = !showMap;			
				if(showMap){
					lblNoRecord.setVisibility(View.GONE);
					listStore.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					btnListView.setVisibility(View.VISIBLE);
					btnMapView.setVisibility(View.GONE);
				}else{				
					lblNoRecord.setVisibility(View.GONE);
					listStore.setVisibility(View.VISIBLE);
					mapLayout.setVisibility(View.GONE);
					btnMapView.setVisibility(View.VISIBLE);
					btnListView.setVisibility(View.GONE);
					
				}
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Filters allstores by a case-insensitive substring match on the store name; for example,
	 * "mall" matches "Marina Mall" because both sides are upper-cased before contains is called.
	 */
	public void searchText(){
		List<Store> tempStores = null;
		if(allstores != null && allstores.size() > 0){
			for(int i = 0;i < allstores.size();i++){
				Store tempStore = allstores.get(i);

				
				if(tempStore.getStoreName().toUpperCase().contains(txtSearch.getText().toString().toUpperCase())){
					if(tempStores == null){
						tempStores = new ArrayList<Store>();
					}
					tempStores.add(tempStore);
				}
				
			}
		}
		
		// Only a non-empty match replaces stores; on no match, stores keeps its previous contents.
		if(tempStores != null && tempStores.size() > 0){
			stores = tempStores;
			storeAdaptor = new StoreAdaptor(this,stores,imageLoader,current_location,searchID);
			listStore.setAdapter(storeAdaptor);
			// what an earlier search without a match hid shows again
			lblNoRecord.setVisibility(View.GONE);
			if(!showMap){
				listStore.setVisibility(View.VISIBLE);
			}
			// Redraws the markers so the map matches the filtered list.
			loadMap();
		}else{
			lblNoRecord.setText("0 location(s) matching '" + txtSearch.getText().toString() + "'");
			lblNoRecord.setVisibility(View.VISIBLE);
			// In list mode, the empty list is hidden behind the message; in map mode, the map is
			// redrawn from stores, which still holds the last successful match.
			if(listStore.getVisibility() == View.VISIBLE){
				lblNoRecord.setText("0 location(s) matching '" + txtSearch.getText().toString() + "'");
				lblNoRecord.setVisibility(View.VISIBLE);
				listStore.setVisibility(View.INVISIBLE);
			}else{
				loadMap();
			}
		}
		
		
	}
	
	/**
	 * Routes on the intent's LOCATION extra: 2 runs the nearest search, 1 reads the Country extra
	 * and runs the country search, and any other value loads nothing and leaves the progress
	 * dialog up.
	 */
	public void loadFromPreviousPage(){
		Bundle bundle = getIntent().getExtras();	
		searchID = bundle.getInt("LOCATION");
		if(searchID == 2){
			loadSearchNearestStore();
		}else if(searchID == 1){
			country = (Country)bundle.getSerializable("COUNTRY");
			loadSearchViaCountry();
		}
		
	}
	
	/**
	 * Posts the device position; the result comes back to jsonCallback under process ID 10.
	 */
	public void loadSearchNearestStore(){
		if(current_location != null){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("lon",""+ current_location.getLongitude()));
			nameValuePairs.add(new BasicNameValuePair("lat",""+ current_location.getLatitude()));
			// Asks the service for at most 20 stores.
			nameValuePairs.add(new BasicNameValuePair("limit","20"));
			storesAsyncTask = new DownloadPostAsyncTask(this,nameValuePairs,"https://store-api.example/api/findneareststore/API_KEY",this,10,false);
		}else{
			// Without a fix there is nothing to query, so the dialog asks the user to enable
			// location; popUpCallback's POPUP_OK branch then leaves the activity.
			if (progressDialog != null)
				progressDialog.dismiss();
			runOnUiThread(new Runnable() {
				
				public void run() {
					DialogOK msgDialog = new DialogOK(StoreListActivity.this,"To enable your GPS, please go to Settings and turn on Location Services for this app.","Location Service Disabled",popupCallback);
					msgDialog.show();
					
				}
			});
			
		}
		
		
	}
	
	/**
	 * Posts the country short name, plus the position when one is known; the result arrives in
	 * jsonCallback under process ID 9.
	 */
	public void loadSearchViaCountry(){	

		if(current_location != null){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("country",country.getCountryShortName()));
			nameValuePairs.add(new BasicNameValuePair("lon",""+ current_location.getLongitude()));
			nameValuePairs.add(new BasicNameValuePair("lat",""+ current_location.getLatitude()));
			storesAsyncTask = new DownloadPostAsyncTask(this,nameValuePairs,"https://store-api.example/api/getstorebycountry/API_KEY",this,9,false);
		}else{
			// Without a fix, only the country is sent, and the last constructor argument is true
			// instead of false.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("country",country.getCountryShortName()));
			storesAsyncTask = new DownloadPostAsyncTask(this,nameValuePairs,"https://store-api.example/api/getstorebycountry/API_KEY",this,9,true);
		}
		
		
	}
	/**
	 * Fetches the map before the base resume, in case it was not yet available when initUI ran.
	 */
	protected void onResume() {
		initilizeMap();
		super.onResume();
	}
	
	/**
	 * Rebuilds every marker from stores; it returns early when no map could be obtained.
	 */
	public void loadMap(){
		
		initilizeMap();
		// no map to draw on: the toast has said so
		if (googleMap == null) {
			return;
		}
		// the markers of an earlier load or search go first
		googleMap.clear();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setMyLocationEnabled(true);
					
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setRotateGesturesEnabled(true);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
	
		
		double latitude = -6.217012, longitude = latitude;
		
		MarkerOptions marker1 = new MarkerOptions().position(
				   new LatLng(latitude, longitude)).title("My location");

		// Changing marker icon
		marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_yellow));
		
		if(stores != null && stores.size() > 0){
			
			// Stores whose coordinate has no comma get no marker.
			for(int i = 0;i < stores.size();i++){
				Store store = stores.get(i);
				// Splits at the first comma: the part after the comma becomes the marker's
				// latitude and the part before it the longitude, so "103.8,1.3" is placed at
				// LatLng(1.3, 103.8). Both parts must parse as doubles.
				int index = store.getCoordinate().indexOf(",");
				if(index != -1){
					double lat = Double.parseDouble(store.getCoordinate().substring(0,index));
					double lon = Double.parseDouble(store.getCoordinate().substring(index + 1,store.getCoordinate().length()));
					
					MarkerOptions marker = new MarkerOptions().position(
							   new LatLng(lon, lat)).title(store.getStoreName());
					// Country names "Hong Kong" and "Macau" (any case) get the map_twg_new icon;
					// other countries, and nearest searches with no country, get map_twg.
					if(country != null){
						if(country.getCountryName().equalsIgnoreCase("Hong Kong") || country.getCountryName().equalsIgnoreCase("Macau")){
							 marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg_new));
						}else{
							marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg));
						}
					}else{
						 marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg));
					}
						    
					
					// Only the first list entry centres the camera at zoom 13 and sets the
					// marker-click listener; if that entry has no comma, neither happens.
					if(i == 0){
						CameraPosition cameraPosition = new CameraPosition.Builder()
					    .target(new LatLng(lon, lat))      // Sets the center of the map to the first store
					    .zoom(13)                   // Sets the zoom
					    .build();                   // Creates a CameraPosition from the builder
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						
		
						googleMap.addMarker(marker);
						googleMap.setOnInfoWindowClickListener(this);
						
						googleMap.setOnMarkerClickListener(this);

					}else{
						googleMap.addMarker(marker);
						googleMap.setOnInfoWindowClickListener(this);
					}
					
					
					
				}				
			}
		}		
		
		
	}
	
	/**
     * function to load map. If map is not created it will create it for you
     * */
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
	
	/**
	 * Adds uniform jitter in the range -0.001 to 0.001 to each coordinate, since (random - 0.5) /
	 * 500 spans that, and returns a third value of 150 plus or minus 5.
	 */
	private double[] createRandLocation(double latitude, double longitude) {

		return new double[] { latitude + ((Math.random() - 0.5) / 500),
				longitude + ((Math.random() - 0.5) / 500),
				150 + ((Math.random() - 0.5) * 10) };
	}
	

	
	
	
	/**
	 * Handles both searches the same way: ID 9 is the country search and ID 10 the nearest search.
	 * Each resets the type filter to "ALL", stores the list as both stores and allstores, and
	 * shows it or the no-record label.
	 */
	public void jsonCallback(Object data, int processID,int index) {
		if(processID == 9){
			if (progressDialog != null)
				progressDialog.dismiss();	
			lblStoreListTitle.setText("ALL");
			storeSearchList = new ArrayList<String>();
			storeSearchList.add("ALL");
			// A null or empty result takes the no-record branch below.
			stores = (List<Store>)data;
			allstores = stores;
			if(stores != null && stores.size() > 0){
				storeAdaptor = new StoreAdaptor(this,stores,imageLoader,current_location,searchID);
				listStore.setAdapter(storeAdaptor);
				// Reads stores when the row is tapped, so after filtering, the position refers to
				// the filtered list; the Country is passed along, and is null if none was in the
				// intent.
				listStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
						Intent storeIntent = new Intent(StoreListActivity.this, StoreDetailActivity.class);
						Bundle loadInfo = new Bundle();
						loadInfo.putSerializable("STORE", (Serializable)stores.get(position));
						loadInfo.putSerializable("COUNTRY",country);						
						storeIntent.putExtras(loadInfo);
						startActivity(storeIntent);
					}
				});
				

				// Collects the distinct types in order of first appearance; types Boutique, Cafe,
				// Boutique give ALL, Boutique, Cafe.
				for(int i = 0; i < stores.size();i++){
					Store store  = stores.get(i);
					if(!storeSearchList.contains(store.getType())){
						storeSearchList.add(store.getType());
					}
				}
				
				lblNoRecord.setVisibility(View.GONE);
				listStore.setVisibility(View.VISIBLE);
			}else{
				lblNoRecord.setVisibility(View.VISIBLE);
				listStore.setVisibility(View.INVISIBLE);
			}
			
		}else if(processID == 10){
			if (progressDialog != null)
				progressDialog.dismiss();

			lblStoreListTitle.setText("ALL");
			storeSearchList = new ArrayList<String>();
			storeSearchList.add("ALL");
			stores = (List<Store>)data;
			allstores = stores;
			if(stores != null && stores.size() > 0){
				storeAdaptor = new StoreAdaptor(this,stores,imageLoader,current_location,searchID);
				listStore.setAdapter(storeAdaptor);
				// Unlike the country branch, the detail screen gets no COUNTRY extra here.
				listStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
						Intent storeIntent = new Intent(StoreListActivity.this, StoreDetailActivity.class);
						Bundle loadInfo = new Bundle();
						loadInfo.putSerializable("STORE", (Serializable)stores.get(position));
						storeIntent.putExtras(loadInfo);
						startActivity(storeIntent);
					}
				});
				
				lblNoRecord.setVisibility(View.GONE);
				listStore.setVisibility(View.VISIBLE);
				for(int i = 0; i < stores.size();i++){
					Store store  = stores.get(i);
					if(!storeSearchList.contains(store.getType())){
						storeSearchList.add(store.getType());
					}
				}
				
				// A nearest search always brings the list to the front, even if the map was
				// showing.
				showMap = false;
				btnListView.setVisibility(View.GONE);
				btnMapView.setVisibility(View.VISIBLE);
				lblNoRecord.setVisibility(View.GONE);
				listStore.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
			}else{
				lblNoRecord.setVisibility(View.VISIBLE);
				listStore.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any error ends the wait; only a non-empty message is shown, and that dialog gets no
	 * callback, so closing it keeps the activity open.
	 */
	public void jsonError(String msg,int processID) {
		
		if (progressDialog != null)
			progressDialog.dismiss();
		if(msg != null && !msg.equals("")){
			DialogOK msgDialog = new DialogOK(this,msg," Message");
			msgDialog.show();
		}		
		
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	
	/**
	 * Handles a chosen type from the list dialog, or the OK of the location-disabled dialog. Any
	 * type choice hides the map and shows the list or the no-record label.
	 */
	public void popUpCallback(Object data, int processID, int index) {
		if(processID == APIConstant.POPUP_STORE){
			List<Store> tempStores = null;
			String selectedTitle = (String)data; 
			if(selectedTitle != null && !selectedTitle.equals("")){
				lblStoreListTitle.setText(selectedTitle);
				// "ALL" restores the full list without re-running any text search.
				if(selectedTitle.equals("ALL")){
					stores = allstores;
					storeAdaptor = new StoreAdaptor(this,stores,imageLoader,current_location,searchID);
					listStore.setAdapter(storeAdaptor);

					lblNoRecord.setVisibility(View.GONE);
					listStore.setVisibility(View.VISIBLE);
					mapLayout.setVisibility(View.GONE);
				}else{
					if(!selectedTitle.equals("") && allstores != null && allstores.size() > 0){
						tempStores = new ArrayList<Store>();
						for(int i = 0;i < allstores.size();i++){
							Store store = allstores.get(i);
							// Types are compared ignoring case.
							if(selectedTitle.equalsIgnoreCase(store.getType())){
								tempStores.add(store);
							}
						}
					}
					if(tempStores != null && tempStores.size() > 0){
												
						stores = tempStores;	

						storeAdaptor = new StoreAdaptor(this,stores,imageLoader,current_location,searchID);
						listStore.setAdapter(storeAdaptor);
						
						lblNoRecord.setVisibility(View.GONE);
						listStore.setVisibility(View.VISIBLE);
						mapLayout.setVisibility(View.GONE);
					}else{
						// No store of that type: the list is hidden behind the no-record label,
						// and stores keeps its previous contents.
						listStore.setVisibility(View.INVISIBLE);
						lblNoRecord.setVisibility(View.VISIBLE);
						mapLayout.setVisibility(View.GONE);
					}
			}
			}
			
			
		}else if(processID == APIConstant.POPUP_OK){
			// OK on the location-disabled dialog leaves the activity.
			onBackPressed();	
		}
	}
	
	
	
	
	public void loadNearBy(){
		
		// Reuses the dialog created in onCreate; a new one is made only if it is missing.
		if(progressDialog == null){
			progressDialog = new DialogProgressBar(this);
		}
		progressDialog.show();
		getNearByLocation();
		
	}

	/**
	 * Returning false keeps the map's default marker tap behaviour: centring on the marker and
	 * opening its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	/**
	 * Finds the first store in stores whose name matches the marker title, ignoring case, and
	 * opens its detail screen; nothing happens if none matches.
	 */
	public void mapClickprocess(String storeName){
		
				Store tempStore = null;
				if(stores != null && stores.size() > 0){
					int i = 0;
					boolean found = false;
					// The do-while is entered only when stores is non-empty, so the first get(0)
					// is always in range.
					do{
						if(storeName.toUpperCase().equals(stores.get(i).getStoreName().toUpperCase())){
							found = true;
							tempStore = stores.get(i);
						}
						i++;
					}while(!found && i < stores.size());
				}
		 		
				
				if(tempStore != null){
					Intent storeIntent = new Intent(this, StoreDetailActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("STORE", tempStore);
					storeIntent.putExtras(loadInfo);
					startActivity(storeIntent);
				}
		
	}

	/**
	 * Marker titles are store names, so tapping an info window opens that store by name.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String storeName = marker.getTitle();
		mapClickprocess(storeName);
		
		
	}

}
