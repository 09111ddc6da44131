/*
 * Shows a non-cancelable yes/no prompt built on the dialog_ok layout and reports the answer
 * through PopupCallback as POPUP_YES or POPUP_NO, with an empty string and index 0. The message
 * text is set; the title label only gets the font treatment.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

public class DialogYesNo extends Dialog {

	private Button btnOK;
	private String title;
	private Button btnCancel;

	public DialogYesNo(final Context context, String message,
			final PopupCallback popupcallback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		this.setCancelable(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		Utility.getChangeFont(layout, context);
		lblMessage.setText(message);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// No reports to the callback while the dialog is still showing and dismisses
				// afterwards; Yes, below, dismisses first.
				popupcallback.popUpCallback("", APIConstant.POPUP_NO, 0);
				dismiss();
			}
		});

		btnOK = (Button) findViewById(R.id.btnOK);

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				popupcallback.popUpCallback("", APIConstant.POPUP_YES, 0);
			}
		});
		Utility.getChangeFont(btnOK, context);
		Utility.getChangeFont(lblTitle, context);
		Utility.getChangeFont(lblMessage, context);

		Window window = getWindow();
		LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = Gravity.TOP;
		// Places the dialog 200 pixels below the top edge.
		wmlp.y = 200;
	}

}
