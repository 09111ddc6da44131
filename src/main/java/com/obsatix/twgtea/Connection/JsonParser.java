/*
 * Every reply goes through parse. It reads status and message as text, takes data only when status
 * is "200", and switches on processID to the builder for that payload. The builders share text and
 * texts for leaf values and call one another; products, for example, is used inside themes,
 * collections, orders, news and product detail. A missing key becomes "" or null rather than an
 * exception, but an array entry that is not an object makes getJSONObject throw, and the caller
 * then treats the whole reply as unparsable. Each call builds fresh objects and keeps no state.
 */
package com.obsatix.twgtea.Connection;

import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CategoryKey;
import com.obsatix.twgtea.parser.CollectionProduct;
import com.obsatix.twgtea.parser.Country;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.NewAndTrends;
import com.obsatix.twgtea.parser.NewsAndTrendsData;
import com.obsatix.twgtea.parser.Order;
import com.obsatix.twgtea.parser.PopularProduct;
import com.obsatix.twgtea.parser.PriceviaCountry;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.ProductDetail;
import com.obsatix.twgtea.parser.Store;
import com.obsatix.twgtea.parser.Theme;
import com.obsatix.twgtea.parser.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a reply of the shop's API into the object the handler of each process ID casts to.
 * <pre>
 * Reply: {"status":"200","message":"text","data":payload}; status "200" ok, "401" unknown or
 *   ended token, "416" refused input, "404" unknown endpoint; data absent or null when there is
 *   nothing to return; registeruser adds "followUpId" beside status and message.
 * Payload objects: keys are the beans' property names (the getter's name without get/is, first
 *   letter lower-cased); nested beans are objects, lists arrays, int/boolean numbers/booleans,
 *   the rest strings. A missing or null text is read as "", a missing list as null.
 * Payload by process ID (result in brackets):
 *   2, 54 [Country] (List); 1 [Country] (Hashtable countryName to Country)
 *   9, 10 [Store]; 13, 18, 19, 52, 56 [Product]; 20 [PopularProduct]; 22 [Order]
 *   14 [Theme]; 44 [Theme] (the featured Theme); 21 [CollectionProduct]; 57 the same (one)
 *   6 [NewAndTrends] (NewsAndTrendsData); 5 ProductDetail
 *   50 {"menu key":"true" or "false"} (Hashtable)
 *   40, 4 [{"title":"group","categories":[{"id":"1","name":"name"}]}] (Hashtable, see below)
 *   11, 29 User (LogInData: the status and message, and the User)
 *   any other: no data (Message: status and message; 7 also followUpId)
 * </pre>
 */
public class JsonParser {

	/**
	 * Compared as text, so a numeric 200 in the reply also matches once text has turned it into
	 * "200".
	 */
	private static final String STATUS_OK = "200";

	/**
	 * @return the reply as the type the handler of processID expects; null for a list or an
	 *         object the server did not give (status other than "200", or no data)
	 */
	public static Object parse(JSONObject reply, int processID) throws JSONException {
		String status = text(reply, "status");
		String message = text(reply, "message");
		// An error reply's data is ignored, so every list case below gets null for it.
		Object data = STATUS_OK.equals(status) ? reply.opt("data") : null;
		// Also null when data is an object or is missing.
		JSONArray list = data instanceof JSONArray ? (JSONArray) data : null;
		switch (processID) {
		// text never returns null, so an absent followUpId arrives as "".
		case 7:
			// registeruser: the follow-up id is read by the next step and must not be null
			return new Message(status, message, text(reply, "followUpId"));
		// LogInData is never null here. Its User is null when the status is not "200" or data is
		// not an object, and the Message holds the reason.
		case 11:
		case 29:
			// login, getbillingandshippinginfo
			return new LogInData(new Message(status, message), data instanceof JSONObject ? user((JSONObject) data) : null);
		case 22:
			// getlatestorders: an error is handed over as the Message itself
			if (!STATUS_OK.equals(status)) {
				return new Message(status, message);
			}
			// The result is a Message on error, a List<Order> on success, or null when a "200"
			// reply has no list, so the handler has to check the type.
			return list == null ? null : orders(list);
		case 1:
			// Countries with the same name collapse to the last one.
			return list == null ? null : countriesByName(list);
		case 2:
		case 54:
			// Same builder as case 1, kept in the server's order.
			return list == null ? null : countries(list);
		case 4:
			return list == null ? null : categoryTables(list);
		case 40:
			return list == null ? null : categoryKeys(list);
		case 5:
			// A refused request gives null here; DownloadPostAsyncTask turns that into jsonError
			// with the server's message.
			return data instanceof JSONObject ? productDetail((JSONObject) data) : null;
		case 6:
			// The reply's message is kept beside the items.
			return list == null ? null : new NewsAndTrendsData(message, newsAndTrends(list));
		case 9:
		case 10:
			// Stores keep the server's order; each store's image list is null when its imageURLs
			// array is missing.
			return list == null ? null : stores(list);
		case 13:
		case 18:
		case 19:
		case 52:
		case 56:
			// One product builder serves all these IDs and every nested product list.
			return list == null ? null : products(list);
		case 14:
			return list == null ? null : themes(list);
		case 44:
			// featuredTheme sorts the freshly built list in place.
			return list == null ? null : featuredTheme(themes(list));
		case 20:
			return list == null ? null : popularProducts(list);
		case 21:
			return list == null ? null : collections(list);
		case 57:
			// hauteCollection picks one of the fully built collections.
			return list == null ? null : hauteCollection(collections(list));
		case 50:
			return data instanceof JSONObject ? whatsNew((JSONObject) data) : null;
		default:
			// every other request only reports its status and message
			return new Message(status, message);
		}
	}

	/**
	 * @return the value as text, "" when missing or null
	 */
	static String text(JSONObject object, String key) {
		Object value = object.opt(key);
		// Keys a, b and c of {"a":null,"b":5,"c":true} give "", "5" and "true", and a missing key
		// gives "". It never returns null, which the Hashtable.put calls below require, since
		// Hashtable rejects null keys and values.
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	private static List<String> texts(JSONObject object, String key) {
		JSONArray array = object.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.opt(i);
			// Null entries become "", so the list keeps the array's length and positions.
			texts.add(value == null || value == JSONObject.NULL ? "" : value.toString());
		}
		return texts;
	}

	private static List<Product> products(JSONObject object, String key) throws JSONException {
		JSONArray array = object.optJSONArray(key);
		// A missing array gives null, not an empty list.
		return array == null ? null : products(array);
	}

	private static List<Product> products(JSONArray array) throws JSONException {
		List<Product> products = new ArrayList<Product>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object entry throws JSONException and fails the whole reply.
			JSONObject item = array.getJSONObject(i);
			Product product = new Product();
			product.setProductCode(text(item, "productCode"));
			product.setName(text(item, "name"));
			product.setImage(text(item, "image"));
			product.setMainCategory(text(item, "mainCategory"));
			// optInt gives 0 when typeID is missing.
			product.setTypeID(item.optInt("typeID"));
			product.setPrices(prices(item));
			product.setCategoryIDs(texts(item, "categoryIDs"));
			product.setPopularity(text(item, "popularity"));
			product.setDate(text(item, "date"));
			product.setGram(text(item, "gram"));
			// Missing isAvailable counts as available.
			product.setIsAvailable(item.optBoolean("isAvailable", true));
			product.setQuantity(item.optInt("quantity"));
			products.add(product);
		}
		return products;
	}

	private static List<PriceviaCountry> prices(JSONObject object) throws JSONException {
		JSONArray array = object.optJSONArray("prices");
		if (array == null) {
			// A missing prices array gives null; a present but empty one gives an empty list.
			return null;
		}
		List<PriceviaCountry> prices = new ArrayList<PriceviaCountry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			prices.add(new PriceviaCountry(text(item, "availability"), text(item, "country"), text(item, "price"),
					text(item, "currency"), text(item, "priceGST")));
		}
		return prices;
	}

	private static ProductDetail productDetail(JSONObject item) throws JSONException {
		// Stays null when the reply has no categories array.
		List<Category> categories = null;
		JSONArray array = item.optJSONArray("categories");
		if (array != null) {
			categories = new ArrayList<Category>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject category = array.getJSONObject(i);
				categories.add(new Category(text(category, "categoryName"), texts(category, "subCategories")));
			}
		}
		// This payload's type key is "typeId", unlike "typeID" in product lists; each list field
		// is null when its array is missing.
		return new ProductDetail(text(item, "name"), text(item, "description"), text(item, "teaPreparation"),
				text(item, "twgCode"), text(item, "capacity"), text(item, "popularity"), item.optInt("typeId"),
				texts(item, "imgUrls"), prices(item), categories, products(item, "productsYoumaylike"),
				products(item, "productsAvailableIn"));
	}

	private static List<Country> countries(JSONArray array) throws JSONException {
		List<Country> countries = new ArrayList<Country>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			countries.add(new Country(text(item, "countryName"), text(item, "countryShortName")));
		}
		return countries;
	}

	/**
	 * @return country name to Country
	 */
	private static Hashtable<String, Country> countriesByName(JSONArray array) throws JSONException {
		Hashtable<String, Country> countries = new Hashtable<String, Country>();
		for (Country country : countries(array)) {
			countries.put(country.getCountryName(), country);
		}
		return countries;
	}

	/**
	 * The search screen's form of getcategories: group title to a table of category id to
	 * Category.
	 */
	private static Hashtable<String, Hashtable<String, Category>> categoryTables(JSONArray groups) throws JSONException {
		Hashtable<String, Hashtable<String, Category>> tables = new Hashtable<String, Hashtable<String, Category>>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			Hashtable<String, Category> table = new Hashtable<String, Category>();
			// categories gives an empty list when the group has no array, so every group still
			// gets a table, possibly empty.
			for (Category category : categories(group)) {
				table.put(category.getId(), category);
			}
			// For groups with the same title, the later table replaces the earlier.
			tables.put(text(group, "title"), table);
		}
		return tables;
	}

	/**
	 * The product list's form of getcategories: group title to a one-group list whose first
	 * category is the "SELECT ALL" row (id "200") the refine list expects.
	 */
	private static Hashtable<String, List<CategoryKey>> categoryKeys(JSONArray groups) throws JSONException {
		Hashtable<String, List<CategoryKey>> keys = new Hashtable<String, List<CategoryKey>>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			String title = text(group, "title");
			List<Category> categories = categories(group);
			// categories returns a new ArrayList, so inserting at 0 is allowed. For
			// {"title":"Type","categories":[{"id":"5","name":"Black"}]} the entry maps Type to one
			// CategoryKey("Type", false, [SELECT ALL (200), Black (5)]).
			categories.add(0, new Category("200", "SELECT ALL"));
			List<CategoryKey> groupKeys = new ArrayList<CategoryKey>();
			groupKeys.add(new CategoryKey(title, false, categories));
			keys.put(title, groupKeys);
		}
		return keys;
	}

	private static List<Category> categories(JSONObject group) throws JSONException {
		List<Category> categories = new ArrayList<Category>();
		// Unlike the other list readers, a missing array gives an empty list, which categoryKeys
		// needs for its insert.
		JSONArray array = group.optJSONArray("categories");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				categories.add(new Category(text(item, "id"), text(item, "name")));
			}
		}
		return categories;
	}

	private static List<NewAndTrends> newsAndTrends(JSONArray array) throws JSONException {
		List<NewAndTrends> newsAndTrends = new ArrayList<NewAndTrends>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Each item's products are null when its products array is missing.
			newsAndTrends.add(new NewAndTrends(text(item, "type"), text(item, "headline"), text(item, "article"),
					text(item, "youtubeLink"), texts(item, "imageUrls"), products(item, "products")));
		}
		return newsAndTrends;
	}

	private static List<Store> stores(JSONArray array) throws JSONException {
		List<Store> stores = new ArrayList<Store>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			stores.add(new Store(text(item, "storeName"), text(item, "type"), text(item, "coordinate"),
					text(item, "storeAddress"), text(item, "tel"), text(item, "openingHours"), texts(item, "imageURLs")));
		}
		return stores;
	}

	private static List<Theme> themes(JSONArray array) throws JSONException {
		List<Theme> themes = new ArrayList<Theme>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// sequence is 0 when missing, which sorts such a theme before any with a positive
			// sequence.
			themes.add(new Theme(text(item, "name"), text(item, "description"), text(item, "homeImageUrl"),
					texts(item, "imagesUrl"), products(item, "products"), item.optInt("sequence")));
		}
		return themes;
	}

	/**
	 * @return the theme the home menu features: the first in sequence (the order of the gift list)
	 *         with a home image, else the first in sequence; null when there is none
	 */
	private static Theme featuredTheme(List<Theme> themes) {
		// Ascending by sequence, using comparisons rather than subtraction so extreme values
		// cannot overflow. Collections.sort is stable, so equal sequences keep the server's order.
		Collections.sort(themes, new Comparator<Theme>() {
			@Override
			public int compare(Theme theme1, Theme theme2) {
				return theme1.getSequence() < theme2.getSequence() ? -1 : theme1.getSequence() > theme2.getSequence() ? 1 : 0;
			}
		});
		// Sequences 3 (image), 1 (no image) and 2 (image) sort to 1, 2, 3, and the theme with
		// sequence 2 is returned.
		for (Theme theme : themes) {
			if (!theme.getHomeImageUrl().equals("")) {
				return theme;
			}
		}
		return themes.isEmpty() ? null : themes.get(0);
	}

	private static List<PopularProduct> popularProducts(JSONArray array) throws JSONException {
		List<PopularProduct> popularProducts = new ArrayList<PopularProduct>();
		for (int i = 0; i < array.length(); i++) {
			// Only the name of each item is read.
			popularProducts.add(new PopularProduct(text(array.getJSONObject(i), "name")));
		}
		return popularProducts;
	}

	private static List<CollectionProduct> collections(JSONArray array) throws JSONException {
		List<CollectionProduct> collections = new ArrayList<CollectionProduct>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			collections.add(new CollectionProduct(text(item, "name"), text(item, "description"),
					texts(item, "imageURLs"), products(item, "products")));
		}
		return collections;
	}

	/**
	 * @return the collection of the Find a Tea screen's Haute tile: the first whose name holds
	 *         "haute" (any case), else the first; null when there is none
	 */
	private static CollectionProduct hauteCollection(List<CollectionProduct> collections) {
		for (CollectionProduct collection : collections) {
			// For names "Classic" and "Haute Couture" the second is chosen; for "Classic" and
			// "Oolong" the first.
			if (collection.getName().toUpperCase().contains("HAUTE")) {
				return collection;
			}
		}
		return collections.isEmpty() ? null : collections.get(0);
	}

	private static List<Order> orders(JSONArray array) throws JSONException {
		List<Order> orders = new ArrayList<Order>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Each order's products come from its orderProducts array and are null when that array
			// is missing.
			orders.add(new Order(text(item, "orderCode"), text(item, "orderTime"), products(item, "orderProducts")));
		}
		return orders;
	}

	/**
	 * @return menu key to "true" or "false"
	 */
	private static Hashtable<String, String> whatsNew(JSONObject data) {
		Hashtable<String, String> flags = new Hashtable<String, String>();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are stored as text, so a JSON true becomes "true" and a null becomes "".
			flags.put(key, text(data, key));
		}
		return flags;
	}

	/**
	 * A reply with a token replaces the static token and email; one without (the billing and
	 * shipping reply may leave them out) keeps them.
	 */
	private static User user(JSONObject item) throws JSONException {
		// Addresses are read before the token check so both User forms receive them.
		List<Address> billingAddress = addresses(item, "billingAddress");
		List<Address> shippingAddress = addresses(item, "shippingAddress");
		// An empty or missing token selects the two-argument User.
		if (text(item, "token").equals("")) {
			return new User(billingAddress, shippingAddress);
		}
		// receiveUpdate is read as an int and is 0 when missing.
		return new User(text(item, "token"), text(item, "firstName"), text(item, "lastName"), text(item, "salutation"),
				text(item, "email"), text(item, "countryCode"), billingAddress, shippingAddress, item.optInt("receiveUpdate"));
	}

	private static List<Address> addresses(JSONObject object, String key) throws JSONException {
		JSONArray array = object.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<Address> addresses = new ArrayList<Address>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Every field is read as text, so a missing one becomes "".
			addresses.add(new Address(text(item, "code"), text(item, "addressTitle"), text(item, "title"),
					text(item, "firstName"), text(item, "lastName"), text(item, "address1"), text(item, "address2"),
					text(item, "city"), text(item, "state"), text(item, "postalCode"), text(item, "countryID"),
					text(item, "contactNumber"), text(item, "cityCode"), text(item, "areaCode")));
		}
		return addresses;
	}

}
