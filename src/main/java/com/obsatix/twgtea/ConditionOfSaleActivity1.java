/*
 * Shows the same conditions-of-sale layout as ConditionOfSaleActivity but makes parts of its text
 * tappable. In one paragraph, the phrases for the terms of use and the privacy policy open those
 * screens. In another, an e-mail address opens a mail draft through Utility.shareViaEmail. Each
 * link is added only when its text is found, so a missing phrase leaves that text plain. onStart
 * reports the screen to analytics, and the callbacks do nothing.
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

public class ConditionOfSaleActivity1 extends MainActivity{

	private LinearLayout mainTWGLayout;
	private View thisView;
	private TextView gcs1_2,gcs_8_4,gcs_10_3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	public void initUI() {
		
		TextView title = (TextView)findViewById(R.id.lblTitle);
		title.setText("CONDITIONS OF SALE");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		thisView = inflater.inflate(R.layout.general_condition_sale, null);
		
		if(thisView != null){
			mainTWGLayout = (LinearLayout)findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		gcs1_2 = (TextView)thisView.findViewById(R.id.gcs1_2);
		gcs_8_4 = (TextView)thisView.findViewById(R.id.gcs_8_4);
		gcs_10_3 = (TextView)thisView.findViewById(R.id.gcs_10_3);
		
		// Setting the movement method enables taps on spans and also makes the label's text
		// spannable, which the cast on the next line needs.
		gcs1_2.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable mySpannabl1_2 = (Spannable) gcs1_2.getText();
		
		// Positions come from the plain text and serve directly as span offsets. indexOf gives -1
		// when a phrase is absent, and the checks below use that to skip that link.
		int index = gcs1_2.getText().toString().indexOf("Terms of Use");
		int index1 = gcs1_2.getText().toString().indexOf("Privacy Policy");
		
		if(index != -1){
			ClickableSpan myClickableSpan1_2_1 = new ClickableSpan() {
				
			@Override
			public void onClick(View widget) {
					
					Intent moreIntent = new Intent(ConditionOfSaleActivity1.this, TermOfUseActivity.class);
					Bundle loadInfo = new Bundle();
					moreIntent.putExtras(loadInfo);
					startActivity(moreIntent);
				}
			};
			// The end is the start plus the phrase length, exclusive; the 12-character phrase
			// found at 40 would span 40 to 52.
			mySpannabl1_2.setSpan(myClickableSpan1_2_1 , index, "Terms of Use".length() + index , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(index1 != -1){
			ClickableSpan myClickableSpan1_2_1 = new ClickableSpan() {
				
			@Override
			public void onClick(View widget) {
					
					Intent moreIntent = new Intent(ConditionOfSaleActivity1.this, PrivacyPolicyActivity.class);
					Bundle loadInfo = new Bundle();
					moreIntent.putExtras(loadInfo);
					startActivity(moreIntent);
				}
			};
			mySpannabl1_2.setSpan(myClickableSpan1_2_1 , index1, "Privacy Policy".length() + index1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		gcs_8_4.setMovementMethod(LinkMovementMethod.getInstance());
		// gcs_8_4 gets link handling here but no span of its own.
		gcs_10_3.setMovementMethod(LinkMovementMethod.getInstance());
		
		Spannable mySpannable10_3 = (Spannable) gcs_10_3.getText();
		final String email = "digital@co.example";
		// The visible address located here is a literal, while the recipient passed on click is
		// read from R.string.email2.
		int indexEmail1 = gcs_10_3.getText().toString().indexOf(email);
		if(indexEmail1 != -1){
			
			ClickableSpan myClickableSpan10_3 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
					Utility.shareViaEmail(ConditionOfSaleActivity1.this, "", "", "", "", getResources().getString(R.string.email2));
				}
			};
			mySpannable10_3.setSpan(myClickableSpan10_3 , indexEmail1, email.length() + indexEmail1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} 
		
		Utility.getChangeFont(thisView, ConditionOfSaleActivity1.this);
	}
	
	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {

	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {

	}
	
	@Override
	protected void onStart() {
		callingGoogleAnalytic("CONDITIONS OF SALE", ConditionOfSaleActivity1.this);
		super.onStart();
	}
}
