/*
 * Shows the contact screen in MainActivity's main container. After inflating the contact layout
 * and applying fonts, it turns the word "here" in the e-mail label into a colored link that opens
 * a mail draft. It also makes the phone button open the dialer with the number from string
 * resources. onStart reports the screen to analytics, and both callbacks are empty.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class ContactUsActivity extends MainActivity {
	
	private LinearLayout mainTWGLayout;
	private View thisView;
	private TextView lblEmail;
	private Button btnPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	} 

	@Override
	protected void onStart() {
		callingGoogleAnalytic("CONTACT US", ContactUsActivity.this);
		super.onStart();
	}
	
	public void initUI() {
		TextView title = (TextView) findViewById(R.id.lblTitle);
		title.setText("CONTACT US");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thisView = inflater.inflate(R.layout.contact, null);
		
		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		Utility.getChangeFont(thisView, ContactUsActivity.this);
		lblEmail = (TextView) thisView.findViewById(R.id.lblEmail);
		btnPhone = (Button) thisView.findViewById(R.id.btnPhone);
		
		Utility.getChangeFontBold(btnPhone, ContactUsActivity.this);
		
		String emailString = lblEmail.getText().toString();
		
		// Set before the cast below, since this makes the label's text spannable and lets taps
		// reach the span.
		lblEmail.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable mySpannableEmail = (Spannable)lblEmail.getText();
		// Only the first occurrence is linked, and the match is case sensitive. The span covers 4
		// characters, the length of the word; found at 25, it runs 25 to 29.
		int index = emailString.indexOf("here");

		ClickableSpan emailSpanable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Utility.shareViaEmail(ContactUsActivity.this, "", "", "", "", getResources().getString(R.string.email2));
			}
		};
		
		mySpannableEmail.setSpan(emailSpanable, index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mySpannableEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hyperlink)), index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		btnPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer and leaves placing the call to
				// the user, so no call permission is needed.
				Intent callIntent = new Intent(Intent.ACTION_DIAL); 
		    	callIntent.setData(Uri.parse("tel:"+getResources().getString(R.string.phone)));
		    	startActivity(callIntent);		
			}
		});
	}

	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {
		
	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {
		
	}
}
