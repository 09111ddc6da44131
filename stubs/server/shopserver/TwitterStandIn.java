/*
 * Serves the OAuth handshake and status posts from memory. request_token mints a token, the
 * authorize page sets that token's verifier, and access_token exchanges token and verifier, once,
 * for an access token that the status handlers then check. Both handlers share the token maps
 * under the class lock, while the tweet list is kept in the system properties.
 */
package shopserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stands in for Twitter's OAuth 1.0a and status endpoints, as twitter4j 4.0.7 calls them, on the
 * shop server's port (stubs/server/hosts maps api.twitter.com to it). Parameters are read from
 * the Authorization header, the query and the body; signatures and consumer keys are not checked.
 * <ul>
 * <li>POST /oauth/request_token (oauth_callback): oauth_token, oauth_token_secret,
 * oauth_callback_confirmed=true.</li>
 * <li>GET /oauth/authenticate or /oauth/authorize (oauth_token): a plain HTML page whose one link,
 * "Authorize app", goes to the callback with oauth_token and oauth_verifier; 404 for an unknown
 * token.</li>
 * <li>POST /oauth/access_token (oauth_token, oauth_verifier): oauth_token, oauth_token_secret,
 * user_id, screen_name of the stand-in user; 401 unless the request token was authorized with
 * that verifier (each request token is used once).</li>
 * <li>POST /1.1/statuses/update.json (status) and /1.1/statuses/update_with_media.json (multipart:
 * status, media[]): records the tweet and answers a Status; 401 (code 89) for an unknown access
 * token, 403 (code 187) for a text already tweeted with that token.</li>
 * </ul>
 * The tweets made are in {@link #tweets()}: "@user: text", with " +image" when an image came
 * along. {@link #reset()} forgets every token and tweet.
 */
public final class TwitterStandIn {

	static final String SCREEN_NAME = "tea_lover";
	static final long USER_ID = 1001;

	/** Key of the tweet list in the system properties, so every class loader sees the same one. */
	private static final String TWEETS_KEY = "shopserver.tweets";

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** request token → {secret, callback, verifier (null until authorized)} */
	private static final Map<String, String[]> requestTokens = new HashMap<>();
	/** access token → the texts tweeted with it */
	private static final Map<String, Set<String>> accessTokens = new HashMap<>();

	private TwitterStandIn() {
	}

	/** The tweets made since the last reset, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> tweets() {
		synchronized (System.getProperties()) {
			return (List<String>) System.getProperties().computeIfAbsent(TWEETS_KEY, key -> Collections.synchronizedList(new ArrayList<String>()));
		}
	}

	static synchronized void reset() {
		requestTokens.clear();
		accessTokens.clear();
		tweets().clear();
	}

	static void register(HttpsServer server) {
		server.createContext("/oauth/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> oauth = params(exchange);
			synchronized (TwitterStandIn.class) {
				if (path.equals("/oauth/request_token")) {
					String token = UUID.randomUUID().toString();
					String secret = UUID.randomUUID().toString();
					requestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null });
					send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
				} else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
					String token = oauth.get("oauth_token");
					String[] request = requestTokens.get(token);
					if (request == null) {
						send(exchange, 404, "text/html", "<html><body><p>This page is no longer valid.</p></body></html>");
						return;
					}
					// Access is granted at once with no sign-in, unlike Twitter's page, and each
					// visit replaces the verifier, so only the latest link works.
					request[2] = UUID.randomUUID().toString();
					String link = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + request[2];
					send(exchange, 200, "text/html", "<html><body><p>Authorize the app to use your account @" + SCREEN_NAME
							+ "?</p><a href=\"" + link.replace("&", "&amp;") + "\">Authorize app</a></body></html>");
				} else if (path.equals("/oauth/access_token")) {
					String[] request = requestTokens.remove(oauth.get("oauth_token"));
					if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier"))) {
						send(exchange, 401, "text/plain", "Invalid request token.");
						return;
					}
					String token = USER_ID + "-" + UUID.randomUUID();
					accessTokens.put(token, new HashSet<String>());
					send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + USER_ID
							+ "&screen_name=" + SCREEN_NAME);
				} else {
					send(exchange, 404, "text/plain", "not found");
				}
			}
		});
		server.createContext("/1.1/statuses/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = params(exchange);
			synchronized (TwitterStandIn.class) {
				Set<String> tweeted = accessTokens.get(form.get("oauth_token"));
				String text = form.get("status");
				if (!path.equals("/1.1/statuses/update.json") && !path.equals("/1.1/statuses/update_with_media.json")) {
					send(exchange, 404, "application/json", error(34, "Sorry, that page does not exist."));
				} else if (tweeted == null) {
					send(exchange, 401, "application/json", error(89, "Invalid or expired token."));
				} else if (text == null || !tweeted.add(text)) {
					send(exchange, 403, "application/json", error(187, "Status is a duplicate."));
				} else {
					tweets().add("@" + SCREEN_NAME + ": " + text + (form.containsKey("media[]") ? " +image" : ""));
					send(exchange, 200, "application/json", status(1000000 + tweets().size(), text));
				}
			}
		});
	}

	/** A Status as twitter4j parses it, by the stand-in user. */
	private static String status(long id, String text) {
		try {
			JSONObject user = new JSONObject().put("id", USER_ID).put("id_str", String.valueOf(USER_ID)).put("name", "Tea Lover")
					.put("screen_name", SCREEN_NAME);
			// Only id, id_str, text, user and created_at are sent, far fewer fields than a real
			// Twitter Status carries.
			return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text).put("user", user)
					.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date())).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String error(int code, String message) {
		return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
	}

	/**
	 * The parameters: the Authorization header's OAuth ones, the query's, then the body's, form-encoded
	 * or multipart (only the name of a file part is of use).
	 */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		decodeForm(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		if (type == null || !type.startsWith("multipart/form-data")) {
			decodeForm(body, params);
			return params;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		for (String part : body.split(Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headEnd > 0 && name.find() && name.start() < headEnd) {
				String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}
}
