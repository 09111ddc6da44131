package com.obsatix.twgtea.Share;

import android.app.Activity;

import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.parser.ShareInfo;

public class ShareOnFacebook {

	public ShareOnFacebook(Activity activity, ShareInfo shareInfo, PopupCallback popupCallback) {
	}
}
