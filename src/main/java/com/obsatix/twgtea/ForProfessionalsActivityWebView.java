/*
 * Shows a fixed web page inside the main layout. initUI inflates a WebView, turns on JavaScript
 * and DOM storage, and loads the page URL. The nested client keeps every followed link inside the
 * same WebView and cancels any load that hits an SSL error.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class ForProfessionalsActivityWebView extends MainActivity {

	private View thisView;
	private LinearLayout mainTWGLayout;
	private final static String URL = "https://www.leafhouse.example/for-professionals";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();

	}

	public void initUI() {

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("FOR PROFESSIONALS");
		
		thisView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview, null);
		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
			
			WebView webviewSite = (WebView) thisView.findViewById(R.id.webviewSite);
			WebSettings webSettings = webviewSite.getSettings();
			// A WebView has JavaScript and DOM storage off by default, so both are switched on
			// before loading to let the page's scripts and local storage work.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webviewSite.loadUrl(URL);
			webviewSite.setWebViewClient(new MyWebViewClient());			
			
			Utility.getChangeFont(thisView, this);
		}
	}

	@Override
	protected void onStart() {
		callingGoogleAnalytic("FOR PROFESSIONALS", this);

		super.onStart();
	}
	
	@Override
	public void jsonCallback(Object response, int processID, int typeClick) {

	}

	@Override
	public void popUpCallback(Object response, int processID, int typeClick) {

	}
	
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Loading the URL here and returning true keeps navigation inside this WebView instead
	    	// of handing the link to another app.
	    	view.loadUrl(url);
	        return true;
	    }
	    
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	    	// Cancelling aborts the load, so a page whose certificate check fails is never shown.
	    	handler.cancel(); 
	    }
	}
}
