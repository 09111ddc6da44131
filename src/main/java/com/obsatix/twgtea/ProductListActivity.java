/*
 * Shows a scrollable, sortable and refinable list of shop products for one category, tea variety
 * or collection chosen on the previous screen. The intent's VARIETY extra picks the source: a
 * main-category or tea-variety request whose reply arrives in jsonCallback, or a product list
 * carried in the intent itself. New product lists get an initial sort request named
 * "Alphabetical", and their category ids are collected so that the refine panel offers only
 * categories some product carries; processRefineList builds that panel from a separately
 * downloaded category table. allProducts keeps the full result while products holds the sorted or
 * filtered view, and each sort or filter rebuilds ProductAdapter and pages rows in through
 * processAddProducts. Refine selections live in static fields of RefineExpandableListAdapter and
 * are cleared when the screen is created and when a main-category list arrives.
 */
package com.obsatix.twgtea;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.ProductAdapter;
import com.obsatix.twgtea.Adaptor.RefineExpandableListAdapter;
import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Custom.ProgressiveListView;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CategoryKey;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.obsatix.twgtea.parser.MainCategory;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogProgressBar;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Suppresses lint's API-level check for the whole class, so calls above the minimum SDK level are
 * not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class ProductListActivity extends MainActivity {

    /**
     * Image loader singleton handed to each ProductAdapter built here, so every rebuilt adapter
     * loads product pictures through the same instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Inflated product_twg_list layout that holds listProducts; it is put into mainTWGLayout, and
     * productListHeaderView2 takes its place whenever there is nothing to list.
     */
    private View thisView;
    private View refineView;
    private LinearLayout mainTWGLayout, clearAllLayout, doneLayout, TWGRefineLayout;
    private LinearLayout menuLayout;
    private ProgressiveListView listProducts;
    private PopupCallback popupCallback;
    private View loadingView;
    private TextView lblNoRecord;
    private TextView lblSort1, lblSort2, lblDescription1, lblDescription2;
    TextView lblDescriptionMooncakes1, lblDescriptionMooncakes2;

    /**
     * Source of the products, read from the VARIETY extra: 1 and 4 fetch by main category, 2
     * fetches by tea variety, and 3 uses the collection passed in the intent.
     */
    private int type;
    private String showTitle;
    private MainCategory mainCategory;
    /**
     * Rows currently shown after sorting and refining; this is either a new filtered list or the
     * same list object as allProducts.
     */
    private List<Product> products;
    /**
     * Full product set from the last load; processFilter starts from it, and the refine controls
     * open the panel only when it is non-empty. Because it is assigned the same list as products,
     * an in-place sort of products reorders it too.
     */
    private List<Product> allProducts;

    /**
     * References to the product requests; their results are not read through these fields but
     * arrive in jsonCallback under the task's process id.
     */
    private DownloadPostAsyncTask mainCategoryAsyncTask, mainCaetoriesAsyncTask, varietyTeaAsyncTask;
    /**
     * Collection passed in for type 3; it supplies both the products and the header description.
     */
    private CollectionProduct collectionProduct;

    /**
     * Title shown in the header bar and the key used to look up this screen's refine groups in
     * allRefineCategories; each type sets it before onCreate upper-cases it.
     */
    private String titleString;
    /**
     * Category table from request 40; processRefineList reads it as a map from a title to that
     * title's List of CategoryKey groups.
     */
    private Hashtable allRefineCategories;
    /**
     * Distinct category ids carried by the loaded products, built by filterCategoryString;
     * processRefineList keeps only categories whose id appears here.
     */
    private List<String> categoryStringList;

    /**
     * Refine groups shown in the panel, each a CategoryKey with its Category rows; the expand and
     * collapse listeners and Clear All change their flags in place.
     */
    private List<CategoryKey> categoriesWithKey = null;
    private RelativeLayout refineLayout, sortLayout, refine1Layout;
    private RelativeLayout refineLayout1, sortLayout1, refine1Layout1;

    private ExpandableListView refineList;
    private RefineExpandableListAdapter refineAdapter;
    /**
     * Spinner shown while a sort picked in the dialog runs; sortBy dismisses it when the sort is
     * done.
     */
    private ProgressDialog progressDialog;
    private ProductAdapter productAdaptor;

    /**
     * Product whose shopping-list quantity is being chosen, held between the two shopping-list
     * steps handled in popUpCallback.
     */
    private Product selectedProduct;
    private LinearLayout bgBacktoLayout;

    /**
     * Two copies of the header: view 1 becomes the list header of listProducts, and view 2 stands
     * alone in mainTWGLayout when nothing matches and holds lblNoRecord. Fields ending in 1
     * (lblSort1, lblDescription1, refineResultLayout1) come from view 2 and those ending in 2 from
     * view 1, so both copies are updated together.
     */
    private View productListHeaderView1, productListHeaderView2;

    private LinearLayout refineResultLayout1, refineResultLayout2;
    private LinearLayout refineMainLayout1, refineMainLayout2;
    private Button btnSearchMenu;

    /**
     * Non-cancelable progress bar shown for the short posted delay in processAddProducts().
     */
    private DialogProgressBar progressBar = null;

    static {
        // Installs a thread policy that permits every operation, so StrictMode reports nothing,
        // network or disk work included, on threads using this policy; the block runs once when
        // the class loads.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The activity itself is the PopupCallback handed to adapters and dialogs, so their
        // choices come back to popUpCallback below.
        popupCallback = this;
        progressBar = new DialogProgressBar(this);

        // Clears refine selections left in the adapter's static fields by an earlier product list;
        // otherwise processFilter and refineValue would apply them to this one.
        RefineExpandableListAdapter.hashtable = null;
        RefineExpandableListAdapter.categoriesWithKey = null;

        // initUI must run first because loadDataFromPreviousPage writes into the labels it looks
        // up, and for type 3 sorts straight into listProducts. loadDataFromPreviousPage in turn
        // must set titleString before the next lines upper-case it.
        initUI();
        loadDataFromPreviousPage();

        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setText(titleString.toUpperCase());

        // Created here so that sortBy, which may run during loading, always has a dialog to
        // dismiss.
        progressDialog = new ProgressDialog(this);
        // Category table request, process id 40; its reply may come before or after the product
        // reply, and jsonCallback calls processRefineList after each so the panel is built once
        // both exist.
        loadRefineData();
    }

    public void loadDataFromPreviousPage() {
        // Precondition: the intent carries extras; VARIETY selects the branch, and a value other
        // than 1 to 4 sends no request and lists nothing.
        Bundle bundle = getIntent().getExtras();
        // Any error reading SHOW_TITLE is swallowed, leaving showTitle null.
        try {
            showTitle = bundle.getString("SHOW_TITLE");
        } catch (Exception e) {
        }
        type = bundle.getInt("VARIETY");
        Log.e("type", String.valueOf(type));
        // Type 1: fetch by main category; loadDataCategory also sets titleString from the category
        // name.
        if (type == 1) {
            mainCategory = (MainCategory) bundle.getSerializable("MAIN_CATEGORY");
            loadDataCategory(mainCategory);

        }
        else if (type == 2) {
            // Type 2: the TITLE extra is both the header text and the tea_variety value posted by
            // loadDateTeaProductViaTeaCategory, so it has to be set before that call.
            titleString = bundle.getString("TITLE");
            loadDateTeaProductViaTeaCategory();

        }
        else if (type == 3) {
            // Type 3: the products come with the intent, so no request is sent, and the list is
            // sorted and indexed here instead of in jsonCallback.
            titleString = bundle.getString("TITLE");
            collectionProduct = (CollectionProduct) bundle.getSerializable("COLLECTION_PRODUCT");
            products = collectionProduct.getProducts();
            allProducts = collectionProduct.getProducts();

            // sort alphabetical
            String sortStr = "Alphabetical";
            lblSort2.setMovementMethod(LinkMovementMethod.getInstance());
            // The label and the initial sort run only when the sort_1 resource equals
            // "Alphabetical"; otherwise the list keeps its received order.
            if (sortStr.equals(getResources().getString(R.string.sort_1))) {
                lblSort2.setText("SORT BY A-Z");
                Spannable mySpannable = (Spannable) lblSort2.getText();
                // Index 7 is the space after "BY", so in "SORT BY A-Z" (11 characters) the span
                // covers " A-Z", 7 to 11, and colours only the chosen sort white.
                mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // sortBy puts products in name order and rebuilds the adapter on listProducts.
                sortBy(sortStr);
            }
            // lblSort1 sits in the stand-alone header copy, so it gets the same label but no
            // second sort.
            lblSort1.setMovementMethod(LinkMovementMethod.getInstance());
            if (sortStr.equals(getResources().getString(R.string.sort_1))) {
                lblSort1.setText("SORT BY A-Z");
                Spannable mySpannable = (Spannable) lblSort1.getText();
                mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // end sort alphabetical
            if (collectionProduct.getDescription() != null && !collectionProduct.getDescription().equals("")) {
                lblDescription1.setText(collectionProduct.getDescription());
                lblDescription1.setVisibility(View.VISIBLE);

                lblDescription2.setText(collectionProduct.getDescription());
                lblDescription2.setVisibility(View.VISIBLE);
            }

            // Collects this collection's category ids; categoryStringList has not been filled yet
            // on this path, so it holds only these ids afterwards.
            filterCategoryString();

        }
        else if (type == 4) {
            // Type 4: the main category arrives under the COLLECTION_PRODUCT key, and the TITLE
            // extra, compared after upper-casing both sides, decides whether the self-collection
            // notes show.
            titleString = bundle.getString("TITLE");
            Log.e("titleString", titleString.toUpperCase());
            if (titleString.toUpperCase().equals("TRADITIONAL MOONCAKES".toUpperCase())) {
                lblDescriptionMooncakes1.setVisibility(View.VISIBLE);
                lblDescriptionMooncakes2.setVisibility(View.VISIBLE);
            }

            mainCategory = (MainCategory) bundle.getSerializable("COLLECTION_PRODUCT");
            lblDescription1.setText(mainCategory.getDescription());
            lblDescription1.setVisibility(View.VISIBLE);
            lblDescription2.setText(mainCategory.getDescription());
            lblDescription2.setVisibility(View.VISIBLE);
            // loadDataCategory then replaces titleString with the category name, so that name, not
            // the TITLE extra, is what the header and the refine lookup use.
            loadDataCategory(mainCategory);
        }
    }

    /**
     * Posts the tea variety title with a fixed SG country code; the task is tagged 18, so its
     * product list comes back to the processID 18 branch of jsonCallback.
     */
    public void loadDateTeaProductViaTeaCategory() {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("tea_variety", titleString));
        nameValuePairs.add(new BasicNameValuePair("country", "SG"));

        varietyTeaAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs,
                "https://shop.example/api/getteaproductsbyteavariety/YOUR_API_KEY", this, 18, true);

    }

    /**
     * Takes the header title from the category name, then posts the category code with country SG;
     * the reply is handled as processID 13 in jsonCallback.
     */
    public void loadDataCategory(MainCategory mainCategory) {
        titleString = mainCategory.getCategoryName();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("main_category", mainCategory.getCategory()));
        nameValuePairs.add(new BasicNameValuePair("country", "SG"));

        // The task receives this activity both as context and as callback; nothing here executes
        // it, and results arrive only through jsonCallback.
        mainCategoryAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs,
                "https://shop.example/api/getproductsbymaincategory/YOUR_API_KEY", this, 13, true);

    }

    /**
     * Back first closes an open refine panel without applying its selections, restoring the title
     * and the search button; only when the panel is hidden does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (TWGRefineLayout.getVisibility() == View.VISIBLE) {
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.ani_right_to_left_invisible);
            TWGRefineLayout.startAnimation(animShow);
            TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
            lblTitle.setText(titleString.toUpperCase());
            TWGRefineLayout.setVisibility(View.GONE);
            btnSearchMenu.setVisibility(View.VISIBLE);
            hideMenuLayoutOnly();
        }
        else {
            super.onBackPressed();
        }
    }

    public void initUI() {
        btnBack = (Button) findViewById(R.id.btnBack);
        // The header back button goes through onBackPressed, so it also closes the refine panel
        // before leaving.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // Inflated without a parent and placed into mainTWGLayout below, replacing whatever that
        // layout held.
        thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.product_twg_list, null);

        bgBacktoLayout = (LinearLayout) findViewById(R.id.bgBacktoLayout);
        btnSearchMenu = (Button) findViewById(R.id.btnSearchMenu);

        // Footer row that the ProgressiveListView shows while more pages may follow; its rotating
        // image is started once, further down.
        loadingView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loading_view, null);

        productListHeaderView1 = ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_twg_list_header, null);
        productListHeaderView2 = ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_header, null);

        Utility.getChangeFont(thisView, this);

        sortLayout = (RelativeLayout) productListHeaderView1.findViewById(R.id.sortLayout);
        refineLayout = (RelativeLayout) productListHeaderView1.findViewById(R.id.refineLayout);

        sortLayout1 = (RelativeLayout) productListHeaderView2.findViewById(R.id.sortLayout);
        refineLayout1 = (RelativeLayout) productListHeaderView2.findViewById(R.id.refineLayout);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        // removeAllViews keeps mainTWGLayout holding exactly one child, either thisView or the
        // empty-state header.
        if (thisView != null) {
            mainTWGLayout = ((LinearLayout) findViewById(R.id.mainTWGLayout));
            mainTWGLayout.removeAllViews();
            mainTWGLayout.addView(thisView);

        }

        ImageView imgLoading = (ImageView) loadingView.findViewById(R.id.imgLoading);
        RelativeLayout layout = (RelativeLayout) loadingView.findViewById(R.id.loadingLayout);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate); // Rotate
                                                                                    // Animation
        imgLoading.startAnimation(rotation);

        refine1Layout = (RelativeLayout) productListHeaderView1.findViewById(R.id.refine1Layout);
        refine1Layout1 = (RelativeLayout) productListHeaderView2.findViewById(R.id.refine1Layout);

        TWGRefineLayout = (LinearLayout) findViewById(R.id.TWGRefineLayout);
        refineMainLayout1 = (LinearLayout) productListHeaderView1.findViewById(R.id.refineMainLayout);
        refineMainLayout2 = (LinearLayout) productListHeaderView2.findViewById(R.id.refineMainLayout);

        // The refine panel content is inflated into TWGRefineLayout; the Done and Clear All rows
        // and the ExpandableListView are looked up from it below.
        refineView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.refine_expandablelist, null);
        if (refineView != null) {
            TWGRefineLayout = (LinearLayout) findViewById(R.id.TWGRefineLayout);
            TWGRefineLayout.removeAllViews();
            TWGRefineLayout.addView(refineView);
        }

        lblDescription2 = (TextView) productListHeaderView1.findViewById(R.id.lblDescription);
        lblDescription1 = (TextView) productListHeaderView2.findViewById(R.id.lblDescription);
        lblDescriptionMooncakes1 = (TextView) productListHeaderView2.findViewById(R.id.lblDescriptionMooncakes);
        lblDescriptionMooncakes2 = (TextView) productListHeaderView1.findViewById(R.id.lblDescriptionMooncakes);
        if (type == 3) {
            if (!showTitle.equals("F")) {
                if (collectionProduct.getDescription() != null && !collectionProduct.getDescription().equals("")) {
                    lblDescription1.setText(collectionProduct.getDescription());
                    lblDescription1.setVisibility(View.VISIBLE);
                    lblDescription2.setText(collectionProduct.getDescription());
                    lblDescription2.setVisibility(View.VISIBLE);
                }

            }
            btnSearchMenu.setVisibility(View.VISIBLE);
            btnSearchMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent searchIntentIntent = new Intent(ProductListActivity.this, SearchActivity.class);
                    startActivity(searchIntentIntent);
                }
            });
        }
        else if (type == 4) {
            if (mainCategory.getDescription() != null && !mainCategory.getDescription().equals("")) {
                lblDescription1.setText(mainCategory.getDescription());
                lblDescription1.setVisibility(View.VISIBLE);
                lblDescription2.setText(mainCategory.getDescription());
                lblDescription2.setVisibility(View.VISIBLE);

                Log.e("titleString", titleString.toUpperCase());
                if (titleString.toUpperCase().equals("TRADITIONAL MOONCAKES".toUpperCase())) {
                    lblDescriptionMooncakes1.setVisibility(View.VISIBLE);
                    lblDescriptionMooncakes2.setVisibility(View.VISIBLE);

                }
            }

            btnSearchMenu.setVisibility(View.VISIBLE);
            btnSearchMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent searchIntentIntent = new Intent(ProductListActivity.this, SearchActivity.class);
                    startActivity(searchIntentIntent);
                }
            });
        }
        else {
            // In each branch the search button is made visible and opens SearchActivity; the
            // branches differ only in which descriptions they fill.
            btnSearchMenu.setVisibility(View.VISIBLE);
            btnSearchMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent searchIntentIntent = new Intent(ProductListActivity.this, SearchActivity.class);
                    startActivity(searchIntentIntent);
                }
            });
        }

        refineResultLayout2 = (LinearLayout) productListHeaderView1.findViewById(R.id.refineResultLayout);
        refineResultLayout1 = (LinearLayout) productListHeaderView2.findViewById(R.id.refineResultLayout);
        lblNoRecord = (TextView) productListHeaderView2.findViewById(R.id.lblNoRecord);

        // *Refine Layout
        Utility.getChangeFont(TWGRefineLayout, this);

        refineList = (ExpandableListView) refineView.findViewById(R.id.refineList123);
        doneLayout = (LinearLayout) refineView.findViewById(R.id.doneLayout);
        clearAllLayout = (LinearLayout) refineView.findViewById(R.id.clearAllLayout);
        Utility.getChangeFont(productListHeaderView1, this);
        Utility.getChangeFont(productListHeaderView2, this);
        // The self-collection note is written into both headers here but stays hidden unless the
        // type 4 mooncake title makes it visible.
        lblDescriptionMooncakes1.setText("*This order is only available for self-collection in Singapore");
        lblDescriptionMooncakes2.setText("*This order is only available for self-collection in Singapore");

        // *End Refine Layout
        lblSort2 = (TextView) productListHeaderView1.findViewById(R.id.lblSort);
        lblSort1 = (TextView) productListHeaderView2.findViewById(R.id.lblSort);
        listProducts = (ProgressiveListView) thisView.findViewById(R.id.listProduct);
        // The header becomes row 0 and shifts every product row down by one; onItemClick relies on
        // this offset.
        listProducts.addHeaderView(productListHeaderView1);
        listProducts.setLoadingView(loadingView);

        if (products != null && products.size() > 0) {
            productAdaptor = new ProductAdapter(this, products, imageLoader, popupCallback, listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
        }

        listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header, which opens nothing
                if (position == 0) {
                    return;
                }
                Intent productDetailIntent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                Bundle loadInfo = new Bundle();
                // position - 1 maps a row back to products, so the adapter has to be showing
                // products itself in the same order; the detail screen gets the Product as a
                // Serializable extra.
                loadInfo.putSerializable("PRODUCT", (Serializable) products.get(position - 1));
                productDetailIntent.putExtras(loadInfo);
                startActivity(productDetailIntent);
            }
        });

        // Clear All only unticks every group and category and empties the shared selection table;
        // the list itself is not refiltered until Done is pressed.
        clearAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoriesWithKey != null && categoriesWithKey.size() > 0) {
                    for (int i = 0; i < categoriesWithKey.size(); i++) {
                        List<Category> categories = categoriesWithKey.get(i).getCateories();
                        categoriesWithKey.get(i).setSelectAll(false);
                        if (categories != null && categories.size() > 0) {
                            for (int j = 0; j < categories.size(); j++) {
                                Category category = categories.get(j);
                                category.setIscheck(false);

                            }
                        }
                    }
                    refineAdapter.notifyDataSetChanged();

                }
                if (RefineExpandableListAdapter.hashtable != null) {
                    RefineExpandableListAdapter.hashtable.clear();
                }

            }
        });

        // Done closes the panel with the exit animation and restores the title before applying the
        // selections.
        doneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation animShow = AnimationUtils.loadAnimation(ProductListActivity.this,
                        R.anim.ani_right_to_left_invisible);
                TWGRefineLayout.startAnimation(animShow);
                TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                lblTitle.setText(titleString.toUpperCase());
                TWGRefineLayout.setVisibility(View.GONE);
                btnSearchMenu.setVisibility(View.VISIBLE);
                // processFilter rebuilds the shown list from the selections, then refineValue
                // shows those same selections as labels in both headers; both only read
                // RefineExpandableListAdapter.hashtable.
                processFilter();
                refineValue();

            }
        });

        listProducts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Shows the menu while the list header is mostly visible and hides it otherwise.
                // With the header as first row, a top of -60 and bottom of 40 (height 100) gives
                // 60 >= 40 and hides; a top of -20 and bottom of 80 gives 20 < 80 and shows. Any
                // other first row hides at once, and an empty list with no child shows it.
                View item = view.getChildAt(0);
                int top = 0, botton = 0;
                if (firstVisibleItem != 0) {
                    callMenuHide();
                }
                else {
                    if (item != null) {
                        top = Math.abs(item.getTop());
                        botton = Math.abs(item.getBottom());
                    }
                    if (top >= botton && item != null) {
                        callMenuHide();

                    }
                    else {
                        callMenuShow();
                    }
                }

            }
        });
        listProducts.setVisibility(View.VISIBLE);

        // All the sort controls in both header copies open the same dialog with the four sort
        // labels, and the choice returns to popUpCallback as POPUP_SORT; nothing opens while there
        // are no products.
        lblSort2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (products != null && products.size() > 0) {
                    List<String> sortLists = new ArrayList<String>();
                    sortLists.add(getResources().getString(R.string.sort_1));
                    sortLists.add(getResources().getString(R.string.sort_2));
                    sortLists.add(getResources().getString(R.string.sort_3));
                    sortLists.add(getResources().getString(R.string.sort_4));
                    // show dialog for sort category
                    DialogListDone msgDialog = new DialogListDone(ProductListActivity.this, APIConstant.POPUP_SORT,
                            popupCallback, "", sortLists);
                    msgDialog.show();
                }
            }
        });

        lblSort1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (products != null && products.size() > 0) {
                    List<String> sortLists = new ArrayList<String>();
                    sortLists.add(getResources().getString(R.string.sort_1));
                    sortLists.add(getResources().getString(R.string.sort_2));
                    sortLists.add(getResources().getString(R.string.sort_3));
                    sortLists.add(getResources().getString(R.string.sort_4));

                    // show dialog for sort category
                    DialogListDone msgDialog = new DialogListDone(ProductListActivity.this, APIConstant.POPUP_SORT,
                            popupCallback, "", sortLists);
                    msgDialog.show();
                }
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (products != null && products.size() > 0) {
                    List<String> sortLists = new ArrayList<String>();
                    sortLists.add(getResources().getString(R.string.sort_1));
                    sortLists.add(getResources().getString(R.string.sort_2));
                    sortLists.add(getResources().getString(R.string.sort_3));
                    sortLists.add(getResources().getString(R.string.sort_4));

                    // show dialog for sort category
                    DialogListDone msgDialog = new DialogListDone(ProductListActivity.this, APIConstant.POPUP_SORT,
                            popupCallback, "", sortLists);
                    msgDialog.show();
                }
            }
        });

        // Each refine control opens the panel only when products have loaded, hides the menu and
        // the search button, and retitles the bar; the panel shows groups only if
        // processRefineList has already filled it.
        refineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allProducts != null && allProducts.size() > 0) {
                    menuLayout.setVisibility(View.GONE);
                    TWGRefineLayout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ProductListActivity.this,
                            R.anim.ani_right_to_left);
                    TWGRefineLayout.startAnimation(animShow);
                    TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                    lblTitle.setText("REFINE RESULTS");
                    menuLayout.setVisibility(View.GONE);
                    btnSearchMenu.setVisibility(View.GONE);
                }

            }
        });

        sortLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (products != null && products.size() > 0) {
                    List<String> sortLists = new ArrayList<String>();
                    sortLists.add(getResources().getString(R.string.sort_1));
                    sortLists.add(getResources().getString(R.string.sort_2));
                    sortLists.add(getResources().getString(R.string.sort_3));
                    sortLists.add(getResources().getString(R.string.sort_4));

                    // show dialog for sort category
                    DialogListDone msgDialog = new DialogListDone(ProductListActivity.this, APIConstant.POPUP_SORT,
                            popupCallback, "", sortLists);
                    msgDialog.show();
                }

            }
        });

        refineLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allProducts != null && allProducts.size() > 0) {
                    menuLayout.setVisibility(View.GONE);
                    TWGRefineLayout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ProductListActivity.this,
                            R.anim.ani_right_to_left);
                    TWGRefineLayout.startAnimation(animShow);
                    TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                    lblTitle.setText("REFINE RESULTS");
                    menuLayout.setVisibility(View.GONE);
                    btnSearchMenu.setVisibility(View.GONE);
                }

            }
        });

        refine1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allProducts != null && allProducts.size() > 0) {
                    menuLayout.setVisibility(View.GONE);
                    TWGRefineLayout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ProductListActivity.this,
                            R.anim.ani_right_to_left);
                    TWGRefineLayout.startAnimation(animShow);
                    TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                    lblTitle.setText("REFINE RESULTS");
                    menuLayout.setVisibility(View.GONE);
                    btnSearchMenu.setVisibility(View.GONE);
                }
            }
        });

        refine1Layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allProducts != null && allProducts.size() > 0) {
                    menuLayout.setVisibility(View.GONE);
                    TWGRefineLayout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ProductListActivity.this,
                            R.anim.ani_right_to_left);
                    TWGRefineLayout.startAnimation(animShow);
                    TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                    lblTitle.setText("REFINE RESULTS");
                    menuLayout.setVisibility(View.GONE);
                    btnSearchMenu.setVisibility(View.GONE);
                }

            }
        });

        // Rebuilding the adapter on products returns the list to its first row, and
        // processAddProducts reloads rows for the new adapter's page.
        bgBacktoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("11111", "click Back to top");

                productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                        listProducts);
                listProducts.setAdapter(productAdaptor);
                processAddProducts();

            }
        });

    }

    /**
     * Called while the list header is in view: hides the back-to-top bar and brings the menu back,
     * but only when the refine panel is absent, gone or invisible.
     */
    @Override
    public void callMenuShow() {
        bgBacktoLayout.setVisibility(View.GONE);

        if (menuLayout.getVisibility() != View.VISIBLE
                && (TWGRefineLayout == null || TWGRefineLayout.getVisibility() == View.GONE || TWGRefineLayout.getVisibility() == View.INVISIBLE)) {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the category table with a task tagged 40; jsonCallback stores the Hashtable it
     * returns.
     */
    public void loadRefineData() {
        DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(this,
                "https://shop.example/api/getcategories/YOUR_API_KEY", 40, this, false);
    }

    /**
     * Routes replies by process id: 40 stores the category table, 13 and 18 take product lists,
     * and other ids go to MainActivity. processRefineList runs after each, so the refine panel is
     * built by whichever of the category or product replies arrives second; until both exist it
     * changes nothing.
     */
    @Override
    public void jsonCallback(Object data, int processID, int index) {
        if (processID == 40) {
            allRefineCategories = (Hashtable) data;

        }
        else if (processID == 13) {
            // Reset so filterCategoryString indexes only the new list and not ids from a previous
            // one.
            categoryStringList = null;
            List<Product> tempProducts = (List<Product>) data;
            if (tempProducts != null && tempProducts.size() > 0) {
                products = tempProducts;
                allProducts = tempProducts;
                // Refine selections made against a previous list are dropped along with it.
                RefineExpandableListAdapter.hashtable = null;
                RefineExpandableListAdapter.categoriesWithKey = null;

                String sortStr = "Alphabetical";
                lblSort1.setMovementMethod(LinkMovementMethod.getInstance());
                lblSort2.setMovementMethod(LinkMovementMethod.getInstance());
                if (sortStr.equals(getResources().getString(R.string.sort_1))) {
                    lblSort2.setText("SORT BY A-Z");
                    Spannable mySpannable = (Spannable) lblSort2.getText();
                    mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    lblSort1.setText("SORT BY A-Z");
                    Spannable mySpannable1 = (Spannable) lblSort1.getText();
                    mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    products = tempProducts;
                    allProducts = tempProducts;
                    sortBy(sortStr);// end sort alphabetical
                    listProducts.setVisibility(View.VISIBLE);
                    lblNoRecord.setVisibility(View.GONE);
                    filterCategoryString();
                }
                listProducts.setVisibility(View.VISIBLE);
                lblNoRecord.setVisibility(View.GONE);
                // filterCategoryString skips ids already present, so calling it again after the
                // branch above adds no duplicates.
                filterCategoryString();

            }
            else {
                // lblNoRecord lives in productListHeaderView2, which then replaces the list
                mainTWGLayout.removeAllViews();
                mainTWGLayout.addView(productListHeaderView2);
                listProducts.setVisibility(View.INVISIBLE);
                lblNoRecord.setVisibility(View.VISIBLE);
            }
        }
        else if (processID == 18) {
            // Unlike 13, this branch leaves the refine selections in place and calls sortBy
            // without the label check, though sortBy itself sorts only when "Alphabetical" matches
            // one of the sort labels.
            List<Product> tempProducts = (List<Product>) data;
            categoryStringList = null;
            if (tempProducts != null && tempProducts.size() > 0) {
                String sortStr = "Alphabetical";
                lblSort1.setMovementMethod(LinkMovementMethod.getInstance());
                lblSort2.setMovementMethod(LinkMovementMethod.getInstance());

                products = tempProducts;
                allProducts = tempProducts;
                lblSort1.setText("SORT BY A-Z");
                Spannable mySpannable = (Spannable) lblSort1.getText();
                mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                lblSort2.setText("SORT BY A-Z");
                Spannable mySpannable1 = (Spannable) lblSort2.getText();
                mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                products = tempProducts;
                allProducts = tempProducts;
                sortBy(sortStr);// end sort alphabetical
                listProducts.setVisibility(View.VISIBLE);
                lblNoRecord.setVisibility(View.GONE);
                filterCategoryString();

            }
            else {
                // lblNoRecord lives in productListHeaderView2, which then replaces the list
                mainTWGLayout.removeAllViews();
                mainTWGLayout.addView(productListHeaderView2);
                listProducts.setVisibility(View.INVISIBLE);
                lblNoRecord.setVisibility(View.VISIBLE);

            }
        }
        else

        {
            // Replies with other ids, such as requests started by MainActivity, are handled there.
            super.jsonCallback(data, processID, index);
        }

        processRefineList();
    }

    /**
     * Builds the refine panel once both products and the category table are loaded. If the table
     * has groups under titleString they are shown as they are; otherwise groups from every title
     * are merged by group name, cut down to categories that some loaded product carries, and each
     * non-empty group gets a leading SELECT ALL row.
     */
    public void processRefineList() {
        if (allProducts != null && allProducts.size() > 0) {
            if (allRefineCategories != null && allRefineCategories.size() > 0) {
                List<String> keys = null;
                Log.e("Refine Category size", "" + allRefineCategories.size());

                // The title lookup is exact and case-sensitive, since Hashtable keys compare with
                // String.equals.
                if (allRefineCategories.containsKey(titleString)
                        && ((List<CategoryKey>) allRefineCategories.get(titleString)) != null
                        && ((List<CategoryKey>) allRefineCategories.get(titleString)).size() > 0) {
                    categoriesWithKey = (List<CategoryKey>) allRefineCategories.get(titleString);
                    if (categoriesWithKey != null && categoriesWithKey.size() > 0) {
                        // A zero cache colour hint turns off the list's solid-colour scrolling
                        // cache, so rows draw over the background as it is.
                        refineList.setCacheColorHint(0);
                        refineAdapter = new RefineExpandableListAdapter(this, categoriesWithKey, refineList);
                        refineList.setAdapter(refineAdapter);
                        // Each group starts expanded; the listeners then copy later expand and
                        // collapse state into CategoryKey.show and refresh the adapter.
                        int count = refineAdapter.getGroupCount();
                        for (int position = 0; position < count; position++)
                            refineList.expandGroup(position);

                        refineList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                categoriesWithKey.get(groupPosition).setShow(true);
                                refineAdapter.notifyDataSetChanged();
                            }
                        });
                        refineList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                            @Override
                            public void onGroupCollapse(int groupPosition) {
                                categoriesWithKey.get(groupPosition).setShow(false);
                                refineAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
                else {
                    // Without collected product category ids nothing is merged, and
                    // categoriesWithKey keeps whatever it already held.
                    if (categoryStringList != null && categoryStringList.size() > 0) {

                        // First pass: merge every title's groups into categoriesKeyTable, mapping
                        // group name to a table of category id to Category. Groups of the same
                        // name under different titles share one table, a repeated id keeps the
                        // first Category seen, and SELECT ALL rows are left out.
                        Hashtable categoriesKeyTable = null;
                        for (int k = 0; k < allRefineCategories.size(); k++) {
                            Enumeration key = allRefineCategories.keys();
                            while (key.hasMoreElements()) {
                                String keyType = (String) key.nextElement();
                                if (keys == null) {
                                    keys = new ArrayList<String>();
                                }
                                keys.add(keyType);
                                List<CategoryKey> categoriesKey = (List<CategoryKey>) allRefineCategories.get(keyType);
                                if (categoriesKey != null && categoriesKey.size() > 0) {
                                    for (int i = 0; i < categoriesKey.size(); i++) {
                                        if (categoriesKeyTable == null) {
                                            categoriesKeyTable = new Hashtable();
                                        }
                                        Hashtable categoriesTable = null;
                                        CategoryKey categoryKey = categoriesKey.get(i);
                                        List<Category> categories = categoryKey.getCateories();
                                        if (categories != null && categories.size() > 0) {
                                            if (categoriesKeyTable.containsKey(categoryKey.getCategoryName())) {
                                                categoriesTable = (Hashtable) categoriesKeyTable.get(categoryKey
                                                        .getCategoryName());
                                            }
                                            else {
                                                categoriesTable = new Hashtable();
                                            }
                                            for (int j = 0; j < categories.size(); j++) {
                                                Category category = categories.get(j);
                                                if (!categoriesTable.containsKey(category.getId())

                                                && !category.getCategoryName().equals("SELECT ALL")) {
                                                    categoriesTable.put(category.getId(), category);
                                                }
                                            }
                                        }
                                        categoriesKeyTable.put(categoryKey.getCategoryName(), categoriesTable);
                                    }
                                }
                            }
                        }

                        // Second pass: drop each category whose id no loaded product carries. For
                        // example, with products carrying ids 12 and 40, a group table holding ids
                        // 12 and 15 is left holding only 12.
                        Enumeration categoriesKeyStr = categoriesKeyTable.keys();

                        while (categoriesKeyStr.hasMoreElements()) {
                            String categoryKey = (String) categoriesKeyStr.nextElement();
                            Hashtable categoriesTable = (Hashtable) categoriesKeyTable.get(categoryKey);
                            Enumeration catKeys = categoriesTable.keys();
                            while (catKeys.hasMoreElements()) {
                                String catKey = (String) catKeys.nextElement();
                                Category category = (Category) categoriesTable.get(catKey);
                                if (category != null && !categoryStringList.contains(category.getId())) {
                                    categoriesTable.remove(category.getId());
                                }
                            }
                            categoriesKeyTable.put(categoryKey, categoriesTable);
                        }
                        // re-get the keys
                        categoriesKeyStr = categoriesKeyTable.keys();
                        // Third pass: each group left non-empty becomes an unselected CategoryKey
                        // with a SELECT ALL row of id 200 first; groups emptied by the second pass
                        // are dropped, and Hashtable order decides the order of groups and rows.
                        while (categoriesKeyStr.hasMoreElements()) {
                            if (categoriesWithKey == null) {
                                categoriesWithKey = new ArrayList<CategoryKey>();
                            }
                            String categoryKey = (String) categoriesKeyStr.nextElement();
                            Hashtable categoriesTable = (Hashtable) categoriesKeyTable.get(categoryKey);
                            if (categoriesTable != null && categoriesTable.size() > 0) {
                                List<Category> categories = new ArrayList(categoriesTable.values());
                                categories.add(0, new Category("200", "SELECT ALL"));
                                categoriesWithKey.add(new CategoryKey(categoryKey, false, categories));
                            }
                        }

                    }
                    // Same adapter and listener setup as the direct lookup above, now applied to
                    // the merged groups.
                    if (categoriesWithKey != null && categoriesWithKey.size() > 0) {
                        refineList.setCacheColorHint(0);
                        refineAdapter = new RefineExpandableListAdapter(this, categoriesWithKey, refineList);
                        refineList.setAdapter(refineAdapter);
                        int count = refineAdapter.getGroupCount();
                        for (int position = 0; position < count; position++)
                            refineList.expandGroup(position);

                        refineList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                categoriesWithKey.get(groupPosition).setShow(true);
                                refineAdapter.notifyDataSetChanged();
                            }
                        });
                        refineList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                            @Override
                            public void onGroupCollapse(int groupPosition) {
                                categoriesWithKey.get(groupPosition).setShow(false);
                                refineAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

            }

        }
    }

    public void refinefilter() {
        List<String> keys = null;
        for (int k = 0; k < allRefineCategories.size(); k++) {
            Enumeration key = allRefineCategories.keys();
            while (key.hasMoreElements()) {
                String keyType = (String) key.nextElement();
                if (keys == null) {
                    keys = new ArrayList<String>();
                }
                keys.add(keyType);
                Hashtable categoryHashtable = (Hashtable) allRefineCategories.get(keyType);
                Enumeration categoriesKey = categoryHashtable.keys();
                while (categoriesKey.hasMoreElements()) {
                    String categoryKey = (String) categoriesKey.nextElement();
                    if (!categoryStringList.contains(categoryKey)) {
                        categoryHashtable.remove(categoryKey);
                    }
                    else {
                        Category category = (Category) categoryHashtable.get(categoryKey);
                    }
                }
                allRefineCategories.put(keyType, categoryHashtable);
            }
        }
        for (int i = 0; i < allRefineCategories.size(); i++) {
            if (categoriesWithKey == null) {
                categoriesWithKey = new ArrayList<CategoryKey>();
            }
            Hashtable categoryHash = (Hashtable) allRefineCategories.get(keys.get(i));
            List<Category> categories = new ArrayList(categoryHash.values());
            if (categories != null && categories.size() > 0) {
                categories.add(0, new Category("SELECT ALL", "SELECT ALL"));
                categoriesWithKey.add(new CategoryKey(keys.get(i), false, categories));
            }
        }
    }

    /**
     * Handles results from the dialogs and product rows: a sort choice, a sign-in prompt, and the
     * two steps of choosing a shopping-list quantity.
     */
    @Override
    public void popUpCallback(Object data, int processID, int index) {
        if (processID == APIConstant.POPUP_SORT) {
            if (data != null) {
                // The dialog shown here is dismissed at the end of sortBy, which runs
                // synchronously below.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                }
                progressDialog.show();

                String sortStr = (String) data;
                lblSort2.setMovementMethod(LinkMovementMethod.getInstance());
                lblSort1.setMovementMethod(LinkMovementMethod.getInstance());

                if (sortStr.equals(getResources().getString(R.string.sort_1))) {
                    lblSort2.setText("SORT BY A-Z");
                    Spannable mySpannable = (Spannable) lblSort2.getText();
                    mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    lblSort1.setText("SORT BY A-Z");
                    Spannable mySpannable1 = (Spannable) lblSort1.getText();
                    mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                else if (sortStr.equals(getResources().getString(R.string.sort_2))) {
                    // Two trailing spaces: in "SORT BY PRICE  " (15 characters) the white span
                    // covers 7 to 15 and the ImageSpan draws the arrow over the last space, 14 to
                    // 15, leaving one space before it.
                    lblSort1.setText("SORT BY PRICE  ");
                    lblSort2.setText("SORT BY PRICE  ");


                    // An ImageSpan draws its Drawable at the Drawable's bounds, so they are set to
                    // its intrinsic size before the span is made.
                    Drawable imgePriceLow = getResources().getDrawable(R.drawable.price_high);
                    imgePriceLow.setBounds(0, 0, imgePriceLow.getIntrinsicWidth(), imgePriceLow.getIntrinsicHeight());

                    imgePriceLow.setBounds(0, 0, imgePriceLow.getIntrinsicWidth(), imgePriceLow.getIntrinsicHeight());
                    Spannable mySpannable = (Spannable) lblSort1.getText();
                    ImageSpan span = new ImageSpan(imgePriceLow, ImageSpan.ALIGN_BASELINE);

                    mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mySpannable.setSpan(span, lblSort1.getText().toString().length() - 1, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // The same ImageSpan object is attached to the text of both labels.
                    Spannable mySpannable1 = (Spannable) lblSort2.getText();
                    mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mySpannable1.setSpan(span, lblSort2.getText().toString().length() - 1, lblSort2.getText()
                            .toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                }
                else if (sortStr.equals(getResources().getString(R.string.sort_3))) {
                    lblSort1.setText("SORT BY PRICE  ");

                    Drawable imgePriceLow = getResources().getDrawable(R.drawable.price_low);
                    imgePriceLow.setBounds(0, 0, imgePriceLow.getIntrinsicWidth(), imgePriceLow.getIntrinsicHeight());
                    Spannable mySpannable = (Spannable) lblSort1.getText();
                    ImageSpan span = new ImageSpan(imgePriceLow, ImageSpan.ALIGN_BASELINE);
                    mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mySpannable.setSpan(span, lblSort1.getText().toString().length() - 1, lblSort1.getText().toString()
                            .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    lblSort2.setText("SORT BY PRICE  ");
                    Spannable mySpannable1 = (Spannable) lblSort2.getText();
                    mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mySpannable1.setSpan(span, lblSort2.getText().toString().length() - 1, lblSort2.getText()
                            .toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                }
                else if (sortStr.equals(getResources().getString(R.string.sort_4))) {
                    // The newline puts MOST POPULAR on a second line; from index 7 the colour
                    // covers the space, the newline and that whole second line.
                    lblSort1.setText("SORT BY \nMOST POPULAR");
                    Spannable mySpannable = (Spannable) lblSort1.getText();
                    mySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort1.getText().toString()

                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lblSort2.setText("SORT BY \nMOST POPULAR");
                    Spannable mySpannable1 = (Spannable) lblSort2.getText();
                    mySpannable1.setSpan(new ForegroundColorSpan(Color.WHITE), 7, lblSort2.getText().toString()

                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The list is resorted only after both labels are updated; sortBy then closes the
                // dialog shown above.
                sortBy(sortStr);

            }
        }
        else if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {
            // Opens the sign-in dialog, whose result comes back through this same callback tagged
            // POPUP_SIGNUP.
            DialogSignIn signIn = new DialogSignIn(this, APIConstant.POPUP_SIGNUP, popupCallback);
            signIn.show();

        }
        else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
            // Step one: remember the product and offer the quantity choices for its type id.
            selectedProduct = (Product) data;

            DialogListDone stringList = new DialogListDone(this, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "",
                    Constant.getQuantityList(selectedProduct.getTypeID()));
            stringList.show();

        }
        else if (processID == APIConstant.POPUP_SHOPPINGLIST) {
            // Step two: the chosen row's index, not its text, is turned into a quantity for the
            // product's type, and any failure leaves it 0. An empty or null choice just forgets
            // the product.
            if (data != null && !data.equals("")) {
                if (selectedProduct != null) {
                    int quantity = 0;
                    try {
                        quantity = Utility.getActualQuantity(index, selectedProduct.getTypeID());
                    } catch (Exception ex) {

                    }
                    selectedProduct.setQuantity(quantity);

                    addAndRemoveShoppingList(selectedProduct);
                    // Redraws the rows so the changed quantity shows.
                    productAdaptor.notifyDataSetChanged();
                }
            }
            else {
                selectedProduct = null;
            }
        }
    }

    /**
     * Sorts products in place by name ignoring case, which also reorders allProducts whenever both
     * name the same list, then rebuilds the adapter and reloads its pages.
     */
    public void sortAlphabetical() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                public int compare(Product first, Product second) {

                    return first.getName().compareToIgnoreCase(second.getName());
                }
            });

            productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                    listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
        }
    }

    public void sortNew() {
        if (products != null && products.size() > 0) {

            Collections.sort(products, new Comparator<Product>() {
                public int compare(Product product1, Product product2) {
                    int result = 0;

                    SimpleDateFormat formatter;
                    try {
                        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date date1 = formatter.parse(product1.getDate());
                        Date date2 = formatter.parse(product2.getDate());

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date1);
                        result = date1.compareTo(date2);

                    } catch (Exception e) {
                    }

                    return result;
                }
            });

            productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                    listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();

        }
    }

    /**
     * Orders by each product's first price read as a float; a missing or non-numeric price
     * compares equal to everything. For example "4.50" against "12" gives 4.5 before 12, where a
     * string compare would put "12" first.
     */
    public void sortpriceLowToHigh() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product lhs, Product rhs) {
                    int cost = 0;
                    try {
                        float x = Float.valueOf(lhs.getPrices().get(0).getPrice());// price1
                        float y = Float.valueOf(rhs.getPrices().get(0).getPrice());// price2
                        cost = Float.compare(x, y);

                    } catch (Exception ex) {
                    }
                    return cost;
                }
            });

            productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                    listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
        }
    }

    /**
     * Same as the low-to-high sort with the arguments to Float.compare swapped, giving the highest
     * price first.
     */
    public void sortpriceHighToLow() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product lhs, Product rhs) {
                    int cost = 0;
                    try {
                        float x = Float.valueOf(lhs.getPrices().get(0).getPrice());// price1
                        float y = Float.valueOf(rhs.getPrices().get(0).getPrice());// price2
                        cost = Float.compare(y, x);

                    } catch (Exception ex) {
                    }
                    return cost;
                }
            });
            productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                    listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
        }
    }

    /**
     * Ascending by popularity parsed as an integer, so 3 comes before 10; a value that does not
     * parse compares equal to everything.
     */
    public void sortMostPopular() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product lhs, Product rhs) {
                    int cost = 0;
                    try {
                        float x = Integer.parseInt(lhs.getPopularity());// popularity1
                        float y = Integer.parseInt(rhs.getPopularity());// popularity2
                        cost = Float.compare(x, y);
                    } catch (Exception ex) {
                    }
                    return cost;
                }
            });

            productAdaptor = new ProductAdapter(ProductListActivity.this, products, imageLoader, popupCallback,
                    listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
        }
    }

    /**
     * Maps a sort label to its sort by comparing it with the four sort string resources; an
     * unknown label leaves the order as it is.
     */
    public void sortBy(String str) {
        if (str.equals(getResources().getString(R.string.sort_1))) {
            sortAlphabetical();
        }
        else if (str.equals(getResources().getString(R.string.sort_2))) {
            sortpriceLowToHigh();
        }
        else if (str.equals(getResources().getString(R.string.sort_3))) {
            sortpriceHighToLow();
        }
        else if (str.equals(getResources().getString(R.string.sort_4))) {
            sortMostPopular();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        // The dialog is dismissed whichever branch ran, and one is created first if none exists,
        // so dismiss is never called on null.
        progressDialog.dismiss();
    }

    /**
     * Sets products to the part of allProducts matching every selected category, or to allProducts
     * when nothing is selected, then shows either the rebuilt list or the empty state.
     */
    public void processFilter() {
        List<Product> tempProduct = null;
        if (allProducts != null) {
            // The static hashtable maps each selected category id to its name; only its keys are
            // used here.
            if (refineAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0) {
                for (int i = 0; i < allProducts.size(); i++) {
                    Product product = allProducts.get(i);
                    // Products without category ids never match while a filter is active.
                    if (product != null && product.getCategoryIDs() != null && product.getCategoryIDs().size() > 0) {
                        // keep only products that carry every selected category
                        boolean allmatch = true;
                        // Example: with selections 12 and 40, a product with ids [12, 40, 7]
                        // passes, while one with only [12] fails on key 40 and the loop stops
                        // there.
                        int j = 0;
                        Set set = refineAdapter.hashtable.keySet();
                        ArrayList keys = new ArrayList(set);
                        if (keys != null && keys.size() > 0) {
                            do {
                                if (product.getCategoryIDs().indexOf(keys.get(j)) == -1) {
                                    allmatch = false;
                                }
                                j++;
                            }
                            while (allmatch && j < keys.size());

                        }
                        if (allmatch) {
                            if (tempProduct == null) {
                                tempProduct = new ArrayList<Product>();
                            }
                            tempProduct.add(product);
                        }
                    }

                }
                // If nothing matched, tempProduct is still null, which sends the code below to the
                // empty state.
                products = tempProduct;
            }

            else {
                products = allProducts;
            }
        }
        if (products != null && products.size() > 0) {
            // thisView is put back, since an earlier empty result may have replaced it with the
            // stand-alone header.
            mainTWGLayout.removeAllViews();
            mainTWGLayout.addView(thisView);
            lblNoRecord.setVisibility(View.GONE);
            listProducts.setVisibility(View.VISIBLE);

            productAdaptor = new ProductAdapter(this, products, imageLoader, popupCallback, listProducts);
            listProducts.setAdapter(productAdaptor);
            processAddProducts();
            hideMenuLayoutOnly();

        }
        else {
            mainTWGLayout.removeAllViews();
            mainTWGLayout.addView(productListHeaderView2);

            lblNoRecord.setVisibility(View.VISIBLE);
            listProducts.setVisibility(View.GONE);
            // With the list gone no scroll events arrive, so the menu is shown here rather than by
            // onScroll.
            showMenuLayout();
        }

    }

    /**
     * Redraws the chosen refine values in both headers from the static hashtable, leaving out
     * SELECT ALL entries, and swaps the plain refine control for refine1Layout while any selection
     * exists.
     */
    public void refineValue() {

        // Both rows are emptied first, so a value unticked in the panel disappears here too.
        refineResultLayout1.removeAllViews();
        refineResultLayout2.removeAllViews();

        // These are normally set in initUI; the lookups here run only if they were still null.
        if (refineMainLayout1 == null) {
            refineMainLayout1 = (LinearLayout) productListHeaderView1.findViewById(R.id.refineMainLayout);
        }
        if (refineMainLayout2 == null) {
            refineMainLayout2 = (LinearLayout) productListHeaderView2.findViewById(R.id.refineMainLayout);
        }
        if (RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0) {
            int i = 0;
            Enumeration enumRefine = RefineExpandableListAdapter.hashtable.keys();
            while (enumRefine.hasMoreElements()) {
                String id = (String) enumRefine.nextElement();
                String value = (String) RefineExpandableListAdapter.hashtable.get(id);

                // The value is upper-cased before the check, so a SELECT ALL entry is skipped
                // whatever its case.
                if (!value.toUpperCase().equals("SELECT ALL")) {
                    refineResultLayout1.addView(getRefineView(i, null, value));
                    refineResultLayout2.addView(getRefineView(i, null, value));

                    refineResultLayout1.setVisibility(View.VISIBLE);
                    refineResultLayout2.setVisibility(View.VISIBLE);

                }
                i++;

            }
            refineLayout.setVisibility(View.GONE);
            refine1Layout.setVisibility(View.VISIBLE);
            refineMainLayout1.setVisibility(View.VISIBLE);
            refineMainLayout2.setVisibility(View.VISIBLE);

            refineLayout1.setVisibility(View.GONE);
            refine1Layout1.setVisibility(View.VISIBLE);

        }
        else {
            refineLayout.setVisibility(View.VISIBLE);
            refine1Layout.setVisibility(View.GONE);

            refineLayout1.setVisibility(View.VISIBLE);
            refine1Layout1.setVisibility(View.GONE);

            refineMainLayout1.setVisibility(View.GONE);
            refineMainLayout2.setVisibility(View.GONE);
        }

    }

    /**
     * Returns one value label: a new refine_value row when convertView is null, otherwise
     * convertView itself, with its text set to lstValue and the app font applied.
     */
    public View getRefineView(int position, View convertView, String lstValue) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.refine_value, null);

        }
        // replace value
        TextView lblRefineValue = (TextView) rowView.findViewById(R.id.lblRefineValue);
        lblRefineValue.setText(lstValue);
        Utility.getChangeFont(lblRefineValue, this);
        // end replace value

        return rowView;
    }

    /**
     * Refreshes the rows each time the screen comes back into view, so every row redraws from its
     * Product; onResume already runs on the UI thread, so runOnUiThread runs the update at once.
     */
    @Override
    protected void onResume() {

        if (productAdaptor != null) {

            runOnUiThread(new Runnable() {
                public void run() {
                    productAdaptor.notifyDataSetChanged();
                }
            });
        }

        super.onResume();
    }

    /**
     * Loads the first page * 30 - 1 products into the adapter's list and tells the list whether
     * more pages follow. With 45 products, page 1 gives hit 29 and 45 > 29, so 29 rows and more
     * pages; page 2 gives hit 59 and 45 <= 59, so all 45 rows and no more pages. Any exception, a
     * null adapter among them, is swallowed and the rows are left as they were.
     */
    public void processAddProducts(int page) {
        try {
            List<Product> productsList = productAdaptor.getProducts();

            int hit = page * 30 - 1;
            if (products != null && products.size() > 0) {
                // A list of exactly hit items also counts as the last page.
                if (products.size() < hit || products.size() == hit) {
                    if (productsList == null) {
                        productsList = new ArrayList<Product>();
                    }
                    // The adapter's list is cleared and refilled from products, then handed back
                    // through setProduct.
                    productsList.clear();

                    productsList.addAll(products);
                    productAdaptor.setProduct(productsList);

                    productAdaptor.notifyNoMorePages();

                }
                else {
                    int currPage = 0;

                    if (page - 1 == 0) {
                        currPage = 0;
                    }
                    else {

                        currPage = (page - 1) * 29;
                    }
                    // sublist excludes the upper limit
                    List<Product> tempproducts = products.subList(0, hit);
                    if (productsList == null) {
                        productsList = new ArrayList<Product>();
                    }
                    productsList.clear();
                    productsList.addAll(tempproducts);

                    productAdaptor.setProduct(productsList);
                    productAdaptor.notifyMayHaveMorePages();
                }

            }

            // Asks the list to measure and lay out again for the new row count.
            listProducts.requestLayout();

        } catch (Exception ex) {
        }
    }

    /**
     * Appends each category id found on products to categoryStringList, skipping ids already
     * present so that each id appears once; products with no ids add nothing. jsonCallback nulls
     * the list before a new product list is indexed.
     */
    public void filterCategoryString() {
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                List<String> temCategoriesStr = product.getCategoryIDs();
                if (categoryStringList == null) {
                    categoryStringList = new ArrayList<String>();
                }
                if (temCategoriesStr != null && temCategoriesStr.size() > 0) {
                    for (int j = 0; j < temCategoriesStr.size(); j++) {
                        String tempCategroyStr = temCategoriesStr.get(j);
                        if (!categoryStringList.contains(tempCategroyStr)) {
                            categoryStringList.add(tempCategroyStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the blocking progress bar, then after a 100 ms delay loads the adapter's current page
     * and dismisses the bar. The Handler is bound to the calling thread, which here is the UI
     * thread, so the page loads there while the bar is on screen; productAdaptor has to be set
     * before the delay ends.
     */
    public void processAddProducts() {

        progressBar.setCancelable(false);
        progressBar.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                processAddProducts(productAdaptor.page);
                progressBar.dismiss();
            }
        }, 100);

    }

}
