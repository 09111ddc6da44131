/*
 * Shows the user's favourite products and keeps the local copy in step with the server. onCreate
 * starts a local read (process 42), and jsonCallback then routes each result by its process ID.
 * When the local list is non-empty and there is a token and a connection, it validates the token
 * (25), clears the server list (53), uploads the local product codes (51), then reloads from the
 * server (52), saves that list locally and shows it. An empty local list goes straight to the
 * server reload. A non-200 status at token validation or upload falls back to showing the local
 * list. favouriteProducts is shared by the list adapter, the email share button and the popup
 * handlers.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.ProductAdaptor1;
import com.obsatix.twgtea.Connection.DownloadFavouriteAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Connection.DownloadSaveFavouriteAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavouriteListActivity extends MainActivity{
	
	private LinearLayout mainTWGLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View thisView;
	private ListView listFavourite;
	private Product selectedProduct;
	private JsonCallback jsonCallback;
	private PopupCallback popupCallback;
	private RelativeLayout loadingLayout;
	private ProductAdaptor1 favouriteAdaptor;
	private List<Product> favouriteProducts;
	private TextView lblNoRecord;
	
	
	/**
	 * The callback fields must be set before the local load, because jsonCallback is handed to
	 * that task.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		jsonCallback		= this;
		popupCallback		= this;
		
		loadFavouriteDataFromDB();
		
		initUI();
	}
	
	@Override
	protected void onStart() {
		callingGoogleAnalytic("FAVOURITE LIST",this);
		super.onStart();
	}
	
	
	
	
	public String getToken(){
		return SharePreferenceData.getTokenID(this);
	}
	
	/**
	 * Uses an empty string and process ID 42; the local list of Product comes back in jsonCallback
	 * under that ID.
	 */
	public void loadFavouriteDataFromDB(){
		DownloadFavouriteAsyncTask downloadFavouriteAsyncTask = new DownloadFavouriteAsyncTask(this, "", 42, jsonCallback, true);
	}
	
	/**
	 * Posts the token plus every favourite's product code under process 51. With a null or empty
	 * list nothing is posted, so no 51 result follows.
	 */
	public void saveFavouriteDatatoServer(){
		if(favouriteProducts != null && favouriteProducts.size()>0){
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token",getToken()));
			
			for(int i =0;i<favouriteProducts.size();i++){
				// Each code is sent under an indexed key. For example, three products give
				// "favourites[0]", "favourites[1]" and "favourites[2]".
				nameValuePairs.add(new BasicNameValuePair("favourites"+"["+i+"]",favouriteProducts.get(i).getProductCode()));					
			}			
			DownloadPostAsyncTask downloadPostAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.shop.example/api/savefavourites/YOUR_API_KEY", this, 51,true);
		}
	}
	
	
	/**
	 * Requests the server's favourites for the current token with the country fixed to "sg"; the
	 * 52 result replaces favouriteProducts.
	 */
	public void loadFavouriteDataFromServer(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token",getToken()));
		nameValuePairs.add(new BasicNameValuePair("country", "sg"));
		DownloadPostAsyncTask downloadPostAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.shop.example/api/loadfavourites/YOUR_API_KEY", this, 52,true);	
	}
	
	/**
	 * Clears the server-side list for this token; the 53 result calls saveFavouriteDatatoServer,
	 * so the server then holds the local list.
	 */
	public void clearFavouriteDataFromServer(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token",getToken()));
		DownloadPostAsyncTask downloadPostAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.shop.example/api/cleanfavourites/YOUR_API_KEY", this, 53,true);	
	}
	
	
	/**
	 * Inflates favourite_list into mainTWGLayout, replacing whatever that layout held, and starts
	 * the spinner that jsonCallback hides when the local load returns.
	 */
	public void initUI(){
		
		//Change Title
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);				
		lblTitle.setText("FAVOURITES");
	
			
				
		
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);				

		thisView = inflater.inflate(R.layout.favourite_list, null);
		
		loadingLayout = (RelativeLayout)thisView.findViewById(R.id.loadingLayout);
		ImageView imgLoading = (ImageView)thisView.findViewById(R.id.imgLoading);
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		imgLoading.startAnimation(rotation);
		
		
		if(thisView!=null){
		
			mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		
		lblNoRecord = (TextView)thisView.findViewById(R.id.lblNoRecord);
		listFavourite = (ListView)thisView.findViewById(R.id.listFavourite);
		listFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent productDetailIntent = new Intent(FavouriteListActivity.this, ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				
				// The position indexes favouriteProducts directly because this list has no header
				// view.
				loadInfo.putSerializable("PRODUCT", favouriteProducts.get(position));
				productDetailIntent.putExtras(loadInfo);
				startActivity(productDetailIntent);
			}
			
			
			
		});

		Utility.getChangeFont(thisView, this);

	}
	
	
	/**
	 * Chooses between the list and the no-record label. Only a non-empty list reveals the email
	 * share button and gets a new ProductAdaptor1 built on favouriteProducts itself.
	 */
	public void showFavouriteData(){
		if(favouriteProducts !=null && favouriteProducts.size()>0){
			Button btnShareEmail = (Button)findViewById(R.id.btnShareEmail);
			btnShareEmail.setVisibility(View.VISIBLE);	
			btnShareEmail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					Utility.shareViaEmailWithProducts(FavouriteListActivity.this, "TWG Tea \ufffd My list of favourites\ufffd", favouriteProducts, "");
				}
			});
			
			
			favouriteAdaptor = new ProductAdaptor1(this,favouriteProducts, imageLoader,popupCallback,true);

			listFavourite.setAdapter(favouriteAdaptor);
			lblNoRecord.setVisibility(View.GONE);
			listFavourite.setVisibility(View.VISIBLE);
		}
		else{			
			lblNoRecord.setVisibility(View.VISIBLE);
			listFavourite.setVisibility(View.GONE);
		}	
	}
	
	
	@Override
	public void jsonCallback(Object data, int processID, int index) {			
		
		
		if(processID == 42){
			
			loadingLayout.setVisibility(View.GONE);
			// The local result replaces favouriteProducts even when it is null; a null or empty
			// result goes to the server reload instead.
			favouriteProducts = (List<Product>) data;
			if(favouriteProducts != null && favouriteProducts.size()>0){
				
				//validate tokenID
				if(getToken().equals("") || !Utility.isConnectionAvailable(this)){					
					showFavouriteData();
				}
				else{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token",getToken()));					
					DownloadPostAsyncTask downloadPostAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.shop.example/api/validatetoken/YOUR_API_KEY", this, 25, true);
					
					
					
					
				}
			}
			else{
				loadFavouriteDataFromServer();
			}			
		}
		else if(processID == 51){
					
			if(data != null){
				Message message = (Message)data;
				
				// Only status "200" continues to the reload; otherwise the local list shows.
				if(message.getStatus().equals("200")){
				
					loadFavouriteDataFromServer();
				}
				else{
					showFavouriteData();
				}
			}
			else{
				showFavouriteData();
			}
			
		}
		else if(processID == 52){
			// The server list replaces the local one, is written back through the save task, and
			// is then shown.
			favouriteProducts = (List<Product>) data;			
			DownloadSaveFavouriteAsyncTask downloadSaveFavouriteAsyncTask = new DownloadSaveFavouriteAsyncTask(this, favouriteProducts, processID, this);			
			showFavouriteData();			
		}
		else if(processID == 53){		
			// The clear result is not inspected; the upload follows whatever it returns.
			saveFavouriteDatatoServer();
		}
		else if(processID == 25){
			Message messsage = (Message)data;
			// Only status "200" proceeds to clear and re-upload; any other status shows the local
			// list unchanged.
			if(messsage.getStatus().equals("200")){
				//CLEAR FAVOURITE FROM SERVER
				clearFavouriteDataFromServer();
			}
			else{				
				showFavouriteData();
			}			
		}
		else {
			// Any other process ID is handled by MainActivity.
			super.jsonCallback(data, processID, index);
		}	
	}
	
	@Override
	public void popUpCallback(Object data, int processID, int index) {
		
		
		
		
		// Drops the product from favouriteProducts. The list and label visibility follow whether
		// the list had items before the removal.
		if(processID ==APIConstant.POPUP_FAVOURITE_REMOVE){
			Product unFavProduct = (Product)data;
			if(favouriteProducts !=null && favouriteProducts.size()>0){
				favouriteProducts.remove(unFavProduct);				
				listFavourite.setVisibility(View.VISIBLE);
				lblNoRecord.setVisibility(View.GONE);				
				
			}
			else{
				listFavourite.setVisibility(View.GONE);
				lblNoRecord.setVisibility(View.VISIBLE);
			}	
		}
		else if(processID == APIConstant.POPUP_SHOW_SHOPPINGLIST){
			
			// Remembers the product so the later POPUP_SHOPPINGLIST result can apply the chosen
			// quantity to it; the offered quantities depend on the product's type.
			selectedProduct = (Product)data;			
			DialogListDone stringList = new DialogListDone(this,APIConstant.POPUP_SHOPPINGLIST,popupCallback,"",Constant.getQuantityList(selectedProduct.getTypeID()));
			stringList.show();
		}
		else if(processID ==APIConstant.POPUP_SHOPPINGLIST){
			// Needs a non-empty selection and a product picked earlier. The selected index is
			// turned into a quantity by product type, and any exception there gives quantity 0.
			if(data!= null && !data.equals("") && selectedProduct != null){
				int quantity = 0;
				try{
					quantity = Utility.getActualQuantity(index,selectedProduct.getTypeID());
				}catch(Exception error){
					quantity = 0;
				}
				selectedProduct.setQuantity(quantity);
				addAndRemoveShoppingList(selectedProduct);				
				// Redraws the rows so the changed quantity shows.
				favouriteAdaptor.notifyDataSetChanged();
			}
		}
		
		
	}
	
		
}
