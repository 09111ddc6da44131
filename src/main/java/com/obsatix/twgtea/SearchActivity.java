/*
 * Shows product search results in this activity's screen. Typing more than two characters posts a
 * search query, whose answer comes back to jsonCallback with ID 19; those products are filtered,
 * sorted and listed in listProduct. The category tree downloaded at start comes back with ID 4,
 * and processRefineList trims it to the categories the results use, building categoriesWithKey for
 * RefineActivity. Refine choices come back through the static
 * RefineExpandableListAdapter.hashtable and are applied in onActivityResult. Sort choices come
 * from a popup through popUpCallback, and allProducts keeps the unfiltered results so any filter
 * can be redone.
 */
package com.obsatix.twgtea;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.ProductAdaptor1;
import com.obsatix.twgtea.Adaptor.RefineExpandableListAdapter;
import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CategoryKey;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.TWGData;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uses btnBack, bgBacktoLayout, lblBack, imgtopArrow and callMenuHide, which are not declared
 * here, and registers the activity itself as both its JSON callback and its popup callback.
 */
public class SearchActivity extends MainActivity {
	private LinearLayout layout1, refineMainLayout, menuLayout,
			mainTWGLayout,refineResultLayout;
	private RelativeLayout menuTitleLayout, refine1Layout, sortLayout,
			refineLayout,loadingLayout,cancelLayout;
	private ListView listProduct;
	private DownloadAsyncTask refineAsyncTask;
	private ImageView btnClear;
	private EditText txtSearch;
	private View thisView;
	/**
	 * allRefineCategories is the downloaded category tree: each outer key maps to an inner
	 * Hashtable of Category objects, which processRefineList treats as keyed by category id.
	 */
	private Hashtable refineCategories,allRefineCategories;
	private DownloadPostAsyncTask searchAsyncTask;
	private boolean show = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private JsonCallback callback;
	/**
	 * allProducts is the last search result minus the excluded main categories. products is what
	 * the adapter shows and sorts, and becomes null when a filter matches nothing.
	 */
	private List<Product> products,allProducts;
	private PopupCallback popupCallback;
	private TextView lblNoRecord, txtCancel;
	private TextView lblSort;
	private Product selectedProduct;
	private ProductAdaptor1 productAdaptor;
	/**
	 * Initial query passed in the intent extra "SEARCH"; stays "" when the activity is opened
	 * without one.
	 */
	private String searchStr = "";
	private ProgressDialog progressDialog;
	/**
	 * Refine groups handed to RefineActivity, each beginning with a "SELECT ALL" entry whose id is
	 * "200".
	 */
	private List<CategoryKey> categoriesWithKey;
	/**
	 * Union of the category IDs of the current results, with no duplicates; processRefineList uses
	 * it to drop categories no result belongs to.
	 */
	private List<String> categoryStringList;

	/**
	 * initUI must run first, because loadFromPrevious writes into txtSearch. The shared refine
	 * selection is cleared before the category download, so a selection left by an earlier screen
	 * is not applied to this search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = this;
		popupCallback = this;
		progressDialog = new ProgressDialog(this);
		initUI();
		loadFromPrevious();
		RefineExpandableListAdapter.hashtable = null;
		loadRefineData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Setting the text fires the TextWatcher from initUI, so a passed-in query of three or more
	 * characters starts a search at once.
	 */
	public void loadFromPrevious() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			searchStr = bundle.getString("SEARCH");
		}
		if (searchStr != null && searchStr.length() > 0 && loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if(searchStr!=null && !searchStr.equals(""))
		{
			txtSearch.setText(searchStr);
		}
	}

	/**
	 * The answer comes back to jsonCallback with process ID 4 and is stored in
	 * allRefineCategories.
	 */
	public void loadRefineData() {
		refineAsyncTask = new DownloadAsyncTask(SearchActivity.this,
				"https://shop.example/api/getcategories/API_KEY",
				4, this,
				false);
	}

	public void initUI() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then put into mainTWGLayout, replacing anything it held.
		// Views found through thisView belong to this layout, while plain findViewById calls reach
		// the surrounding activity layout.
		thisView = inflater.inflate(R.layout.search_list, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		layout1 = (LinearLayout) thisView.findViewById(R.id.layout1);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuTitleLayout = (RelativeLayout) findViewById(R.id.menuTitleLayout);
		txtSearch = (EditText) thisView.findViewById(R.id.txtSearch);
		btnClear = (ImageView) thisView.findViewById(R.id.btnClear);
		ImageView imgLoading=(ImageView)thisView.findViewById(R.id.imgLoading);
		loadingLayout=(RelativeLayout)thisView.findViewById(R.id.loadingLayout);
		Animation rotation = AnimationUtils.loadAnimation(this,
				R.anim.anim_rotate);

		// The spinner image keeps rotating; showing or hiding loadingLayout is what makes it
		// appear or disappear.
		imgLoading.startAnimation(rotation);
		refineMainLayout = (LinearLayout) findViewById(R.id.refineMainLayout);
		refineResultLayout=(LinearLayout)thisView.findViewById(R.id.refineResultLayout);
		// Posted so that the caret moves to the end after the text has been set and laid out.
		txtSearch.post(new Runnable() {

			@Override
			public void run() {
				txtSearch.setSelection(txtSearch.getText().toString().length());
			}
		});
		btnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				txtSearch.setText("");
				listProduct.setVisibility(View.INVISIBLE);
			}
		});

		// These three controls all jump the list back to its first row.
		bgBacktoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listProduct.setSelection(0);
			}
		});
		lblBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listProduct.setSelection(0);
			}
		});
		imgtopArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listProduct.setSelection(0);
			}
		});

		txtCancel = (TextView) thisView.findViewById(R.id.txtCancel);
		cancelLayout = (RelativeLayout) thisView.findViewById(R.id.cancelLayout);
		listProduct = (ListView) thisView.findViewById(R.id.listProduct);
		listProduct.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// When the list is scrolled away from the top the menu is hidden, and when the first
			// row is visible again it is shown.
			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				view.getChildAt(0);

				if (firstVisibleItem != 0) {

					callMenuHide();
				} else {
					callMenuShow();
				}

			}
		});

		listProduct
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// position indexes products. This holds because every adapter in this class is
					// built on the current products list.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent productDetailIntent = new Intent(
								SearchActivity.this,
								ProductDetailActivity.class);
						Bundle loadInfo = new Bundle();
						loadInfo.putSerializable("PRODUCT",
								(Serializable) SearchActivity.this.products
										.get(position));
						productDetailIntent.putExtras(loadInfo);
						startActivity(productDetailIntent);

					}
				});
		lblSort = (TextView) thisView.findViewById(R.id.lblSort);
		lblNoRecord = (TextView) thisView.findViewById(R.id.lblNoRecord);
		menuTitleLayout.setVisibility(View.GONE);
		refine1Layout = (RelativeLayout) thisView
				.findViewById(R.id.refine1Layout);
		sortLayout = (RelativeLayout) thisView.findViewById(R.id.sortLayout);
		refineLayout = (RelativeLayout) thisView.findViewById(R.id.refineLayout);

		// The sort dialog opens only when there are results. The option chosen comes back through
		// popUpCallback with POPUP_SORT.
		sortLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (products != null && products.size() > 0) {
					List<String> sortLists = new ArrayList<String>();
					sortLists.add(getResources().getString(R.string.sort_1));
					sortLists.add(getResources().getString(R.string.sort_2));
					sortLists.add(getResources().getString(R.string.sort_3));
					sortLists.add(getResources().getString(R.string.sort_4));
					DialogListDone msgDialog = new DialogListDone(
							SearchActivity.this, APIConstant.POPUP_SORT,
							SearchActivity.this.popupCallback, "", sortLists);
					msgDialog.show();
				}

			}
		});
		refineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both refine buttons need the trimmed group list and the downloaded tree, so
				// nothing opens until the search and category answers have both arrived. Request
				// code 100 is what onActivityResult checks.
				if(categoriesWithKey != null && categoriesWithKey.size() > 0&& allRefineCategories != null  && allRefineCategories.size() > 0)
				{
				Intent productDetailIntent = new Intent(SearchActivity.this,
						RefineActivity.class);
				Bundle loadInfo = new Bundle();
				TWGData data = new TWGData();
				data.setCategoriesWithKey(categoriesWithKey);
				loadInfo.putSerializable("TWG_DATA", data);
				productDetailIntent.putExtras(loadInfo);
				startActivityForResult(productDetailIntent,100);
				}

			}
		});
		// Unlike refineLayout, this button also passes the full category tree and the result
		// category IDs to RefineActivity.
		refine1Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (categoriesWithKey != null  && categoriesWithKey.size() > 0 && allRefineCategories != null  && allRefineCategories.size() > 0) {
					Intent productDetailIntent = new Intent(SearchActivity.this,
							RefineActivity.class);
					Bundle loadInfo = new Bundle();
					TWGData data = new TWGData();
					data.setHashtable(allRefineCategories);
					data.setCategoriesWithKey(categoriesWithKey);
					data.setCategoryStringList(categoryStringList);
					loadInfo.putSerializable("TWG_DATA", data);
					productDetailIntent.putExtras(loadInfo);
					startActivityForResult(productDetailIntent,100);
				}

			}
		});
		
		txtCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		cancelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editText) {
				// "tea" has length 3 and starts a search, but "te" only hides the spinner. Each
				// further keystroke sends a new query.
				if (editText.length() > 2) {
					loadingLayout.setVisibility(View.VISIBLE);
					searchText();
				} else {
					loadingLayout.setVisibility(View.GONE);
				}

			}
		});
		
		// Puts any query already held in searchStr into the box, which fires the watcher above and
		// starts a search.
		if (searchStr != null && !searchStr.equals("")) {
			txtSearch.setText(searchStr);
		}
		// Starts hidden; loadFromPrevious or the watcher shows the spinner again when a search
		// begins.
		loadingLayout.setVisibility(RelativeLayout.GONE);
		Utility.getChangeFont(thisView, SearchActivity.this);
	}
	/**
	 * Order matters here. processFilter applies the selection RefineActivity left in the shared
	 * hashtable, refineValue shows that selection, and categoriesWithKey is then taken from the
	 * adapter so the next refine screen opens with the same state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 100 && resultCode == Activity.RESULT_OK){

			processFilter();
			refineValue();
			categoriesWithKey = RefineExpandableListAdapter.categoriesWithKey;

		}
	}
	/**
	 * Rebuilds the row of chips for the active refine choices. It shows the chip row and
	 * refine1Layout when any choice is set, and the plain refine button when none is.
	 */
	public void refineValue()
	{
		refineResultLayout.removeAllViews();
		if(RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0)
		{
			Enumeration enumRefine = RefineExpandableListAdapter.hashtable.keys();
			int i = 0;
			while(enumRefine.hasMoreElements())
			{
				String key  = (String) enumRefine.nextElement();
				String value = (String) RefineExpandableListAdapter.hashtable.get(key);
				// "SELECT ALL" entries count as a selection but get no chip.
				if(!value.equals("SELECT ALL"))
				{
					refineResultLayout.addView(getRefineView(i,null,value));
				}
				i++;
			}
			refineLayout.setVisibility(View.GONE);
			refine1Layout.setVisibility(View.VISIBLE);
			refineMainLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			refineLayout.setVisibility(View.VISIBLE);
			refine1Layout.setVisibility(View.GONE);
			refineMainLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Inflates a new refine_value view when none is given and sets its label. The caller here
	 * always passes null.
	 */
	public View getRefineView(int position, View view,String value) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.refine_value, null);
		}
		TextView lblRefineValue = (TextView) view
				.findViewById(R.id.lblRefineValue);
		lblRefineValue.setText(value);

		return view;

	}

	/**
	 * Cancels any search still pending before sending the new query, and hides the list and the
	 * no-record label while it waits.
	 */
	public void searchText() {
		if (searchAsyncTask != null) {
			searchAsyncTask.cancel(true);
		}

		if(loadingLayout!=null)
		{
			loadingLayout.setVisibility(RelativeLayout.VISIBLE);
			listProduct.setVisibility(View.INVISIBLE);
			lblNoRecord.setVisibility(View.INVISIBLE);
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", txtSearch.getText()
				.toString()));
		// The country code is fixed; only the typed text changes between requests.
		nameValuePairs.add(new BasicNameValuePair("country", "SG"));
		searchAsyncTask = new DownloadPostAsyncTask(SearchActivity.this,
				nameValuePairs, "https://shop.example/api/searchtea/API_KEY",
				callback, 19, false);
	}

	/**
	 * Handles ID 19 (search results) and ID 4 (category tree) here, and passes every other ID to
	 * the parent class.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {

		if (processID == 19) {

			loadingLayout.setVisibility(RelativeLayout.GONE);
			loadingLayout.setVisibility(RelativeLayout.GONE);
			// Cleared so that the category IDs collected below come only from this result.
			categoryStringList = null;
			List<Product> dataProducts = (List<Product>) data;
			this.products = new ArrayList<Product>();
			allProducts = new ArrayList<Product>();
			if (dataProducts != null && dataProducts.size() > 0) {
				for(int i=0;i < dataProducts.size();i++)
				{
					Product product = dataProducts.get(i);
					Log.e("category", product.getMainCategory());
					// Products whose main category is "Traditional Mooncakes" or "Cakes" are only
					// logged, and never enter products or allProducts.
					if (product.getMainCategory().equals("Traditional Mooncakes")) {
						Log.e("isMooncake","true");
					} else if (product.getMainCategory().equals("Cakes")) {
						Log.e("isCakes","true");
					} else {
						Log.e("isProduct","true");
						allProducts.add(product);
						this.products.add(product);
					}
				}
				
				// A new result makes any earlier refine selection meaningless, so both the
				// selection and the group list start empty.
				RefineExpandableListAdapter.hashtable = null;
				categoriesWithKey = new ArrayList<CategoryKey>();

				if (products != null && products.size() > 0) {
					// The initial sort and label are applied only when this text equals the sort_1
					// string resource. Otherwise the list keeps the server order.
					String sortStr = "Alphabetical";

					lblSort.setMovementMethod(LinkMovementMethod.getInstance());

					if (sortStr.equals(getResources().getString(R.string.sort_1))) {
						lblSort.setText("SORT BY A-Z");
						Spannable mySpannable = (Spannable) lblSort.getText();

						// "SORT BY" is 7 characters long, so the white span covers what follows.
						// In "SORT BY A-Z" that is characters 7 to 11, " A-Z".
						mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7,
								lblSort.getText().toString().length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sortBy(sortStr);
					}

					listProduct.setVisibility(View.VISIBLE);
					lblNoRecord.setVisibility(View.GONE);
	
					// Collects each distinct category ID across the results. For example, products
					// with IDs [1,2] and [2,5] give [1,2,5].
					for(int i=0;i < products.size();i++)
					{
	
						Product product = products.get(i);
						List<String> temCategoriesStr = product.getCategoryIDs();
						
						if(categoryStringList ==  null)
						{
							categoryStringList = new ArrayList<String>();
						}
						
						if(temCategoriesStr != null && temCategoriesStr.size() > 0)
						{
							for(int j = 0 ; j < temCategoriesStr.size() ; j++)
							{
								String tempCategroyStr = temCategoriesStr.get(j);
								
								if(!categoryStringList.contains(tempCategroyStr))
								{
									categoryStringList.add(tempCategroyStr);
								}
							}
						}
						
					}
					
					layout1.setVisibility(View.VISIBLE);
				} else {

					// The search returned products, but all of them were in the excluded main
					// categories.
					lblNoRecord.setText("There were no results for -'"
							+ txtSearch.getText().toString()
							+ "'. Try another keyword or use the Refine function in each category.");
					listProduct.setVisibility(View.INVISIBLE);
					lblNoRecord.setVisibility(View.VISIBLE);
	
					layout1.setVisibility(View.GONE);
				}
			} else {

				// The search returned nothing at all.
				lblNoRecord.setText("There were no results for -'"
						+ txtSearch.getText().toString()
						+ "'. Try another keyword or use the Refine function in each category.");
				listProduct.setVisibility(View.INVISIBLE);
				lblNoRecord.setVisibility(View.VISIBLE);

				layout1.setVisibility(View.GONE);
			}

		}
		else if(processID == 4)
		{
			// The category tree is only stored here. The trimming happens in processRefineList
			// once search results also exist.
			allRefineCategories = (Hashtable) data;
		}
		else
			
			super.jsonCallback(data, processID, index);
		
		// Runs after the search and the category download, which can finish in either order. Only
		// the call that finds both loaded builds the list.
		if (processID == 19 || processID == 4) processRefineList();
	}

	@Override
	public void popUpCallback(final Object data, final int processID, int index) {
		// Routes the popup results: sign-up, opening the quantity list, a chosen quantity, and a
		// chosen sort order.
		if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {

			DialogSignIn signIn = new DialogSignIn(SearchActivity.this,
					APIConstant.POPUP_SIGNUP, popupCallback);
			signIn.show();
		}

		else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {

			// Kept so the later POPUP_SHOPPINGLIST answer knows which product the chosen quantity
			// belongs to.
			selectedProduct = (Product) data;

			DialogListDone stringList = new DialogListDone(
					SearchActivity.this, APIConstant.POPUP_SHOPPINGLIST,
					SearchActivity.this.popupCallback, "",
					Constant.getQuantityList(selectedProduct.getTypeID()));
			stringList.show();
		} else if (processID == APIConstant.POPUP_SHOPPINGLIST) {

			// index is the position picked in the quantity list. Utility.getActualQuantity maps it
			// for the product's type, and a failure there leaves the quantity at 0. productAdaptor
			// must exist before this point.
			if (data != null && !data.equals("") && selectedProduct != null) {
				int quantity = 0;
				try {
					quantity = Utility.getActualQuantity(index,
							selectedProduct.getTypeID());
				} catch (Exception e) {
				}
				selectedProduct.setQuantity(quantity);

				addAndRemoveShoppingList(selectedProduct);
				productAdaptor.notifyDataSetChanged();
			}

		}

		else if (processID == APIConstant.POPUP_SORT && data != null) {
			  // Shown here and dismissed at the end of sortBy, so it only spans the re-sort.
			  if(progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.show();
			String sortStr = (String) data;

			lblSort.setMovementMethod(LinkMovementMethod.getInstance());

			if (sortStr.equals(getResources().getString(R.string.sort_1))) {
				lblSort.setText("SORT BY A-Z");
				Spannable mySpannable = (Spannable) lblSort.getText();

				mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7,
						lblSort.getText().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else if (sortStr.equals(getResources().getString(R.string.sort_2))) {
				// The label ends in two spaces, and the image span below replaces the last one.
				// "SORT BY PRICE  " has 15 characters, so the icon covers index 14 to 15.
				lblSort.setText("SORT BY PRICE  ");
				Drawable imgePriceLow = getResources().getDrawable(
						R.drawable.price_high);

				imgePriceLow.setBounds(0, 0,
						imgePriceLow.getIntrinsicWidth(),
						imgePriceLow.getIntrinsicHeight());

				Spannable mySpannable = (Spannable) lblSort.getText();

				ImageSpan span = new ImageSpan(imgePriceLow,
						ImageSpan.ALIGN_BASELINE);
				mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7,
						lblSort.getText().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mySpannable.setSpan(span,
						lblSort.getText().toString().length() - 1, lblSort
								.getText().toString().length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			} else if (sortStr.equals(getResources().getString(R.string.sort_3))) {
				// Same label as the option above, but with the other arrow icon.
				lblSort.setText("SORT BY PRICE  ");
				Drawable imgePriceLow = getResources().getDrawable(
						R.drawable.price_low);

				imgePriceLow.setBounds(0, 0,
						imgePriceLow.getIntrinsicWidth(),
						imgePriceLow.getIntrinsicHeight());

				Spannable mySpannable = (Spannable) lblSort.getText();

				ImageSpan span = new ImageSpan(imgePriceLow,
						ImageSpan.ALIGN_BASELINE);
				mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7,
						lblSort.getText().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mySpannable.setSpan(span,
						lblSort.getText().toString().length() - 1, lblSort
								.getText().toString().length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			} else if (sortStr.equals(getResources().getString(R.string.sort_4))) {
				// The line break puts "MOST POPULAR" on its own line, while the white span still
				// starts after "SORT BY".
				lblSort.setText("SORT BY \nMOST POPULAR");
				Spannable mySpannable = (Spannable) lblSort.getText();

				mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7,
						lblSort.getText().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			sortBy(sortStr);
		}
	}

	/**
	 * Compares the given text with the four sort string resources; text matching none of them
	 * sorts nothing but still dismisses the progress dialog.
	 */
	public void sortBy(String str) {
		if (str.equals(getResources().getString(R.string.sort_1))) {
			sortAlphabetical();

		} else if (str.equals(getResources().getString(R.string.sort_2))) {
			sortpriceLowToHigh();
		} else if (str.equals(getResources().getString(R.string.sort_3))) {
			sortpriceHighToLow();
		} else if (str.equals(getResources().getString(R.string.sort_4))) {
			sortMostPopular();

		}

		// Creates a dialog only so that dismiss never runs on null when sortBy is reached without
		// the popup path.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.dismiss();
	}

	/**
	 * Orders by name, ignoring case. Either branch below leaves a new adapter bound to the sorted
	 * list.
	 */
	public void sortAlphabetical() {
		if (products != null && products.size() > 0) {
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product lhs, Product rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
			if (productAdaptor != null) {
				productAdaptor = new ProductAdaptor1(this, products,
						imageLoader, popupCallback);
				listProduct.setAdapter(productAdaptor);
			}
			if (productAdaptor == null) {
				productAdaptor = new ProductAdaptor1(this, products,
						imageLoader, popupCallback);
				listProduct.setAdapter(productAdaptor);
			}
			productAdaptor.notifyDataSetChanged();
		}
	}

	/**
	 * Orders by date, oldest first. A pair whose dates fail to parse in this format compares as
	 * equal, and the adapter must already exist.
	 */
	public void sortNew() {
		if (products != null && products.size() > 0) {
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product lhs, Product rhs) {

					int compare = 0;
					
					try{
						SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date lhsDate = formatter.parse(lhs.getDate());
						Date rhsDate = formatter.parse(rhs.getDate());
						
						compare = lhsDate.compareTo(rhsDate);
					}
					catch(Exception ex){
						
					}

					return compare;
				}

			});
			productAdaptor.notifyDataSetChanged();
		}
	}

	/**
	 * Compares the first entry of each product's prices parsed as a float, so "4.50" comes before
	 * "12". A product with no price or a value that doesn't parse compares as equal.
	 * productAdaptor must not be null.
	 */
	public void sortpriceLowToHigh() {
		if (products != null && products.size() > 0) {
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product lhs, Product rhs) {
					float f1 = 0, f2 = 0;
					int compare = 0;
					try {
						f1 = Float
								.valueOf(lhs.getPrices().get(0).getPrice());
						f2 = Float
								.valueOf(rhs.getPrices().get(0).getPrice());

						compare = Float.compare(f1, f2);
					} catch (Exception e) {
					}

					return compare;
				}

			});
			productAdaptor.notifyDataSetChanged();
		}
	}

	public void sortpriceHighToLow() {
		if (products != null && products.size() > 0) {
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product lhs, Product rhs) {
					float f1 = 0, f2 = 0;
					int compare = 0;

					try {

						f1 = Float.valueOf(lhs.getPrices().get(0).getPrice());
						f2 = Float.valueOf(rhs.getPrices().get(0).getPrice());

						// Arguments swapped relative to sortpriceLowToHigh, so "12" comes before
						// "4.50".
						compare = Float.compare(f2, f1);
					} catch (Exception e) {
					}
					return compare;
				}
			});
			productAdaptor.notifyDataSetChanged();
		}
	}

	/**
	 * Parses popularity as an integer and orders ascending, so a popularity of 3 comes before 10.
	 * Values that don't parse compare as equal, and productAdaptor must not be null.
	 */
	public void sortMostPopular() {
		if (products != null && products.size() > 0) {
			Collections.sort(products, new Comparator<Product>() {

				@Override
				public int compare(Product lhs, Product rhs) {
					float f1 = 0, f2 = 0;
					int compare = 0;
					try {

						f1 = Integer.parseInt(lhs.getPopularity());
						f2 = Integer.parseInt(rhs.getPopularity());

						compare = Float.compare(f1, f2);
					} catch (Exception e) {
					}
					return compare;
				}
			});
			productAdaptor.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws the rows from the products' current state whenever the activity comes back to the
	 * front.
	 */
	@Override
	protected void onResume() {
		if (productAdaptor != null) {
			productAdaptor.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Acts only when the menu is not already visible, hiding bgBacktoLayout as the menu appears.
	 */
	@Override
	public void callMenuShow() {
		if (menuLayout.getVisibility() != LinearLayout.VISIBLE) {
			bgBacktoLayout.setVisibility(RelativeLayout.GONE);

			menuLayout.setVisibility(LinearLayout.VISIBLE);

		}

	}
	/**
	 * Keeps each product that belongs to at least one selected category. For example, with the
	 * selection {12,40}, IDs [7,40] match but [7,9] don't. Products without category IDs are
	 * always dropped while a selection exists.
	 */
	public void processFilterAnyCategory()
	{
		List<Product> tempProduct = null;
		
		if(allProducts != null)
		{
			if(RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0 )
			{
				for(int i=0;i < allProducts.size();i++)
				{
					Product product = allProducts.get(i);
					if(product != null && product.getCategoryIDs() != null &&product.getCategoryIDs().size() > 0)
					{
						boolean found = false;
						for(int j =0;j < product.getCategoryIDs().size();j++)
						{
							String categoryId = product.getCategoryIDs().get(j); 
							if(RefineExpandableListAdapter.hashtable.containsKey(categoryId))
							{
								found = true;
							}
							if(found)
							{
								break;
							}
						}
						if(found)
						{
							if(tempProduct == null)
							{
								tempProduct = new ArrayList<Product>();
							}
							tempProduct.add(product);
						}
					}
				}
				// Stays null when nothing matched, which leads to the no-products message below.
				products = tempProduct;
			}
			else
			{
				products = allProducts;
			}
		}
		if (products != null && products.size() > 0) {
			lblNoRecord.setVisibility(View.GONE);
			listProduct.setVisibility(View.VISIBLE);
			productAdaptor = new ProductAdaptor1(this, products, imageLoader,
					popupCallback);
			listProduct.setAdapter(productAdaptor);
			productAdaptor.notifyDataSetChanged();
			layout1.setVisibility(View.VISIBLE);
		} else {
			lblNoRecord.setText(
			"There were no products matching your request.Refine your criteria or use the Search function.");
			lblNoRecord.setVisibility(View.VISIBLE);
			listProduct.setVisibility(View.INVISIBLE);
			layout1.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Keeps only products that belong to every selected category. With {12,40}, [12,40,7] passes
	 * and [12] fails. The key "200", the SELECT ALL entry, is never required, so a selection of
	 * only "200" keeps each product that has category IDs.
	 */
	public void processFilter()
	{
		List<Product> tempProduct = null;

		if(allProducts != null)
		{
			if(RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0 )
			{
				for(int i=0;i < allProducts.size();i++)
				{
					Product product = allProducts.get(i);
					if(product != null && product.getCategoryIDs() != null &&product.getCategoryIDs().size() > 0)
					{
						boolean allmatch = true;

						ArrayList keys = new ArrayList(RefineExpandableListAdapter.hashtable.keySet());

						if(keys != null && keys.size() > 0)
						{
							for(int j =0;j < keys.size();j++){

									if(product.getCategoryIDs().indexOf(keys.get(j)) == -1 && !"200".equals(keys.get(j)))
									{
										allmatch = false;
									}

								if(!allmatch){
									break;
								}

							}
						}

						if(allmatch)
						{
							if(tempProduct == null)
							{
								tempProduct = new ArrayList<Product>();
							}
							tempProduct.add(product);
						}
					}
				}
				// Null when nothing matched. allProducts is left untouched, so a later refine can
				// widen the result again.
				products = tempProduct;
			}
			else
			{
				products = allProducts;
			}
		}
		// A new adapter is bound to the filtered list, which keeps item clicks and sorting aligned
		// with what is shown.
		if (products != null && products.size() > 0) {
			lblNoRecord.setVisibility(View.GONE);
			listProduct.setVisibility(View.VISIBLE);
			productAdaptor = new ProductAdaptor1(this, products, imageLoader,
					popupCallback);
			listProduct.setAdapter(productAdaptor);
			productAdaptor.notifyDataSetChanged();
			layout1.setVisibility(View.VISIBLE);
		} else {
			lblNoRecord.setText(
					"There were no products matching your request.Refine your criteria or use the Search function.");
			lblNoRecord.setVisibility(View.VISIBLE);
			listProduct.setVisibility(View.INVISIBLE);
			layout1.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Needs both the search result and the category tree, so it does nothing until the later of
	 * the two answers arrives. It first trims each group to the categories found in
	 * categoryStringList, then turns each non-empty group into a CategoryKey.
	 */
	public void processRefineList()
	{
		if(allProducts != null && allProducts.size() > 0)
		{
			if(allRefineCategories != null && allRefineCategories.size() > 0){

				Log.e("Refine Category size",""+allRefineCategories.size());

				if(categoryStringList != null && categoryStringList.size() > 0)
				{
					// A copy, so a category removed here for one search stays in
					// allRefineCategories for the later searches in this activity.
					Hashtable categoriesKeyTable = new Hashtable(allRefineCategories);

					Enumeration categoriesKeyStr = categoriesKeyTable.keys();


					// For One Category
					while(categoriesKeyStr.hasMoreElements())
					{

						String categoryKey = (String) categoriesKeyStr.nextElement();

						// The inner table is copied too, so removals change only this copy.
						Hashtable categoriesTable = new Hashtable((Hashtable) categoriesKeyTable.get(categoryKey));

						Enumeration catKeys = categoriesTable.keys();
						// For Single Category value
						while(catKeys.hasMoreElements())
						{

							String catKey = (String) catKeys.nextElement();

							Category category = (Category) categoriesTable.get(catKey);
							if(category != null)
							{
								// A category is removed by its id, so the inner tables must be
								// keyed by that id for the removal to take effect.
								if(!categoryStringList.contains(category.getId()))
								{
									categoriesTable.remove(category.getId());
								}
							}
						}

						categoriesKeyTable.put(categoryKey,categoriesTable);

					}


					categoriesKeyStr = categoriesKeyTable.keys();
					while(categoriesKeyStr.hasMoreElements())
					{
						if(categoriesWithKey == null)
						{
							categoriesWithKey = new ArrayList<CategoryKey>();
						}

						String categoryKey = (String) categoriesKeyStr.nextElement();

						Hashtable categoriesTable = (Hashtable) categoriesKeyTable.get(categoryKey);
						// A group left with no matching categories gets no entry. A group keeping
						// only category 5, for example, becomes [SELECT ALL "200", 5].
						if(categoriesTable != null && categoriesTable.size() > 0) {

							List<Category> categories = new ArrayList(categoriesTable.values());
							categories.add(0,new Category("200", "SELECT ALL"));
							categoriesWithKey.add(new CategoryKey(categoryKey,false, categories));
						}

					}
				}
			}
		}
	}

}
