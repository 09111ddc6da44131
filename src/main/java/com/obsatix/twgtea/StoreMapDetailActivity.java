/*
 * Shows one store on a Google map, along with the device's position once a location fix arrives.
 * onCreate reads the Store and Country extras, sets up the title, back button and map, and then
 * asks for a fix. The fix callback saves it in current_location and calls loadMap, which gets the
 * map if needed, adds a marker for the user and one for the store, and moves the camera to the
 * store. The googleMap field is shared by initUI, initilizeMap and loadMap, and each of them
 * fetches it only while it is still null.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.twgtea.MyMap.MyLocation;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.Store;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("NewApi")
public class StoreMapDetailActivity extends Activity {
	
	private GoogleMap googleMap;
	
	private Location current_location; 
	
	private Store store;
	
	private Country country;
	
	private LinearLayout storeDetailLayout ;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_map);
		// Extras are read before initUI because initUI builds the title from store's name, so
		// store must be non-null by then.
		loadFromPreviousPage();
		
		// On API levels above 9 the thread policy is replaced with one that permits everything, so
		// StrictMode does not flag disk or network work done on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		
		initUI();
		
		getCurrentLocation();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Tries to get the map again on every resume, in case it was not available when initUI
		// ran.
		initilizeMap();
		super.onResume();
	}
	
	
	/**
	 * Asks MyLocation for a fix, which arrives through gotLocation; that callback saves it and
	 * draws the map. The return value is current_location as it stands when this method returns,
	 * so it can be null or a fix from an earlier call.
	 */
	public  Location getCurrentLocation(){
		
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
			@Override
			public void gotLocation(Location location){
				current_location = location;
	            loadMap();
			}
		};
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
		return current_location;
	}
	

	
	@SuppressLint("NewApi")
	private void initilizeMap() {
        // The map is fetched from the fragment only while the field is null; getMap can return
        // null, in which case a toast is shown and the next call tries again.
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
    
    public void loadMap(){
    	
    	// Runs the map work on the UI thread, where map calls must be made, whichever thread
    	// delivered the fix.
    	runOnUiThread(new Runnable() {
			public void run() {
				
		        initilizeMap();
		        // no map to draw on: the toast has said so
		        if (googleMap == null) {
		        	return;
		        }
				
				googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setRotateGesturesEnabled(true);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);

				
			    // The user marker is drawn only once a fix exists.
			    if(current_location != null){
				    MarkerOptions marker1 = new MarkerOptions().position(new LatLng(current_location.getLatitude(), current_location.getLongitude())).title("My location");
					marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_yellow));
					googleMap.addMarker(marker1);
			    }
				
				if(store != null) {
					
					// the store coordinate is stored as "longitude,latitude"
					int index = store.getCoordinate().indexOf(",");
					// For example, "103.85,1.29" gives index 6, lng 103.85 and lat 1.29. The
					// coordinate must contain a comma and two parseable numbers.
					double lng = Double.parseDouble(store.getCoordinate().substring(0,index));
					double lat = Double.parseDouble(store.getCoordinate().substring(index + 1 , store.getCoordinate().length()));
			        
					// Centres the camera on the store at zoom level 13 and animates the move.
					CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(13).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					
			        MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng)).title(store.getStoreName());
			        
			        if(country != null){
						// Hong Kong and Macau stores, matched case-insensitively, get the
						// map_twg_new icon; any other country, or no country, gets map_twg.
						if(country.getCountryName().equalsIgnoreCase("Hong Kong") || country.getCountryName().equalsIgnoreCase("Macau") ){
							marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg_new));
						}else{
							marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg));
						}
					}else{
						marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_twg));
					}
			        
			        
		            googleMap.addMarker(marker);
				}
				
			}
		});
	
    	
    }
    
    
	
	public void loadFromPreviousPage(){
		Bundle bundle = getIntent().getExtras();
		// Both extras are read by key and cast; a missing key gives null, which loadMap tolerates
		// for store and country.
		store = (Store) bundle.getSerializable("STORE");
		country = (Country) bundle.getSerializable("COUNTRY");
	}
	
	public void initUI(){
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(store.getStoreName().toUpperCase());
		
		/**@ google map **/
		if(googleMap == null){
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();
 
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
		}
		
		
		storeDetailLayout = (LinearLayout) findViewById(R.id.storeDetailLayout);
		
		
		/**
		 * @ back button
		 */
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		// The font is applied to the detail layout only after its views are found.
		Utility.getChangeFont(storeDetailLayout, StoreMapDetailActivity.this);
		
	}

}
