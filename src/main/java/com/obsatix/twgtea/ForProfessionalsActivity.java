/*
 * Shows a static text page inside the main layout. initUI inflates the careers layout and fills
 * one label from fixed HTML that contains contact details. It then turns the e-mail address in
 * that text into a coloured, clickable span that calls Utility.shareViaEmail. The heading label is
 * styled and then hidden, and since no downloads are made, both callbacks are empty.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class ForProfessionalsActivity extends MainActivity {

	private View thisView;
	private LinearLayout mainTWGLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();

	}

	public void initUI() {

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("FOR PROFESSIONALS");

		thisView = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.careers, null);
		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);

			TextView lblCareers1 = (TextView) thisView
					.findViewById(R.id.lblCareers1);
			// The heading is given the bold font, its text and the yellow colour, then set to
			// GONE, so it takes no space on the page.
			Utility.getChangeFontBold(lblCareers1, this);
			lblCareers1.setText(Html.fromHtml("FOR PROFESSIONALS"));			
			lblCareers1.setTextColor(getResources().getColor(R.color.yellow));
			lblCareers1.setVisibility(View.GONE);

			TextView lblCareers2 = (TextView) thisView
					.findViewById(R.id.lblCareers2);
			lblCareers2.setText(Html.fromHtml("<p>Industry professionals are encouraged to contact us for more information and to receive our complete catalogue of teas and tea accessories that are specifically conceived to cater to the tea requirements of the corporate, restaurant and hospitality sectors. </p>" +
					"<p>Leafhouse also provides a full service corporate gifting program designed to help you choose gifts that will fit your needs. Whether you are in need of client gifts, employee incentive gifts, or something extraordinary for any holiday, we are here to help. </p>" +
					"Leafhouse Company Pte. Ltd"
					+ " <br/>1 Sample Road #01-01 <br/>Sample Centre, Singapore 000000 <br/>Tel: +65 5550 0100 <br/>Fax: +65 5550 0101 <br/>Email: <font color=\"#f7c03c\">sales@leafhouse.example</font> <br/><br/>"));

			// The font is applied over the whole inflated page after both labels have been filled.
			Utility.getChangeFont(thisView, this);
			
			// Plain text of the rendered HTML, used only to find the address's character offset.
			// The tags are already gone, so the offset matches the TextView's text.
			String emailString = lblCareers2.getText().toString();

			// Setting a movement method makes the TextView hold its text as a Spannable. That is
			// why the cast on the next line works and why clicks on ClickableSpan regions are
			// delivered, so this call must come before the cast.
			lblCareers2.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable mySpannableEmail = (Spannable) lblCareers2.getText();

			// make the e-mail address in the text clickable and coloured
			int indexEmail = emailString.indexOf("sales@leafhouse.example");
			// indexOf returns -1 when the address literal is absent from the text, so the literal
			// used here and the one in the HTML must match exactly.
			ClickableSpan emailSpanable = new ClickableSpan() {
				@Override
				public void onClick(View textView) {

					// Passes the sales address as the last argument and empty strings for the
					// other four.
					Utility.shareViaEmail(ForProfessionalsActivity.this, "", "", "", "", "sales@leafhouse.example");

				}
			};

			// Both spans cover the same range, from the found index to that index plus the
			// literal's length. EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge outside
			// the spans.
			mySpannableEmail.setSpan(emailSpanable, indexEmail,
					indexEmail + "sales@leafhouse.example".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mySpannableEmail.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.yellow)), indexEmail,
					indexEmail + "sales@leafhouse.example".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	protected void onStart() {
		// Passes this screen's label to callingGoogleAnalytic before the superclass start runs.
		callingGoogleAnalytic("FOR PROFESSIONALS", this);
		super.onStart();
	}

	@Override
	public void jsonCallback(Object response, int processID, int typeClick) {

	}

	@Override
	public void popUpCallback(Object response, int processID, int typeClick) {

	}
}
