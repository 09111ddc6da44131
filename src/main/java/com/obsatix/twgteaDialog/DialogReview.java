/*
 * Shows a non-cancelable message dialog on the dialog_message layout in which the close button is
 * hidden and the lblReview text becomes the only control that closes it. Tapping lblReview
 * dismisses the dialog and calls popUpCallback with an empty string, the caller's processID and 0.
 * The title is shown only when non-empty and must not be null.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

public class DialogReview extends Dialog {

    private Button btnClose;
    private String title;


    /**
     * processID is read inside the click listener, so it must stay effectively final within this
     * constructor.
     */
    public DialogReview(Context context,String message, String title, final PopupCallback popupCallback, int processID) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        this.title = title;
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);

        lblMessage.setText(message);

        final TextView lblReview = (TextView) findViewById(R.id.lblReview);
        lblReview.setVisibility(View.VISIBLE);

        btnClose = (Button) findViewById(R.id.btnClose);
        // Hidden so that lblReview is the only control that dismisses the dialog; it is still
        // given the font below.
        btnClose.setVisibility(View.GONE);

        lblReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", processID, 0);
            }
        });

        if (!title.equals("")) {
            lblTitle.setText(title);
        }

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        // Together with Gravity.TOP, this places the dialog 200 down from the top edge instead of
        // centring it.
        wmlp.y = 200;   //y position
    }


}
