/*
 * Shows the products of one main category fetched from a server, with a slide-in panel to refine
 * them by sub-category and a dialog to sort them. onCreate reads the category from the intent,
 * builds the views, then starts two downloads whose results return through jsonCallback: process
 * ID 4 carries the category tree for the refine panel and 13 the product list. Refine selections
 * live in the static hashtable of RefineExpandableListAdapter, keyed by category ID; processFilter
 * reads it to narrow allProducts into products, which the list adapter shows and the sort methods
 * reorder in place. Sort choices and shopping-list quantities come back through popUpCallback.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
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
import com.obsatix.twgtea.parser.CategoriesData;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.MainCategory;
import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgteaDialog.DialogListDone;
import com.obsatix.twgteaDialog.DialogSignIn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForTeaTableDetailActivity extends MainActivity {

    private LinearLayout menuLayout;
    private DownloadPostAsyncTask mainCaetoriesAsyncTask, mainCategoryAsyncTask;
    /**
     * Category tree from the process-4 download. The refine panel's Clear All walks it to uncheck
     * every entry.
     */
    private List<MainCategory> mainCategories;
    private ProductAdaptor1 productAdaptor;
    private View thisView;
    private LinearLayout mainTWGLayout;
    private PopupCallback popupCallback;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Product whose quantity dialog is open. It is kept between the POPUP_SHOW_SHOPPINGLIST and
     * POPUP_SHOPPINGLIST callbacks.
     */
    private Product selectedProduct;
    /**
     * List currently shown. When no refine selection exists, it is the very same list object as
     * allProducts, so sorting it reorders allProducts too.
     */
    private List<Product> products;
    private RelativeLayout sortLayout, refineLayout;
    private MainCategory mainCategory;
    private JsonCallback callback;
    private ListView listAccessory;
    private String titleString;
    private TextView lblNoRecord;
    /**
     * Unfiltered product list from the process-13 download. processFilter always starts from it.
     */
    private List<Product> allProducts;
    private LinearLayout TWGRefineLayout;
    private ExpandableListView refineList;
    private View refineView;
    private RefineExpandableListAdapter refineAdapter;
    private LinearLayout doneLayout,clearAllLayout;
    private LinearLayout refineResultLayout;
    private TextView lblSort;







    /**
     * The order matters. loadDataFromPreviousPage sets titleString and mainCategory, which initUI
     * and loadData read. The download callbacks touch views such as refineList, listAccessory and
     * lblNoRecord, which initUI looks up. The activity itself receives both download and dialog
     * results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupCallback = this;
        callback = this;
        loadDataFromPreviousPage();
        initUI();
        loadRefineData();
        loadData();
    }

    public void loadDataFromPreviousPage() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a serialized MainCategory under "CATEGORY"; its name is
        // the screen's title.
        mainCategory = (MainCategory) bundle.getSerializable("CATEGORY");
        titleString = mainCategory.getCategoryName();
    }


    /**
     * Builds the POST pairs: the main category name and the fixed country code "SG". The task is
     * kept in a field.
     */
    public void loadData() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("main_category", mainCategory.getCategoryName()));
        nameValuePairs.add(new BasicNameValuePair("country", "SG"));

        // The result arrives with process ID 13 and fills the list.
        mainCategoryAsyncTask = new DownloadPostAsyncTask(this, nameValuePairs, "https://shop.example/api/getproductsbymaincategory/API_KEY_PLACEHOLDER", callback, 13, true);


    }

    /**
     * While the refine panel is open, back slides it out and restores the title, as Done does, but
     * without re-filtering or redrawing the chips. Otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (TWGRefineLayout.getVisibility() == View.VISIBLE) {
            Animation rightTLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.ani_right_to_left_invisible);
            TWGRefineLayout.startAnimation(rightTLeftAnimation);
            TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
            lblTitle.setText(titleString.toUpperCase());
            TWGRefineLayout.setVisibility(View.GONE);

        } else
            super.onBackPressed();
    }
    /**
     * Inflates the product-list layout into mainTWGLayout and the refine layout into
     * TWGRefineLayout, removing whatever they held. It then looks up the controls inside those
     * inflated views and wires their listeners.
     */
    public void initUI() {

        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setText(titleString.toUpperCase());

        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.tea_accessory_list, null);
        inflater.inflate(R.layout.tea_accessory_header, null);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        if (thisView != null) {
            mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
            mainTWGLayout.removeAllViews();
            mainTWGLayout.addView(thisView);

        }
        TWGRefineLayout = (LinearLayout) findViewById(R.id.TWGRefineLayout);
        refineView = inflater.inflate(R.layout.refine_expandablelist, null);

        if (refineView != null) {
            TWGRefineLayout = (LinearLayout) findViewById(R.id.TWGRefineLayout);
            TWGRefineLayout.removeAllViews();
            TWGRefineLayout.addView(refineView);
        }
        // These views belong to the inflated list layout, so they are looked up on thisView rather
        // than on the activity.
        refineResultLayout = (LinearLayout) thisView.findViewById(R.id.refineResultLayout);
        lblNoRecord = (TextView) thisView.findViewById(R.id.lblNoRecord);

        Utility.getChangeFont(TWGRefineLayout, this);
        refineList = (ExpandableListView) refineView.findViewById(R.id.refineList123);
        doneLayout = (LinearLayout) refineView.findViewById(R.id.doneLayout);
        clearAllLayout = (LinearLayout) refineView.findViewById(R.id.clearAllLayout);

        Utility.getChangeFont(thisView, this);
        lblSort = (TextView) thisView.findViewById(R.id.lblSort);

        listAccessory = (ListView) thisView.findViewById(R.id.listAccessory);

        // Unchecks every category and every group's check-all flag across all main categories,
        // then empties the shared selection table. The product list itself changes only when Done
        // runs processFilter.
        clearAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainCategories != null && mainCategories.size() > 0) {
                    for (int k = 0; k < mainCategories.size(); k++) {
                        MainCategory mainCategory = mainCategories.get(k);
                        if (mainCategory != null) {
                            if (mainCategory.getCategroiesData() != null && mainCategory.getCategroiesData().size() > 0) {
                                for (int j = 0; j < mainCategory.getCategroiesData().size(); j++) {
                                    CategoriesData categoriesData = mainCategory.getCategroiesData().get(j);
                                    List<Category> categories = categoriesData.getCateories();
                                    if (categories != null && categories.size() > 0) {
                                        for (int i = 0; i < categories.size(); i++) {
                                            Category category = categories.get(i);
                                            category.setIscheck(false);
                                        }
                                    }
                                    categoriesData.setCheckall(false);

                                    refineAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                }
                if (RefineExpandableListAdapter.hashtable != null)
                    RefineExpandableListAdapter.hashtable.clear();
            }
        });
        // Closes the panel, reapplies the current selections to the product list and redraws the
        // selected-value chips.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation rightTLeftAnimation = AnimationUtils.loadAnimation(ForTeaTableDetailActivity.this, R.anim.ani_right_to_left_invisible);
                TWGRefineLayout.startAnimation(rightTLeftAnimation);
                TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                lblTitle.setText(titleString.toUpperCase());
                TWGRefineLayout.setVisibility(View.GONE);
                processFilter();
                refineValue();
            }
        });
        listAccessory.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // The menu hides once the first row scrolls off. It comes back at the top, though
                // callMenuShow still keeps it hidden while the refine panel is up.
                if (firstVisibleItem != 0) {
                    callMenuHide();
                } else {
                    callMenuShow();
                }
            }
        });
        listAccessory.setVisibility(View.VISIBLE);
        sortLayout = (RelativeLayout) thisView.findViewById(R.id.sortLayout);
        refineLayout = (RelativeLayout) thisView.findViewById(R.id.refineLayout);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens only when there is something to sort. The chosen string returns
                // under POPUP_SORT and is matched in sortBy, so these four entries must stay the
                // same resources sortBy checks.
                if (products != null && products.size() > 0) {
                    List<String> sortLists = new ArrayList<String>();
                    sortLists.add(getResources().getString(R.string.sort_1));
                    sortLists.add(getResources().getString(R.string.sort_2));
                    sortLists.add(getResources().getString(R.string.sort_3));
                    sortLists.add(getResources().getString(R.string.sort_4));
                    DialogListDone msgDialog = new DialogListDone(ForTeaTableDetailActivity.this, APIConstant.POPUP_SORT, popupCallback, "", sortLists);
                    msgDialog.show();
                }
            }
        });
        refineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the menu and slides the refine panel in. The title switches to the panel's
                // heading until Done or back restores it.
                menuLayout.setVisibility(View.GONE);
                TWGRefineLayout.setVisibility(View.VISIBLE);
                Animation rightTLeftAnimation = AnimationUtils.loadAnimation(ForTeaTableDetailActivity.this, R.anim.ani_right_to_left);
                TWGRefineLayout.startAnimation(rightTLeftAnimation);
                TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
                lblTitle.setText("REFINE RESULTS");
                menuLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Unlike the inherited behaviour, the menu must also stay hidden while the refine panel is
     * showing.
     */
    @Override
    public void callMenuShow() {
        int visibilitystatus = menuLayout.getVisibility();
        // The menu is shown only if it is hidden and the refine panel is GONE.
        if (visibilitystatus != LinearLayout.VISIBLE && TWGRefineLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the category tree; the result returns as process ID 4.
     */
    public void loadRefineData() {
        new DownloadAsyncTask(this, "https://shop.example/api/getcategories/API_KEY_PLACEHOLDER", 4, this, false);
    }


    /**
     * Dispatches download results by process ID. IDs other than 4 and 13 go to the parent
     * activity.
     */
    @Override
    public void jsonCallback(Object returnObj, int processID, int invoiceID) {
        if (processID == 4) {

            mainCategories = (List<MainCategory>) returnObj;
            if (mainCategories != null && mainCategories.size() > 0) {
                boolean isFound = false;
                int i = 0;
                // Looks for the main category whose name equals the title. For example, with the
                // list [Tea, Accessories] and the title "Accessories", i becomes 1 and the loop
                // stops on a match. If nothing matches, mainCategory keeps the object from the
                // intent. The do-while is entered only because the size was checked above.
                do {
                    MainCategory tempmainCategory = mainCategories.get(i);
                    String categoryName = tempmainCategory.getCategoryName();
                    if (titleString.equals(categoryName)) {
                        isFound = true;
                        mainCategory = tempmainCategory;
                    } else {
                        i++;
                    }

                } while (!isFound && i < mainCategories.size());


                if (mainCategory != null) {
                    refineList.setCacheColorHint(0);
                }
                refineAdapter = new RefineExpandableListAdapter(ForTeaTableDetailActivity.this, null, refineList);
                refineList.setAdapter(refineAdapter);
                int groupCount = refineAdapter.getGroupCount();
                // Every group starts expanded so all choices are visible at once.
                for (int c = 0; c < groupCount; c++) {
                    refineList.expandGroup(c);
                }
            }

        } else if (processID == 13) {
            // The filter runs immediately, so any selections already in the static table apply to
            // the fresh list.
            allProducts = (List<Product>) returnObj;
            processFilter();
        } else {
            super.jsonCallback(returnObj, processID, invoiceID);
        }

    }

    /**
     * Handles dialog results by process ID. A shopping-list change takes two steps: first the
     * product arrives and the quantity dialog opens, then the chosen quantity arrives.
     */
    @Override
    public void popUpCallback(Object returnObj, int processID, int typeID) {
        if (processID == APIConstant.POPUP_SORT) {
            if (returnObj != null) {
                String stype = (String) returnObj;
                lblSort.setText(stype);
                sortBy(stype);

            }
        } else if (processID == APIConstant.POPUP_SHOW_SIGNUP1) {
            DialogSignIn signIn = new DialogSignIn(this, APIConstant.POPUP_SIGNUP, popupCallback);
            signIn.show();
        } else if (processID == APIConstant.POPUP_SHOW_SHOPPINGLIST) {
            // The quantity choices offered depend on the product's type ID.
            selectedProduct = (Product) returnObj;
            DialogListDone stringList = new DialogListDone(this, APIConstant.POPUP_SHOPPINGLIST, popupCallback, "", Constant.getQuantityList(selectedProduct.getTypeID()));
            stringList.show();
        } else if (processID == APIConstant.POPUP_SHOPPINGLIST) {

            // The quantity is derived from the typeID the dialog returned and from the product's
            // type. If that derivation throws, the quantity stays 0. The list is redrawn so its
            // rows reflect the change.
            if (returnObj != null && !returnObj.equals("") && selectedProduct != null) {
                int quanity = 0;
                try {
                    quanity = Utility.getActualQuantity(typeID, selectedProduct.getTypeID());
                } catch (Exception e) {

                }
                selectedProduct.setQuantity(quanity);
                addAndRemoveShoppingList(selectedProduct);
                productAdaptor.notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders by name ignoring case, so "apple" sorts before "Banana".
     */
    public void sortAlphabetical() {

        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product f1, Product f2) {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            productAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Orders by the products' date strings, oldest first. A pair whose dates fail to parse
     * compares as equal.
     */
    public void sortNew() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product f1, Product f2) {
                    int status = 0;
                    try {
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = formatter.parse(f1.getDate());
                        Date date2 = formatter.parse(f2.getDate());

                        Calendar c = Calendar.getInstance();
                        c.setTime(date1);

                        status = date1.compareTo(date2);
                    } catch (Exception e) {

                    }
                    return status;
                }
            });
            productAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Compares the first entry of each product's price list, parsed as a float. For example, "8"
     * sorts before "12.5".
     */
    public void sortpriceLowToHigh() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product f1, Product f2) {
                    int status = 0;
                    PriceviaCountry priceviaCountry1 = f1.getPrices().get(0);
                    PriceviaCountry priceviaCountry2 = f2.getPrices().get(0);
                    float price1 = Float.valueOf(priceviaCountry1.getPrice());
                    float price2 = Float.valueOf(priceviaCountry2.getPrice());
                    if (price1 > price2)
                        status = 1;
                    else if (price1 < price2)
                        status = -1;
                    return status;
                }
            });
            productAdaptor.notifyDataSetChanged();
        }
    }


    /**
     * Same comparison as the low-to-high sort with the result reversed, so "12.5" sorts before
     * "8".
     */
    public void sortpriceHighToLow() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product f1, Product f2) {
                    int status = 0;
                    PriceviaCountry priceviaCountry1 = f1.getPrices().get(0);
                    PriceviaCountry priceviaCountry2 = f2.getPrices().get(0);
                    float price1 = Float.valueOf(priceviaCountry1.getPrice());
                    float price2 = Float.valueOf(priceviaCountry2.getPrice());
                    if (price2 > price1)
                        status = 1;
                    else if (price2 < price1)
                        status = -1;
                    return status;
                }
            });
            productAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Popularity strings are compared as integers, so "3" sorts before "10". Lower values come
     * first.
     */
    public void sortMostPopular() {
        if (products != null && products.size() > 0) {
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product f1, Product f2) {
                    int status = 0;
                    int popularity1 = Integer.parseInt(f1.getPopularity());
                    int popularity2 = Integer.parseInt(f2.getPopularity());
                    if (popularity1 > popularity2)
                        status = 1;
                    else if (popularity1 < popularity2)
                        status = -1;
                    return status;
                }
            });
            productAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Matches the label picked in the sort dialog against the same string resources. A label
     * matching none leaves the order unchanged.
     */
    public void sortBy(String sortValue) {
        if (sortValue.equals(getResources().getString(R.string.sort_1))) {
            sortAlphabetical();

        } else if (sortValue.equals(getResources().getString(R.string.sort_2))) {
            sortpriceLowToHigh();

        } else if (sortValue.equals(getResources().getString(R.string.sort_3))) {
            sortpriceHighToLow();

        } else if (sortValue.equals(getResources().getString(R.string.sort_4))) {
            sortMostPopular();
        }
    }

    /**
     * Keeps a product if any of its category IDs is a key in the selection table. For example, a
     * product with IDs ["12","40"] and the selected keys {"40"} is kept once j reaches 1. With no
     * selections, every product shows. If allProducts is still null, products is left as it was.
     */
    public void processFilter() {
        List<Product> tempProduct = null;
        if (allProducts != null) {
            if (RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0) {
                for (int i = 0; i < allProducts.size(); i++) {
                    Product product = allProducts.get(i);
                    if (product != null) {
                        if (product.getCategoryIDs() != null && product.getCategoryIDs().size() > 0) {
                            boolean isFound = false;
                            int j = 0;
                            do {
                                String categoryID = product.getCategoryIDs().get(j);
                                if (RefineExpandableListAdapter.hashtable.containsKey(categoryID)) {
                                    isFound = true;
                                }
                                j++;
                            } while (!isFound && j < product.getCategoryIDs().size());
                            if (isFound) {
                                if (tempProduct == null) {
                                    tempProduct = new ArrayList<Product>();
                                }
                                tempProduct.add(product);
                            }


                        }
                    }
                }
                // When no product matches, tempProduct stays null, so the no-record label appears
                // below.
                products = tempProduct;
            } else {
                products = allProducts;
            }
        }
        // A new adapter is built on each call, which also makes it the one the sort methods and
        // quantity updates notify.
        if (products != null && products.size() > 0) {
            lblNoRecord.setVisibility(View.GONE);
            listAccessory.setVisibility(View.VISIBLE);
            productAdaptor = new ProductAdaptor1(this, products, imageLoader, popupCallback);
            listAccessory.setAdapter(productAdaptor);
            productAdaptor.notifyDataSetChanged();
        } else {
            lblNoRecord.setVisibility(View.VISIBLE);
            listAccessory.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds one chip per selection-table entry, showing the stored value. The order follows
     * Hashtable enumeration, not the order in which the entries were selected.
     */
    public void refineValue() {
        refineResultLayout.removeAllViews();
        if (RefineExpandableListAdapter.hashtable != null && RefineExpandableListAdapter.hashtable.size() > 0) {

            Enumeration enumRefine = RefineExpandableListAdapter.hashtable.keys();

            int i = 0;
            while (enumRefine.hasMoreElements()) {
                View refineView;
                String categoryID = (String) enumRefine.nextElement();
                    /* Get the value according to the categoryID */
                String value = (String) RefineExpandableListAdapter.hashtable.get(categoryID);
                if (!value.equals("SELECT ALL")) {
                    refineView = getRefineView(i, null, value);
                    refineResultLayout.addView(refineView);
                } else {
                    refineView = getRefineView(i, null, value);
                    refineResultLayout.addView(refineView);
                }

                i++;
            }
            refineResultLayout.setVisibility(View.VISIBLE);
        } else {
            refineResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a refine_value row when no view is supplied. The only caller here passes null, so
     * every chip is a new view.
     */
    public View getRefineView(final int position, View convertView, final String value) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.refine_value, null);
        }
        TextView lblRefineValue = (TextView) convertView.findViewById(R.id.lblRefineValue);
        lblRefineValue.setText(value);
        return convertView;
    }

    /**
     * Frees the image loader's memory cache and stops its work when the screen leaves view. Any
     * exception is swallowed, so super.onStop always runs.
     */
    @Override
    protected void onStop() {
        try {
            imageLoader.clearMemoryCache();
            imageLoader.stop();
        } catch (Exception e) {

        }
        super.onStop();
    }

}
