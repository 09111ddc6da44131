/*
 * Shows a careers page inside MainActivity's frame. initUI sets the title, inflates the careers
 * layout into the cleared main container and fills a heading and a body from HTML strings. It then
 * applies the app fonts and turns the e-mail address in the body into a colored link that starts
 * an e-mail through Utility.shareViaEmail. onStart reports the screen name to analytics, and the
 * two callbacks do nothing.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class CareersActivity extends MainActivity {

	private LinearLayout mainTWGLayout;
	private View thisView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	public void initUI() {

		TextView title = (TextView) findViewById(R.id.lblTitle);
		title.setText("CAREERS");

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		thisView = inflater.inflate(R.layout.careers, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);

			TextView lblCareers1 = (TextView) thisView
					.findViewById(R.id.lblCareers1);
			Utility.getChangeFontBold(lblCareers1,
					CareersActivity.this);

			lblCareers1.setText(Html.fromHtml("JOIN THE TWG TEA TEAM"));
			lblCareers1.setTextColor(getResources().getColor(R.color.yellow));

			TextView lblCareers2 = (TextView) thisView
					.findViewById(R.id.lblCareers2);
			// The body is three HTML paragraphs, and the font tags color the question and the
			// address inline. The address text here must match the string searched for below, or
			// no link is found.
			lblCareers2
					.setText(Html
							.fromHtml("<p>The qualities that have made TWG Tea a world leader also make us a great place to work: innovation, creativity, passion, and excellence. </p>"
									+ "<p><font color=\"#f7c03c\"> <i>Do you want to take your career to a higher level? Are you looking for ways to expand your career by igniting people's taste buds?</i></font> </p>"
									+ "<p>Individuals interested in career opportunities at TWG Tea should forward a resume and cover letter specifying their area of interest to <font color=\"#f7c03c\">hr@co.example</font>. Your resume will be held for six months and considered for all positions in your area(s) of interest. Candidates who wish to be considered for postings after that six-month period are encouraged to reapply. We will contact you should a position open that matches your qualifications. TWG Tea is an equal opportunity employer.</p>"));

			Utility.getChangeFont(thisView, CareersActivity.this);

			// The search runs on the text after HTML parsing, so index is a position in the
			// displayed characters, the same positions the spannable uses.
			String emailString = lblCareers2.getText().toString();

			// The movement method routes taps on the text to the ClickableSpan below. Setting it
			// also makes the label's text spannable, which the cast on the next line relies on.
			lblCareers2.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable mySpannableEmail = (Spannable) lblCareers2.getText();
			int index = emailString.indexOf("hr@co.example");

			ClickableSpan emailSpanable = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Utility.shareViaEmail(CareersActivity.this, "", "", "", "",
							"hr@co.example");
				}
			};

			// The span runs 13 characters from index, the length of the address string; an address
			// found at 300 is linked over 300 to 313, end exclusive.
			mySpannableEmail.setSpan(emailSpanable, index, index + 13,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mySpannableEmail
					.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.yellow)), index, index + 13,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {

	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {

	}

	/**
	 * Link movement variant that treats an exception thrown while handling a touch as a consumed
	 * touch instead of letting it propagate.
	 */
	private class MovementCheck extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			boolean touched;
			try {
				touched = super.onTouchEvent(widget, buffer, event);
			} catch (Exception exception) {
				touched = true;
			}
			return touched;
		}
	}

	@Override
	protected void onStart() {
		callingGoogleAnalytic("CAREERS", CareersActivity.this);
		super.onStart();
	}
}
