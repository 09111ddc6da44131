/*
 * Shows a non-cancelable dialog with a transparent background and one bold message label; it has
 * no button, so the caller has to close it.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

public class DialogMessage extends Dialog {
    private ImageView imgLoading;

    public DialogMessage(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg);
        // The back key cannot dismiss it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView)findViewById(R.id.lblMessage);

        // A null message leaves the label with its layout text.
        if(message != null) {
            lblMessage.setText(message);
        }

        Utility.getChangeFontBold(lblMessage, context);
    }
}
