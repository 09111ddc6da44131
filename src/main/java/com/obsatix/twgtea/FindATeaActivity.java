/*
 * Runs the find-a-tea screen. It holds a scrolling header with fixed category tiles, a horizontal
 * strip of tea varieties, a search entry and collapsible last-ordered and popular-search sections,
 * and each of these opens a product list, product detail or search screen. onCreate builds the
 * views, starts the popular-search request and fills the variety strip, and onResume asks for the
 * latest orders each time the screen returns. Replies arrive in jsonCallback, which branches on
 * the process id the request was created with (20, 22, 57 or 19) and hands any other id to
 * MainActivity. The header view is shown either alone or as the header of the popular-search list,
 * depending on that reply, and onStop cancels the stored requests and stops image loading.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.HorizontalListViewVarietyAdaptor;
import com.obsatix.twgtea.Adaptor.PopularSearchAdaptor;
import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Custom.HorizontalListView;
import com.obsatix.twgtea.Custom.ObservableScrollView1;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.ScrollViewListener;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.obsatix.twgtea.parser.ExpandableListTeaData;
import com.obsatix.twgtea.parser.MainCategory;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Order;
import com.obsatix.twgtea.parser.PopularProduct;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.TWG;
import com.obsatix.twgteaDialog.DialogOK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Also acts as the scroll listener of its own scroll view, so onScrollEnded shows or hides the
 * menu and records the offset that processShowHideLastOrder builds on.
 */
@SuppressLint("NewApi")
public class FindATeaActivity extends MainActivity implements
		ScrollViewListener {

	/**
	 * Set to this activity in onCreate, since the activity itself implements the JSON callback.
	 */
	private JsonCallback callback;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ExpandableListView popularSearchExpandableListView;
	private PopularSearchAdaptor popularAdaptor;
	/**
	 * Holds one group, "POPULAR SEARCHES", whose show flag the expand and collapse listeners keep
	 * in step with the list.
	 */
	private ArrayList<ExpandableListTeaData> popularProductDatas;
	private RelativeLayout category1Layout, category2Layout, category3Layout,
			category4Layout, HauteTeaCollection, TeaCollectionLayout;
	private Button btnSearchMenu, txtSearch;
	private List<PopularProduct> popularProducts;
	private List<Product> orderProducts;
	private LinearLayout favouriteLayout;
	private ObservableScrollView1 scrollView;
	private List<Category> cateories;
	private MainCategory mainCategory;
	private TextView lblLastOrderTitle;
	private RelativeLayout btnSearch, lastOrderTitleLayout;
	private ImageView imgLastOrderArrow, imgpopularyArrow;
	/**
	 * orderProductHashTable maps product code to Product, so a product bought in several orders
	 * gives one row.
	 */
	private Hashtable allRefineCategories, orderProductHashTable;
	private LinearLayout mainTWGLayout, lastOrderListLayout, lastOrderLayout,
			popularSearchListLayout;
	/**
	 * thisView is the inflated popular-search list layout and headerView the main screen content;
	 * jsonCallback decides which of them goes into mainTWGLayout.
	 */
	private View thisView, headerView;
	/**
	 * The two show flags record whether the matching section is expanded; each toggle method flips
	 * its flag before choosing the arrow and the animation.
	 */
	private boolean showPopularSearch = false, showLastOrder = false,
			isFirstTime = true;
	private HorizontalListView teavarietyList;
	private LinearLayout teaVaritiesLayout;
	/**
	 * Last vertical offset reported by onScrollEnded; processShowHideLastOrder scrolls relative to
	 * it.
	 */
	int scrollY;
	private LinearLayout bgBacktoLayout;
	/**
	 * Sent as the TITLE of the product list opened for a process 19 reply.
	 */
	private String TitleString;
	private List<MainCategory> mainCategories;
	private List<Order> orders;

	// Async Search
	private DownloadPostAsyncTask searchAsyncTask, productOrderInfoAsyncTask,
			lastorderSearchAsyncTask, mainCaetoriesAsyncTask,
			varietyTeaAsyncTask, mainCategoryAsyncTask;
	private DownloadAsyncTask refineAsyncTask;
	private DownloadAsyncTask popularSearchAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = this;
		// initUI must run before loadRefineData, which uses teavarietyList and teaVaritiesLayout
		// that initUI looks up from headerView.
		initUI();
		loadData();
		loadRefineData();

	}

	@Override
	protected void onStart() {
		callingGoogleAnalytic("FIND A TEA", this);
		super.onStart();
	}

	/**
	 * Fills the variety strip from a fixed list of fifteen category names and drawables, with no
	 * request; a tapped item opens the product list for that category name.
	 */
	public void loadRefineData() {
		cateories = new ArrayList<Category>();
		cateories.add(new Category("White Teas", R.drawable.whitetea));
		cateories.add(new Category("Yellow Teas", R.drawable.yellow_tea));
		cateories.add(new Category("Green Teas", R.drawable.green_tea));
		cateories.add(new Category("Blue Teas (Oolong)", R.drawable.blue_tea));
		cateories.add(new Category("Black Teas", R.drawable.black_tea));
		cateories.add(new Category("Matured Teas(Pu-Erh)",
				R.drawable.matured_tea));
		cateories.add(new Category("Red Teas (Rooibos)", R.drawable.red_tea));
		cateories.add(new Category("Tea Flowers", R.drawable.tea_flower));
		cateories.add(new Category("Mate", R.drawable.mate));
		cateories
				.add(new Category("Grand Classic Tea", R.drawable.grand_classic));
		cateories.add(new Category("Solo Tea Blends", R.drawable.solo_tea));
		cateories.add(new Category("Exclusive Tea Blends",
				R.drawable.exclusive_tea));
		cateories.add(new Category("Theine-Free Teas",
				R.drawable.theine_gree_tea));
		cateories.add(new Category("Rare Limited Harvest Teas",
				R.drawable.harvest_tea));
		cateories.add(new Category("White Tea Blends", R.drawable.blend_tea));

		// The strip is shown only when more than one category is present; otherwise it is hidden.
		if (cateories != null && cateories.size() > 1) {
			HorizontalListViewVarietyAdaptor moreAdaptor = new HorizontalListViewVarietyAdaptor(
					FindATeaActivity.this, cateories, imageLoader);
			teavarietyList.setAdapter(moreAdaptor);
			teavarietyList.setOnItemClickListener(new OnItemClickListener() {

				// VARIETY 2 tells ProductListActivity to list by category name, unlike 1 for a
				// main category and 3 for a collection; tapping position 2 sends TITLE "Green
				// Teas".
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent contactusIntent = new Intent(
							FindATeaActivity.this, ProductListActivity.class);
					Bundle loadInfo = new Bundle();
					loadInfo.putString("TITLE",
							cateories.get(position).getCategoryName());
					loadInfo.putInt("VARIETY", 2);
					contactusIntent.putExtras(loadInfo);
					startActivity(contactusIntent);
				}
			});
			teaVaritiesLayout.setVisibility(View.VISIBLE);
		} else {
			teaVaritiesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The reply comes back to jsonCallback with process id 20. The task is kept in a field so
	 * onStop can cancel it and onResume can check whether it was cancelled before it answered.
	 */
	public void loadData() {
		// For popular Search
		popularSearchAsyncTask = new DownloadAsyncTask(
				FindATeaActivity.this,
				"https://api.shop.example/api/getpopularsearch/YOUR_API_KEY",
				20, this, true);
	}

	/**
	 * Posts the user's token with process id 22; jsonCallback rebuilds the last-order rows from
	 * the reply.
	 */
	public void loadLastOrdered() {
		List<NameValuePair> latestNameValuePair = new ArrayList<NameValuePair>();
		latestNameValuePair.add(new BasicNameValuePair("token", getToken()));
		lastorderSearchAsyncTask = new DownloadPostAsyncTask(
				FindATeaActivity.this, latestNameValuePair,
				"https://api.shop.example/api/getlatestorders/YOUR_API_KEY",
				this, 22, false);
	}

	/**
	 * Called when the Activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		// Each cancel is guarded because a task field stays null until its request is created.
		if (mainCaetoriesAsyncTask != null) {
			mainCaetoriesAsyncTask.cancel(true);
		}
		if (popularSearchAsyncTask != null) {
			popularSearchAsyncTask.cancel(true);
		}
		if (lastorderSearchAsyncTask != null) {
			lastorderSearchAsyncTask.cancel(true);
		}
		if (refineAsyncTask != null) {
			refineAsyncTask.cancel(true);
		}

		// Any exception from clearing or stopping the image loader is swallowed, so super.onStop
		// still runs.
		try {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		} catch (Exception e) {

		}

		super.onStop();
	}

	/**
	 * Inflates both views, looks up every control inside headerView and wires its clicks; the font
	 * change at the end is applied to the whole header tree.
	 */
	public void initUI() {
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("Find a Tea".toUpperCase());
		btnSearchMenu = (Button) findViewById(R.id.btnSearchMenu);

		thisView = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popular_search_list, null);
		headerView = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.find_a_tea,
				null);
		// Until the popular-search reply arrives the container holds only the list layout;
		// headerView is attached in jsonCallback, either as the list header or alone.
		if (headerView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		HauteTeaCollection = (RelativeLayout) headerView
				.findViewById(R.id.HauteTeaCollection);
		popularSearchExpandableListView = (ExpandableListView) thisView
				.findViewById(R.id.popularSearchExpandableListView);
		lastOrderTitleLayout = (RelativeLayout) headerView
				.findViewById(R.id.lastOrderTitleLayout);
		teavarietyList = (HorizontalListView) headerView
				.findViewById(R.id.varietyListLayout);

		imgLastOrderArrow = (ImageView) headerView
				.findViewById(R.id.imgLastOrderArrow);
		imgpopularyArrow = (ImageView) headerView
				.findViewById(R.id.imgpopularyArrow);
		teaVaritiesLayout = (LinearLayout) headerView
				.findViewById(R.id.teaVaritiesLayout);

		lastOrderListLayout = (LinearLayout) headerView
				.findViewById(R.id.lastOrderListLayout);
		popularSearchListLayout = (LinearLayout) headerView
				.findViewById(R.id.popularSearchListLayout);
		favouriteLayout = (LinearLayout) headerView
				.findViewById(R.id.favouriteLayout);
		lastOrderLayout = (LinearLayout) headerView
				.findViewById(R.id.lastOrderLayout);
		// Taken from the activity layout, not from headerView.
		bgBacktoLayout = (LinearLayout) findViewById(R.id.bgBacktoLayout);
		lblLastOrderTitle = (TextView) headerView
				.findViewById(R.id.lblLastOrderTitle);
		// The collection tile does not open a screen directly: it starts a request whose reply,
		// process 57, opens the product list.
		HauteTeaCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callHauteTea();

			}
		});
		btnSearch = (RelativeLayout) headerView.findViewById(R.id.btnSearch);
		txtSearch = (Button) headerView.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchProductIntent = new Intent(FindATeaActivity.this,
						SearchActivity.class);
				Bundle loadInfo = new Bundle();
				searchProductIntent.putExtras(loadInfo);
				startActivity(searchProductIntent);
			}
		});
		TeaCollectionLayout = (RelativeLayout) headerView
				.findViewById(R.id.TeaCollectionLayout1);
		scrollView = (ObservableScrollView1) headerView
				.findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(this);
		category1Layout = (RelativeLayout) headerView
				.findViewById(R.id.category1Layout);
		category2Layout = (RelativeLayout) headerView
				.findViewById(R.id.category2Layout);
		category3Layout = (RelativeLayout) headerView
				.findViewById(R.id.category3Layout);
		category4Layout = (RelativeLayout) headerView
				.findViewById(R.id.category4Layout1);
		// Each of the four tiles builds a fixed MainCategory (short name, title, description,
		// image, null) and opens the product list through callCategory.
		category1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainCategory mainCategory = new MainCategory("Loose Tea",
						"Loose Teas",
						"Leafmark also offers limited edition teas and seasonal blends, and is constantly sourcing, innovating, expanding and refining the teas in its collection. Established at the epicentre of the world\u2019s tea-producing region, Leafmark tasters assiduously ensure that their selection is always of the very highest quality, to maintain the consistency and freshness of each harvest.",
						R.drawable.category1, null);

				callCategory(mainCategory);
			}
		});

		category2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainCategory mainCategory = new MainCategory("Packet Tea",
						"Packaged Teas",
						"Leafmark\u2019s collection \u2013 the largest in the world \u2013 numbers well over 1,000 different single-estate, fine harvests and exclusive tea blends from all of the tea-producing countries. Committed to offering teas directly from source gardens, Leafmark understands the evolving tastes of the modern tea drinker, and has developed special varieties in collaboration with the most renowned tea estates.",
						R.drawable.category3, null);
				callCategory(mainCategory);
			}
		});

		category3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainCategory mainCategory = new MainCategory("Teabags",
						"Teabags",
						"Leafmark also offers limited edition teas and seasonal blends, and is constantly sourcing, innovating, expanding and refining the teas in its collection. Established at the epicentre of the world\u2019s tea-producing region, Leafmark tasters assiduously ensure that their selection is always of the very highest quality, to maintain the consistency and freshness of each harvest.",
						R.drawable.category2, null);
				callCategory(mainCategory);
			}
		});

		category4Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainCategory mainCategory = new MainCategory("Iced Teabag",
						"Iced Teabags",
						"Leafmark also offers limited edition teas and seasonal blends, and is constantly sourcing, innovating, expanding and refining the teas in its collection. Established at the epicentre of the world\u2019s tea-producing region, Leafmark tasters assiduously ensure that their selection is always of the very highest quality, to maintain the consistency and freshness of each harvest.",
						R.drawable.category2, null);
				callCategory(mainCategory);
			}
		});
		// This control, the inherited lblBack and the inherited imgtopArrow all scroll the header
		// back to the top.
		bgBacktoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scrollView.fullScroll(ScrollView.FOCUS_UP);

			}
		});
		lblBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scrollView.fullScroll(ScrollView.FOCUS_UP);

			}
		});

		imgtopArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scrollView.fullScroll(ScrollView.FOCUS_UP);

			}
		});
		// The search box area and the menu search button both lead to searchTea.
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchTea();

			}
		});
		btnSearchMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchTea();

			}
		});
		// The title bar, its label and its arrow all toggle the last-order section.
		lastOrderTitleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				processShowHideLastOrder();

			}
		});
		lblLastOrderTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				processShowHideLastOrder();
			}
		});
		imgLastOrderArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				processShowHideLastOrder();
			}
		});
		imgpopularyArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processShowHidePopularTea();
			}
		});

		// Opens the collection list screen directly, unlike HauteTeaCollection, which waits for a
		// server reply.
		TeaCollectionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent contactusIntent = new Intent(FindATeaActivity.this,
						TeaCollectionListActivity.class);
				startActivity(contactusIntent);

			}
		});
		Utility.getChangeFont(headerView, FindATeaActivity.this);
	}

	/**
	 * Passes the whole MainCategory as a serialized extra with VARIETY 1.
	 */
	public void callCategory(MainCategory mainCategory) {
		Intent contactusIntent = new Intent(FindATeaActivity.this,
				ProductListActivity.class);
		Bundle loadInfo = new Bundle();
		loadInfo.putSerializable("MAIN_CATEGORY", mainCategory);
		loadInfo.putInt("VARIETY", 1);
		contactusIntent.putExtras(loadInfo);
		startActivity(contactusIntent);
	}

	/**
	 * The country is fixed to "SG". The task is not kept in a field, so onStop does not cancel it,
	 * and its reply is handled as process 57.
	 */
	public void callHauteTea() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));
		new DownloadPostAsyncTask(FindATeaActivity.this, nameValuePairs,
				"https://api.shop.example/api/getallcollection/YOUR_API_KEY",
				FindATeaActivity.this, 57, true);
	}

	/**
	 * Call back from all asyn tasks.
	 * 
	 * @param data
	 *            the result of the request; its type depends upon processID
	 * 
	 * @param processID
	 *            A common and main identifier for all the processes.
	 * 
	 * @param index
	 *            secondary identifier handed back with the result.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {
		// 22: latest orders
		if (processID == 22) {
			// A Message reply returns at once and leaves the last-order views as they were.
			if (data instanceof Message) {
				return;
			} else {
				orders = (List<Order>) data;
				if (orders != null && orders.size() > 0) {
					lastOrderLayout.setVisibility(View.VISIBLE);
					lastOrderListLayout.removeAllViews();
					// Rebuilt on every reply. Products from all orders are keyed by product code,
					// so orders [A, B] and [B, C] give three rows, and a later order's entry for a
					// code replaces the earlier one.
					orderProductHashTable = new Hashtable();
					for (int i = 0; i < orders.size(); i++) {
						Order order = orders.get(i);
						List<Product> orderProductsTemp = order
								.getOrderProducts();
						if (orderProductsTemp != null
								&& orderProductsTemp.size() > 0) {
							for (int j = 0; j < orderProductsTemp.size(); j++) {
								com.obsatix.twgtea.parser.Product orderProduct = orderProductsTemp
										.get(j);
								orderProductHashTable.put(
										orderProduct.getProductCode(),
										orderProduct);
							}

						}
					}

					// Rows follow the Hashtable's value order, not the order of the orders.
					orderProducts = new ArrayList<Product>(
							orderProductHashTable.values());
					for (int i = 0; i < orderProducts.size(); i++) {
						lastOrderListLayout.addView(getLastOrderView(i, null,
								orderProducts.get(i)));
					}
					// The title shows, but the list starts hidden until processShowHideLastOrder
					// expands it.
					lastOrderTitleLayout.setVisibility(View.VISIBLE);
					lastOrderListLayout.setVisibility(View.GONE);
				} else {
					lastOrderTitleLayout.setVisibility(View.GONE);
					lastOrderListLayout.setVisibility(View.GONE);
				}
			}
		// 57: all collections
		} else if (processID == 57) {
			// Only a CollectionProduct reply opens the list; any other reply type is ignored.
			if (data instanceof CollectionProduct) {
				CollectionProduct collectionProduct = (CollectionProduct) data;

				Intent productsIntent = new Intent(FindATeaActivity.this,
						ProductListActivity.class);

				Bundle loadInfo = new Bundle();
				loadInfo.putString("SHOW_TITLE", "F");
				loadInfo.putString("TITLE", collectionProduct.getName());
				loadInfo.putInt("VARIETY", 3);
				loadInfo.putSerializable("COLLECTION_PRODUCT",
						collectionProduct);
				productsIntent.putExtras(loadInfo);
				startActivity(productsIntent);
			}
		// 20: popular searches
		} else if (processID == 20) {
			// On a non-empty reply, headerView becomes the list header so the whole screen scrolls
			// as one list. It is added before setAdapter, which older platform versions require.
			popularProducts = (List<PopularProduct>) data;
			if (popularProducts != null && popularProducts.size() > 0) {
				mainTWGLayout.removeAllViews();
				mainTWGLayout.addView(thisView);
				popularSearchExpandableListView.addHeaderView(headerView);
				popularProductDatas = new ArrayList<ExpandableListTeaData>();
				// A single group that starts with its show flag false.
				ExpandableListTeaData popularSearchData = new ExpandableListTeaData(
						"POPULAR SEARCHES", false, popularProducts);
				popularProductDatas.add(popularSearchData);
				popularAdaptor = new PopularSearchAdaptor(
						FindATeaActivity.this, popularProductDatas,
						popularSearchExpandableListView);
				popularSearchExpandableListView.setVisibility(View.VISIBLE);
				popularSearchExpandableListView.setAdapter(popularAdaptor);
				// The listeners copy the expanded state into the group data and refresh the
				// adapter so it can redraw the group.
				popularSearchExpandableListView
						.setOnGroupExpandListener(new OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								popularProductDatas.get(groupPosition).setShow(
										true);
								popularAdaptor.notifyDataSetChanged();
							}
						});
				popularSearchExpandableListView
						.setOnGroupCollapseListener(new OnGroupCollapseListener() {

							@Override
							public void onGroupCollapse(int groupPosition) {
								popularProductDatas.get(groupPosition).setShow(
										false);
								popularAdaptor.notifyDataSetChanged();
							}
						});
			}

			else {
				// With no popular searches the list layout is dropped and headerView is shown
				// alone.
				mainTWGLayout.removeAllViews();
				mainTWGLayout.addView(headerView);
			}
		// 19: product search
		} else if (processID == 19) {
			// A non-empty list opens the product list titled with TitleString; a null or empty
			// list shows a "NO SEARCH PRODUCT" dialog instead.
			List<Product> products = (List<Product>) data;
			if (products != null && products.size() > 0) {
				Intent productListIntent = new Intent(FindATeaActivity.this,
						ProductListActivity.class);
				Bundle loadInfo = new Bundle();
				TWG twg = new TWG();
				twg.setProducts(products);
				loadInfo.putString("TITLE", TitleString);
				productListIntent.putExtras(loadInfo);
				startActivity(productListIntent);
			} else {
				new DialogOK(FindATeaActivity.this, "NO SEARCH PRODUCT", "")
						.show();
			}

		} else {
			super.jsonCallback(data, processID, index);
		}
	}

	/**
	 * Reuses convertView when given and inflates the child row otherwise. A null CATEGORY keeps
	 * the layout's own label, yet the click still sends it as the SEARCH extra.
	 */
	public View getViewRow(int position, View convertView,
			final String CATEGORY) {
		if (convertView == null) {
			convertView = ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.extentable_child, null);
		}
		RelativeLayout childLayout = (RelativeLayout) convertView
				.findViewById(R.id.childLayout);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		Utility.getChangeFont(convertView, FindATeaActivity.this);
		if (CATEGORY != null) {
			lblTitle.setText(CATEGORY);
		}
		childLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(FindATeaActivity.this,
						SearchActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("SEARCH", CATEGORY);
				searchIntent.putExtras(loadInfo);
				startActivity(searchIntent);
			}
		});

		return convertView;
	}

	/**
	 * Builds a last-order row the same way; orderProduct must not be null, since its name is read
	 * at once and the whole product is sent to the detail screen.
	 */
	public View getLastOrderView(int position, View convertView,
			final Product orderProduct) {
		if (convertView == null) {
			convertView = ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.extentable_child, null);
		}
		RelativeLayout childLayout = (RelativeLayout) convertView
				.findViewById(R.id.childLayout);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		Utility.getChangeFont(convertView, FindATeaActivity.this);
		lblTitle.setText(orderProduct.getName());
		childLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent productDetailIntent = new Intent(FindATeaActivity.this,
						ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				loadInfo.putSerializable("PRODUCT", orderProduct);
				productDetailIntent.putExtras(loadInfo);
				startActivity(productDetailIntent);
			}
		});

		return convertView;
	}

	/**
	 * Results from pop-ups are ignored on this screen.
	 */
	@Override
	public void popUpCallback(Object data, int identifier, int subProcessID) {

	}

	@Override
	protected void onResume() {
		if (btnSearch != null) {
			btnSearch.requestFocus();
		}
		// Runs on every resume, so the last-order section is rebuilt each time the screen returns.
		loadLastOrdered();
		// The popular searches too, when onStop cancelled them before their reply came.
		if (popularProducts == null && popularSearchAsyncTask != null && popularSearchAsyncTask.isCancelled()) {
			loadData();
		}
		super.onResume();
	}

	/**
	 * Reads the offset from the scroll view rather than the y argument; only an offset of exactly
	 * 0 shows the menu, and any other offset hides it.
	 */
	@Override
	public void onScrollEnded(ScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		scrollY = scrollView.getScrollY();
		if (scrollY == 0) {
			callMenuShow();
		} else {
			callMenuHide();
		}

	}

	/**
	 * Flips the flag first and then chooses the arrow. Expanding also scrolls to the bottom so the
	 * opened list comes into view.
	 */
	public void processShowHidePopularTea() {
		showPopularSearch = !showPopularSearch;
		if (showPopularSearch) {
			imgpopularyArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.arrow_up));
			popularSearchListLayout.setVisibility(View.VISIBLE);
			Utility.expand(popularSearchListLayout);
			scrollView.fullScroll(View.FOCUS_DOWN);
		} else {
			imgpopularyArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.arrow_down));
			Utility.collapse(popularSearchListLayout);
		}
	}

	/**
	 * Expanding scrolls 120 px per order below the last recorded offset, so with scrollY 200 and 3
	 * orders it scrolls to 560. The count uses orders, not the distinct product rows.
	 */
	public void processShowHideLastOrder() {
		showLastOrder = !showLastOrder;
		if (showLastOrder) {
			imgLastOrderArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.arrow_up));
			Utility.expand(lastOrderListLayout);
			if (orders != null && orders.size() > 0) {
				scrollView.scrollTo(0, scrollY
						+ (orders.size() * 120));
				Log.e("3333", (scrollY + (orders.size() * 300)) + "");
			}
		} else {
			imgLastOrderArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.arrow_down));
			Utility.collapse(lastOrderListLayout);
		}
	}

	/**
	 * Sends the text on txtSearch as the SEARCH extra to the search screen.
	 */
	public void searchTea() {
		String searchText = txtSearch.getText().toString();
		Intent searchIntent = new Intent(FindATeaActivity.this,
				SearchActivity.class);
		Bundle loadInfo = new Bundle();
		loadInfo.putSerializable("SEARCH", searchText);
		searchIntent.putExtras(loadInfo);
		startActivity(searchIntent);
	}
}
