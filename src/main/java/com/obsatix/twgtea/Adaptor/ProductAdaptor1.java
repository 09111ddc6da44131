/*
 * Binds a list of Product objects to recycled rows, one per product. Each bind reads the stored
 * favourites and ordered products from SharePreferenceData to pick the favourite icon, the weight
 * or quantity labels, and whether the shopping-list icon or the ordered quantity is shown. It also
 * sets the first price and starts an ImageLoader download for the photo. Tapping the favourite
 * area updates the stored favourites, then posts the whole favourite set to the server through
 * saveFavouriteDatatoServer. Shopping-list and quantity taps are handed to the PopupCallback given
 * at construction.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Connection.DialogAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.SharePreferenceData;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class to handle all product list view related action here
 */

@SuppressLint("NewApi")
public class ProductAdaptor1 extends BaseAdapter implements JsonCallback
{
    View convertView;
    ViewGroup viewGroup;
    int resource = 0;
    Context context;
    private int offset;
    private List<Product> products;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Set<String> favString = null;
    private PopupCallback popupCallback;
    /**
     * When true, removing a favourite also drops that row from products and redraws the list; only
     * the second constructor sets it, so it is false otherwise.
     */
    private boolean isFavouriteList;

    /**
     * Holds the caller's list by reference, so rows removed in favourite-list mode disappear from
     * the caller's list as well.
     */
    public ProductAdaptor1(Context context, List<Product> products, ImageLoader imageLoader, PopupCallback callback) {
        this.products = products;
        this.context = context;
        this.imageLoader = imageLoader;
        this.popupCallback = callback;
        // Lets the image loader keep decoded photos in memory and on disk, so a row that scrolls
        // back into view can reuse them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .build();
        // Only a first snapshot; getView reads the stored set again on every bind.
        favString = SharePreferenceData.getFavouriteProducts(context);
    }

    public ProductAdaptor1(Context context, List<Product> products, ImageLoader imageLoader, PopupCallback callback, boolean isFavouriteList) {
        this.products = products;
        this.context = context;
        this.imageLoader = imageLoader;
        this.popupCallback = callback;
        this.isFavouriteList=isFavouriteList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .build();
        favString = SharePreferenceData.getFavouriteProducts(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup view_group) {
        // A recycled row keeps its old text, visibility and listeners, so every branch below must
        // set each view it touches.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.product_list_detail, null);
        }
        Utility.getChangeFont(view, context);
        final TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        final ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        final TextView lblPrice = (TextView) view.findViewById(R.id.lblPrice);
        TextView lblWeight = (TextView) view.findViewById(R.id.lblWeight);
        final LinearLayout favouriteLayout = (LinearLayout) view.findViewById(R.id.favouriteLayout1);
        final LinearLayout shoppingListLayout = (LinearLayout) view.findViewById(R.id.shoppingListLayout);
        final LinearLayout quantityLayout = (LinearLayout) view.findViewById(R.id.quantityLayout);
        LinearLayout forLayout = (LinearLayout) view.findViewById(R.id.forLayout);
        TextView lbl1 = (TextView) view.findViewById(R.id.txt1);
        TextView lbl2 = (TextView) view.findViewById(R.id.txt2);
        TextView lbl3 = (TextView) view.findViewById(R.id.txt3);
        final ImageView shoppingList = (ImageView) view.findViewById(R.id.shoppingList);

        final TextView lblNoOfOrder = (TextView) view.findViewById(R.id.lblNoOfOrder);
        Utility.getChangeFontBoldItalic(lbl1, context);
        Utility.getChangeFontBoldItalic(lbl2, context);
        Utility.getChangeFontBoldItalic(lbl3, context);
        Utility.getChangeFontBoldItalic(lblWeight, context);
        TextView lblQTY = (TextView) view.findViewById(R.id.lblQTY);

        final ImageView imageFavourite = (ImageView) view.findViewById(R.id.imageFavourite);

        if (products != null) {
            final Product product = products.get(position);
            if (product != null) {

                // The stored favourites are read again on each bind, so a toggle since the adapter
                // was made shows, and a recycled row gets this product's icon.
                favString = SharePreferenceData.getFavouriteProducts(context);
                // The flag written to the product here is what the favourite click handler later
                // reads to decide between add and remove.
                if (favString != null && favString.contains(product.getProductCode())) {
                    product.setFavourite(true);
                    imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite2));
                } else {
                    product.setFavourite(false);
                    imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite));
                }
                // Types 1 and 2 show a fixed weight with the "for" layout and hide QTY; for
                // example, type 2 shows "40 grams". Any other type hides the weight and shows QTY.
                if (product.getTypeID() == 1) {
                    lblWeight.setText("50 grams");
                    lblWeight.setVisibility(View.VISIBLE);
                    forLayout.setVisibility(View.VISIBLE);
                    lblQTY.setVisibility(View.GONE);

                } else if (product.getTypeID() == 2) {
                    lblWeight.setText("40 grams");
                    forLayout.setVisibility(View.VISIBLE);
                    lblWeight.setVisibility(View.VISIBLE);
                    lblQTY.setVisibility(View.GONE);
                } else {
                    lblWeight.setVisibility(View.GONE);
                    forLayout.setVisibility(View.GONE);
                    lblQTY.setVisibility(View.VISIBLE);
                }

                // If the product has stored order info, looked up by product code, the quantity
                // layout replaces the shopping-list icon. The stored type then decides the QTY
                // label: shown for types 3 and 4, hidden for 1 and 2.
                Set<String> orderedProductsString = SharePreferenceData.getOrderProducts(context);
                if (orderedProductsString != null && orderedProductsString.size() > 0) {

                    Product tempProduct = SharePreferenceData.getOrderProductInfo(context, product.getProductCode());
                    if (tempProduct != null) {
                        shoppingList.setVisibility(View.GONE);
                        quantityLayout.setVisibility(View.VISIBLE);
                        if (tempProduct.getTypeID() == 3) {
                            lblQTY.setVisibility(View.VISIBLE);
                            // Utility.getStringQuantity formats the stored quantity according to
                            // the stored type, not the type of the listed product.
                            lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
                        } else if (tempProduct.getTypeID() == 1) {
                            lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
                            lblQTY.setVisibility(View.GONE);
                        } else if (tempProduct.getTypeID() == 2) {
                            lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
                            lblQTY.setVisibility(View.GONE);
                        } else if (tempProduct.getTypeID() == 4) {
                            lblQTY.setVisibility(View.VISIBLE);
                            lblNoOfOrder.setText(Utility.getStringQuantity(tempProduct.getQuantity(), tempProduct.getTypeID()));
                        }
                    } else {
                        // Nothing is ordered for this product, so the add-to-list icon is shown
                        // again in place of any quantity from a recycled row.
                        shoppingList.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    }
                } else {
                    shoppingList.setVisibility(View.VISIBLE);
                    quantityLayout.setVisibility(View.GONE);
                }
                lblTitle.setText(product.getName());

                // Only the first price entry is shown; an "SGD" currency gets an "S" prefix, so a
                // GST price of 12.50 reads "S12.50".
                if (product.getPrices() != null && product.getPrices().size() > 0) {
                    String s = "";
                    if (product.getPrices().get(0).getCurrency().equals("SGD"))
                        s = "S";
                    lblPrice.setText(s + product.getPrices().get(0).getPriceGST());
                    lblPrice.setVisibility(View.VISIBLE);
                } else {
                    lblPrice.setVisibility(View.GONE);
                }

                // Clears the recycled row's old photo before loading, so a product with no image
                // URL shows an empty image view.
                imgPhoto.setImageResource(0);
                imgPhoto.setImageBitmap(null);
                if (product.getImage() != null && !product.getImage().equals("")) {
                    imageLoader.displayImage(product.getImage(), imgPhoto, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // The view is made visible only when a bitmap actually arrived; a
                            // failed load leaves it as it was.
                            if (loadedImage != null) {
                                imgPhoto.setVisibility(View.VISIBLE);
                                imgPhoto.invalidate();
                            }
                        }
                    });
                }

                // The listener captures this bind's product and position; the next bind of the
                // same row replaces it.
                favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isFavourite = product.isFavourite();
                        if (isFavourite) {
                            // The task is only constructed with the message; the instance is not
                            // kept.
                            new DialogAsyncTask(context, "Removed from Favourites");
                            product.setFavourite(false);
                            imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite));
                            SharePreferenceData.removeFavouiteProduct(context, product);

                             // The row is removed by the position captured at bind time, then the
                             // list is redrawn.
                             if(isFavouriteList){
                                 products.remove(position);
                                 notifyDataSetChanged();
                             }

                            // The server is sent the whole remaining set, an empty one too when
                            // the last favourite is removed.
                            Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(context);
                            if (favProductsID != null) {
                                saveFavouriteDatatoServer(favProductsID);
                            }


                           // The removal is reported with the row position; adding a favourite
                           // makes no callback.
                           popupCallback.popUpCallback(product,APIConstant.POPUP_FAVOURITE_REMOVE,position);
                        } else {
                            new DialogAsyncTask(context, "Added to Favourites");
                            product.setFavourite(true);
                            imageFavourite.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favourite2));
                            SharePreferenceData.putFavouiteProduct(context, product);
                            Set<String> favProductsID = SharePreferenceData.getFavouriteProducts(context);
                            // The set just gained this product's code, so the size check only
                            // skips sending when nothing could be read back.
                            if (favProductsID != null && favProductsID.size() > 0) {
                                saveFavouriteDatatoServer(favProductsID);
                            }
                        }
                    }
                });

                shoppingListLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the icon and the quantity layout open the same shopping-list popup,
                        // always with index 0.
                        popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
                    }
                });


                quantityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupCallback.popUpCallback(product, APIConstant.POPUP_SHOW_SHOPPINGLIST, 0);
                    }
                });
            }
        }
        return view;
    }


    /**
     * Sends every stored favourite code with the user's token; an empty set clears the account's.
     */
    public void saveFavouriteDatatoServer(Set<String> favProductsID) {
        // Codes are sent in the set's iteration order; for example, {"A","B"} becomes token,
        // favourites[0]=A and favourites[1]=B. An empty set sends only the token.
        Object[] productIDs = favProductsID.toArray();
        if (productIDs != null) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("token", SharePreferenceData.getTokenID(context)));

            for (int s = 0; s < productIDs.length; s++) {
                String productCode = productIDs[s].toString();
                nameValuePairs.add(new BasicNameValuePair("favourites[" + s + "]", productCode));
            }

            // Process ID 51 tags this request in the callbacks; this adapter is the receiver, and
            // its callbacks ignore both the result and any error.
            new DownloadPostAsyncTask(context, nameValuePairs, "https://shop.example/api/savefavourites/API_KEY_PLACEHOLDER", this, 51, false);
        }
    }

    /**
     * The server reply is discarded; the stored favourites are not changed by it.
     */
    @Override
    public void jsonCallback(Object data, int processID, int index) {

    }

    @Override
    public void jsonError(String msg, int processID) {

    }
}
