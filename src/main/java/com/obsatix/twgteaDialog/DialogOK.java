/*
 * Builds non-cancelable message dialogs on the dialog_message layout, with one constructor per mix
 * of message, title, callback and process id. Where a title is applied, it is set only when
 * non-empty. The close button dismisses the dialog and then, when a PopupCallback is given, calls
 * popUpCallback with an empty string, a process id and 0. Constructors without a processID report
 * APIConstant.POPUP_OK instead. Every constructor sets the window's gravity to TOP with a y of
 * 200.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

public class DialogOK extends Dialog {
    private Button btnClose;
    private Button btnOK;
    private String title;


    /**
     * Close only dismisses; no callback is made. title must not be null.
     */
    public DialogOK(Context context, String message, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        this.title = title;
        // Not cancelable by the back key, so Close is the only way the user can dismiss it.
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        Utility.getChangeFont(layout, context);
        lblMessage.setText(message);

        // An empty title leaves lblTitle showing whatever the layout defines.
        if(!title.equals("")) {
            lblTitle.setText(title);
        }

        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        // With Gravity.TOP, y is an offset downward from the top edge of the screen.
        wmlp.y = 200;   //y position
    }


    /**
     * The title argument is written to lblMessage, not lblTitle, and lblTitle keeps its layout
     * text. Close reports APIConstant.POPUP_OK as the process id.
     */
    public DialogOK(Context context,String title, final PopupCallback popupCallback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView)findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView)findViewById(R.id.lblTitle);

        lblMessage.setText(title);

        btnClose = (Button)findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", APIConstant.POPUP_OK, 0);
            }
        });

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y position
    }


    /**
     * Reports POPUP_OK like the constructor above, but with a separate title and message. title
     * must not be null, because equals is called on it.
     */
    public DialogOK(Context context,String message, String title, final PopupCallback popupCallback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView)findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView)findViewById(R.id.lblTitle);

        if(!title.equals("")) {
            lblTitle.setText(title);
        }
        lblMessage.setText(message);

        btnClose = (Button)findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", APIConstant.POPUP_OK, 0);
            }
        });

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y position
    }


    /**
     * Sets no title. Close reports the caller's processID instead of POPUP_OK, so one callback can
     * tell apart several dialogs.
     */
    public DialogOK(Context context,String message, final PopupCallback popupCallback, final int processID) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView)findViewById(R.id.lblMessage);

        lblMessage.setText(message);

        btnClose = (Button)findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", processID, 0);
            }
        });

        // Looked up only to apply the font; its text stays as the layout defines it.
        TextView lblTitle = (TextView)findViewById(R.id.lblTitle);

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y position
    }


    /**
     * Same as the message-title-callback form, but reports the caller's processID. The title is
     * applied after the listener is wired, with the same non-empty check and the same need for a
     * non-null title.
     */
    public DialogOK(Context context, String message, String title, final PopupCallback popupCallback, final int processID) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        this.title = title;
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblMessage.setText(message);

        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", processID, 0);
            }
        });

        if(!title.equals("")) {
            lblTitle.setText(title);
        }

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y position
    }

    /**
     * isOK picks which of the two buttons is visible: btnOK when true, btnClose when false. Both
     * listeners dismiss and report the same processID and 0, so the callback cannot tell which
     * button was pressed.
     */
    public DialogOK(Context context, String message, String title, final PopupCallback popupCallback, final int processID,boolean isOK) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        this.title = title;
        setCancelable(false);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblMessage.setText(message);

        btnClose = (Button) findViewById(R.id.btnClose);
        btnOK = (Button) findViewById(R.id.btnOK);

        if(isOK){
            btnOK.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
        }else{
            btnOK.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", processID, 0);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popupCallback.popUpCallback("", processID, 0);

            }
        });

        if(!title.equals("")) {
            lblTitle.setText(title);
        }

        Utility.getChangeFont(btnClose, context);
        Utility.getChangeFont(lblTitle, context);
        Utility.getChangeFont(lblMessage, context);
        Utility.getChangeFont(btnOK, context);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y position
    }
}
