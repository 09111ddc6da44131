/*
 * Shows the about screen inside the frame MainActivity provides. onCreate calls initUI, which sets
 * the shared title label, inflates the about layout and swaps it in as the only child of the main
 * container. It then applies the app fonts and underlines two heading labels. The callback
 * overrides do nothing, and onStart reports the screen name to analytics before the usual start.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Utility.Utility;

public class AboutTWGTeaActivity extends MainActivity {

	private LinearLayout mainTWGLayout;
	private View thisView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	public void initUI() {

		TextView title = (TextView) findViewById(R.id.lblTitle);
		title.setText("ABOUT TWG TEA");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		thisView = inflater.inflate(R.layout.about_twg_tea, null);

		if (thisView != null) {
			mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
			// Clearing the container first leaves this screen's content as its only child, in
			// place of whatever the base layout held there.
			mainTWGLayout.removeAllViews();
			mainTWGLayout.addView(thisView);
		}
		
		TextView lblAbout1 = (TextView) thisView.findViewById(R.id.lblAbout1);
		TextView lblAbout5 = (TextView) thisView.findViewById(R.id.lblAbout5);
		
		Utility.getChangeFont(thisView, AboutTWGTeaActivity.this);
		Utility.getChangeFontBold(lblAbout1, AboutTWGTeaActivity.this);
		Utility.getChangeFontBold(lblAbout5, AboutTWGTeaActivity.this);
		
		// The text is rebuilt from a plain string and underlined from 0 to its full length, so the
		// label ends up with just the underline as styling.
		SpannableString spanString = new SpannableString(lblAbout1.getText().toString());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		lblAbout1.setText(spanString);
		
		SpannableString spanString1 = new SpannableString(lblAbout5.getText().toString());
		spanString1.setSpan(new UnderlineSpan(), 0, spanString1.length(), 0);
		lblAbout5.setText(spanString1);
	}


	@Override
	public void jsonCallback(Object obj, int method, int callbackMethod) {

	}

	@Override
	public void popUpCallback(Object obj, int method, int callbackMethod) {

	}
	
	@Override
	protected void onStart() {
		callingGoogleAnalytic("ABOUT TWG TEA", AboutTWGTeaActivity.this);
		super.onStart();
	}
}
