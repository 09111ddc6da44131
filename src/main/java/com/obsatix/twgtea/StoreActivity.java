/*
 * Location entry screen that requests the country list in onCreate and hides the shared menu bar.
 * The country picker opens only after jsonCallback has stored a non-empty list. The user's choice
 * returns through popUpCallback into selectedCountry and the label. Go opens StoreListActivity
 * with LOCATION 1 and the chosen country, or warns when none is chosen; Near You opens it with
 * LOCATION 2 and no country.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogOK;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class StoreActivity extends MainActivity{
	
	private LinearLayout mainTWGLayout;
	private View thisView;
	
	/**
	 * Runs under process id 2, and its result lands in jsonCallback.
	 */
	private DownloadAsyncTask asyncTask;
	private List<Country> countries;
	private Country selectedCountry;
	private PopupCallback popupCallback;
	private TextView ddlSelectCountry;
	
	private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Passed to DialogListDone so that the chosen Country comes back here.
		popupCallback = this;
		
		mGaInstance = GoogleAnalytics.getInstance( this );
        // Created in onCreate, which runs before onStart, where the tracker sends its screen view.
        mGaTracker = mGaInstance.getTracker( getString( R.string.ga_trackingId ) );
		
		// countries stays null until jsonCallback receives process id 2. Until then, tapping the
		// country field does nothing.
		loadData();
		initUI();
	}
	public void loadData(){
		asyncTask = new DownloadAsyncTask(this, "https://shop.example/api/getavailablecountry/YOUR_API_KEY", 2, this,true);
	}
	@Override
	protected void onStart() {
		// The screen view is recorded each time the activity starts, under the name "LOCATIONS".
		mGaTracker.sendView( "Locations".toUpperCase() );
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}
	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
	public void initUI(){
		
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText("LOCATIONS");
		
		thisView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_home, null);
		
		LinearLayout menuLayout = (LinearLayout)findViewById(R.id.menuLayout);
		// The shared menu bar is hidden on this screen only.
		menuLayout.setVisibility(View.GONE);
		
		if (thisView != null) {
		    mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
		    mainTWGLayout.removeAllViews();
		    mainTWGLayout.addView(thisView);
		}
		final Button btnGo = (Button)thisView.findViewById(R.id.btnGo);
		RelativeLayout findTeaLayout = (RelativeLayout)thisView.findViewById(R.id.findTeaLayout);
		Button btnNearYou = (Button)thisView.findViewById(R.id.btnNearYou);
		ddlSelectCountry = (TextView)thisView.findViewById(R.id.ddlSelectCountry);
		
		btnGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(selectedCountry!=null){
					
					Intent storeListIntent = new Intent(StoreActivity.this, StoreListActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putSerializable("COUNTRY",selectedCountry);
					loadInfo.putInt("LOCATION",1);
					storeListIntent.putExtras(loadInfo);
					startActivity(storeListIntent);
				}else{
		        	DialogOK msgDialog = new DialogOK(StoreActivity.this, "CHOOSE COUNTRY.", "");
		        	msgDialog.show();
				}
			}
		});
		btnNearYou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storeListIntent = new Intent(StoreActivity.this, StoreListActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putInt("LOCATION",2);
				storeListIntent.putExtras(loadInfo);
				startActivity(storeListIntent);
			}
		});
		
		findTeaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(countries!=null && countries.size()>0 ){
					DialogListDone msgDialog = new DialogListDone(StoreActivity.this, APIConstant.POPUP_COUNTRY,popupCallback, "", countries);
					msgDialog.show();
				}
			}
		});
		
		Utility.getChangeFont(thisView, this);
		// Applied after the general font change, so the bold face wins on these three views.
		Utility.getChangeFontBold(ddlSelectCountry, this);
		Utility.getChangeFontBold(btnGo, this);
		Utility.getChangeFontBold(btnNearYou, this);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void jsonCallback(Object object, int processID,int index) {
		// A null result is reported to jsonError, and execution then continues. For id 2,
		// countries becomes null, so the picker stays closed.
		if(object==null){
			jsonError("Error in json parsing.", processID);
		}
		if(processID == 2){
			countries = (List<Country>)object;
		}
		else{
			// Any other process id is handled by MainActivity.
			super.jsonCallback(object, processID,index);
		}
	}
	@Override
	public void popUpCallback(Object object, int processID, int index) {
		// A null selection is ignored, so the previous choice and label stay as they were.
		if(processID == APIConstant.POPUP_COUNTRY && object!=null){
			selectedCountry = (Country)object;
			ddlSelectCountry.setText(selectedCountry.getCountryName().toUpperCase());
		}
	}
}
