/*
 * Shows one fixed product-category web page inside a WebView that is placed in the shared content
 * area of the MainActivity layout. The header title is set and the menu is hidden. onCreate runs
 * initUI first, which inflates the webview layout, configures the WebView and starts the load.
 * onCreate then wires the on-screen back button. Back presses walk the WebView's history before
 * leaving the activity, reading the WebView that initUI stored in a static field.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class MooncakesActivityWebView extends MainActivity{
	
	private View thisView;	
	/**
	 * Static, so every instance of this activity shares it. It holds whichever WebView initUI
	 * found last, and onBackPressed dereferences it.
	 */
	public static WebView webviewSite;
    private static final String URL= "https://www.lumora.example/for-the-tea-table?category=Traditional%20Mooncakes";
    private LinearLayout mainTWGLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		
		// backLayout is inherited from MainActivity. Routing its click through onBackPressed gives
		// the on-screen button the same history handling as the hardware back key.
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MooncakesActivityWebView.this.onBackPressed();
			}
		});
		
		LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout.setVisibility(View.GONE);
	}
	
	public void initUI(){
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("TRADITIONAL MOONCAKES");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    thisView = inflater.inflate(R.layout.webview, null);
	    
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	// The container is emptied first, so only the web view layout shows in the shared
	    	// content area.
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);
	    	
	    	webviewSite = (WebView) thisView.findViewById(R.id.webviewSite);
	     
	        WebSettings webSettings = webviewSite.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setAppCacheEnabled(true);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	        }
	        webviewSite.loadUrl(URL);
	        webviewSite.setWebChromeClient(new WebChromeClient());
	        webviewSite.setWebViewClient(new MyWebViewClient());
	        Utility.getChangeFont(thisView, this);
	    }
	}
	
	@Override
	protected void onStart() {
		this.callingGoogleAnalytic("MOONCAKES", this);
		super.onStart();
	}
	
	@Override
	public void jsonCallback(Object result, int processId, int index) {
		
	}

	@Override
	public void popUpCallback(Object data, int isconfirm, int index) {
		
	}

	@Override
	public void onBackPressed() {
		// While the WebView has history, back steps one page back. Only on its first page does the
		// default back behaviour close the activity.
		if (webviewSite.canGoBack()) {
			webviewSite.goBack();
	    } else {
	    	super.onBackPressed();
	    }
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded into this same WebView, and returning true stops the default
			// handling, so links do not open in an outside app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError
		error){
			super.onReceivedSslError(view, handler, error);
			// The request is cancelled, so a page with a certificate error is not shown.
			handler.cancel();
		}
	}

}
