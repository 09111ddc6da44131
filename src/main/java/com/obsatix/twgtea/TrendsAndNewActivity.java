/*
 * Lists trends and news items fetched by a remote POST request, and opens the detail screen for a
 * tapped item. loadData prepares the download with a country parameter and process ID 6.
 * jsonCallback turns a result carrying that ID into an adapter on the list that initUI builds, and
 * passes other IDs to MainActivity. A scroll listener shows the inherited menu only while the
 * first row is more than half visible, and the inherited back-to-top control scrolls the list to
 * row 0.
 */
package com.obsatix.twgtea;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.NewsAndTrendsAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.NewAndTrends;
import com.obsatix.twgtea.parser.NewsAndTrendsData;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrendsAndNewActivity extends MainActivity{
	private LinearLayout mainTWGLayout;
	private ListView listNewsAndTrends;
	private View thisView;
	/**
	 * Held as a field so the item-click listener indexes the same list the adapter displays.
	 */
	private List<NewAndTrends> newsAndTrends;
	private NewsAndTrendsData newsAndTrendData;
	private DownloadPostAsyncTask newAndTrendAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		initUI();
	}
	@Override
	protected void onStart() {
		callingGoogleAnalytic("TRENDS AND NEWS", this);
		super.onStart();
	}
	public void loadData(){
	  	 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	  	 nameValuePairs.add(new BasicNameValuePair("country","SG"));
	  	 // Process ID 6 is the value jsonCallback matches to recognise this screen's result; the
	  	 // task is kept in a field so onStop can cancel it.
	  	 newAndTrendAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.example/api/getnewsandtrends/YOUR_API_KEY", this, 6, true);
	}
	
	@Override
	protected void onStop() {
		// Cancelling with true lets a download still in progress be interrupted when the screen
		// stops.
		if(newAndTrendAsyncTask!=null)
			newAndTrendAsyncTask.cancel(true);
		EasyTracker.getInstance().activityStop(this); 
		super.onStop();
	}
	
	
	public void initUI(){
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("Trends & News".toUpperCase());
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.news_and_trend_list, null);
        if(thisView!=null){
	        mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	        // Clearing first leaves the container holding only this screen's list layout.
	        mainTWGLayout.removeAllViews();
	        mainTWGLayout.addView(thisView);
        }
        
        Utility.getChangeFont(thisView, this);
        listNewsAndTrends = (ListView) thisView.findViewById(R.id.listNewsAndTrends);
    	listNewsAndTrends.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View item = view.getChildAt(0);
				int top = 0;
				int botton = 0;
				// Any row other than row 0 at the top means the list has scrolled, so the menu and
				// back-to-top control are hidden.
				if(firstVisibleItem!=0){
					callMenuAndBacktoUpHide();
				}
				else{
					// With row 0 on top, compare the distance its top edge sits above the list
					// with its bottom edge. A 200 px row at top -120 and bottom 80 gives 120 >=
					// 80, more than half hidden, so both are hidden; at top -30 and bottom 170 the
					// menu shows. An empty list has no child, so the menu shows.
					if(item!=null){
						 top = Math.abs(item.getTop());
						 botton = Math.abs(item.getBottom());
					}
					if(top>=botton && item!=null){
						callMenuAndBacktoUpHide();
					}
					else{
						callMenuShow();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}}
    	);
		// bgBacktoLayout comes from MainActivity; tapping it animates the list back to row 0.
		bgBacktoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listNewsAndTrends.smoothScrollToPosition(0);			
			}
		});
	}

	/**
	 * Popup results are ignored on this screen.
	 */
	@Override
	public void popUpCallback(Object data, int processID, int index) {

		
	}

	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// A null result is dropped without touching the list or calling MainActivity.
		if(data!=null){
			if(processID == 6){
				newsAndTrendData = (NewsAndTrendsData)data;
	    		newsAndTrends = newsAndTrendData.getNewsAndTrends();
	    		// A null or empty list hides the ListView instead of installing an adapter.
	    		if(newsAndTrends!=null && newsAndTrends.size() >0){
	    			NewsAndTrendsAdaptor newsAndTrendsAdaptor = new NewsAndTrendsAdaptor(TrendsAndNewActivity.this, newsAndTrends);
	    			listNewsAndTrends.setAdapter(newsAndTrendsAdaptor);
	    			listNewsAndTrends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	     
	    				@Override
	    				public void onItemClick(AdapterView<?> parent, View view,
	    						int position, long id) {
	    					Intent detailIntent = new Intent(TrendsAndNewActivity.this,TrendsAndNewsDetailActivity.class);
	    					Bundle loadInfo = new Bundle();
	    					// The tapped item travels under the key "NEW AND TRENDS", which
	    					// TrendsAndNewsDetailActivity reads back; the cast throws
	    					// ClassCastException if the item is not Serializable.
	    					loadInfo.putSerializable("NEW AND TRENDS", (Serializable)newsAndTrends.get(position));
	    					detailIntent.putExtras(loadInfo);
	    					startActivity(detailIntent);
	    				}
	    			});
	    			listNewsAndTrends.setVisibility(View.VISIBLE);
	    		}
	    		else
	    			listNewsAndTrends.setVisibility(View.GONE);
			}
			else
				super.jsonCallback(data, processID, index);
		}
		
	}
}
