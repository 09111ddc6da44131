/*
 * Shows a bottom-anchored, single-choice dialog of delivery times and reports the chosen one
 * through a PopupCallback. The inner TimeList adapter shows each listData element's time label. A
 * row tap stores that element in selectObj and its position in the static selectIndex. Done
 * dismisses the dialog and calls popUpCallback with the element, the caller's processID and the
 * index, using the first entry when nothing was tapped. Selection is cleared in the constructor
 * and in every show(), so each showing starts with no pick.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.DeliveryTime;

import java.util.List;

public class DialogListTime extends Dialog {

    private Object selectObj;
    /**
     * Static, so one value is shared by every DialogListTime; any constructor call or show()
     * resets it to -1.
     */
    public static int selectIndex = -1;

    public TimeList listAdaptor = null;

    public DialogListTime(Context context, int processID, final PopupCallback popupCallback, String message, final List listData) {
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

        listAdaptor = new TimeList(context, listData);
        listview.setAdapter(listAdaptor);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // ListView Item Click Listener
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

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
                dismiss();
                // Nothing tapped since show(), so the first time slot is used: with four slots,
                // pressing Done at once reports listData.get(0) and index 0. An empty listData
                // makes get(0) throw IndexOutOfBoundsException.
                if(selectObj==null){
                    selectIndex=0;
                    selectObj= listData.get(0);
                }
                popupCallback.popUpCallback(selectObj,processID, selectIndex);
            }
        });

        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity       = Gravity.BOTTOM;
        // Clears dim-behind so the content below the dialog keeps its normal brightness.
        wlp.flags        &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        for (int j=0;j<listData.size();j++){
            Log.d("listData",listData.toString());
        }
    }

    @Override
    public void show() {
        selectIndex = -1;
        selectObj=null;
        super.show();
    }

    /**
     * Adapter that draws each element of the given list as one text row, reading the same List
     * reference that the dialog uses for clicks.
     */
    public class TimeList extends BaseAdapter {
        View convertView;
        ViewGroup viewGroup;
        private int selectedPos = -1;
        int resource = 0;
        private int selectIndex = -1;

        private List listData;

        Context context;

        public TimeList(Context context,List listData){
            this.listData = listData;
            this.context=context;
            selectIndex = -1;
        }

        @Override
        public int getCount(){

            return listData.size();
        }

        @Override
        public Object getItem(int position){

            // Gives back the position rather than the element; the dialog reads the chosen element
            // from listData itself.
            return position;
        }

        @Override
        public long getItemId(int position){

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // A new row is inflated only when no recycled view is offered; recycled rows are
            // restyled and relabelled below.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.string_list_detail1, null, false);
            }

            Utility.getChangeFont(convertView, context);

            Object obj = listData.get(position);

            // Each element must be a DeliveryTime, or this cast throws ClassCastException while
            // the row is drawn.
            DeliveryTime deliveryTime = (DeliveryTime) obj;
            String name = deliveryTime.getTimeLabel();

            TextView lblString = (TextView) convertView.findViewById(R.id.lblString);
            lblString.setText(name);

            return convertView;
        }
    }
}
