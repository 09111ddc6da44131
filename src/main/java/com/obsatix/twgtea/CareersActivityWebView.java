/*
 * Shows the careers web page in a WebView placed in MainActivity's main container, with JavaScript
 * and DOM storage turned on. Links whose host matches the careers URL's host load inside the view.
 * Any other link goes to an external viewer through an ACTION_VIEW intent. onStart reports the
 * screen to analytics, and the callbacks do nothing.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class CareersActivityWebView extends MainActivity {
	private LinearLayout mainTWGLayout;
	private View thisView;
	private static final String URL = "https://www.teahouse.example/careers";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	@SuppressWarnings("deprecation")
	public void initUI() {
		TextView title = (TextView) findViewById(R.id.lblTitle);
		title.setText("CAREERS");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		thisView = inflater.inflate(R.layout.webview, null);
		
		if(thisView != null){
			mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
			
			WebView webviewSite = (WebView)thisView.findViewById(R.id.webviewSite);
			WebSettings settings = webviewSite.getSettings();
			settings.setJavaScriptEnabled(true);
			// DOM storage lets pages that keep data in web storage work inside the view.
			settings.setDomStorageEnabled(true);
			
			webviewSite.loadUrl(URL);
			webviewSite.setWebViewClient(new MyWebViewClient());
			
			Utility.getChangeFont(thisView, CareersActivityWebView.this);
		}
	}
	
	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {
		
	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {
		
	}
	
	private class MyWebViewClient extends WebViewClient{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Hosts are compared exactly, so a subdomain counts as external. A link with no host,
	        // such as a mailto link, gives null, which never equals, so it also goes out.
	        // Returning false keeps the page in the view; returning true means the intent has
	        // taken it.
	        Uri u = Uri.parse(url);
	        // Pages of the careers site stay in the web view, other links open externally
	        if(Uri.parse(URL).getHost().equals(u.getHost())){
	        	return false;
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(intent);
	        return true;
	    }
	    
	    @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Delegates to the default handling, which cancels the load on a certificate error.
			super.onReceivedSslError(view, handler, error);
		}
	}
	
	@Override
	protected void onStart() {
		callingGoogleAnalytic("CAREERS", CareersActivityWebView.this);
		super.onStart();
	}
}
