/*
 * Builds the home menu: a list of entries (seven, or eight with a theme entry when the static
 * theme is set) shown in two ListViews, one of titles and one of images. Both lists are wrapped in
 * CircularMenuAdaptor and kept in step by forwarding touches and by snapping both to the same
 * position when scrolling stops. That snapped position is kept in firstPostion; a tap on it, or on
 * the layer layout, opens the screen for that entry, while a tap on another row scrolls to it. On
 * create, if a connection is available, a download task is started whose result, handled in
 * jsonCallback under process ID 50, sets each entry's new flag and refreshes the title list.
 * Analytics tracking follows the activity's start and stop, and popUpCallback can open the store
 * listing and finish the activity.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.CircularMenuAdaptor;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Custom.ImageManager;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Menu;
import com.obsatix.twgtea.parser.Theme;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("NewApi")
public class MenupageActivity extends MainActivity
{

	/**
	 * Entries in display order; the click handlers and the image adapter choose screens and
	 * drawables by index into this list, so reordering it changes what each row opens and shows.
	 */
	private List<Menu> menus;
	private ListView listMenu;	
	private int selectedIndex;
	/**
	 * Shared by all instances and read only when initUI runs; when non-null, an entry built from
	 * its name is inserted at index 5, shifting Favourites and More to 6 and 7.
	 */
	public static Theme theme;
	private RelativeLayout layerLayout;
	private JsonCallback callback;
	private Hashtable newhashtable;
	private DownloadPostAsyncTask newAsyncTask;
	private DownloadPostAsyncTask paymentPaypalAsyncTask;
	/**
	 * Adapter position currently snapped to the top of both lists, set by the scroll listener and
	 * by taps on other rows, and reduced modulo menus.size() to pick the entry to open; starts at
	 * 0.
	 */
	int firstPostion;
	private LinearLayout mainTWGLayout;
	private int selectPosition;
	View touchSource;
	View clickSource;
	private View thisView;
	CircularMenuAdaptor circularListAdapter;
	/**
	 * When true, popUpCallback finishes the activity whichever answer the popup returns.
	 */
	boolean versionMandatory;
	private String versionMessage;
	private String appURL;
	private PopupCallback popupCallback;
	private int TestPosition;
	private boolean scrolling = false;
	private ImageManager imageManager = new ImageManager(this);
	int offset = 0;
	private ListView listMenuImage;
	/**
	 * Built in onCreate with memory and disk caching; used only when the theme image at index 5 is
	 * loaded.
	 */
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayAdapter adapterText;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	
	static{
		// Runs once when the class loads and installs a permit-all thread policy on the loading
		// thread, so network or disk work on that thread raises no StrictMode penalty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll()
        .build();	
		StrictMode.setThreadPolicy(policy);	
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
    public static AlarmReceiver alarmReceiver;
    /**
     * Creates the receiver on first call only; onCreate also assigns both static receivers, so
     * these getters return whatever instance the latest onCreate created.
     */
    public static AlarmReceiver getAlarmReceiver() {
	if (alarmReceiver == null) {
	    alarmReceiver = new AlarmReceiver();
	}
	return alarmReceiver;
    }

    public static AlarmReceiver1 alarmReceiver1;
    public static AlarmReceiver1 getAlarmReceiver1() {
	if (alarmReceiver1 == null) {
	    alarmReceiver1 = new AlarmReceiver1();
	}
	return alarmReceiver1;
    }	

    /**
     * mGaTracker is assigned in onCreate, which the lifecycle runs before onStart, so the view hit
     * can be sent here.
     */
    @Override
    protected void onStart() {
      mGaTracker.sendView("HOME");
      EasyTracker.getInstance().activityStart(this);
      super.onStart(); 
    }

    @Override
    protected void onStop() {
      EasyTracker.getInstance().activityStop(this);
      super.onStop();
    }
	
	/**
	 * Starts the download only when a connection is available; without one no task exists, every
	 * entry's new flag stays null and no badge is shown.
	 */
	public void loadingData(){
		if (Utility.isConnectionAvailable(this))
		{
			String url = "https://teashop.example/api/getwhatsnew/API_KEY_PLACEHOLDER";
			// Process ID 50 is the one jsonCallback matches to apply the result to the menu
			// entries.
			newAsyncTask = new DownloadPostAsyncTask(this,null,url,this,50,false);
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        alarmReceiver1 = new AlarmReceiver1();
        alarmReceiver = new AlarmReceiver();
        // Both callback fields point at this activity before loadingData starts the task that
        // reports back through them.
        callback = this;
		setContentView(R.layout.menu);
		popupCallback = this;

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker  = mGaInstance.getTracker(getString(R.string.ga_trackingId)); 
		
		loadingData();

		// Options are built before initUI so the image adapter has them when rows are first drawn.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();

		initUI();
	}

	@SuppressLint("NewApi")
	public void initUI()
	{

		// Each entry holds a title and a description; the description is also the key looked up in
		// the download result.
		if (theme != null)
		{
			menus = new ArrayList<Menu>();
			menus.add(new Menu("Find a Tea", "FINDATEA"));
			menus.add(new Menu("Find a Gift", "FINDAGIFT"));
			menus.add(new Menu("For the Tea Table", "FORTHETEATABLE"));
			menus.add(new Menu("Trends & News", "TRENDSANDNEWS"));
			menus.add(new Menu("Locations", "LOCATIONS"));
			String themeName = theme.getName();

			// Long theme names are wrapped onto two lines at the first space after the 10th character
			if (themeName.length() > 20) {
				// Example: "Spring Blossom Tea Collection" has 29 characters; the first space at
				// or after index 10 is at 14, so the title becomes "Spring Blossom" and "Tea
				// Collection" on two lines. With no such space the name is kept whole.
				int index = themeName.indexOf(" ", 10);
				if(index != -1){
					themeName = themeName.substring(0, index) + "\n" + themeName.subSequence(index+1, themeName.length());
				}
			}
			// The key comes from the unwrapped name with spaces removed and upper-cased, e.g.
			// SPRINGBLOSSOMTEACOLLECTION.
			menus.add(new Menu(themeName,theme.getName().replaceAll(" ", "").toUpperCase()));
			menus.add(new Menu("Favourites", "FAVOURITE"));
			menus.add(new Menu("More", "MORE"));

		}
		else
		{
			menus = new ArrayList<Menu>();
			menus.add(new Menu("Find a Tea", "FINDATEA"));
			menus.add(new Menu("Find a Gift", "FINDAGIFT"));
			menus.add(new Menu("For the Tea Table", "FORTHETEATABLE"));
			menus.add(new Menu("Trends & News", "TRENDSANDNEWS"));
			menus.add(new Menu("Locations", "LOCATIONS"));
			menus.add(new Menu("Favourites", "FAVOURITE"));
			menus.add(new Menu("More", "MORE"));
		}

		RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		Utility.getChangeFont(menuLayout, this);

		listMenu = (ListView) findViewById(R.id.listMenu1);	
		listMenuImage = (ListView) findViewById(R.id.listMenuImage);
		layerLayout = (RelativeLayout) findViewById(R.id.layerLayout);	
		// The layer covers the menu, so tapping it opens the entry at the snapped position rather
		// than the row touched.
		layerLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Positions are reduced modulo menus.size(), so any adapter position maps to an
				// entry index. With a theme there are 8 entries (0..7), without one there are 7
				// (0..6), so the same index can mean different screens.
				int menuIndex = firstPostion % menus.size();

				if (theme == null)
				{
					if (menuIndex == 0)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FindATeaActivity.class);
						startActivity(menuIntent);
					}
					else if (menuIndex == 1)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftListActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 2)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, ForTeaTableActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 3)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, TrendsAndNewActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 4)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, StoreActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 5)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FavouriteListActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 6)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, MoreActivity.class);
						startActivity(menuIntent);
					}	
				}

				else
				{

					if (menuIndex == 0)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FindATeaActivity.class);
						startActivity(menuIntent);
					}
					else if (menuIndex == 1)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftListActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 2)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, ForTeaTableActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 3)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, TrendsAndNewActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 4)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, StoreActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 5)
					{
						// Only in the themed menu does index 5 open the gift detail screen,
						// passing the theme as a serializable extra under "TEA GIFT".
						Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftDetailActivity.class);
						Bundle loadInfo = new Bundle();
						loadInfo.putSerializable("TEA GIFT",theme);
						menuIntent.putExtras(loadInfo);
						startActivity(menuIntent);
					}
					else if (menuIndex == 6)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, FavouriteListActivity.class);
						startActivity(menuIntent); 
					}
					else if (menuIndex == 7)
					{
						Intent menuIntent = new Intent(MenupageActivity.this, MoreActivity.class);
						startActivity(menuIntent);
					}	
				}


			}
		});


		// Supplies the image rows; the image picked depends on the index modulo the entry count,
		// not on the Menu object.
		ArrayAdapter adapterImage = new ArrayAdapter(this, R.layout.menu_image_list_detail, menus)
		{
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				View mView = convertView;
				if (mView == null)
				{
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mView = vi.inflate(R.layout.menu_image_list_detail, parent, false);
					// A newly inflated row is set to the list's full height, so one image fills
					// the image list at a time; recycled rows keep the height set when they were
					// made.
					mView.getLayoutParams().height = listMenuImage.getHeight();
				}

				// Example: with seven entries, position 15 gives index 1, the gift image.
				final int index = position % menus.size();

				final ImageView img_menu = (ImageView) mView.findViewById(R.id.img_menu);

				// A recycled row still carries the previous entry's image, so bitmap, resource and
				// background are all cleared before the new one is set.
				img_menu.setImageBitmap(null);
				img_menu.setImageResource(0);
				img_menu.setBackgroundResource(0);
				// The image stays hidden until the fade-in starts, when the listener makes it
				// visible.
				img_menu.setVisibility(View.INVISIBLE);
				if (imageManager == null) {
					imageManager = new ImageManager(MenupageActivity.this);
				}

				final Animation fadeIn = AnimationUtils.loadAnimation(MenupageActivity.this, R.anim.fade_in);
				fadeIn.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						img_menu.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});

				if (theme == null)
				{ 
					if (index == 0) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_findatea));
					} else if (index == 1) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_findagift));
					} else if (index == 2) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_teatable));
					} else if (index == 3) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_trendandnews));
					} else if (index == 4) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_location));
					} else if (index == 5) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_favourite));
					} else if (index == 6) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_more));
					} 
				}		    
				else
				{
					if (index == 0) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_findatea));
					} else if (index == 1) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_findagift));
					} else if (index == 2) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_teatable));
					} else if (index == 3) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_trendandnews));
					} else if (index == 4) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_location));
					} else if (index == 5) {
						// With a null or empty home image URL nothing is loaded, so the cleared
						// image at index 5 stays blank.
						if (theme.getHomeImageUrl() != null && !theme.getHomeImageUrl().equals("")) {
							imageLoader.displayImage(theme.getHomeImageUrl(), img_menu,options,new SimpleImageLoadingListener() {
							});
						}
					} else if (index == 6) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_favourite));

					}else if (index == 7) {
						img_menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_more));
					}
				}

				img_menu.startAnimation(fadeIn);

				return mView;
			}
		};

		// Both lists use the same wrapper around the same menus list, so a given position shows
		// the matching title and image.
		CircularMenuAdaptor circularImageAdapter = new CircularMenuAdaptor(adapterImage);	
		listMenuImage.setAdapter(circularImageAdapter);

		// Clicks are handled through the title list and the layer; this list only moves with the
		// forwarded touches and selections.
		listMenuImage.setClickable(false);

		// Supplies the title rows, with a "new" badge per entry.
		adapterText = new ArrayAdapter(this, R.layout.menu_list_detail2, menus)
		{
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View mView = convertView;
				if (mView == null)
				{
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mView = vi.inflate(R.layout.menu_list_detail2, null);
				}

				Utility.getChangeFont(mView, MenupageActivity.this);

				LinearLayout layout = (LinearLayout) mView.findViewById(R.id.menuLayout);
				final TextView lblMenuTitle = (TextView) mView.findViewById(R.id.lblMenuTitle);
				ImageView imgNew = (ImageView) mView.findViewById(R.id.imgNew12 );

				Menu menu = menus.get(position);

				if (menu != null)
				{
					lblMenuTitle.setText(menu.getMenuTitle());
					// The badge shows only for the exact string "true"; null or any other value
					// hides it.
					if (menu.getIsNew() != null) {

						if (menu.getIsNew().equals("true")) {
							imgNew.setVisibility(View.VISIBLE);
						} else {
							imgNew.setVisibility(View.GONE);
						}
					} else {
						imgNew.setVisibility(View.GONE);
					}
				}

				return mView;
			}
		};

		circularListAdapter = new CircularMenuAdaptor(adapterText);	
		listMenu.setAdapter(circularListAdapter);

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: seven entries, firstPostion 15 (index 1); tapping position 16 gives
				// index 2, which differs, so both lists scroll to 16 instead of opening a screen.
				int menuIndex = position % menus.size();
				int firstVisiblePos = firstPostion % menus.size();

				if (menuIndex != firstVisiblePos) {
					// Both lists move to the same position and firstPostion is updated, so the
					// next tap on this row opens its screen.
					listMenu.setSelection(position);
					Log.e("444", position + "");
					firstPostion = position;
					listMenuImage.setSelection(firstPostion);
				} else {
					// Same index-to-screen mapping as the layer tap, including the theme entry at
					// index 5.
					if (theme == null)
					{
						if (menuIndex== 0)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FindATeaActivity.class);
							startActivity(menuIntent);
						}
						else if (menuIndex == 1)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftListActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 2)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, ForTeaTableActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 3)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, TrendsAndNewActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 4)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, StoreActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 5)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FavouriteListActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 6)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, MoreActivity.class);
							startActivity(menuIntent);
						}	
					}





					else
					{

						if (menuIndex == 0)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FindATeaActivity.class);
							startActivity(menuIntent);
						}
						else if (menuIndex == 1)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftListActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 2)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, ForTeaTableActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 3)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, TrendsAndNewActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 4)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, StoreActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 5)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FindAGiftDetailActivity.class);
							Bundle loadInfo = new Bundle();
							loadInfo.putSerializable("TEA GIFT",theme);
							menuIntent.putExtras(loadInfo);
							startActivity(menuIntent);
						}
						else if (menuIndex == 6)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, FavouriteListActivity.class);
							startActivity(menuIntent); 
						}
						else if (menuIndex == 7)
						{
							Intent menuIntent = new Intent(MenupageActivity.this, MoreActivity.class);
							startActivity(menuIntent);
						}	
					}



				}
			}
		});


		listMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Snap both lists to the item that is mostly visible
					LinearLayout item = (LinearLayout) view.getChildAt(0);

					// The first child is the row partly scrolled off the top; its top is at or
					// above zero. Example: row height 100, top -60, bottom 40 gives 60 >= 40, so
					// more than half is hidden and both lists snap to the next position.
					int top = Math.abs(item.getTop());
					int botton = Math.abs(item.getBottom());

					// A row exactly half hidden also snaps to the next position.
					if (top >= botton) {
						firstPostion = view.getFirstVisiblePosition() + 1;
						((ListView)view).setSelectionFromTop(firstPostion, 0);
						listMenuImage.setSelectionFromTop(firstPostion, 0);	
					} else {
						firstPostion = view.getFirstVisiblePosition();
						((ListView)view).setSelectionFromTop(firstPostion, 0);
						listMenuImage.setSelectionFromTop(firstPostion, 0);	
					}

					break; 

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		
		// Each touch on the title list is also sent to the image list so both scroll together.
		listMenu.setOnTouchListener(new View.OnTouchListener() {

			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			        	
			        	// Synchronise two listview
			        	listMenuImage.dispatchTouchEvent(event);
			        	// Returning false lets the title list handle the same event for its own
			        	// scrolling and clicks.
			        	return false;
			        }
			    
			});

	}

	public void jsonCallback(Object data, int processID, int index) 
	{
		// Only process ID 50 is handled here; every other ID passes straight to the parent.
		if (processID == 50) {
			if (data != null) {
				newhashtable = (Hashtable) data;
				for(int i= 0; i< menus.size(); i++){
					Menu menu = menus.get(i);
					// Newlines from wrapped titles are removed so the description matches the key
					// used in the result table.
					String key = menu.getMenudescription().replaceAll("\n", "");
					String isNew = (String) newhashtable.get(key);
					// A key missing from the table gives null, which hides that entry's badge.
					menus.get(i).setIsNew(isNew);
				}

				// The adapter is refreshed through runOnUiThread, which posts the change to the UI
				// thread where list views are updated.
				runOnUiThread(new Runnable() {
					public void run() {
						circularListAdapter.notifyDataSetChanged();
					}
				});
			}
		}

		// Every result, including ID 50, is also passed to the parent class.
		super.jsonCallback(data, processID, index);
	}

	@Override
	protected void onResume() 
	{

		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
	}

	@Override
	public void popUpCallback(Object data, int processID, int index) 
	{
		// A yes answer opens this app's store listing through a market URI before any finish.
		if (processID == APIConstant.POPUP_YES)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.obsatix.twgtea")));
			if (versionMandatory)
			{
				finish();
			}
		} 
		else 
		{
			// Any other answer finishes the activity only when versionMandatory is set; otherwise
			// the popup is dismissed with no further action.
			if (versionMandatory)	
			{
				finish();
			}		
		}				
	}

	
}
