/*
 * Shows a non-cancelable dialog with a transparent background that displays the current time of
 * day as HH:mm and, when one is given, a message in place of the layout's text2. Fonts are applied
 * to the containing layouts and to each label, with text1 in bold.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

import java.util.Calendar;

public class DialogMaintenance extends Dialog {

    public DialogMaintenance(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_maintenance);
        // The back key cannot close it and the class adds no button, so the code that shows it
        // must dismiss it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout landingLayout = (RelativeLayout)findViewById(R.id.landingLayout);
        TextView timer = (TextView)findViewById(R.id.timer);
        TextView text1 = (TextView)findViewById(R.id.text1);
        TextView text2 = (TextView)findViewById(R.id.text2);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);

        Calendar c = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23. For example, 15:07 shows as "15:07".
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        Utility.getChangeFont(layout, context);
        // Pads a single-digit value with a leading zero: minute 5 becomes "05", while 42 stays
        // "42"; hr below is padded the same way.
        String min=String.valueOf(minute).length()==1 ? "0"+minute : minute+"";
        String hr = String.valueOf(hour).length()==1 ? "0"+hour : hour+"";

        timer.setText(hr+":"+min);
        // A null message keeps the text defined in the layout.
        if(message != null) {
            text2.setText(message);
        }

        Utility.getChangeFont(landingLayout, context);
        Utility.getChangeFont(timer, context);
        Utility.getChangeFontBold(text1, context);
        Utility.getChangeFont(text2, context);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
    }
}
