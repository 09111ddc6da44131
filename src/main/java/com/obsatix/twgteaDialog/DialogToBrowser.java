/*
 * Asks the user to confirm opening a web page and, on OK, dismisses itself and launches an
 * ACTION_VIEW intent for the chosen URL. The title argument is used only to pick the target URL
 * and button labels; it is not displayed.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

public class DialogToBrowser extends Dialog{

	private String URL;

	private Button btnOK;
	private Button btnCancel;
	public DialogToBrowser(final Context context,String message, String title){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_to_browser);
		// Not cancelable, so only the two buttons close it.
		this.setCancelable(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView lblMessage = (TextView)findViewById(R.id.lblMessage); 
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle); 
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout); 
		Utility.getChangeFont(layout, context);
		lblMessage.setText(message);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnOK = (Button)findViewById(R.id.btnOK);
		// Only these two exact titles assign URL and relabel the buttons. Any other title leaves
		// the layout's own button text.
		if(title.equals("French King's Cake")) {
			btnOK.setText("Ok");
			btnCancel.setText("Cancel");
			URL = "https://www.shop.example/product/details?code=GCK001";
		} else if(title.equals("Traditional Mooncakes")) {
			btnOK.setText("Ok");
			btnCancel.setText("Cancel");
			URL = "https://www.shop.example/for-the-tea-table?category=Traditional%20Mooncakes";
		}

		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes first, and the browser activity is then started from the
				// passed context.
				dismiss();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
	            context.startActivity(browserIntent);
			}
		});
		Utility.getChangeFont(btnOK, context);
		Utility.getChangeFont(lblTitle, context);
		Utility.getChangeFont(lblMessage, context);
		
		
		Window window=getWindow();
		LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = Gravity.TOP;
		// Places the dialog 200 pixels below the top edge.
		wmlp.y = 200; 
	}

}
