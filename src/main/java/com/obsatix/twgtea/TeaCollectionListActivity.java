/*
 * Lists tea collections fetched from a server and opens a product list for the one the user taps.
 * onCreate builds the request in loadData and then, in initUI, inflates the list layout into the
 * shared mainTWGLayout container. The response comes back to jsonCallback under process ID 21,
 * which fills the list through TeaCollectionAdaptor. A scroll listener hides or shows the menu as
 * the first row leaves view, and callbacks with any other process ID go to MainActivity.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.TeaCollectionAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TeaCollectionListActivity extends MainActivity{
	
	private DownloadPostAsyncTask teaCollectionAsyncTask;
	
	private View thisView;

	private LinearLayout mainTWGLayout;

	private ListView listTeaCollection;
	
	/**
	 * Shared singleton loader, handed to the adaptor for the list's images.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Set by jsonCallback and read by the item click listener, so a tap indexes into the list from
	 * the latest callback.
	 */
	private List<CollectionProduct> collectionProducts;
	
	private ProgressBar loadingListProgressBar;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadData();
		initUI();
		
	}
	
	public void loadData(){
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		// The request always asks for the SG country list.
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));
		
		// The activity is passed as the callback target, and 21 is the process ID that
		// jsonCallback checks to recognise this response.
		teaCollectionAsyncTask = new DownloadPostAsyncTask(TeaCollectionListActivity.this, nameValuePairs, "https://tea-shop.example/api/getallcollection/API_KEY_PLACEHOLDER", TeaCollectionListActivity.this, 21, true);
	}
	
	
	public void initUI(){
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("TEA COLLECTIONS".toUpperCase());
		
		LayoutInflater vi = (LayoutInflater)TeaCollectionListActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then placed in mainTWGLayout after clearing it, so only
        // this page shows in the container.
        thisView = vi.inflate(R.layout.tea_collection_list, null);
        
        	if(thisView != null){
        		mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
        		mainTWGLayout.removeAllViews();
        		mainTWGLayout.addView(thisView);
        	}
        	
    		Utility.getChangeFont(thisView, TeaCollectionListActivity.this);
    		
    		
    		Button btnSearchMenu = (Button) findViewById(R.id.btnSearchMenu);
		    btnSearchMenu.setVisibility(View.VISIBLE);
		    
		    btnSearchMenu.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent searchIntentIntent = new Intent(TeaCollectionListActivity.this, SearchActivity.class);
    				startActivity(searchIntentIntent);
    			}
    		});
    		
    		
    		
    		// jsonCallback uses this list and the progress bar, so a response must arrive after
    		// initUI has assigned them.
    		listTeaCollection = (ListView) thisView.findViewById(R.id.listTeaCollection);
    		
    		listTeaCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
    			
    			@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    			}
    			
    			@Override
    			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    					int totalItemCount) {
    				
    				// Child 0 is the first visible row.
    				View item = view.getChildAt(0);
    				
    				int top = 0;
    				int botton = 0;
    				
    				// Any scroll past the first row hides the menu.
    				if(firstVisibleItem != 0){
    					callMenuHide();
    				}else{
    					
    					if(item != null){
    						top = Math.abs(item.getTop());
    						botton = Math.abs(item.getBottom());
    					}
    					
    					// Hides once the first row has scrolled up by at least half its height:
    					// top -50 and bottom 50 gives 50 >= 50 and hides, while top -30 and bottom
    					// 70 shows. With no child, both stay 0 and the null check keeps the menu
    					// shown.
    					if(top >= botton && item != null){
    						callMenuHide();
    					}else{
    						callMenuShow();
    					}
    				}
    				
    			}
    		});
    		
    		loadingListProgressBar = (ProgressBar) thisView.findViewById(R.id.loadingListProgressBar);
        
	}
	
	
	@Override
	public void popUpCallback(Object data, int processID, int index) {
		
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		
		if(processID == 21){
			
			// For ID 21 the data is expected to be a list of CollectionProduct; the cast is
			// unchecked.
			collectionProducts = (List<CollectionProduct>) data ;
			
			if(collectionProducts != null && collectionProducts.size() > 0){
				
				TeaCollectionAdaptor teaCollectionAdaptor = new TeaCollectionAdaptor(TeaCollectionListActivity.this, collectionProducts, imageLoader);
	        	listTeaCollection.setAdapter(teaCollectionAdaptor);
	        	
	        	listTeaCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        		
	        		@Override
	        		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	        			
	        			Intent productsIntent = new Intent(TeaCollectionListActivity.this, ProductListActivity.class);
	        			Bundle loadInfo = new Bundle();
	        			// ProductListActivity receives the collection name as title, VARIETY 3 and
	        			// the tapped product, which must be Serializable for the cast to succeed.
	        			loadInfo.putString("TITLE", collectionProducts.get(position).getName());
	        			loadInfo.putInt("VARIETY", 3);
	        			loadInfo.putSerializable("COLLECTION_PRODUCT", (Serializable) collectionProducts.get(position));
	        			
	        			productsIntent.putExtras(loadInfo);
	        			startActivity(productsIntent);
	        		}
	        	});
				
				listTeaCollection.setVisibility(View.VISIBLE);
				loadingListProgressBar.setVisibility(View.GONE);
			}else{
				// A null or empty result hides the list and leaves the progress bar showing.
				listTeaCollection.setVisibility(View.GONE);
				loadingListProgressBar.setVisibility(View.VISIBLE);
			}
			
		}else{
			// Other process IDs fall through to MainActivity's own handling.
			super.jsonCallback(data, processID, index);
		}
		
	}
	
	
}
