/*
 * Shows a bottom-anchored, single-choice list dialog over listData, rendered by
 * StringListAdaptor1, and reports the pick through a PopupCallback. A row tap stores the element
 * in selectObj and its position in the static selectIndex. Done dismisses the dialog and passes
 * those two values, with the caller's processID, to popUpCallback. The selection is reset to none
 * in the constructor and again in each show(), so a reopened dialog reports null and -1 if Done is
 * pressed before any row is tapped.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obsatix.twgtea.Adaptor.StringListAdaptor1;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;

import java.util.List;

public class DialogListDone extends Dialog {

    private Object selectObj;
    /**
     * Static, so every DialogListDone shares one value, and constructing or showing any instance
     * sets it back to -1.
     */
    public static int selectIndex = -1;

    public StringListAdaptor1 listAdaptor = null;

    public DialogListDone(Context context, int processID, final PopupCallback popupCallback, String message, final List listData) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_done);
        setCancelable(true);
        selectIndex = -1;
        selectObj=null;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        final Button btnDone = (Button)findViewById(R.id.btnDone);
        final ListView listview = (ListView)findViewById(R.id.listData);
        Utility.getChangeFont(layout, context);

        listAdaptor = new StringListAdaptor1(context,listData);
        listview.setAdapter(listAdaptor);

        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // ListView Item Click Listener
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Reads the element straight from listData by the tapped position, so row
                // positions must match listData order.
                selectObj = listData.get(position);
                selectIndex = position;
                listview.setSelection(position);
                view.setSelected(true);
                listAdaptor.notifyDataSetChanged();
            }

        });


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before reporting; the callback receives whatever the last tap stored,
                // or null and -1 if there was none.
                dismiss();

                popupCallback.popUpCallback(selectObj,processID, selectIndex);
            }
        });

        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity       = Gravity.BOTTOM;
        // Clears the dim-behind flag so the screen under the dialog keeps its normal brightness.
        wlp.flags        &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    @Override
    public void show() {
        selectIndex = -1;
        selectObj=null;
        super.show();
    }
}
