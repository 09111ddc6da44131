/*
 * Shows the privacy policy from the privacy_policy layout, sets its headings bold and turns three
 * phrases in the static text into tappable links. initUI inflates the layout, looks up the labels,
 * applies the regular font to the whole tree and then the bold font to the headings. Last, it
 * attaches ClickableSpans: the contact address in two paragraphs starts an email, and the Terms of
 * Use phrase opens TermAndConditionActivity. The screen name is reported in onStart, each time the
 * activity becomes visible.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class PrivacyPolicyActivity extends MainActivity{

	private View thisView;
	private LinearLayout mainTWGLayout;
	private TextView lblp1,lblp2,lblp3,lblp4,lblp5,lblp6,lblp7,lblp8,lblp9,lblp10,lblp11,lblp12;
	private TextView lblpTitle, lblp12_1, lblp12_2, lblp4_1, lbl9_1;
	private TextView lblp1_1;
	private TextView lblp8_2;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);               
        initUI();
    }

	@Override
	protected void onStart() {
		// Runs on every start, so coming back from the terms screen reports this screen again.
		this.callingGoogleAnalytic("PRIVACY POLICY", this);
		super.onStart();
	}
	
    public void initUI(){
    	TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("PRIVACY POLICY");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    thisView = inflater.inflate(R.layout.privacy_policy, null);
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);
	    	
	    }
	    lblp12_2 = (TextView) thisView.findViewById(R.id.lblp12_2);
		lblp12_1 = (TextView) thisView.findViewById(R.id.lblp12_1);
		lblp4_1 = (TextView) thisView.findViewById(R.id.lblp4_1);
	    lblpTitle = (TextView) thisView.findViewById(R.id.lblpTitle);
	    lblp1 = (TextView) thisView.findViewById(R.id.lblp1);
	    lblp2 = (TextView) thisView.findViewById(R.id.lblp2);
	    lblp3 = (TextView) thisView.findViewById(R.id.lblp3);
	    lblp4 = (TextView) thisView.findViewById(R.id.lblp4);
	    lblp5 = (TextView) thisView.findViewById(R.id.lblp5);
	    lblp6 = (TextView) thisView.findViewById(R.id.lblp6);
	    lblp7 = (TextView) thisView.findViewById(R.id.lblp7);
	    lblp8 = (TextView) thisView.findViewById(R.id.lblp8);
	    lblp9 = (TextView) thisView.findViewById(R.id.lblp9);
	    lblp10 = (TextView) thisView.findViewById(R.id.lblp10);
	    lblp11 = (TextView) thisView.findViewById(R.id.lblp11);
	    lblp12 = (TextView) thisView.findViewById(R.id.lblp12);
	    lbl9_1 = (TextView) thisView.findViewById(R.id.lbl9_1);
	    lblp1_1 = (TextView) thisView.findViewById(R.id.lblp1_1);
    	
	    // The regular font is applied to the whole tree first and the bold calls follow, so the
	    // headings keep bold as the later setting.
	    Utility.getChangeFont(thisView, this);
    	Utility.getChangeFontBold(lblp1, this);
		Utility.getChangeFontBold(lblp2, this);
		Utility.getChangeFontBold(lblp3, this);
		Utility.getChangeFontBold(lblp4, this);
		Utility.getChangeFontBold(lblp5, this);
		Utility.getChangeFontBold(lblp6, this);
		Utility.getChangeFontBold(lblp7, this);
		Utility.getChangeFontBold(lblp8, this);
		Utility.getChangeFontBold(lblp9, this);
		Utility.getChangeFontBold(lblp10, this);
		Utility.getChangeFontBold(lblp11, this);
		Utility.getChangeFontBold(lblp12, this);
		Utility.getChangeFontBold(lblpTitle, this);
    	
    	
		// Plain string copies are used only to find character offsets. The spans are set on the
		// TextViews' own text further down.
		String p4_1 = lblp4_1.getText().toString();
		String p12_1 = lblp12_1.getText().toString();
		
    	// LinkMovementMethod makes a TextView pass taps to its ClickableSpans. Without it, the
    	// spans would be drawn but would not respond.
    	lblp12_2.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	lblp12_1.setMovementMethod(LinkMovementMethod.getInstance());
    	lblp4_1.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	// The cast needs the text to be Spannable. setMovementMethod re-sets the text as a
    	// spannable buffer, so these casts must come after those calls.
    	Spannable mySpannable4_1 = (Spannable)lblp4_1.getText();
    	Spannable mySpannable12_1 = (Spannable)lblp12_1.getText();
    	Spannable mySpannable12_2 = (Spannable)lblp12_2.getText();
    	
    	String email  = "Digital@lumora.example";
    	
    	// indexOf returns -1 when the address is absent, and the checks below then skip that span.
    	int indexEmail1 = p4_1.indexOf(email);
    	int indexEmail2 = p12_1.indexOf(email);
		// The match is case sensitive, so a paragraph with the phrase in lower case gets no link.
		int index = lblp12_2.getText().toString().indexOf("Terms of Use");
    	
    	if(indexEmail1 != -1){
    		ClickableSpan myClickableSpan4_1 = new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					// The email goes to the address in the email2 string resource, not to the
					// matched text. Empty strings fill the other four arguments.
					Utility.shareViaEmail(PrivacyPolicyActivity.this, "", "", "", "", getResources().getString(R.string.email2));
				}
			};
			// The end offset is exclusive, so start plus length covers exactly the address.
			// EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
			// edge.
			mySpannable4_1.setSpan(myClickableSpan4_1, indexEmail1,indexEmail1+email.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	
    	if(indexEmail2 != -1){
    		ClickableSpan myClickableSpan12_1 = new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Utility.shareViaEmail(PrivacyPolicyActivity.this, "", "", "", "", getResources().getString(R.string.email2));
				}
			};
			mySpannable12_1.setSpan(myClickableSpan12_1, indexEmail2,indexEmail2+email.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	
    	if(index != -1){
    		ClickableSpan myClickableSpan1_2_1 = new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent moreIntent = new Intent(PrivacyPolicyActivity.this, TermAndConditionActivity.class);
					Bundle loadInfo = new Bundle();
					// The bundle is empty, so the terms screen receives no values from here.
					moreIntent.putExtras(loadInfo);
					startActivity(moreIntent);
				}
			};
			// For example, if the paragraph reads "See our Terms of Use", index is 8 and the span
			// covers offsets 8 to 20.
			mySpannable12_2.setSpan(myClickableSpan1_2_1, index,index+"Terms of Use".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    }
	
	@Override
	public void jsonCallback(Object result, int processId, int index) {
	}

	@Override
	public void popUpCallback(Object data, int isconfirm, int index) {
		
	}

}
