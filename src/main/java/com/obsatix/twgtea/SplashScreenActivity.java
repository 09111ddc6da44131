/*
 * Launch screen that resets the logged-in user and cached theme, shows a spinning loader, and,
 * when online, posts a theme request. Each path ends in callMainMenu: a result with process id 44
 * (parsed or null), an error, or no connection. callMainMenu opens MenupageActivity with the theme
 * unless parseData holds a non-empty JSON payload, in which case its "screen" value picks the
 * target activity.
 */
package com.obsatix.twgtea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Theme;
import com.obsatix.twgteaDialog.DialogMaintenance;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements JsonCallback{
	
	private DownloadPostAsyncTask themesAsyncTask;
	private RelativeLayout landingLayout;
	private LinearLayout mainTWGLayout;
	private View thisView;
	private String parseData;
	private static DialogMaintenance maintenanceDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting starts before the rest of setup, so failures during setup are captured.
		Crashlytics.start(this);
		// Clearing these statics makes each launch start signed out and without a theme.
		MainActivity.user=null;
		MenupageActivity.theme=null;
		setContentView(R.layout.landing);
		initUI();
		loadingData();
	}
	public void loadingData(){
		Log.e("run", "loadingData");
		if(Utility.isConnectionAvailable(this)){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("country","SG"));
			// Sends country=SG as a form pair. Process id 44 is the value jsonCallback checks to
			// recognise this response.
			themesAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://shop.example/api/getallthemes/YOUR_API_KEY", this, 44,false);
		}
		else{
			// When offline, the app continues straight to the menu with no theme.
			callMainMenu(null);
		}
	}
	public void initUI(){
		Log.e("run", "initUI");
		landingLayout = (RelativeLayout)findViewById(R.id.landingLayout);
		Utility.getChangeFont(landingLayout, this);
		ImageView imgLoading = (ImageView)findViewById(R.id.imgLoading);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		imgLoading.startAnimation(animation);
	}
	@Override
	public void jsonCallback(Object object, int processID,int index) {
		// Results with any other process id are ignored, and the splash screen stays open.
		if(processID == 44){
			if(object!=null){
				Theme theme = (Theme)object;
				callMainMenu(theme);
			}
			else{
				callMainMenu(null);
			}
		}
	}
	public void callMainMenu(Theme theme){
		Log.e("run", "callMainMenu");
		// The theme is stored statically before branching, so it is set on the push path as well.
		MenupageActivity.theme = theme;
		
		
		if(parseData!=null && !parseData.equals("")){
		
			try
			 {
			
			JSONObject jsonRootObject = new JSONObject(parseData);
		  
		  // alert and title are read but not used further. A missing key throws JSONException,
		  // which the empty catch swallows, so neither startActivity nor finish runs.
		  String alert = jsonRootObject.getString("alert");
		  String title = jsonRootObject.getString("title");
		 
		  Intent notificationIntent = null;
		
		  String screen = jsonRootObject.getString("screen");
		  // Screen "1" also requires productID, passed on as "PRODUCTID". Screen "3", for example,
		  // opens TrendsAndNewActivity.
		  if(screen.equals("1")){
			  
			  notificationIntent = new Intent(this, PushProductDetailActivity.class);
			  Bundle loadInfo = new Bundle();
			  String productID = jsonRootObject.getString("productID");
			  loadInfo.putSerializable("PRODUCTID",productID);
			  notificationIntent.putExtras(loadInfo);
			  
		  }else if(screen.equals("2")){
			  
			  notificationIntent = new Intent(this, TeaCollectionListActivity.class);
			 
		  }else if(screen.equals("3")){
			  
			  notificationIntent = new Intent(this, TrendsAndNewActivity.class);
			 
		  }else if(screen.equals("4")){
			  
			  notificationIntent = new Intent(this, FindAGiftListActivity.class);
			 
		  }else if(screen.equals("5")){
			  
			  notificationIntent = new Intent(this, StoreActivity.class);
			  
		  }
		  
		  // A screen value outside "1" to "5" leaves notificationIntent null at this point.
		  startActivity(notificationIntent);
		  finish();
		  
		}
		catch(Exception e)
		{}
			
		}	
		else{
			Intent i = new Intent(this, MenupageActivity.class);
			Bundle loadInfo = new Bundle();
			// The theme may be null here. "from_screen" tells the menu it was opened from the
			// splash.
			loadInfo.putSerializable("THEME",theme);
			loadInfo.putSerializable("from_screen","SPLASH_SCREEN");
			i.putExtras(loadInfo);
			startActivity(i);
			finish();
		}
	}
	@Override
	public void jsonError(String errorMessage,int processID) {
		// Errors take the same path as an empty result.
		callMainMenu(null);
	}
	
}
