/*
 * Runs a screen with a shared top bar (title, back and cancel buttons, a three-entry menu) and a
 * cart badge that counts saved products still marked available. Cart contents live in shared
 * preferences through SharePreferenceData as a set of product codes plus stored product info per
 * code. The add and remove methods update that store, restart or cancel the reminder alarms, and
 * then call refreshShoppingCart to recount the badge. On create and on every resume the saved
 * codes are posted to the server, and the reply sets each product's availability before the badge
 * is refreshed. A non-empty alert message set through setAlertMessage turns every back action into
 * a dialog, and share popups and analytics page views are also handled here.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DialogAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Share.ShareOnFacebook;
import com.obsatix.twgtea.Share.ShareOnTwitter;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.ShareInfo;
import com.obsatix.twgtea.parser.User;
import com.obsatix.twgteaDialog.DialogMaintenance;
import com.obsatix.twgteaDialog.DialogOK;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements both callback interfaces itself, so network replies (jsonCallback, jsonError) and
 * popup results (popUpCallback) for the requests it starts come back to this instance and are told
 * apart by an integer process ID.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements PopupCallback,JsonCallback{
	
	/**
	 * Holds this activity as the popup callback so dialogs and share helpers created inside
	 * listeners report back here; it is assigned in onCreate and is null before that.
	 */
	private PopupCallback popupCallback;
	
	/**
	 * The layout must be set before init() because init looks up every view by ID. The image
	 * loader is a process-wide singleton, so it is initialised only if no earlier screen has
	 * already done so.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		popupCallback = this;
		// getOrderedProducts is static and uses this reference as its Context, so it works only
		// after some instance has run onCreate, and it then uses the most recently created one.
		activity = this;

		mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		init();
	}
		
	/**
     * Call Google Analytics
     * */
    public void callingGoogleAnalytic(String page,Context context)
	{
    	// Recreates the analytics instance and tracker only if they are missing, then records page
    	// as a view and starts the EasyTracker session for this activity.
    	if(mGaInstance == null){
    		mGaInstance = GoogleAnalytics.getInstance(this);
    	}
    	
    	if(mGaTracker == null)
    	{
    		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
    	}
    	
    	mGaTracker.sendView(page);
		EasyTracker.getInstance().activityStart(this);
	}
    
    
	public void removeAllFragmentsNotActivity()
	{
	}
	
	public void addChildFragment(Fragment fragment, boolean isNeedBundle, String posName)
	{
	}
	public Fragment currentFragment;
	public void setCurrentFragment(Fragment fragment)
	{
		currentFragment = fragment;
	}
	
	public String getToken()
	{
		// The token read here is the one jsonCallback stores after a successful login reply
		// (process ID 11).
		return SharePreferenceData.getTokenID(this);
	}
	
	public void showMenuBar()
	{
	}
	public void processValidToken()
	{
		// Posts the stored token with process ID 25. jsonCallback checks that ID for this reply,
		// and any status other than "200" opens the sign-up popup.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", getToken()));
		@SuppressWarnings("unused")
		DownloadPostAsyncTask asyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://shop.example/api/validatetoken/YOUR_API_KEY", this, 25, true);
	}
	
	/**
	 * 
	 * Method Name  : setTitle()
	 * @param title  : Set Title of the top Layout
	 */
	public void setTitle(String title)
	{
		// lblTitle is assigned in init(), so this must not be called before onCreate has run.
		lblTitle.setText(title);
	}
	
	/**
     * 
     * Method Name :  setAlertMessage 
     * @param message
     */
	
	private String alertMessage="";
	/**
	 * An empty string means no alert. While a message is set, the back button, the back layout and
	 * the hardware back key all show it in a DialogOK instead of navigating back, until
	 * clearAlertMessage resets it.
	 */
	public void setAlertMessage(String message)
    {
		alertMessage = message;
    }
	
	/**
     * 
     * Method Name :  getAlertMessage 
     * @return alertMessage
     */
	
    public String getAlertMessage()
    {
    	return alertMessage;
    }
    
    public void clearAlertMessage()
    {
    	alertMessage = "";
    }

	/**
	 * Besides hiding the menu, this swaps the back button for the cancel button. showMenuLayout
	 * does the reverse, and the "Only" variants touch only the menu.
	 */
	public void hideMenuLayout()
	{
		// Each view is checked for null so these toggles do nothing, rather than throw, if they
		// are called before init() has found the views.
		if(menuLayout != null)
		{
			menuLayout.setVisibility(View.GONE);
		}
		if(btnBack != null)
		{
			btnBack.setVisibility(View.GONE);
		}
		if(btnCancel != null)
		{
			btnCancel.setVisibility(View.VISIBLE);
		}
		
	}
	public void clickBack()
	{
	}
	
	public Button getbtnCancel()
	{
		// Looks the button up lazily in case init() has not assigned it yet.
		if(btnCancel == null)
		{
			btnCancel = (Button) findViewById(R.id.btnCancel);
		}
		return btnCancel;
	}
	public void hideMenuLayoutOnly()
	{
		if(menuLayout != null)
		{
			menuLayout.setVisibility(View.GONE);
		}
	}
	
	public void showMenuLayoutOnly()
	{
		if(menuLayout != null)
		{
			menuLayout.setVisibility(View.VISIBLE);
		}
		
	}
	public void showMenuLayout()
	{
		if(menuLayout != null)
		{
			menuLayout.setVisibility(View.VISIBLE);
		}
		if(btnBack != null)
		{
			btnBack.setVisibility(View.VISIBLE);
		}
		if(btnCancel != null)
		{
			btnCancel.setVisibility(View.GONE);
		}
	}
	public void init()
	{
		// Every view below must exist in R.layout.main, because the listeners are attached without
		// null checks and a missing ID would throw here.
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		btnBack = (Button) findViewById(R.id.btnBack);
		// The back button, the back layout and onKeyDown all use the same rule: show the pending
		// alert if there is one, otherwise go back.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(!getAlertMessage().equalsIgnoreCase(""))
				{
					DialogOK msgDialog = new DialogOK(MainActivity.this, getAlertMessage(), "");
					msgDialog.show();
				}
				else
				{
				onBackPressed();
				}
				
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(!getAlertMessage().equalsIgnoreCase(""))
				{
					DialogOK msgDialog = new DialogOK(MainActivity.this, getAlertMessage(), "");
					msgDialog.show();
				}
				else
				{
				onBackPressed();
				}
			}
		});
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		lblBack = (TextView) findViewById(R.id.lblBack);
		imgtopArrow = (ImageView) findViewById(R.id.imgtopArrow);
		
		
		bgBacktoLayout = (LinearLayout) findViewById(R.id.bgBacktoLayout);
		mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		RelativeLayout CSLayout = (RelativeLayout) findViewById(R.id.CSLayout);
		noOfProductLayout = (RelativeLayout) findViewById(R.id.noOfProductLayout);
		lblNoOfproduct = (TextView) findViewById(R.id.lblNoOfproduct);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menu1Layout = (RelativeLayout) findViewById(R.id.menu1Layout);
		menu2Layout = (RelativeLayout) findViewById(R.id.menu2Layout);
		menu3Layout = (RelativeLayout) findViewById(R.id.menu3Layout);
		// Posting defers checkVisibleOnTop until after init returns and the view is attached; in
		// this class the method body is empty.
		mainTWGLayout.post(new Runnable() {
			public void run() {
				checkVisibleOnTop();
			}
		});

		Utility.getChangeFont(CSLayout, this);
		
		menu1Layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// REORDER_TO_FRONT brings an existing account screen forward instead of stacking a
				// new copy, and the empty bundle adds no extras.
				Intent accountIntent = new Intent(MainActivity.this, AccountActivity.class);
				accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle loadInfo = new Bundle();
				accountIntent.putExtras(loadInfo);
				MainActivity.this.startActivity(accountIntent);
			}
		});
		
		menu2Layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Unlike the other two menu entries, this one records TAB_HOME in the static
				// CURRENT_TAB, passes "from_screen" = "OTHER_SCREEN", and finishes this activity
				// so it is not left on the back stack.
				CURRENT_TAB=TAB_HOME;
				Intent eventIntent = new Intent(MainActivity.this, MenupageActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("from_screen", "OTHER_SCREEN");
				eventIntent.putExtras(loadInfo);
				MainActivity.this.startActivity(eventIntent);
				finish();
			}
		});
		
		menu3Layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens the order screen, bringing an existing instance to the front when there is
				// one.
				Intent accountIntent = new Intent(MainActivity.this, OrderActivity.class);
				accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				MainActivity.this.startActivity(accountIntent);
			}
		});
		
		// When codes are saved, the badge is left alone until the availability reply (process ID
		// 56) updates it through refreshShoppingCart; with no codes it is hidden and reset to 0.
		orderProductsStr = SharePreferenceData.getOrderProducts(this);
		if(orderProductsStr != null && orderProductsStr.size() > 0){
			checkAvailability(orderProductsStr);
		} else {
			noOfProductLayout.setVisibility(View.GONE);
			lblNoOfproduct.setText("" + 0);
		}
	}
	
	@Override
	protected void onResume() {
		// Re-reads the cart on every resume so the badge matches the stored cart, but only once
		// init has found the badge views.
		if(noOfProductLayout != null && lblNoOfproduct != null) {
			orderProductsStr = SharePreferenceData.getOrderProducts(this);
			if(orderProductsStr != null && orderProductsStr.size() > 0){
				checkAvailability(orderProductsStr);
			} else {
				noOfProductLayout.setVisibility(View.GONE);
				lblNoOfproduct.setText("" + 0);
			}
		}
		
		// A new task is built on each resume because an AsyncTask instance can be executed only
		// once.
		maintenanceTWGAsyncTask = new MaintenanceTWGAsyncTask(this);
		maintenanceTWGAsyncTask.execute();
		super.onResume();
		
	}
	
	/**
	 * Snapshot of the saved codes taken in init and onResume. The process 56 reply is matched
	 * against this snapshot, so it is checked against the codes that were sent, not a fresh read.
	 */
	Set<String> orderProductsStr;
	/**
	 * Builds the form body with country fixed to "sg" and one indexed entry per code. For example,
	 * codes {A, B} give country=sg, products[0]=A and products[1]=B. Indices follow the set's
	 * iteration order, so an index is not tied to a particular code. The reply returns under
	 * process ID 56.
	 */
	public void checkAvailability(Set<String> orderProductsStr) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", "sg"));
		int i=0;
		for (String product : orderProductsStr) {
			nameValuePairs.add(new BasicNameValuePair("products[" + i++ + "]", product));
		}
		@SuppressWarnings("unused")
		DownloadPostAsyncTask getAvailableProductsPostAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://shop.example/api/getproductsbytwgcodes/YOUR_API_KEY", this, 56, true);
	}

	/**
	 * Only the back key is consumed (true is returned). Every other key returns false without
	 * calling super, so the key is reported as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isBackPressed = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(!getAlertMessage().equalsIgnoreCase(""))
			{
				DialogOK msgDialog = new DialogOK(MainActivity.this, getAlertMessage(), "");
				msgDialog.show();
			}
			else
			{
			onBackPressed();
			}

			isBackPressed = true;
		}		
		return isBackPressed;
	}
	
	
	
public void setAlarm()
{
	
	// Both reminders are cancelled before they are set again, so each cart change replaces the
	// scheduled reminders rather than adding to them.
	MenupageActivity.getAlarmReceiver1().cancelAlarm(this);
	MenupageActivity.getAlarmReceiver().cancelAlarm(this);
	/**
	 *  Reset the reminder alarms while products are in the cart
	 **/
	MenupageActivity.getAlarmReceiver1().setAlarmFor2Day(this,2);
	MenupageActivity.getAlarmReceiver().setAlarmFor7Days(this);
}
	
	
/**
 * Cancel the reminder alarms   
 **/

	
public void cancelAlarm()
{
	
	MenupageActivity.getAlarmReceiver1().cancelAlarm(this);
	MenupageActivity.getAlarmReceiver().cancelAlarm(this);

}
	
	
	/**
	 * Method Name : addAndRemoveShoppingList
	 * @param objectProduct : Product to add to or remove from the Shopping Cart.
	 * If the quantity is zero, the product is removed from shared preferences and the alarm is cancelled when the cart becomes empty.
	 * Otherwise the saved product is replaced in the Shopping Cart and the alarm is set.
	 */
	public void addAndRemoveShoppingList(Product objectProduct)
	{
		Product oldSavedProduct;
		// A quantity of 0 means remove. Otherwise any stored entry for the code is removed before
		// the new product is put, so the saved product is replaced rather than kept. Example: with
		// cart {A}, passing A with quantity 0 removes A, the set becomes empty and alarms are
		// cancelled, and refreshShoppingCart hides the badge. If the store returns null, this
		// branch skips cancelAlarm, but refreshShoppingCart still cancels alarms for a null or
		// empty set.
		if(objectProduct.getQuantity() == 0)
		{
			oldSavedProduct = SharePreferenceData.getOrderProductInfo(this, objectProduct.getProductCode());
			if(oldSavedProduct != null )
			{
				SharePreferenceData.removeOrderProduct(this, objectProduct);
			}
			Set<String> orderedProduct = SharePreferenceData.getOrderProducts(this);
			if(orderedProduct != null && orderedProduct.size() == 0)
			{
				cancelAlarm();
			}
		}
		else
		{
			oldSavedProduct = SharePreferenceData.getOrderProductInfo(this, objectProduct.getProductCode());
			if(oldSavedProduct != null )
			{
				SharePreferenceData.removeOrderProduct(this, objectProduct);
			}
			SharePreferenceData.putOrderProduct(this, objectProduct);
			setAlarm();
		}
		refreshShoppingCart();
	}
	
	/**
	 * Method Name : addAllAndRemoveShoppingList
	 * @param objectProducts : Products that replace the whole Shopping Cart.
	 * Products with zero quantity are removed from shared preferences and the alarm is cancelled when the cart becomes empty.
	 * Other products are saved in the Shopping Cart and the alarm is set.
	 */
	public void addAllAndRemoveShoppingList(List<Product> objectProducts)
	{
		//when All added clear all the previous order 
		
		SharePreferenceData.clearAllOrderProducts(this);
		// The store is cleared first, so the zero-quantity branch finds an old entry only when the
		// same code appeared earlier in this list; a later duplicate code replaces the earlier
		// one. setAlarm runs once for each non-zero product, and each call replaces the reminders
		// set by the call before.
		for(int i = 0; i < objectProducts.size(); i++)
		{
			Product oldSavedProduct;
			if(objectProducts.get(i).getQuantity() == 0)
			{
				oldSavedProduct = SharePreferenceData.getOrderProductInfo(this, objectProducts.get(i).getProductCode());
				if(oldSavedProduct != null )
				{
					SharePreferenceData.removeOrderProduct(this, objectProducts.get(i));
				}
				Set<String> orderedProduct = SharePreferenceData.getOrderProducts(this);
				if(orderedProduct != null && orderedProduct.size() == 0)
				{
					cancelAlarm();
				}
			}
			else
			{
				oldSavedProduct = SharePreferenceData.getOrderProductInfo(this, objectProducts.get(i).getProductCode());
				if(oldSavedProduct != null )
				{
					SharePreferenceData.removeOrderProduct(this, objectProducts.get(i));
				}
				SharePreferenceData.putOrderProduct(this, objectProducts.get(i));
				setAlarm();
			}
		}
		refreshShoppingCart();
	}
	
	/**
	 * Method Name : removeAllfromShoppingList
	 * Delete all the products from the shopping cart and clear Shared Preferences.
	 * After that Refresh the Shopping Cart
	 */
	public void removeAllfromShoppingList()
	{
		SharePreferenceData.clearAllOrderProducts(this);
		refreshShoppingCart();
	}
	
	/**
	 * Method Name : removeFromShoppingList
	 * @param objectProduct
	 * Delete the object from the List which is present in Shopping Cart.
	 * After that Refresh the Shopping Cart
	 */
	public void removeFromShoppingList(Product objectProduct)
	{
		
		SharePreferenceData.removeOrderProduct(this, objectProduct);
		refreshShoppingCart();
	}
	
	/**
	 * Method Name : refreshShoppingCart
	 * Operations manage whether shopping cart icon need to be there or not.
	 * Which item need to be display on the shopping cart icon.
	 */
	public void refreshShoppingCart()
	{
		// The badge shows the number of saved codes minus those flagged unavailable. Example:
		// three codes saved, one with isAvailable false, gives "2". If every saved product is
		// unavailable, the badge stays visible showing 0. Every saved code needs stored product
		// info, because getIsAvailable is called without a null check.
		Set<String> orderedProduct = SharePreferenceData.getOrderProducts(this);
		int noOfUnAvailableProduct = 0;
		if(orderedProduct != null && orderedProduct.size() > 0)
		{
			Object[] orderedProductArray = orderedProduct.toArray();
			String productCode = null;
			
			for(int i=0; i< orderedProductArray.length; i++)
			{
				productCode = orderedProductArray[i].toString();
				Product product = SharePreferenceData.getOrderProductInfo(this, productCode);
				if( product.getIsAvailable() == false)
				{
					noOfUnAvailableProduct++;
				}
			}
			lblNoOfproduct.setText(""+(orderedProduct.size() - noOfUnAvailableProduct));
			noOfProductLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			lblNoOfproduct.setText("0");
			// An empty or missing cart hides the badge and also cancels both reminders.
			noOfProductLayout.setVisibility(View.GONE);
			cancelAlarm();
		}
	}
	
	public static List<Product> getOrderedProducts(){
		// Returns null, not an empty list, when the cart is empty or missing. An exception while
		// reading stops the loop and returns whatever products were collected up to that point.
		List<Product> products = null;
		Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(activity);
		if(orderedProductsString != null && orderedProductsString.size() > 0) {
			try{
				Object[] productIDs = orderedProductsString.toArray();
				if(productIDs != null && productIDs.length > 0) {
					products = new ArrayList<Product>();
				    for(int i=0; i< productIDs.length; i++) {
				    	String productCode = productIDs[i].toString();
				    	Product product = SharePreferenceData.getOrderProductInfo(activity, productCode);
				    	products.add(product);
				    }
				}
			} catch(Exception e) {}
		}
		return products;
	}
	
	// Call Menu for hide state
	public void callMenuHide()
	{
		// The back-to layout is shown, and the menu is animated out only while it is still
		// visible, so an already hidden menu is not animated again.
		bgBacktoLayout.setVisibility(View.VISIBLE);
		if(menuLayout.getVisibility() != View.GONE){
			Animation hideMenu = AnimationUtils.loadAnimation(MainActivity.this,R.anim.popup_hide);			
			menuLayout.startAnimation(hideMenu);
			menuLayout.setVisibility(View.GONE);
			}
	}
	
	
	// Call Menu and BackToHome Layout for hide state
		public void callMenuAndBacktoUpHide()
		{
			// Same as callMenuHide, except the back-to layout is hidden as well.
			bgBacktoLayout.setVisibility(View.GONE);	
			if(menuLayout.getVisibility() != View.GONE){
				Animation hideMenu = AnimationUtils.loadAnimation(MainActivity.this,R.anim.popup_hide);			
				menuLayout.startAnimation(hideMenu);
				menuLayout.setVisibility(View.GONE);
				}
		}
		
		
	// Call for Menu for show state
	public void callMenuShow()
	{
		// Shows the menu at once with no animation and hides the back-to layout.
		menuLayout.setVisibility(View.VISIBLE);
		bgBacktoLayout.setVisibility(View.GONE);	
	}
	
	@Override
	public void jsonError(String msg, int processID) {
		// Null or empty messages are ignored. A single DialogOK is built on the first error and
		// reused afterwards, and it is shown only if it is not already showing, so overlapping
		// errors do not stack dialogs.
		if(msg!=null && !msg.equals("")){
			if(msgDialog==null){
				msgDialog=new DialogOK(this, msg ," Message");
			}
			if(!msgDialog.isShowing()){
				msgDialog.show();
			}
		}
	}
	public DialogOK msgDialog;
	
	@Override
	public void jsonCallback(Object object, int processID, int intervalCallback) {
		
			
		// Dispatches on the process ID of the finished request. Each branch casts object to the
		// type that request's reply uses.
		if(processID == 25)
		{
			Message messsage = (Message)object;
			
			if( !messsage.getStatus().equals("200") )
			{
				DialogSignIn signInPopup = new DialogSignIn(MainActivity.this, APIConstant.POPUP_SIGNUP, popupCallback);
				signInPopup.show();
			}
			
		}
		
		else if(processID == 11)
		{
			// On status "200" the user is kept in the static field and the token is saved through
			// the static User.getToken(). A null message shows a timeout text instead of the
			// server message.
			LogInData loginData = (LogInData)object;
			Message message = loginData.getMessage();
			
			if(message!=null && message.getStatus().equals("200"))
			{	
				user = loginData.getUser();
				SharePreferenceData.putTokenID(this, User.getToken());
			}
			else
			{
				DialogOK msgDialog = new DialogOK(this, message == null ? "Connection Timeout. Please try again." : message.getMessage(), "");
				msgDialog.show();
			}
			
		}
		
		else if(object != null && processID == 56){
			// The reply is handled only while saved codes exist, and it ends by refreshing the
			// badge. A saved product is available when the reply holds its code.
			if(orderProductsStr != null && orderProductsStr.size() > 0){
				// The inner loop compares codes ignoring case and keeps scanning after a match.
				// Every saved code gets its flag rewritten, true or false, so a flag from an
				// earlier reply does not persist. Example: saved {A, B} and reply [a] mark A
				// available and B unavailable, and the badge then shows 1.
				List<Product> tempProducts = (List<Product>)object;
				Object[] productsArray = orderProductsStr.toArray();
				for(int i=0;i<productsArray.length;i++){
					boolean isAvailable = false;
					for(int j=0;j<tempProducts.size();j++){
						if(productsArray[i].toString().equalsIgnoreCase(tempProducts.get(j).getProductCode())){
							isAvailable = true;
						}
					}
					Product product = SharePreferenceData.getOrderProductInfo(this, productsArray[i].toString());
					product.setIsAvailable(isAvailable);
					SharePreferenceData.putOrderProductInfo(this, product);
				}
				refreshShoppingCart();
			}
		}
		
	}
	
	public void popUpCallback(Object object, int processID, int callback) {
		
		// The three share popups each cast object to ShareInfo and add fixed promotional text
		// before handing off to the matching share helper.
		if(processID == APIConstant.POPUP_SHARE_FACEBOOK || processID == APIConstant.POPUP_SHARE_TWITTER || processID == APIConstant.POPUP_SHARE_EMAIL){
				
				if(processID == APIConstant.POPUP_SHARE_FACEBOOK){
					ShareInfo shareInfo=(ShareInfo)object;
					// Descriptions longer than 19 characters keep only their first 19 before the
					// suffix is added; a 10-character description is kept whole and gets the same
					// suffix.
					if(shareInfo.getDescription().length() > 19){
						shareInfo.setDescription(shareInfo.getDescription().substring(0, 19)+"... To find out more, visit shop.example or download the TWG Tea Mobile App - available in App Store and Google Play.");
					} else {
					    shareInfo.setDescription(shareInfo.getDescription()+"... To find out more, visit shop.example or download the TWG Tea Mobile App - available in App Store and Google Play.");
					}
					new ShareOnFacebook(MainActivity.this,shareInfo,popupCallback);
				}
				
				if(processID == APIConstant.POPUP_SHARE_TWITTER){
					ShareInfo shareInfo=(ShareInfo)object;
					String str = shareInfo.getName();
					// Names longer than 20 characters are cut to their first 19 before the fixed
					// text is wrapped around them. The tweet includes the image only when the
					// image URL is non-empty.
					if(str.length() > 20) {
						str = str.substring(0, 19);
					}
					str = "Check out "+str+"....To find out more, download the @ShopApp Mobile App shop.example/app";
					
					ShareOnTwitter sharingOnTwitter = new ShareOnTwitter(MainActivity.this,popupCallback);
					if(shareInfo.getImageUrl().equals("")){
						sharingOnTwitter.tweet(str);
					} else {
						sharingOnTwitter.tweet(shareInfo.getImageUrl(),str);
					}
				}
				
				if(processID == APIConstant.POPUP_SHARE_EMAIL){
					
					ShareInfo shareInfo=(ShareInfo)object;
					// The promotional paragraph is appended to the description, which is then
					// passed to the shared email helper together with the name and image URL.
					shareInfo.setDescription(shareInfo.getDescription()+"\n\nTo find out more, visit shop.example or download the TWG Tea Mobile App - available in App Store and Google Play.");
					Utility.shareViaEmail(MainActivity.this, shareInfo.getName(),shareInfo.getDescription(),"TWG", shareInfo.getImageUrl(),"");
				}
				
		}
		else if(processID == Constant.POPUP_TWITTER){
			
			// Both this case and process ID 201 pass the popup result's text to DialogAsyncTask.
			new DialogAsyncTask(this,object.toString());
			
		} else if(processID == 201){
			
			 new DialogAsyncTask(this, object.toString());
			
		} 
		
	}
	
	
	public void sendingEmailWithData(String shareText, String msgText, String imageLink,String toEmailAddress){
		// The image below is downloaded on the calling thread, so the thread policy is opened to
		// permit all operations; otherwise StrictMode can reject network access on the main
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] emailList = { toEmailAddress };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareText);
			emailIntent.setType("plain/text");
			if(!imageLink.equals("")){
				Uri myUri = Uri.parse(imageLink); 
				ArrayList<Uri> uris = new ArrayList<Uri>(); 
				uris.add(myUri); 
				emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgText+"\n\nShare via TWG Android Mobile");
			if( imageLink !=null && !imageLink.equals("")){
				Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				File datadir;
				if(isSDPresent){
					datadir = Environment.getExternalStorageDirectory();
				}else{
					datadir = Environment.getDataDirectory();
				}
				File dir = new File(datadir + "/TWG");
				dir.mkdirs();
				String fileName = imageLink;
				int index = imageLink.lastIndexOf("/");
				if(index != -1){
					fileName = imageLink.substring(index + 1, imageLink.length());
				}
	
				Bitmap b = BitmapFactory.decodeStream((InputStream) new URL(imageLink).getContent());
	
				File f = new File(dir, fileName);
				FileOutputStream fos = new FileOutputStream(f);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
			}
			// Prefer a mail client to handle the intent
			final PackageManager pm = getPackageManager();
			// The loop keeps overwriting best, so the last matching activity wins. A match is a
			// package ending in ".gm" or a class name containing "mail". With no match, the intent
			// is left for the system to resolve.
			final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
			ResolveInfo best = null;
			for (final ResolveInfo info : matches)
	        if (info.activityInfo.packageName.endsWith(".gm") ||
	            info.activityInfo.name.toLowerCase().contains("gmail") || (info.activityInfo.name.toLowerCase().contains("mail")))
	            best = info;
			if (best != null)
			   emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			this.startActivity(emailIntent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void checkVisibleOnTop() {
		
	}
	public void removeFragment()
	{
		
	}
	
	public void removeFragment(Fragment fragment)
	{
		
	}
	public void removeAllFragments()
	{
		
	}

	// Share the text with an image saved under the TWG folder through an app chooser
	private void share(String nameApp, String imagePath, String text)
	{
		try
		{
			// A single targeted ACTION_SEND intent is built and then removed from the list to
			// serve as the chooser's main intent, so the initial-intents extra receives an empty
			// array.
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");
			getPackageManager().queryIntentActivities(share, 0);
			Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
			targetedShare.setType("image/jpeg");
			targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, text);
			targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
			File f = null;
			if( imagePath !=null && imagePath.equals("")){
				try{
					Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
					File datadir;
					if(isSDPresent){
						datadir = Environment.getExternalStorageDirectory();
					}else{
						datadir = Environment.getDataDirectory();
					}
					File dir = new File(datadir + "/TWG");
					dir.mkdirs();
					int index = imagePath.lastIndexOf("/");
					if(index != -1){
						imagePath = imagePath.substring(index + 1, imagePath.length());
					}
					Bitmap b = BitmapFactory.decodeStream((InputStream) new URL(imagePath).getContent());
					f = new File(dir, imagePath);
					FileOutputStream fos = new FileOutputStream(f);
					b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch(Exception e) {}
				targetedShare.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
				targetedShare.setType("application/twitter");
				targetedShareIntents.add(targetedShare);
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
				startActivity(chooserIntent);
			}
		}
		catch(Exception e)
		{
			Log.e("errror", e.toString());
		}
	}

	public void callAccounthome()
	{
		// Opens the account screen the same way the first menu entry does.
		Intent accountIntent = new Intent(this, AccountActivity.class);
		accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle loadInfo = new Bundle();
		accountIntent.putExtras(loadInfo);
		startActivity(accountIntent);
	}

public Button btnBack,btnCancel;
private Button btnShareEmail;
public TextView lblBack;
private TextView lblTitle,lblNoOfproduct;
public ImageView imgtopArrow;
/**
 * Static so the static getOrderedProducts can reach a Context; onCreate sets it to the latest
 * instance.
 */
public static FragmentActivity activity;
public RelativeLayout backLayout;
private RelativeLayout noOfProductLayout;
/**
 * Static, so the selected tab is shared by every screen that reads it; the second menu entry sets
 * it to TAB_HOME.
 */
public static int CURRENT_TAB=0;
public final static int TAB_ACCOUNT=1;
public final static int TAB_HOME=2;
public final static int TAB_ORDER=3;
/**
 * Static and set only by a successful login reply (process ID 11).
 */
public static User user;

private GoogleAnalytics mGaInstance;
private Tracker mGaTracker;


private static DialogMaintenance maintenanceDialog;

private MaintenanceTWGAsyncTask maintenanceTWGAsyncTask;

private static final int FIND_TEA=4;
private static final int FIND_GIFT=5;
private static final int FIND_TEA_TABLE=6;
private static final int TREND_AND_NEW=7;
private static final int LOCATIONS=8;
private static final int MORE=9;


/**
 * An inner class, so each instance keeps a reference to the enclosing activity. onResume creates
 * and executes a new one each time.
 */
public class MaintenanceTWGAsyncTask extends AsyncTask<String,String,Integer>{
	
	private Context context;
	private Object object;
	private String url;
	private int processID;
	private int position;
	private View view;
	
	MaintenanceTWGAsyncTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return 0;
	}
	
	protected void onProgressUpdate(String... values) {
		
	}
	
	
	@Override
	protected void onPostExecute(Integer status) {
	
	}
	
	
}
/**
 * Public so other code can toggle it; callMenuHide shows it, while callMenuAndBacktoUpHide and
 * callMenuShow hide it.
 */
public LinearLayout bgBacktoLayout;
private LinearLayout menuLayout;
private LinearLayout mainTWGLayout;
private RelativeLayout menu1Layout,menu2Layout,menu3Layout;
}
