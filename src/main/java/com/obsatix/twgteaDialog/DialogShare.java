/*
 * Shows a bottom-anchored list of share targets and, when Done is pressed, dismisses itself and
 * reports the chosen row to the PopupCallback with the matching POPUP_SHARE_* constant and the row
 * index. Tapping a row only records the choice in selectIndex; nothing is sent until Done. The
 * constructor does all setup: it inflates the layout, binds listData through StringListAdaptor1,
 * wires both listeners and then adjusts the window attributes.
 */
package com.obsatix.twgteaDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obsatix.twgtea.Adaptor.StringListAdaptor1;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.ShareInfo;

import java.util.List;

public class DialogShare extends Dialog {
	private Object selectObj;
	public StringListAdaptor1 listAdaptor = null;
	/**
	 * Static, so one value is shared by every DialogShare instance; -1 means no row has been
	 * picked yet.
	 */
	public static int selectIndex = -1;

	@SuppressLint("NewApi")
	public DialogShare(final Context context, int processID,
			final PopupCallback popupCallback, final ShareInfo shareInfo,
			final List listData) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_list_done);
		this.setCancelable(true);
		// Reset here so a choice left over from an earlier dialog cannot be reported by this one.
		selectIndex = -1;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		Button btnDone = (Button) findViewById(R.id.btnDone);

		final ListView listview = (ListView) findViewById(R.id.listData);
		Utility.getChangeFont(layout, context);
		listAdaptor = new StringListAdaptor1(context, listData);
		listview.setAdapter(listAdaptor);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				selectObj = listData.get(pos);
				selectIndex = pos;
				listview.setSelection(pos);
				view.setSelected(true);
				// Redraws the rows so the adaptor can reflect the new selection.
				listAdaptor.notifyDataSetChanged();
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Row 0 maps to Facebook, 1 to Twitter and 2 to email; row 3, or no selection
				// (-1), only closes the dialog and sends no callback.
				if (selectIndex == 0) {
					popupCallback.popUpCallback(shareInfo,
							APIConstant.POPUP_SHARE_FACEBOOK, selectIndex);
				} else if (selectIndex == 1) {
					popupCallback.popUpCallback(shareInfo,
							APIConstant.POPUP_SHARE_TWITTER, selectIndex);
				} 
				else if (selectIndex == 2) {
					popupCallback.popUpCallback(shareInfo,
							APIConstant.POPUP_SHARE_EMAIL, selectIndex);
				}
				else if (selectIndex == 3) {
					dismiss();
				}

			}
		});

		Window window = getWindow();
		LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		// Clearing the dim flag leaves the screen behind the sheet at full brightness.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

	}

}
