/*
 * Shows the terms of use and turns certain phrases in its text into links. initUI inflates
 * term_use into the shared container, searches each label's text for a phrase, and attaches a
 * ClickableSpan to every phrase it finds: the privacy policy screen, a website, the conditions of
 * sale screen, a reload of this screen, or an email through Utility. A phrase missing from the
 * text simply gets no link. The app version is then written to a label, and onStart reports the
 * screen name for analytics.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class TermOfUseActivity extends MainActivity{

	private View thisView;

	private LinearLayout mainTWGLayout;
	
	private TextView lbl4_1;
	
	private TextView lbl10;
	private TextView lbl10_d;
	private TextView lbl10_11;
	private TextView lbl10_14;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	
	@Override
	protected void onStart() {
		
		// Reports the screen name before the superclass start runs.
		callingGoogleAnalytic("TERMS OF USE", TermOfUseActivity.this);
		
		super.onStart();
		
	}
	
	public void initUI(){
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setText("TERMS OF USE");
        
        LayoutInflater vi = (LayoutInflater)TermOfUseActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = vi.inflate(R.layout.term_use, null);
        
        if(thisView != null){
        	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
        	mainTWGLayout.removeAllViews();
        	mainTWGLayout.addView(thisView);
        }
       
        
        lbl4_1 = (TextView) thisView.findViewById(R.id.lbl4_1);
        
        lbl10 = (TextView) thisView.findViewById(R.id.lbl10);
        lbl10_d = (TextView) thisView.findViewById(R.id.lbl10_d);
        lbl10_11 = (TextView) thisView.findViewById(R.id.lbl10_11);
        lbl10_14 = (TextView) thisView.findViewById(R.id.lbl10_14);
        
        
        // These plain strings are used only to find offsets, which are then applied to the same
        // labels' spannable text below.
        String p4_1 = lbl4_1.getText().toString();
        
        String p10_d = lbl10_d.getText().toString();
        String p10_11 = lbl10_11.getText().toString();
        String p10_14 = lbl10_14.getText().toString();
        
        
        /**@ make link **/
        lbl4_1.setMovementMethod(LinkMovementMethod.getInstance());
        
        // With a movement method set, TextView stores its text as a Spannable, which the casts
        // below depend on; casting before these calls can throw ClassCastException.
        lbl10_d.setMovementMethod(LinkMovementMethod.getInstance());
        lbl10_11.setMovementMethod(LinkMovementMethod.getInstance());
        lbl10_14.setMovementMethod(LinkMovementMethod.getInstance());
        
        Spannable mySpannable = (Spannable) lbl4_1.getText();
        Spannable mySpanlbl10_d = (Spannable) lbl10_d.getText();
        Spannable mySpanlbl10_11 = (Spannable) lbl10_11.getText();
        Spannable mySpanp10_14 = (Spannable) lbl10_14.getText();
        
        // The span covers 14 characters from the start of "Privacy", the length of "Privacy
        // Policy", so the text must run at least 14 characters past the match.
        int index = p4_1.indexOf("Privacy");
        
        if(index != -1){
            ClickableSpan myClickableSpan4_1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	Intent moreIntent = new Intent(TermOfUseActivity.this, PrivacyPolicyActivity.class);
                	Bundle loadInfo = new Bundle();
                	moreIntent.putExtras(loadInfo);
                	startActivity(moreIntent);
                }
                
            };
            
            mySpannable.setSpan(myClickableSpan4_1, index, index + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        int indexWeb = p10_d.indexOf("www.TWGTea.com");
        
        if(indexWeb != -1){
        	
        	ClickableSpan myClickableSpan10_d = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	// Opens the site in whatever app handles ACTION_VIEW for the URL.
                	String url = "https://www.tea-shop.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);	
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                
            };
            
            // The span length is taken from the search string, so it always matches the phrase
            // found.
            mySpanlbl10_d.setSpan(myClickableSpan10_d, indexWeb, indexWeb + "www.TWGTea.com".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        int indexCoS = p10_11.indexOf("Conditions of Sale");
        
        if(indexCoS != -1){
        	
        	ClickableSpan myClickableSpan10_11 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	Intent moreIntent = new Intent(TermOfUseActivity.this, ConditionOfSaleActivity1.class);
                	Bundle loadInfo = new Bundle();
                	moreIntent.putExtras(loadInfo);
                	startActivity(moreIntent);
                }
                
            };
            
            // Conditions of Sale and Terms of Use both get spans on the same label, lbl10_11.
            mySpanlbl10_11.setSpan(myClickableSpan10_11, indexCoS, indexCoS + "Conditions of Sale".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        int indexToU = p10_11.indexOf("Terms of Use");
        
        if(indexToU != -1){
        	
        	ClickableSpan myClickableSpan10_11 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	// Starts a fresh copy of this screen and finishes the current one with
                	// transitions turned off, so the page reloads in place without adding another
                	// entry to the back stack.
                	Intent moreIntent = new Intent(TermOfUseActivity.this, TermOfUseActivity.class);
                	Bundle loadInfo = new Bundle();
                	moreIntent.putExtras(loadInfo);
                	
                	moreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                	startActivity(moreIntent);
                	overridePendingTransition(0,0);
        			finish();
                	
                }
                
            };
            
            mySpanlbl10_11.setSpan(myClickableSpan10_11, indexToU, indexToU + "Terms of Use".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        String email = "digital@twgtea.com";
        
        int indexEmail = p10_14.indexOf(email);
        
        if(indexEmail != -1){
        	ClickableSpan myClickableSpan10_14 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
        			// Passes the email2 string resource to Utility.shareViaEmail, with every other
        			// argument left empty.
        			Utility.shareViaEmail(TermOfUseActivity.this, "", "", "", "", TermOfUseActivity.this.getResources().getString(R.string.email2));
                }
                
            };
            
            mySpanp10_14.setSpan(myClickableSpan10_14, indexEmail, indexEmail + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        
        TextView lblVersion = (TextView) thisView.findViewById(R.id.lblVersion);
		
		String versionName;
		try {
			// A versionName of "2.1" is shown as "v2.1"; if the lookup throws, the label keeps its
			// layout text.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			lblVersion.setText("v" + versionName);
		} catch (Exception e) {
			
		}
		
        
        // The font is applied last so it reaches every view in the inflated page.
        Utility.getChangeFont(thisView, TermOfUseActivity.this);
        
	}
	
	

	@Override
	public void popUpCallback(Object data, int processID, int index) {
		
	}

	/**
	 * Both callbacks are empty, so results that reach this screen are ignored.
	 */
	@Override
	public void jsonCallback(Object data, int processID, int index) {
		
	}
	
	
	
}
