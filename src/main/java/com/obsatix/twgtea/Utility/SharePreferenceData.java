/*
 * Persists login details, session ids, a flag, a timestamp and two product lists (shopping bag
 * orders and favourites) in one private SharedPreferences file, while the password lives only in a
 * static field. Each product list is a string set of product codes plus one JSON string per
 * product: favourites under the bare code, orders under the code plus "_order". The list put and
 * remove methods update the set and call the matching info method, which opens and applies its own
 * editor. Readers rebuild a Product from that JSON through getProductbyJson, and the scalar
 * accessors swallow every exception and return "", false or 0.
 */
package com.obsatix.twgtea.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SharePreferenceData {

    /**
     * Every key below is read and written in this single file, always opened with MODE_PRIVATE, so
     * all methods share one store.
     */
    public final static String SHAREPERSISTENCE_NAME = "TWG SHAREPREFERENCE";
    public final static String USER_NAME = "TWG USERNAME";
    public final static String PASSWORD = "TWG PASSWORD";
    public final static String TOKEN_ID = "TOKEN_ID_TWG";
    public final static String FOLLOW_UP_ID = "FOLLOW_UP_ID";
    public final static String KEEP_INFO = "KEEP INFO";
    public final static String FAVOURITE_PRODUCTS = "FAVOURITE_PRODUCTS1";
    public final static String ORDER_PRODUCTS = "ORDERD_PRODUCTS";
    public final static String DURATION_IN_SHOPPING_BAG = "DURATION_IN_SHOPPING_BAG";
    public final static String OPEN_PAYPAL_WEBVIEW_TIME = "OPEN_PAYPAL_WEBVIEW_TIME";
    /** The kept password stays in memory for this run of the app and is never written to the device. */
    private static String keptPassword = "";

    /**
     * The user name is persisted and the password only replaces the in-memory copy. If
     * getSharedPreferences throws, for example on a null context, the catch drops the call before
     * keptPassword is assigned, so the old password stays.
     */
    public static void putUserNameAndPassword(Context context, String userName, String password) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(
                    SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString(USER_NAME, userName);
            // the password itself is never written to the device; an earlier copy is removed
            prefsEditor.remove(PASSWORD);
            keptPassword = password;
            prefsEditor.apply();
        } catch (Exception e) {

        }

    }

    /**
     * Returns "" when no name was stored or the lookup throws.
     */
    public static String getUserName(Context context) {
        String userName = "";
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(
            SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            userName = myPrefs.getString(USER_NAME, "");
        } catch (Exception e) {

        }
        return userName;
    }

    /**
     * Reads only the static field, so after a process restart this returns "" even though
     * getUserName still returns the stored name.
     */
    public static String getPassword(Context context) {
        String password = "";
        try {
            password = keptPassword;
        } catch (Exception e) {

        }
        return password;
    }

    /**
     * Stores the value verbatim under TOKEN_ID; a failure is silently ignored.
     */
    public static void putTokenID(Context context, String typeID) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(
                    SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString(TOKEN_ID, typeID);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * "" means either never stored or a failure, and callers cannot tell these apart.
     */
    public static String getTokenID(Context context) {
        String typeID = "";
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(
                    SHAREPERSISTENCE_NAME,Context.MODE_PRIVATE);
            typeID = myPrefs.getString(TOKEN_ID, "");
        } catch (Exception e) {

        }
        return typeID;
    }


    /**
     * Same pattern as putTokenID, under FOLLOW_UP_ID.
     */
    public static void putFollowupID(Context context, String typeID) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString(FOLLOW_UP_ID, typeID);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    public static String getFollowupID(Context context) {
        String typeID = "";
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME,
            Context.MODE_PRIVATE);
            typeID = myPrefs.getString(FOLLOW_UP_ID, "");
        } catch (Exception e) {

        }
        return typeID;
    }

    /**
     * Persists only the flag; the password itself is still never written.
     */
    public static void putKeepPassword(Context context, boolean isKeepPassword) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putBoolean(KEEP_INFO, isKeepPassword);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Defaults to false when the flag was never set or the read fails.
     */
    public static boolean getKeepPassword(Context context) {
        boolean isKeepPassword = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME,
            Context.MODE_PRIVATE);
            isKeepPassword = myPrefs.getBoolean(KEEP_INFO, false);
        } catch (Exception e) {

        }
        return isKeepPassword;
    }

    /**
     * The long is stored as given; its unit is whatever the caller passes.
     */
    public static void setOpenPayPayWebViewTime(Context context, long time) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putLong(OPEN_PAYPAL_WEBVIEW_TIME, time);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * 0 means unset or failed, so callers comparing against a current time see a very old value.
     */
    public static long getOpenPayPayWebViewTime(Context context) {
        long time = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(SHAREPERSISTENCE_NAME,
            Context.MODE_PRIVATE);
            time = myPrefs.getLong(OPEN_PAYPAL_WEBVIEW_TIME, 0);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * A duplicate code leaves the set unchanged but overwrites the JSON. For example, adding "T1"
     * with quantity 2 and then with quantity 3 leaves one code and noInCart 3.
     */
    public static void putOrderProduct(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The new HashSet is only a default for a missing key; otherwise the stored set is
        // returned and edited here.
        Set<String> orderProducts = settings.getStringSet(ORDER_PRODUCTS, new HashSet<String>());
        orderProducts.add(product.getProductCode());
        editor.putStringSet(ORDER_PRODUCTS, orderProducts);
        // This writes the JSON through a second editor that applies on its own, before the set
        // edit from this method is applied.
        putOrderProductInfo(context, product);
        editor.apply();
    }

    public static void putOrderProductInfo(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(product.getProductCode() + "_order", getOrderJsonData(product));
        editor.apply();
    }

    /**
     * Writes "" instead of deleting the key. getOrderProductInfo then returns null, because
     * getProductbyJson skips empty strings.
     */
    public static void removeOrderProductInfo(Context context, String productCode) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(productCode + "_order", "");
        editor.apply();
    }

    public static void putFavouiteProduct(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> favString = settings.getStringSet(FAVOURITE_PRODUCTS, new HashSet<String>());
        favString.add(product.getProductCode());
        editor.putStringSet(FAVOURITE_PRODUCTS, favString);
        putFavouiteProductInfo(context, product);
        editor.apply();
    }

    /**
     * With no stored set, or an empty one, only an empty apply happens. Otherwise each code's
     * "_order" entry is blanked and the set key is removed by storing null.
     */
    public static void clearAllOrderProducts(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> orderStrings = settings.getStringSet(ORDER_PRODUCTS, null);
        if(orderStrings != null && orderStrings.size() > 0) {
            Object[] productIDs = orderStrings.toArray();
            for (int i = 0; i < orderStrings.size(); i++) {
                String productCode = productIDs[i].toString();
                editor.putString(productCode + "_order", "");
                // Storing a null set removes the key, so getOrderProducts returns null afterwards;
                // repeating it on each pass has the same effect as doing it once.
                editor.putStringSet(ORDER_PRODUCTS, null);
            }
        }
        editor.apply();
    }

    /**
     * Returns null when the entry is missing or blank, and may return a partly filled Product when
     * the JSON lacks a required key.
     */
    public static Product getOrderProductInfo(Context context, String productCode) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        String productJson = settings.getString(productCode + "_order", "");
        return getProductbyJson(productJson);
    }

    /**
     * Returns null, not an empty set, when nothing was stored or after clearAllOrderProducts, so
     * callers must check for null.
     */
    public static Set<String> getOrderProducts(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        return settings.getStringSet(ORDER_PRODUCTS, null);
    }

    /**
     * Removing a code that is not in the set leaves the set as it was, but its "_order" entry is
     * still blanked.
     */
    public static void removeOrderProduct(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> orderString = settings.getStringSet(ORDER_PRODUCTS, new HashSet<String>());
        orderString.remove(product.getProductCode());
        editor.putStringSet(ORDER_PRODUCTS, orderString);
        removeOrderProductInfo(context, product.getProductCode());
        editor.apply();
    }

    /**
     * Replaces the favourites set with exactly the codes in the list. Entries for codes no longer
     * listed keep their JSON. A null or empty list writes nothing and leaves the old set in place.
     */
    public static void putFavouiteProducts(Context context, List<Product> products) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> favString = new HashSet<>();
        if(products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                favString.add(product.getProductCode());
                // Each pass stores the same growing set under the same key, so only the final
                // state, with every code, is kept on apply.
                editor.putStringSet(FAVOURITE_PRODUCTS, favString);
                putFavouiteProductInfo(context, product);
            }
        }
        editor.apply();

    }

    /**
     * Favourite JSON is stored under the bare product code and built by getJsonData, so its
     * noInCart is always 0.
     */
    public static void putFavouiteProductInfo(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(product.getProductCode(), getJsonData(product));
        editor.apply();
    }

    /**
     * Blanks rather than removes, so getFavouiteProductInfo returns null for this code afterwards.
     */
    public static void removeFavouiteProductInfo(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(product.getProductCode(), "");
        editor.apply();
    }

    /**
     * Looks up the same key as the String overload, using the product's code.
     */
    public static Product getFavouiteProductInfo(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        String productJson = settings.getString(product.getProductCode(), "");
        return getProductbyJson(productJson);
    }

    public static Product getFavouiteProductInfo(Context context, String productCode) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        String productJson = settings.getString(productCode, "");
        return getProductbyJson(productJson);
    }

    /**
     * Mirrors clearAllOrderProducts: each favourite's bare-code entry is set to "" and the
     * FAVOURITE_PRODUCTS key is removed.
     */
    public static void clearAllFavouriteProduct(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> favStrings = settings.getStringSet(FAVOURITE_PRODUCTS, null);
        if(favStrings != null && favStrings.size() > 0) {
            Object[] productIDs = favStrings.toArray();
            for (int i = 0; i < favStrings.size(); i++) {
                String productCode = productIDs[i].toString();
                editor.putString(productCode, "");
                editor.putStringSet(FAVOURITE_PRODUCTS, null);
            }
        }
        editor.apply();
    }

    /**
     * Null when no favourites were ever stored or after clearAllFavouriteProduct.
     */
    public static Set<String> getFavouriteProducts(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        return settings.getStringSet(FAVOURITE_PRODUCTS, null);
    }

    /**
     * Updates the set and then blanks the info entry through removeFavouiteProductInfo's own
     * editor.
     */
    public static void removeFavouiteProduct(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(SHAREPERSISTENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> favString = settings.getStringSet(FAVOURITE_PRODUCTS, new HashSet<String>());
        favString.remove(product.getProductCode());
        editor.putStringSet(FAVOURITE_PRODUCTS, favString);
        removeFavouiteProductInfo(context, product);
        editor.apply();
    }

    /**
     * Serialises only the first price entry. When the product has no prices, the Currency, price,
     * country and priceGST keys are left out, and getProductbyJson will then fail partway through.
     * Any exception yields "", which readers treat as absent.
     */
    public static String getJsonData(Product product){
        String s = "";
        try {
            JSONObject productJson = new JSONObject();
            productJson.put("name", product.getName());
            productJson.put("weight", "");
            if(product.getPrices() != null && product.getPrices().size() > 0){
                PriceviaCountry price = product.getPrices().get(0);
                productJson.put("Currency", price.getCurrency());
                productJson.put("price",price.getPrice());
                productJson.put("country", price.getCountry());
                productJson.put("priceGST",price.getPriceGST());
            }
            productJson.put("noInCart", 0);
            productJson.put("mainCategory", product.getMainCategory());
            productJson.put("typeID", product.getTypeID());
            productJson.put("productCode", product.getProductCode());
            productJson.put("imgeUrl", product.getImage());
            // The boolean is stored as the string "1" or "0", which is the form getProductbyJson
            // checks.
            productJson.put("availability", product.getIsAvailable() ? "1" : "0");
            s = productJson.toString();
        }catch (Exception e){

        }
        return s;
    }

    /**
     * Same shape as getJsonData, except that noInCart carries the product's quantity and there is
     * no weight key.
     */
    public static String getOrderJsonData(Product product){
        String s = "";
        try {
            JSONObject productJson = new JSONObject();
            productJson.put("name", product.getName());
            if(product.getPrices() != null && product.getPrices().size() > 0){
                PriceviaCountry price = product.getPrices().get(0);
                productJson.put("Currency", price.getCurrency());
                productJson.put("price",price.getPrice());
                productJson.put("country", price.getCountry());
                productJson.put("priceGST", price.getPriceGST());
            }
            productJson.put("mainCategory", product.getMainCategory());
            productJson.put("typeID", product.getTypeID());
            productJson.put("productCode", product.getProductCode());
            productJson.put("imgeUrl", product.getImage());
            productJson.put("noInCart", product.getQuantity());
            productJson.put("availability", product.getIsAvailable() ? "1" : "0");
            s = productJson.toString();
        }catch (Exception e){

        }
        return s;
    }

    /**
     * Returns 0 for a null object, a null or empty key, a missing key or a value that is not an
     * integer. For example, {"noInCart":3} gives 3, while {} gives 0.
     */
    public static int getJsonInfoInt(String _jsonString, JSONObject obj) {
        int value = 0;
        if (obj != null && _jsonString != null && !_jsonString.equals("")) {
            try {
                value = obj.getInt(_jsonString);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Returns null only for a null or empty string. The Product is created before parsing, so
     * malformed JSON or a missing required key returns that partly filled object instead of null.
     * For example, a favourite saved without prices has no "country", so the result keeps its
     * name, image, category, code, type and quantity but has no prices.
     */
    public static Product getProductbyJson(String jsonString){
        Product product = null;
        try {
            if(jsonString != null && !jsonString.equals("")) {
                product =  new Product();
                JSONObject productJson = new JSONObject(jsonString);
                product.setName(productJson.getString("name"));
                product.setImage(productJson.getString("imgeUrl"));
                product.setMainCategory(productJson.getString("mainCategory"));
                product.setProductCode(productJson.getString("productCode"));
                // getInt throws if typeID is missing or not numeric, which ends parsing at this
                // point.
                product.setTypeID(productJson.getInt("typeID"));
                // Quantity uses the lenient reader, so a missing noInCart gives 0 instead of
                // aborting.
                product.setQuantity(getJsonInfoInt("noInCart", productJson));
                List<PriceviaCountry> prices = new ArrayList<>();
                String availability = productJson.getString("availability");
                PriceviaCountry priceviaCountry = new PriceviaCountry(availability,
                        productJson.getString("country"),
                        productJson.getString("price"),
                        productJson.getString("Currency"),
                        productJson.getString("priceGST"));
                prices.add(priceviaCountry);
                product.setPrices(prices);
                // Available when the stored string is "" or "1"; for example, "0" marks the
                // product as unavailable. The same raw string is also handed to PriceviaCountry as
                // its first argument.
                product.setIsAvailable(availability.equalsIgnoreCase("") || availability.equalsIgnoreCase("1"));
            }
        }catch (Exception e){
        }
        return product;
    }
}
