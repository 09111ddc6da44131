/*
 * Posts a tweet, with an optional image downloaded from a URL, and runs the OAuth sign-in once
 * when no access token is saved. Network and preference work is queued on one shared daemon
 * thread. The sign-in dialog and the result popup are posted back to the main looper through
 * handler. Instance fields carry state across the sign-in round trip: message and imageUrl hold
 * the pending tweet, and requestToken is written by tweet() and read by saveToken().
 */
package com.obsatix.twgtea.Share;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgteaDialog.DialogTwitterAuth;

/**
 * Tweets for the user. With a saved access token the tweet is posted at once. Without one, the
 * request token's authentication page opens in DialogTwitterAuth, which sets isAuth and verifier
 * from the callback URL, then calls saveToken() and tweet(getMessage()). The network work runs in
 * order on one background thread, so the token is saved before the tweet that follows it. The
 * outcome reaches the PopupCallback on the main thread as the message to show, with process 201.
 */
public class ShareOnTwitter {

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/** DialogTwitterAuth takes the verifier from the page this callback URL opens. */
	private static final String CALLBACK_URL = "https://twitter.com/ExampleBrand";
	/** The access token is kept in the app's default SharedPreferences under these keys. */
	private static final String PREF_TOKEN = "twitter_access_token";
	private static final String PREF_TOKEN_SECRET = "twitter_access_token_secret";

	/**
	 * The executor is static, so every ShareOnTwitter instance shares one queue. As a daemon
	 * thread it does not keep the process alive.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "twitter");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Once this is true, tweet() reports an error when no token is found instead of opening the
	 * sign-in page again.
	 */
	public boolean isAuth;
	/**
	 * saveToken() reads this on the worker thread, so it must be set before saveToken() is called.
	 */
	public String verifier;

	private Context context;
	private PopupCallback popupCallback;
	private Twitter twitter;
	private RequestToken requestToken;
	private String message;
	private String imageUrl;
	/**
	 * The handler is bound to the main looper, so what it runs lands on the UI thread whichever
	 * thread posts it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ShareOnTwitter(Context context, PopupCallback popupCallback) {
		this.context = context;
		this.popupCallback = popupCallback;
		// Only the consumer key and secret are set here. The access token is set later, in each
		// tweet task, from preferences.
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	}

	/**
	 * Tweets the text with the image at imageUrl; the image is kept for the tweet made after
	 * signing in.
	 */
	public void tweet(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		tweet(text);
	}

	/**
	 * Tweets the text (with the image given before, if any), or opens the sign-in page first when
	 * no access token is saved.
	 */
	public void tweet(String text) {
		// The text is kept in the field so getMessage() can hand it back to tweet() after sign-in.
		message = text;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Only a missing token sends control down the sign-in path; the secret is not
				// checked on its own.
				String token = prefs.getString(PREF_TOKEN, null);
				try {
					if (token == null) {
						// After signing in a token must be there; without it the sign-in failed.
						if (isAuth) {
							report("Error in Twitter Sharing");
							return;
						}
						// Getting the request token is a network call, so it stays on the worker
						// thread. The field keeps the token because saveToken() must exchange this
						// same one.
						requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
						// The dialog needs the UI thread, so it is posted to the main looper. The
						// task then returns without a report; the result comes from the tweet made
						// after sign-in.
						handler.post(new Runnable() {
							@Override
							public void run() {
								new DialogTwitterAuth(context, requestToken.getAuthenticationURL(), ShareOnTwitter.this).show();
							}
						});
						return;
					}
					twitter.setOAuthAccessToken(new AccessToken(token, prefs.getString(PREF_TOKEN_SECRET, null)));
					// Both null and an empty string give a text-only tweet.
					if (imageUrl == null || imageUrl.equals("")) {
						twitter.updateStatus(message);
					} else {
						// The image is streamed straight from its URL into the upload. The finally
						// block closes the stream whether or not updateStatus succeeds.
						InputStream image = new URL(imageUrl).openStream();
						try {
							StatusUpdate update = new StatusUpdate(message);
							// The media name is the URL's last path segment; for example, a URL
							// ending in /img/tea.jpg gives tea.jpg.
							update.setMedia(Uri.parse(imageUrl).getLastPathSegment(), image);
							twitter.updateStatus(update);
						} finally {
							image.close();
						}
					}
					report("Successfully shared on Twitter");
				} catch (Exception e) {
					Log.e("ShareOnTwitter", "tweet: " + e);
					report("Error in Twitter Sharing");
				}
			}
		});
	}

	/**
	 * Exchanges the signed-in request token and verifier for an access token and saves it.
	 */
	public void saveToken() {
		// This task is queued on the same single thread as tweet(), so a tweet() called right
		// after saveToken() runs only once this exchange has finished.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// commit() writes synchronously, so the token is in preferences before the
					// next queued task reads it.
					PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_TOKEN, accessToken.getToken())
							.putString(PREF_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
				} catch (Exception e) {
					// A failed exchange saves nothing, so the next tweet finds no token and, with
					// isAuth set, reports an error.
					Log.e("ShareOnTwitter", "saveToken: " + e);
				}
			}
		});
	}

	/**
	 * @return the text of the last tweet asked for
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Posts the result to the main looper, so popUpCallback runs on the UI thread with popup id
	 * 201 and a last argument of 0.
	 */
	private void report(final String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				popupCallback.popUpCallback(result, 201, 0);
			}
		});
	}
}
