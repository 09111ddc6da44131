/*
 * Shows a scrollable list of gift themes inside the shared main layout. initUI inflates the list
 * page and wires its controls, then loadingData creates a download task tagged with process ID 14.
 * When that result reaches jsonCallback, the themes are sorted by sequence, bound to a
 * ThemeAdaptor and shown in place of the progress bar. Tapping a row opens FindAGiftDetailActivity
 * with the chosen Theme. The list's scroll position drives callMenuHide and callMenuShow, and
 * three back-to-top controls jump the list to its first row.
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

import com.obsatix.twgtea.Adaptor.ThemeAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindAGiftListActivity extends MainActivity {

	private View thisView;
	private LinearLayout mainTWGLayout;
	/**
	 * Holds the sorted themes from the last callback. The row click handler indexes into it, so it
	 * must stay the same list the adapter was built from.
	 */
	private List<Theme> themes;
	private DownloadPostAsyncTask themesAsyncTask;
	private ProgressBar loadingListProgressBar;
	private ListView listGift;
	/**
	 * Shared image loader that is handed to the adapter; onStop clears its memory cache and stops
	 * it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first, because jsonCallback later uses listGift and
		// loadingListProgressBar, and those are only looked up in initUI.
		initUI();
		loadingData();
	}

	@Override
	protected void onStart() {
		callingGoogleAnalytic("FIND A GIFT", this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		// Any exception from the image loader is swallowed so that super.onStop() still runs.
		try{
			imageLoader.clearMemoryCache();
			imageLoader.stop();			
		}catch (Exception e) {
		}
		
		super.onStop();
	}

	public void loadingData(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));
		// The 14 is the process ID that jsonCallback checks to recognise the theme list result.
		themesAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://api.leafhouse.example/api/getallthemes/YOUR_API_KEY",
				this, 14, true);
	}
	
	public void initUI() {

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("Find a Gift".toUpperCase());	
		
		Button btnSearchMenu = (Button) findViewById(R.id.btnSearchMenu);
		btnSearchMenu.setVisibility(View.GONE);
		btnSearchMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntentIntent = new Intent(FindAGiftListActivity.this, SearchActivity.class);
				startActivity(searchIntentIntent);
			}
		});

		// The inflated page replaces whatever mainTWGLayout held, so this screen's content becomes
		// its only child.
		thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.find_gift_list, null);
		
		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		Utility.getChangeFont(thisView, this);
		
		listGift = (ListView) thisView.findViewById(R.id.listGift);
		loadingListProgressBar = (ProgressBar) thisView.findViewById(R.id.loadingListProgressBar);
		
		// These three controls all do the same thing: they jump the list back to its first row.
		bgBacktoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listGift.setSelection(0);							
			}
		});
		
		lblBack.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				listGift.setSelection(0);						
			}
		});
		
		imgtopArrow.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				listGift.setSelection(0);						
			}
		});
		
		// hide the menu once the first row has scrolled away, show it again at the top
		listGift.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {

		    }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        View firtChild = view.getChildAt(0);
		        int top = 0;
		        int bottom = 0;
		        // While any row other than the first is at the top, the menu stays hidden.
		        if (0 != firstVisibleItem) {
		        	callMenuHide();
		        } else {
		            if (null != firtChild) {
		                top = Math.abs(firtChild.getTop());
		                bottom = Math.abs(firtChild.getBottom());
		            }
		            // With row 0 still on top, the menu hides once at least half of that row is
		            // above the list's top edge. For example, a 200 px row scrolled by 100 gives
		            // top 100 and bottom 100, so the menu hides; scrolled by 50 it gives 50 and
		            // 150, so the menu shows. With no child, both values stay 0 and the menu
		            // shows.
		            if (top >= bottom && null != firtChild) {
		            	callMenuHide();
		            } else {
		                callMenuShow();
		                
		            }
		        }
		    }
		});
	}
	
	@Override
	public void jsonCallback(Object response, int processID, int typeClick) {

		if (processID == 14) {

			// Unchecked cast: the result for process ID 14 is treated as a List of Theme.
			themes = (List<Theme>) response;
			
			if (themes != null && themes.size() > 0) {

				// Sorts in place by ascending sequence, so sequences 3, 1, 2 become 1, 2, 3. This
				// must happen before the adapter is built so that list positions match indices in
				// themes.
				Collections.sort(themes, new Comparator<Theme>() {

		            @Override
		            public int compare(Theme theme1, Theme theme2) {
		                return theme1.getSequence() > theme2.getSequence() ? 1 : (theme1.getSequence() < theme2.getSequence() ) ? -1 : 0 ;
		            }
		        });
				
				ThemeAdaptor giftAdaptor = new ThemeAdaptor(FindAGiftListActivity.this, themes, imageLoader);								
				listGift.setAdapter(giftAdaptor);
				listGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> av, View v, int position, long id) {
						
						Intent giftIntent = new Intent(FindAGiftListActivity.this, FindAGiftDetailActivity.class);
						Bundle loadInfo = new Bundle();
						// position indexes the same sorted list the adapter displays, so the
						// detail screen receives the tapped Theme as a Serializable under TEA
						// GIFT.
						loadInfo.putSerializable("TEA GIFT", themes.get(position));
						giftIntent.putExtras(loadInfo);
						(FindAGiftListActivity.this).startActivity(giftIntent);						
					}
				});
				
				listGift.setVisibility(View.VISIBLE);
				loadingListProgressBar.setVisibility(View.GONE);
			}
			else{
				// On a null or empty result the list stays hidden and the progress bar keeps
				// showing.
				listGift.setVisibility(View.GONE);
				loadingListProgressBar.setVisibility(View.VISIBLE);
			}			

		} else {
			// Other process IDs are passed to MainActivity's handling.
			super.jsonCallback(response, processID, typeClick);
		}

	}

	@Override
	public void popUpCallback(Object response, int processID, int typeClick) {

	}
}
