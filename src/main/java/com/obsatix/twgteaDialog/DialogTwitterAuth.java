/*
 * Hosts the Twitter OAuth page in a full-screen WebView and watches its navigation for the
 * callback address. When that address appears, it hands the oauth_verifier query value to the
 * owning ShareOnTwitter, asks it to save the token and post its message, and then closes itself.
 * The WebView is built in onCreate, so nothing loads until the dialog is shown.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Share.ShareOnTwitter;

public class DialogTwitterAuth extends Dialog {

	/**
	 * Query parameter name read from the callback URL.
	 */
	public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	private String url;
	private WebView twitterWebView;
	private Context context;
	private ShareOnTwitter shareOnTwitter;

	public DialogTwitterAuth(Context context, String twitterUrl, ShareOnTwitter parent) {
		super(context);
		this.shareOnTwitter = parent;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.url = twitterUrl;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_auth);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		twitterWebView = (WebView) findViewById(R.id.twitterAuthwebView);
		twitterWebView.getSettings().setLoadWithOverviewMode(true);

		twitterWebView.getSettings().setJavaScriptEnabled(true);
		twitterWebView.getSettings().setDomStorageEnabled(true);
		twitterWebView.getSettings().setUseWideViewPort(true);
		twitterWebView.getSettings().setBuiltInZoomControls(true);
		twitterWebView.getSettings().setPluginState(PluginState.ON);

		twitterWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// the OAuth callback lands on this page; take the verifier from it
				if (uri.toString().contains("https://twitter.com/ExampleBrand")) {
					shareOnTwitter.isAuth = true;
					shareOnTwitter.verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
					shareOnTwitter.saveToken();
					shareOnTwitter.tweet(shareOnTwitter.getMessage());
					closedialog();
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		twitterWebView.loadUrl(url);
	}

	/**
	 * Uses cancel, which notifies any cancel listener and then dismisses the dialog.
	 */
	public void closedialog() {
		cancel();
	}

}
