package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stands in for the shop's server: the app's JSON API on https://127.0.0.1:443, working on
 * in-memory data seeded from stubs/server/shop-data.json (at start and on {@link #reset()}).
 * The app reaches it with no change to its code: the JVM maps the shop's host names to 127.0.0.1
 * ({@code -Djdk.net.hosts.file=stubs/server/hosts}) and trusts the certificate
 * ({@code -Djavax.net.ssl.trustStore=stubs/server/shop.jks -Djavax.net.ssl.trustStorePassword=changeit}).
 *
 * <p>Key store (the server's key and the client's trust store, one file), made once with:
 * <pre>
 * keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 36500 \
 *   -dname "CN=shop.example, O=Shop Stand-in" \
 *   -ext "SAN=dns:shop.example,dns:api.shop.example,dns:tea-shop.example,dns:teashop.example,dns:api.example,dns:store-api.example,dns:api.leafhouse.example,dns:www.shop.example,dns:api.twitter.com,dns:localhost,ip:127.0.0.1" \
 *   -keystore shop.jks -storetype PKCS12 -storepass changeit -keypass changeit
 * </pre>
 *
 * <p>Use: {@code ShopServer.start()} (a second call while it runs does nothing, also from another
 * class loader such as a second Robolectric sandbox), {@code ShopServer.reset()} (data back to the
 * seed), {@code ShopServer.stop()}; or run {@code main}. The directory holding shop-data.json and
 * shop.jks is the system property {@code shopserver.dir}, else the directory of the trust store
 * when it is named shop.jks, else {@code stubs/server}.
 *
 * <h2>Wire format</h2>
 * Requests: {@code https://<any host>/api/<endpoint>/<any key>}; the endpoint is matched without
 * regard to case. POST bodies are application/x-www-form-urlencoded (query parameters are read
 * too). Every reply is one JSON object {@code {"status":"200","message":"<text>","data":<payload>}};
 * status "200" ok, "401" unknown or ended token, "416" refused input (bad login, unknown email,
 * email taken, unknown product ...), "404" unknown endpoint; {@code data} is left out when there
 * is nothing to return. {@code country} defaults to SG and is read without regard to case; a
 * product is listed for a country only when it has a price there.
 *
 * <p>Payload objects (keys are the parser beans' property names):
 * <ul>
 * <li>Product: productCode, name, image, mainCategory, typeID (int), prices [PriceviaCountry],
 * categoryIDs [id], popularity (a rank: "1" the most popular; the app sorts it ascending), date,
 * gram ("50g" for type 1, "40g" for type 2, else ""),
 * isAvailable (boolean); in orders also quantity (int).</li>
 * <li>PriceviaCountry: availability ("1"/"0"), country, price ("18.00"), currency ("SGD"),
 * priceGST (display text "$18.00"; the app puts "S" before it for SGD).</li>
 * <li>ProductDetail: name, description, teaPreparation, twgCode, capacity, popularity, typeId (int),
 * imgUrls [url], prices [PriceviaCountry], categories [{categoryName: group title, subCategories:
 * [names]}], productsYoumaylike [Product], productsAvailableIn [Product] (same tea, other packing).</li>
 * <li>Theme: name, description, sequence (int), homeImageUrl, imagesUrl [url], products [Product].</li>
 * <li>CollectionProduct: name, description, imageURLs [url], products [Product].</li>
 * <li>NewAndTrends: type, headline, article, imageUrls [url], youtubeLink, products [Product].</li>
 * <li>Store: storeName, type, coordinate ("lng,lat"), storeAddress, tel, openingHours, imageURLs [url].</li>
 * <li>Country: countryName, countryShortName. PopularProduct: name.</li>
 * <li>Order: orderCode, orderTime ("yyyy-MM-dd HH:mm:ss"), orderProducts [Product with quantity].</li>
 * <li>User: token, email, salutation, firstName, lastName, countryCode, receiveUpdate (int 1/0),
 * billingAddress [Address] (one), shippingAddress [Address] (at most three).</li>
 * <li>Address: code, addressTitle, title, firstName, lastName, address1, address2, city, state,
 * postalCode, countryID, contactNumber, cityCode, areaCode.</li>
 * </ul>
 *
 * <h2>Endpoints</h2>
 * <ul>
 * <li>getallthemes (country): [Theme] by sequence.</li>
 * <li>getallcollection (country): [CollectionProduct]; the first is "Haute Couture Teas".</li>
 * <li>getproductsbymaincategory (main_category, country): [Product] whose mainCategory is
 * main_category ("Loose Tea", "Packet Tea", "Teabags", "Iced Teabag", "Accessories", "perfume",
 * "gourmet", ...).</li>
 * <li>getteaproductsbyteavariety (tea_variety, country): [Product] carrying the "Varieties of Tea"
 * category of that name (the 15 names of the Find a Tea strip).</li>
 * <li>searchtea (q, country): [Product] whose name, code, main category and category names hold
 * every word of q; a search with results counts towards getpopularsearch, unless the next query
 * asked begins with it (the search box asks at every letter).</li>
 * <li>getpopularsearch: [PopularProduct], the ten searches made most often.</li>
 * <li>getproductsbytwgcodes (products[i], country): [Product] for the codes that exist and are
 * available there (a missing code means unavailable).</li>
 * <li>getproductinfo (twg_code, country): ProductDetail; "416" for an unknown code.</li>
 * <li>getnewsandtrends (country): [NewAndTrends], newest first.</li>
 * <li>getwhatsnew: {FINDATEA, FINDAGIFT, FORTHETEATABLE, TRENDSANDNEWS, LOCATIONS, FAVOURITE, MORE,
 * and each theme's name without spaces upper-cased: "true"/"false"}; "true" when the section holds
 * something dated on or after the data's newSince.</li>
 * <li>getcategories: [{title, categories: [{id, name}]}] (groups "Varieties of Tea", "Country of
 * Origin", "Flavour", "For the Tea Table"; Product.categoryIDs refer to these ids).</li>
 * <li>getavailablecountry: [Country] that have stores. getallcountry: [Country], all, by name.
 * getcountry: [Country] the shop delivers to.</li>
 * <li>getstorebycountry (country, optional lon, lat): [Store] of that country, nearest first when
 * lon/lat are given. findneareststore (lon, lat, limit): [Store] nearest first, at most limit
 * (default 20); "416" without a location.</li>
 * <li>login (email, password, device): User with a fresh token; "416" on a bad email/password.</li>
 * <li>validatetoken (token), logout (token: ends it): no data.</li>
 * <li>getbillingandshippinginfo (token): User.</li>
 * <li>registeruser (country, salutation, password, firstname, lastname, email, receive_updates):
 * creates the account; the reply carries "followUpId" beside status and message; "416" if the
 * email is taken or email/password are missing.</li>
 * <li>addbillinginfo / addshippinginfo (salutation, first_name, last_name, address_1, address_2,
 * contact_number, city, country, postal_code, city_code, area_code, state, [address_title],
 * follow_up_id or token): sets the billing address / adds a shipping address (at most three,
 * "416" beyond).</li>
 * <li>updateuserinfo (token, country, salutation, firstname, lastname, receive_updates),
 * updatebillinginfo (token + the address fields), removeshippinginfo (token,
 * buyer_shipping_code; "416" for an unknown code): no data.</li>
 * <li>updateshippinginfo (token, buyer_shipping_code + the address fields): replaces that shipping
 * address, keeping its code; "416" for an unknown code. changepassword (token, old_password,
 * new_password): "416" when old_password is wrong or new_password empty. No data.</li>
 * <li>forgotpassword (email): no data; "416" for an unknown email.</li>
 * <li>savefavourites (token, favourites[i]): the account's favourites become the known codes sent
 * (none sent: none kept); cleanfavourites (token): empties them; loadfavourites (token, country): [Product].</li>
 * <li>getlatestorders (token): [Order] of the account, newest first.</li>
 * <li>placeorder (token, products[i], qty[i], buyer_shipping_code (one of the account's addresses)
 * with delivery_time, or collection_point, delivery_date, discount_code): adds the order (coded
 * "SO-yyMMdd-nnnn", a type 3 promotion's gift as one more product) to the account's orders; "416"
 * without a known product, with an unknown address or without a date. No data; the message names
 * the order.</li>
 * <li>GetDiscountInfo (discount_code, token, product_list[i][twg_code], product_list[i][qty]):
 * "401" bad token; "405" no code or no known product given; "424" unknown code; else "200" with
 * data [one entry]: discount_code_type_id, discount_code, discount_description,
 * discount_date_start/end (yyyy-MM-dd), is_usage_limited, discount_usage_number,
 * discount_usage_uses, is_discount_used_before, is_existing_customer, is_discount_first_time,
 * discount_minimum_spent, and by type: 1 and 2 discount_type_id ("1" percent, "2" amount) and
 * discount_amount; 2 also updated_product_list [{twg_code, qty, is_promotion_category_range}];
 * 3 free_gift_tctwg_code, free_gift_name, free_gift_image_url; 4 discount_shipping_type ("1" free,
 * "2" flat rate), discount_shipping_rate. The app itself judges dates, limits and spend from these
 * facts. All values are strings.</li>
 * </ul>
 * Images: GET /images/&lt;name&gt;.png gives a small one-colour PNG, sent as application/octet-stream
 * (the JDK's URL.getContent() then gives a stream, as Android's does; image/png would give an image producer).
 * Twitter's OAuth and status endpoints (host api.twitter.com; /oauth/, /1.1/statuses/): see TwitterStandIn.
 */
public final class ShopServer {

	public static final int PORT = 443;

	/** Key of the running server's controls in the system properties, shared by all class loaders. */
	private static final String CONTROL_KEY = "shopserver.control";

	private static final String OK = "200";
	private static final String BAD_TOKEN = "401";
	private static final String REFUSED = "416";

	private static final String SESSION_ENDED = "Your session has ended. Please sign in again.";

	private ShopServer() {
	}

	public static void main(String[] args) {
		start();
		System.out.println("Shop server listening on https://127.0.0.1:" + PORT + "/api/");
	}

	/**
	 * Starts the server unless one is already running in this JVM.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (controls() != null) {
				return;
			}
			try {
				final File dir = dataDir();
				final Object lock = new Object();
				final Shop[] shop = { Shop.load(new File(dir, "shop-data.json")) };
				final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "shop-server");
					t.setDaemon(true);
					return t;
				});
				final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("shopserver.ip", "127.0.0.1")), PORT), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "shop.jks"))));
				server.setExecutor(pool);
				server.createContext("/api/", exchange -> {
					Map<String, String> params = params(exchange);
					String endpoint = endpoint(exchange.getRequestURI().getPath());
					JSONObject reply;
					try {
						synchronized (lock) {
							reply = shop[0].call(endpoint, params);
						}
					} catch (Exception e) {
						reply = reply("500", "Server error: " + e);
					}
					send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				});
				server.createContext("/images/", exchange -> {
					String name = exchange.getRequestURI().getPath().substring("/images/".length());
					if (name.endsWith(".png") && name.length() > 4) {
						send(exchange, 200, "application/octet-stream", png(name));
					} else {
						send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					}
				});
				server.createContext("/", exchange -> send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
				TwitterStandIn.register(server);
				server.start();

				Map<String, Runnable> controls = new HashMap<>();
				controls.put("stop", () -> {
					server.stop(0);
					pool.shutdownNow();
				});
				controls.put("reset", () -> {
					synchronized (lock) {
						try {
							shop[0] = Shop.load(new File(dir, "shop-data.json"));
							TwitterStandIn.reset();
						} catch (Exception e) {
							throw new IllegalStateException("cannot read the shop data", e);
						}
					}
				});
				System.getProperties().put(CONTROL_KEY, controls);
			} catch (Exception e) {
				throw new IllegalStateException("cannot start the shop server", e);
			}
		}
	}

	/**
	 * Stops the running server, if any.
	 */
	public static void stop() {
		synchronized (System.getProperties()) {
			Map<String, Runnable> controls = controls();
			if (controls != null) {
				controls.get("stop").run();
				System.getProperties().remove(CONTROL_KEY);
			}
		}
	}

	/**
	 * Puts the running server's data back to the seed (starting the server if needed).
	 */
	public static void reset() {
		start();
		synchronized (System.getProperties()) {
			controls().get("reset").run();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Runnable> controls() {
		return (Map<String, Runnable>) System.getProperties().get(CONTROL_KEY);
	}

	private static File dataDir() {
		String dir = System.getProperty("shopserver.dir");
		if (dir != null) {
			return new File(dir);
		}
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		if (trustStore != null && new File(trustStore).getName().equals("shop.jks")) {
			return new File(trustStore).getAbsoluteFile().getParentFile();
		}
		return new File("stubs/server");
	}

	private static SSLContext sslContext(File keyStoreFile) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private static String endpoint(String path) {
		String[] parts = path.split("/");
		return parts.length > 2 ? parts[2].toLowerCase(Locale.ROOT) : "";
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		decodeForm(exchange.getRequestURI().getRawQuery(), params);
		try (InputStream in = exchange.getRequestBody()) {
			decodeForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}

	static JSONObject reply(String status, String message) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("status", status);
			reply.put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	static JSONObject reply(String status, String message, Object data) {
		JSONObject reply = reply(status, message);
		try {
			reply.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	/** A 96x96 PNG of one colour picked from the name. */
	static byte[] png(String name) throws IOException {
		int size = 96;
		int hash = name.hashCode();
		byte r = (byte) (120 + ((hash >> 16) & 0x7f));
		byte g = (byte) (100 + ((hash >> 8) & 0x7f));
		byte b = (byte) (80 + (hash & 0x7f));
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				raw[i++] = r;
				raw[i++] = g;
				raw[i++] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 }; // 8-bit RGB
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	// ---------------------------------------------------------------- the shop

	/** One signed-up customer. Addresses are kept in their wire shape. */
	static final class Account {
		String email;
		String password;
		String salutation;
		String firstName;
		String lastName;
		String countryCode;
		int receiveUpdate;
		JSONObject billing;
		final List<JSONObject> shipping = new ArrayList<>();
		final Set<String> favourites = new LinkedHashSet<>();
		final List<JSONObject> orders = new ArrayList<>();
	}

	/** A search as counted for getpopularsearch. */
	static final class Search {
		String name;
		int count;
		long last;
	}

	/**
	 * The shop's data and everything done to it. Not thread-safe: the server calls it under one
	 * lock.
	 */
	static final class Shop {
		final JSONObject seed;
		final String newSince;
		final Map<String, JSONObject> countries = new LinkedHashMap<>();
		final Map<String, JSONObject> products = new LinkedHashMap<>();
		/** category id → {group title, name} */
		final Map<String, String[]> categories = new LinkedHashMap<>();
		final Map<String, String> menuOfMainCategory = new HashMap<>();
		final Map<String, Account> accounts = new LinkedHashMap<>();
		final Map<String, Account> tokens = new HashMap<>();
		final Map<String, Account> followUps = new HashMap<>();
		final Map<String, Search> searches = new LinkedHashMap<>();
		/** The query asked last, and the search it counted (null when it had no results). */
		String lastQuery = "";
		Search lastCounted;
		final SecureRandom random = new SecureRandom();
		int nextAddress = 2001;
		long clock;

		static Shop load(File file) throws IOException, JSONException {
			return new Shop(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		}

		Shop(JSONObject seed) throws JSONException {
			this.seed = seed;
			newSince = seed.getString("newSince");
			for (JSONObject country : objects(seed.getJSONArray("countries"))) {
				countries.put(country.getString("countryShortName").toUpperCase(Locale.ROOT), country);
			}
			for (JSONObject product : objects(seed.getJSONArray("products"))) {
				products.put(product.getString("productCode").toUpperCase(Locale.ROOT), product);
			}
			for (JSONObject group : objects(seed.getJSONArray("categoryGroups"))) {
				for (JSONObject category : objects(group.getJSONArray("categories"))) {
					categories.put(category.getString("id"), new String[] { group.getString("title"), category.getString("name") });
				}
			}
			for (JSONObject mainCategory : objects(seed.getJSONArray("mainCategories"))) {
				menuOfMainCategory.put(mainCategory.getString("name").toLowerCase(Locale.ROOT), mainCategory.getString("menu"));
			}
			for (JSONObject a : objects(seed.getJSONArray("accounts"))) {
				Account account = new Account();
				account.email = a.getString("email");
				account.password = a.getString("password");
				account.salutation = a.getString("salutation");
				account.firstName = a.getString("firstName");
				account.lastName = a.getString("lastName");
				account.countryCode = a.getString("countryCode");
				account.receiveUpdate = a.getInt("receiveUpdate");
				account.billing = a.has("billingAddress") ? new JSONObject(a.getJSONObject("billingAddress").toString()) : null;
				for (JSONObject address : objects(a.getJSONArray("shippingAddress"))) {
					account.shipping.add(new JSONObject(address.toString()));
				}
				for (String code : strings(a.getJSONArray("favourites"))) {
					account.favourites.add(code.toUpperCase(Locale.ROOT));
				}
				account.orders.addAll(objects(a.getJSONArray("orders")));
				accounts.put(account.email.toLowerCase(Locale.ROOT), account);
			}
			for (JSONObject s : objects(seed.getJSONArray("popularSearches"))) {
				Search search = new Search();
				search.name = s.getString("name");
				search.count = s.getInt("count");
				searches.put(normalise(search.name), search);
			}
		}

		JSONObject call(String endpoint, Map<String, String> p) throws JSONException {
			switch (endpoint) {
			case "getallthemes":
				return themes(p);
			case "getallcollection":
				return collections(p);
			case "getproductsbymaincategory":
				return productsByMainCategory(p);
			case "getteaproductsbyteavariety":
				return productsByVariety(p);
			case "searchtea":
				return search(p);
			case "getpopularsearch":
				return popularSearches();
			case "getproductsbytwgcodes":
				return productsByCodes(p);
			case "getproductinfo":
				return productInfo(p);
			case "getnewsandtrends":
				return news(p);
			case "getwhatsnew":
				return whatsNew();
			case "getcategories":
				return categoryGroups();
			case "getavailablecountry":
				return availableCountries();
			case "getallcountry":
				return allCountries();
			case "getcountry":
				return deliveryCountries();
			case "getstorebycountry":
				return storesByCountry(p);
			case "findneareststore":
				return nearestStores(p);
			case "login":
				return login(p);
			case "validatetoken":
				return validateToken(p);
			case "logout":
				return logout(p);
			case "getbillingandshippinginfo":
				return billingAndShipping(p);
			case "registeruser":
				return register(p);
			case "addbillinginfo":
				return addAddress(p, true);
			case "addshippinginfo":
				return addAddress(p, false);
			case "updateuserinfo":
				return updateUser(p);
			case "updatebillinginfo":
				return updateBilling(p);
			case "removeshippinginfo":
				return removeShipping(p);
			case "updateshippinginfo":
				return updateShipping(p);
			case "changepassword":
				return changePassword(p);
			case "forgotpassword":
				return forgotPassword(p);
			case "savefavourites":
				return saveFavourites(p);
			case "cleanfavourites":
				return cleanFavourites(p);
			case "loadfavourites":
				return loadFavourites(p);
			case "getlatestorders":
				return latestOrders(p);
			case "placeorder":
				return placeOrder(p);
			case "getdiscountinfo":
				return discountInfo(p);
			default:
				return reply("404", "Unknown endpoint: " + endpoint);
			}
		}

		// ------------------------------------------------------------ catalogue

		JSONObject themes(Map<String, String> p) throws JSONException {
			String country = country(p);
			List<JSONObject> themes = objects(seed.getJSONArray("themes"));
			themes.sort(Comparator.comparingInt(t -> t.optInt("sequence")));
			JSONArray data = new JSONArray();
			for (JSONObject t : themes) {
				JSONObject theme = new JSONObject();
				theme.put("name", t.getString("name"));
				theme.put("description", t.getString("description"));
				theme.put("sequence", t.getInt("sequence"));
				theme.put("homeImageUrl", t.getString("homeImageUrl"));
				theme.put("imagesUrl", t.getJSONArray("imagesUrl"));
				theme.put("products", productList(strings(t.getJSONArray("products")), country));
				data.put(theme);
			}
			return reply(OK, "Themes", data);
		}

		JSONObject collections(Map<String, String> p) throws JSONException {
			String country = country(p);
			JSONArray data = new JSONArray();
			for (JSONObject c : objects(seed.getJSONArray("collections"))) {
				JSONObject collection = new JSONObject();
				collection.put("name", c.getString("name"));
				collection.put("description", c.getString("description"));
				collection.put("imageURLs", c.getJSONArray("imageURLs"));
				collection.put("products", productList(strings(c.getJSONArray("products")), country));
				data.put(collection);
			}
			return reply(OK, "Collections", data);
		}

		JSONObject productsByMainCategory(Map<String, String> p) throws JSONException {
			String mainCategory = p.getOrDefault("main_category", "").trim();
			List<String> codes = new ArrayList<>();
			for (JSONObject product : products.values()) {
				if (product.getString("mainCategory").equalsIgnoreCase(mainCategory)) {
					codes.add(product.getString("productCode"));
				}
			}
			return reply(OK, "Products of " + mainCategory, productList(codes, country(p)));
		}

		JSONObject productsByVariety(Map<String, String> p) throws JSONException {
			String variety = p.getOrDefault("tea_variety", "").trim();
			Set<String> ids = new LinkedHashSet<>();
			for (Map.Entry<String, String[]> category : categories.entrySet()) {
				if (category.getValue()[0].equals("Varieties of Tea") && category.getValue()[1].equalsIgnoreCase(variety)) {
					ids.add(category.getKey());
				}
			}
			List<String> codes = new ArrayList<>();
			for (JSONObject product : products.values()) {
				for (String id : strings(product.getJSONArray("categoryIDs"))) {
					if (ids.contains(id)) {
						codes.add(product.getString("productCode"));
						break;
					}
				}
			}
			return reply(OK, "Products of " + variety, productList(codes, country(p)));
		}

		JSONObject search(Map<String, String> p) throws JSONException {
			String q = p.getOrDefault("q", "").trim().replaceAll("\\s+", " ");
			String country = country(p);
			List<String> codes = new ArrayList<>();
			if (!q.isEmpty()) {
				String[] words = q.toLowerCase(Locale.ROOT).split(" ");
				for (JSONObject product : products.values()) {
					StringBuilder text = new StringBuilder();
					text.append(product.getString("name")).append(' ').append(product.getString("productCode")).append(' ')
							.append(product.getString("mainCategory"));
					for (String id : strings(product.getJSONArray("categoryIDs"))) {
						String[] category = categories.get(id);
						if (category != null) {
							text.append(' ').append(category[1]);
						}
					}
					String haystack = text.toString().toLowerCase(Locale.ROOT);
					boolean all = true;
					for (String word : words) {
						all &= haystack.contains(word);
					}
					if (all) {
						codes.add(product.getString("productCode"));
					}
				}
			}
			JSONArray data = productList(codes, country);
			String key = normalise(q);
			// the last query was only the beginning of this one (or this one, before a space was typed): no search of its own
			if (lastCounted != null && key.startsWith(lastQuery)) {
				lastCounted.count--;
				if (lastCounted.count == 0) {
					searches.remove(lastQuery);
				}
			}
			lastQuery = key;
			lastCounted = null;
			if (data.length() > 0) {
				Search search = searches.computeIfAbsent(key, k -> new Search());
				if (search.name == null) {
					search.name = q;
				}
				search.count++;
				search.last = ++clock;
				lastCounted = search;
			}
			return reply(OK, data.length() + " products found", data);
		}

		JSONObject popularSearches() throws JSONException {
			List<Search> list = new ArrayList<>(searches.values());
			list.sort((a, b) -> a.count != b.count ? Integer.compare(b.count, a.count) : Long.compare(b.last, a.last));
			JSONArray data = new JSONArray();
			for (Search search : list.subList(0, Math.min(10, list.size()))) {
				data.put(new JSONObject().put("name", search.name));
			}
			return reply(OK, "Popular searches", data);
		}

		JSONObject productsByCodes(Map<String, String> p) throws JSONException {
			String country = country(p);
			Set<String> codes = new LinkedHashSet<>();
			for (String code : indexed(p, "products")) {
				codes.add(code.trim().toUpperCase(Locale.ROOT));
			}
			JSONArray data = new JSONArray();
			for (String code : codes) {
				JSONObject product = products.get(code);
				if (product != null && product.getBoolean("available")) {
					JSONObject wire = product(product, country);
					if (wire != null) {
						data.put(wire);
					}
				}
			}
			return reply(OK, "Available products", data);
		}

		JSONObject productInfo(Map<String, String> p) throws JSONException {
			String country = country(p);
			JSONObject product = products.get(p.getOrDefault("twg_code", "").trim().toUpperCase(Locale.ROOT));
			if (product == null) {
				return reply(REFUSED, "This product is not available.");
			}
			JSONObject detail = new JSONObject();
			detail.put("name", product.getString("name"));
			detail.put("description", product.getString("description"));
			detail.put("teaPreparation", product.getString("teaPreparation"));
			detail.put("twgCode", product.getString("productCode"));
			detail.put("capacity", product.getString("capacity"));
			detail.put("popularity", rank(product));
			detail.put("typeId", product.getInt("typeID"));
			detail.put("imgUrls", product.getJSONArray("images"));
			JSONArray prices = new JSONArray();
			JSONObject price = price(product, country);
			if (price != null) {
				prices.put(price);
			}
			detail.put("prices", prices);

			// the product's categories by group: {categoryName: group title, subCategories: names}
			Map<String, JSONArray> byGroup = new LinkedHashMap<>();
			for (String id : strings(product.getJSONArray("categoryIDs"))) {
				String[] category = categories.get(id);
				if (category != null) {
					byGroup.computeIfAbsent(category[0], k -> new JSONArray()).put(category[1]);
				}
			}
			JSONArray groups = new JSONArray();
			for (Map.Entry<String, JSONArray> group : byGroup.entrySet()) {
				groups.put(new JSONObject().put("categoryName", group.getKey()).put("subCategories", group.getValue()));
			}
			detail.put("categories", groups);

			// the same tea in other packings, then other products that share categories
			String code = product.getString("productCode");
			String blend = product.getString("blend");
			List<String> availableIn = new ArrayList<>();
			List<JSONObject> related = new ArrayList<>();
			Map<JSONObject, Integer> score = new HashMap<>();
			Set<String> ids = new LinkedHashSet<>(strings(product.getJSONArray("categoryIDs")));
			for (JSONObject other : products.values()) {
				String otherCode = other.getString("productCode");
				if (otherCode.equals(code)) {
					continue;
				}
				if (other.getString("blend").equals(blend)) {
					availableIn.add(otherCode);
					continue;
				}
				int shared = 0;
				for (String id : strings(other.getJSONArray("categoryIDs"))) {
					if (ids.contains(id)) {
						shared++;
					}
				}
				if (other.getString("mainCategory").equals(product.getString("mainCategory"))) {
					shared++;
				}
				if (shared > 0) {
					related.add(other);
					score.put(other, shared);
				}
			}
			related.sort((a, b) -> {
				int byScore = Integer.compare(score.get(b), score.get(a));
				return byScore != 0 ? byScore
						: Integer.compare(Integer.parseInt(b.optString("popularity", "0")), Integer.parseInt(a.optString("popularity", "0")));
			});
			List<String> mayLike = new ArrayList<>();
			for (JSONObject other : related.subList(0, Math.min(6, related.size()))) {
				mayLike.add(other.getString("productCode"));
			}
			detail.put("productsYoumaylike", productList(mayLike, country));
			detail.put("productsAvailableIn", productList(availableIn, country));
			return reply(OK, "Product information", detail);
		}

		JSONObject news(Map<String, String> p) throws JSONException {
			String country = country(p);
			List<JSONObject> items = objects(seed.getJSONArray("news"));
			items.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
			JSONArray data = new JSONArray();
			for (JSONObject item : items) {
				JSONObject news = new JSONObject();
				news.put("type", item.getString("type"));
				news.put("headline", item.getString("headline"));
				news.put("article", item.getString("article"));
				news.put("imageUrls", item.getJSONArray("imageUrls"));
				news.put("youtubeLink", item.getString("youtubeLink"));
				news.put("products", productList(strings(item.getJSONArray("products")), country));
				data.put(news);
			}
			return reply(OK, "News and trends", data);
		}

		JSONObject whatsNew() throws JSONException {
			Map<String, Boolean> isNew = new LinkedHashMap<>();
			for (String key : new String[] { "FINDATEA", "FINDAGIFT", "FORTHETEATABLE", "TRENDSANDNEWS", "LOCATIONS", "FAVOURITE", "MORE" }) {
				isNew.put(key, false);
			}
			for (JSONObject product : products.values()) {
				String menu = menuOfMainCategory.get(product.getString("mainCategory").toLowerCase(Locale.ROOT));
				if (menu != null && isNew(product.optString("date"))) {
					isNew.put(menu, true);
				}
			}
			for (JSONObject theme : objects(seed.getJSONArray("themes"))) {
				boolean themeIsNew = false;
				for (String code : strings(theme.getJSONArray("products"))) {
					JSONObject product = products.get(code.toUpperCase(Locale.ROOT));
					themeIsNew |= product != null && isNew(product.optString("date"));
				}
				isNew.put(theme.getString("name").replaceAll(" ", "").toUpperCase(Locale.ROOT), themeIsNew);
				if (themeIsNew) {
					isNew.put("FINDAGIFT", true);
				}
			}
			for (JSONObject item : objects(seed.getJSONArray("news"))) {
				if (isNew(item.optString("date"))) {
					isNew.put("TRENDSANDNEWS", true);
				}
			}
			for (JSONObject store : objects(seed.getJSONArray("stores"))) {
				if (isNew(store.optString("opened"))) {
					isNew.put("LOCATIONS", true);
				}
			}
			JSONObject data = new JSONObject();
			for (Map.Entry<String, Boolean> entry : isNew.entrySet()) {
				data.put(entry.getKey(), entry.getValue() ? "true" : "false");
			}
			return reply(OK, "What's new", data);
		}

		boolean isNew(String date) {
			return date != null && !date.isEmpty() && date.compareTo(newSince) >= 0;
		}

		JSONObject categoryGroups() throws JSONException {
			JSONArray data = new JSONArray();
			for (JSONObject group : objects(seed.getJSONArray("categoryGroups"))) {
				JSONArray list = new JSONArray();
				for (JSONObject category : objects(group.getJSONArray("categories"))) {
					list.put(new JSONObject().put("id", category.getString("id")).put("name", category.getString("name")));
				}
				data.put(new JSONObject().put("title", group.getString("title")).put("categories", list));
			}
			return reply(OK, "Categories", data);
		}

		// ------------------------------------------------------------ countries and stores

		JSONObject availableCountries() throws JSONException {
			Set<String> withStores = new LinkedHashSet<>();
			for (JSONObject store : objects(seed.getJSONArray("stores"))) {
				withStores.add(store.getString("country").toUpperCase(Locale.ROOT));
			}
			JSONArray data = new JSONArray();
			for (JSONObject country : countries.values()) {
				if (withStores.contains(country.getString("countryShortName").toUpperCase(Locale.ROOT))) {
					data.put(country(country));
				}
			}
			return reply(OK, "Countries with stores", data);
		}

		JSONObject allCountries() throws JSONException {
			List<JSONObject> list = new ArrayList<>(countries.values());
			list.sort(Comparator.comparing(c -> c.optString("countryName")));
			JSONArray data = new JSONArray();
			for (JSONObject country : list) {
				data.put(country(country));
			}
			return reply(OK, "Countries", data);
		}

		JSONObject deliveryCountries() throws JSONException {
			JSONArray data = new JSONArray();
			for (JSONObject country : countries.values()) {
				if (country.getBoolean("ships")) {
					data.put(country(country));
				}
			}
			return reply(OK, "Countries we deliver to", data);
		}

		JSONObject country(JSONObject country) throws JSONException {
			return new JSONObject().put("countryName", country.getString("countryName")).put("countryShortName",
					country.getString("countryShortName"));
		}

		JSONObject storesByCountry(Map<String, String> p) throws JSONException {
			String country = p.getOrDefault("country", "").trim();
			List<JSONObject> stores = new ArrayList<>();
			for (JSONObject store : objects(seed.getJSONArray("stores"))) {
				if (store.getString("country").equalsIgnoreCase(country)) {
					stores.add(store);
				}
			}
			double[] here = location(p);
			if (here != null) {
				sortByDistance(stores, here);
			}
			return reply(OK, stores.size() + " stores", stores(stores));
		}

		JSONObject nearestStores(Map<String, String> p) throws JSONException {
			double[] here = location(p);
			if (here == null) {
				return reply(REFUSED, "Your location is needed to find the nearest stores.");
			}
			int limit = 20;
			try {
				limit = Math.max(0, Integer.parseInt(p.getOrDefault("limit", "20").trim()));
			} catch (NumberFormatException e) {
				// keep 20
			}
			List<JSONObject> stores = objects(seed.getJSONArray("stores"));
			sortByDistance(stores, here);
			return reply(OK, "Nearest stores", stores(stores.subList(0, Math.min(limit, stores.size()))));
		}

		/** {lon, lat} from the parameters, or null. */
		static double[] location(Map<String, String> p) {
			try {
				return new double[] { Double.parseDouble(p.get("lon").trim()), Double.parseDouble(p.get("lat").trim()) };
			} catch (RuntimeException e) {
				return null;
			}
		}

		static void sortByDistance(List<JSONObject> stores, double[] here) {
			Map<JSONObject, Double> distance = new HashMap<>();
			for (JSONObject store : stores) {
				String[] lngLat = store.optString("coordinate").split(",");
				distance.put(store, metres(here[0], here[1], Double.parseDouble(lngLat[0].trim()), Double.parseDouble(lngLat[1].trim())));
			}
			stores.sort(Comparator.comparingDouble(distance::get));
		}

		/** Great-circle distance in metres. */
		static double metres(double lon1, double lat1, double lon2, double lat2) {
			double dLat = Math.toRadians(lat2 - lat1);
			double dLon = Math.toRadians(lon2 - lon1);
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		}

		JSONArray stores(List<JSONObject> stores) throws JSONException {
			JSONArray data = new JSONArray();
			for (JSONObject s : stores) {
				JSONObject store = new JSONObject();
				store.put("storeName", s.getString("storeName"));
				store.put("type", s.getString("type"));
				store.put("coordinate", s.getString("coordinate"));
				store.put("storeAddress", s.getString("storeAddress"));
				store.put("tel", s.getString("tel"));
				store.put("openingHours", s.getString("openingHours"));
				store.put("imageURLs", s.getJSONArray("imageURLs"));
				data.put(store);
			}
			return data;
		}

		// ------------------------------------------------------------ accounts

		Account account(Map<String, String> p) {
			String token = p.get("token");
			return token == null ? null : tokens.get(token.trim());
		}

		JSONObject login(Map<String, String> p) throws JSONException {
			Account account = accounts.get(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT));
			if (account == null || !account.password.equals(p.getOrDefault("password", ""))) {
				return reply(REFUSED, "The email or password you entered is incorrect.");
			}
			String token = newToken();
			tokens.put(token, account);
			return reply(OK, "Signed in", user(account, token));
		}

		JSONObject validateToken(Map<String, String> p) {
			return account(p) == null ? reply(BAD_TOKEN, SESSION_ENDED) : reply(OK, "Token is valid");
		}

		JSONObject logout(Map<String, String> p) {
			if (account(p) == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			tokens.remove(p.get("token").trim());
			return reply(OK, "Signed out");
		}

		JSONObject billingAndShipping(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			return reply(OK, "Billing and shipping information", user(account, p.get("token").trim()));
		}

		JSONObject user(Account account, String token) throws JSONException {
			JSONObject user = new JSONObject();
			user.put("token", token);
			user.put("email", account.email);
			user.put("salutation", account.salutation);
			user.put("firstName", account.firstName);
			user.put("lastName", account.lastName);
			user.put("countryCode", account.countryCode);
			user.put("receiveUpdate", account.receiveUpdate);
			JSONArray billing = new JSONArray();
			if (account.billing != null) {
				billing.put(account.billing);
			}
			user.put("billingAddress", billing);
			user.put("shippingAddress", new JSONArray(account.shipping));
			return user;
		}

		JSONObject register(Map<String, String> p) throws JSONException {
			String email = p.getOrDefault("email", "").trim();
			String password = p.getOrDefault("password", "");
			if (email.isEmpty() || !email.contains("@") || password.isEmpty()) {
				return reply(REFUSED, "An email address and a password are needed.").put("followUpId", "");
			}
			if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) {
				return reply(REFUSED, "This email address is already registered.").put("followUpId", "");
			}
			Account account = new Account();
			account.email = email;
			account.password = password;
			account.salutation = p.getOrDefault("salutation", "");
			account.firstName = p.getOrDefault("firstname", "");
			account.lastName = p.getOrDefault("lastname", "");
			account.countryCode = p.getOrDefault("country", "").toUpperCase(Locale.ROOT);
			account.receiveUpdate = "1".equals(p.get("receive_updates")) ? 1 : 0;
			accounts.put(email.toLowerCase(Locale.ROOT), account);
			String followUpId = "FU" + newToken().substring(0, 12);
			followUps.put(followUpId, account);
			return reply(OK, "Thank you for your registration.").put("followUpId", followUpId);
		}

		JSONObject addAddress(Map<String, String> p, boolean billing) throws JSONException {
			Account account = account(p);
			if (account == null) {
				account = followUps.get(p.getOrDefault("follow_up_id", "").trim());
			}
			if (account == null) {
				return p.containsKey("token") ? reply(BAD_TOKEN, SESSION_ENDED) : reply(REFUSED, "Unknown registration.");
			}
			if (billing) {
				account.billing = address(p, account.billing == null ? "BA" + nextAddress++ : account.billing.getString("code"), false);
				return reply(OK, "Billing address saved");
			}
			if (account.shipping.size() >= 3) {
				return reply(REFUSED, "You can keep up to three shipping addresses.");
			}
			account.shipping.add(address(p, "SA" + nextAddress++, true));
			return reply(OK, "Shipping address saved");
		}

		static JSONObject address(Map<String, String> p, String code, boolean shipping) throws JSONException {
			JSONObject address = new JSONObject();
			address.put("code", code);
			address.put("addressTitle", shipping ? p.getOrDefault("address_title", "") : "");
			address.put("title", p.getOrDefault("salutation", ""));
			address.put("firstName", p.getOrDefault("first_name", ""));
			address.put("lastName", p.getOrDefault("last_name", ""));
			address.put("address1", p.getOrDefault("address_1", ""));
			address.put("address2", p.getOrDefault("address_2", ""));
			address.put("city", p.getOrDefault("city", ""));
			address.put("state", p.getOrDefault("state", ""));
			address.put("postalCode", p.getOrDefault("postal_code", ""));
			address.put("countryID", p.getOrDefault("country", "").toUpperCase(Locale.ROOT));
			address.put("contactNumber", p.getOrDefault("contact_number", ""));
			address.put("cityCode", p.getOrDefault("city_code", ""));
			address.put("areaCode", p.getOrDefault("area_code", ""));
			return address;
		}

		JSONObject updateUser(Map<String, String> p) {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			account.countryCode = p.getOrDefault("country", account.countryCode).toUpperCase(Locale.ROOT);
			account.salutation = p.getOrDefault("salutation", account.salutation);
			account.firstName = p.getOrDefault("firstname", account.firstName);
			account.lastName = p.getOrDefault("lastname", account.lastName);
			if (p.containsKey("receive_updates")) {
				account.receiveUpdate = "1".equals(p.get("receive_updates")) ? 1 : 0;
			}
			return reply(OK, "Account information has been updated");
		}

		JSONObject updateBilling(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			String code = account.billing == null ? "BA" + nextAddress++ : account.billing.getString("code");
			JSONObject billing = address(p, code, false);
			if (!p.containsKey("state") && account.billing != null) {
				billing.put("state", account.billing.optString("state"));
			}
			account.billing = billing;
			return reply(OK, "Billing address has been updated");
		}

		JSONObject removeShipping(Map<String, String> p) {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			String code = p.getOrDefault("buyer_shipping_code", "").trim();
			for (int i = 0; i < account.shipping.size(); i++) {
				if (account.shipping.get(i).optString("code").equals(code)) {
					account.shipping.remove(i);
					return reply(OK, "Shipping address removed");
				}
			}
			return reply(REFUSED, "This shipping address was not found.");
		}

		JSONObject updateShipping(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			String code = p.getOrDefault("buyer_shipping_code", "").trim();
			for (int i = 0; i < account.shipping.size(); i++) {
				if (account.shipping.get(i).optString("code").equals(code)) {
					account.shipping.set(i, address(p, code, true));
					return reply(OK, "Shipping address has been updated");
				}
			}
			return reply(REFUSED, "This shipping address was not found.");
		}

		JSONObject changePassword(Map<String, String> p) {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			if (!account.password.equals(p.getOrDefault("old_password", ""))) {
				return reply(REFUSED, "The current password is incorrect.");
			}
			if (p.getOrDefault("new_password", "").isEmpty()) {
				return reply(REFUSED, "A new password is needed.");
			}
			account.password = p.get("new_password");
			return reply(OK, "Your password has been changed");
		}

		JSONObject forgotPassword(Map<String, String> p) {
			Account account = accounts.get(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT));
			if (account == null) {
				return reply(REFUSED, "This email address is not registered.");
			}
			return reply(OK, "Instructions to reset your password have been sent to " + account.email + ".");
		}

		// ------------------------------------------------------------ favourites and orders

		JSONObject saveFavourites(Map<String, String> p) {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			account.favourites.clear();
			for (String code : indexed(p, "favourites")) {
				String key = code.trim().toUpperCase(Locale.ROOT);
				if (products.containsKey(key)) {
					account.favourites.add(key);
				}
			}
			return reply(OK, "Favourites saved");
		}

		JSONObject cleanFavourites(Map<String, String> p) {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			account.favourites.clear();
			return reply(OK, "Favourites cleared");
		}

		JSONObject loadFavourites(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			return reply(OK, "Favourites", productList(new ArrayList<>(account.favourites), country(p)));
		}

		JSONObject latestOrders(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			String country = countries.containsKey(account.countryCode) ? account.countryCode : "SG";
			List<JSONObject> orders = new ArrayList<>(account.orders);
			orders.sort((a, b) -> b.optString("orderTime").compareTo(a.optString("orderTime")));
			JSONArray data = new JSONArray();
			for (JSONObject o : orders) {
				JSONArray items = new JSONArray();
				for (JSONObject line : objects(o.getJSONArray("products"))) {
					JSONObject product = products.get(line.getString("productCode").toUpperCase(Locale.ROOT));
					if (product != null) {
						JSONObject wire = product(product, country);
						if (wire == null) {
							wire = product(product, "SG");
						}
						if (wire != null) {
							items.put(wire.put("quantity", line.getInt("quantity")));
						}
					}
				}
				JSONObject order = new JSONObject();
				order.put("orderCode", o.getString("orderCode"));
				order.put("orderTime", o.getString("orderTime"));
				order.put("orderProducts", items);
				data.put(order);
			}
			return reply(OK, "Latest orders", data);
		}

		JSONObject placeOrder(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			List<String> codes = indexed(p, "products");
			List<String> quantities = indexed(p, "qty");
			JSONArray lines = new JSONArray();
			for (int i = 0; i < codes.size() && i < quantities.size(); i++) {
				JSONObject product = products.get(codes.get(i).trim().toUpperCase(Locale.ROOT));
				int quantity = quantities.get(i).trim().matches("[0-9]+") ? Integer.parseInt(quantities.get(i).trim()) : 0;
				if (product != null && quantity > 0) {
					lines.put(new JSONObject().put("productCode", product.getString("productCode")).put("quantity", quantity));
				}
			}
			String address = p.getOrDefault("buyer_shipping_code", "").trim();
			boolean known = account.billing != null && account.billing.optString("code").equals(address);
			for (JSONObject shipping : account.shipping) {
				known |= shipping.optString("code").equals(address);
			}
			if (lines.length() == 0) {
				return reply(REFUSED, "Your bag is empty.");
			}
			if (!known && p.getOrDefault("collection_point", "").trim().isEmpty()) {
				return reply(REFUSED, "Please choose a delivery address.");
			}
			if (p.getOrDefault("delivery_date", "").trim().isEmpty()) {
				return reply(REFUSED, "Please choose a date.");
			}
			String discountCode = "";
			for (JSONObject d : objects(seed.getJSONArray("discountCodes"))) {
				if (d.getString("code").equalsIgnoreCase(p.getOrDefault("discount_code", "").trim())) {
					discountCode = d.getString("code");
					if (d.getInt("typeId") == 3) {
						lines.put(new JSONObject().put("productCode", d.getString("freeGift")).put("quantity", 1));
					}
				}
			}
			int count = 0;
			for (Account someone : accounts.values()) {
				count += someone.orders.size();
			}
			java.time.LocalDateTime now = java.time.LocalDateTime.now();
			JSONObject order = new JSONObject();
			order.put("orderCode", "SO-" + now.format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")) + String.format(Locale.ROOT, "-%04d", count + 1));
			order.put("orderTime", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			order.put("products", lines);
			order.put("discountCode", discountCode);
			order.put("address", known ? address : p.get("collection_point").trim());
			order.put("deliveryDate", p.get("delivery_date").trim());
			order.put("deliveryTime", p.getOrDefault("delivery_time", "").trim());
			account.orders.add(order);
			return reply(OK, "Thank you. Your order " + order.getString("orderCode") + " has been placed.");
		}

		// ------------------------------------------------------------ discounts

		JSONObject discountInfo(Map<String, String> p) throws JSONException {
			Account account = account(p);
			if (account == null) {
				return reply(BAD_TOKEN, SESSION_ENDED);
			}
			String code = p.getOrDefault("discount_code", "").trim();
			// product_list[i][twg_code] / product_list[i][qty]
			Map<Integer, String[]> lines = new TreeMap<>();
			for (Map.Entry<String, String> entry : p.entrySet()) {
				String key = entry.getKey();
				if (key.startsWith("product_list[")) {
					int close = key.indexOf(']');
					try {
						int index = Integer.parseInt(key.substring("product_list[".length(), close));
						String[] line = lines.computeIfAbsent(index, k -> new String[2]);
						if (key.endsWith("[twg_code]")) {
							line[0] = entry.getValue().trim().toUpperCase(Locale.ROOT);
						} else if (key.endsWith("[qty]")) {
							line[1] = entry.getValue().trim();
						}
					} catch (RuntimeException e) {
						// not an indexed entry
					}
				}
			}
			List<String[]> cart = new ArrayList<>();
			for (String[] line : lines.values()) {
				if (line[0] != null && products.containsKey(line[0])) {
					cart.add(line);
				}
			}
			if (code.isEmpty() || cart.isEmpty()) {
				return reply("405", "A promotion code and the products in the bag are needed.");
			}
			JSONObject discount = null;
			for (JSONObject d : objects(seed.getJSONArray("discountCodes"))) {
				if (d.getString("code").equalsIgnoreCase(code)) {
					discount = d;
				}
			}
			if (discount == null) {
				return reply("424", "Promotion code not found.");
			}
			String canonical = discount.getString("code");
			int uses = discount.optInt("usesElsewhere");
			boolean usedBefore = false;
			for (Account someone : accounts.values()) {
				for (JSONObject order : someone.orders) {
					if (order.optString("discountCode").equalsIgnoreCase(canonical)) {
						uses++;
						usedBefore |= someone == account;
					}
				}
			}
			int limit = discount.optInt("usageLimit");
			int type = discount.getInt("typeId");

			JSONObject entry = new JSONObject();
			entry.put("discount_code_type_id", String.valueOf(type));
			entry.put("discount_code", canonical);
			entry.put("discount_description", discount.getString("description"));
			entry.put("discount_date_start", discount.getString("dateStart"));
			entry.put("discount_date_end", discount.getString("dateEnd"));
			entry.put("is_usage_limited", limit > 0 ? "true" : "false");
			entry.put("discount_usage_number", String.valueOf(limit));
			entry.put("discount_usage_uses", String.valueOf(uses));
			entry.put("is_discount_used_before", usedBefore ? "true" : "false");
			entry.put("is_existing_customer", account.orders.isEmpty() ? "false" : "true");
			entry.put("is_discount_first_time", discount.optBoolean("firstTimeOnly") ? "true" : "false");
			entry.put("discount_minimum_spent", String.valueOf(discount.optInt("minimumSpent")));
			if (type == 1 || type == 2) {
				entry.put("discount_type_id", discount.getString("discountTypeId"));
				entry.put("discount_amount", discount.getString("amount"));
			}
			if (type == 2) {
				Set<String> range = new LinkedHashSet<>(strings(discount.getJSONArray("categoryIDs")));
				JSONArray updated = new JSONArray();
				for (String[] line : cart) {
					boolean inRange = false;
					for (String id : strings(products.get(line[0]).getJSONArray("categoryIDs"))) {
						inRange |= range.contains(id);
					}
					updated.put(new JSONObject().put("twg_code", products.get(line[0]).getString("productCode"))
							.put("qty", line[1] == null ? "" : line[1]).put("is_promotion_category_range", inRange ? "true" : "false"));
				}
				entry.put("updated_product_list", updated);
			}
			if (type == 3) {
				JSONObject gift = products.get(discount.getString("freeGift").toUpperCase(Locale.ROOT));
				entry.put("free_gift_tctwg_code", gift.getString("productCode"));
				entry.put("free_gift_name", gift.getString("name"));
				entry.put("free_gift_image_url", gift.getJSONArray("images").getString(0));
			}
			if (type == 4) {
				entry.put("discount_shipping_type", discount.getString("shippingType"));
				entry.put("discount_shipping_rate", discount.getString("shippingRate"));
			}
			return reply(OK, "Promotion code found", new JSONArray().put(entry));
		}

		// ------------------------------------------------------------ products on the wire

		/** The country code asked for (SG when none is given). */
		static String country(Map<String, String> p) {
			String country = p.getOrDefault("country", "").trim();
			return country.isEmpty() ? "SG" : country.toUpperCase(Locale.ROOT);
		}

		JSONArray productList(List<String> codes, String country) throws JSONException {
			JSONArray list = new JSONArray();
			for (String code : codes) {
				JSONObject product = products.get(code.toUpperCase(Locale.ROOT));
				if (product != null) {
					JSONObject wire = product(product, country);
					if (wire != null) {
						list.put(wire);
					}
				}
			}
			return list;
		}

		/** The Product bean for a country, or null when the product has no price there. */
		JSONObject product(JSONObject product, String country) throws JSONException {
			JSONObject price = price(product, country);
			if (price == null) {
				return null;
			}
			int type = product.getInt("typeID");
			JSONObject wire = new JSONObject();
			wire.put("productCode", product.getString("productCode"));
			wire.put("name", product.getString("name"));
			wire.put("image", product.getJSONArray("images").getString(0));
			wire.put("mainCategory", product.getString("mainCategory"));
			wire.put("typeID", type);
			wire.put("prices", new JSONArray().put(price));
			wire.put("categoryIDs", product.getJSONArray("categoryIDs"));
			wire.put("popularity", rank(product));
			wire.put("date", product.getString("date"));
			wire.put("gram", type == 1 ? "50g" : type == 2 ? "40g" : "");
			wire.put("isAvailable", product.getBoolean("available"));
			return wire;
		}

		/** The product's popularity rank: 1 + the number of products the seed scores more popular. */
		String rank(JSONObject product) throws JSONException {
			int rank = 1;
			for (JSONObject other : products.values()) {
				if (Integer.parseInt(other.getString("popularity")) > Integer.parseInt(product.getString("popularity"))) {
					rank++;
				}
			}
			return String.valueOf(rank);
		}

		/** The PriceviaCountry bean for a country, or null when the product has no price there. */
		JSONObject price(JSONObject product, String country) throws JSONException {
			JSONObject prices = product.getJSONObject("prices");
			JSONObject where = countries.get(country);
			if (where == null || !prices.has(country)) {
				return null;
			}
			String amount = String.format(Locale.ROOT, "%.2f", Double.parseDouble(prices.getString(country)));
			JSONObject price = new JSONObject();
			price.put("availability", product.getBoolean("available") ? "1" : "0");
			price.put("country", country);
			price.put("price", amount);
			price.put("currency", where.getString("currency"));
			price.put("priceGST", where.getString("priceSymbol") + amount);
			return price;
		}

		String newToken() {
			byte[] bytes = new byte[16];
			random.nextBytes(bytes);
			StringBuilder token = new StringBuilder();
			for (byte b : bytes) {
				token.append(String.format("%02x", b));
			}
			return token.toString();
		}

		static String normalise(String search) {
			return search.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		}

		/** Values of name[0], name[1]= ... in index order (the app's keys may end in "="). */
		static List<String> indexed(Map<String, String> p, String name) {
			Map<Integer, String> values = new TreeMap<>();
			for (Map.Entry<String, String> entry : p.entrySet()) {
				String key = entry.getKey();
				// name[i] exactly, as a form's field
				if (key.startsWith(name + "[") && key.endsWith("]")) {
					int close = key.indexOf(']');
					try {
						values.put(Integer.parseInt(key.substring(name.length() + 1, close)), entry.getValue());
					} catch (RuntimeException e) {
						// not an indexed entry
					}
				}
			}
			return new ArrayList<>(values.values());
		}

		static List<JSONObject> objects(JSONArray array) throws JSONException {
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
			return list;
		}

		static List<String> strings(JSONArray array) throws JSONException {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
			return list;
		}
	}
}
