package com.obsatix.twgtea.Share;

import android.content.Context;

import com.obsatix.twgtea.Interface.PopupCallback;

public class ShareonTwitter123 {

	public boolean isAuth;
	public String verifier;

	public ShareonTwitter123(Context context, PopupCallback popupCallback) {
	}

	public void tweet(String text) {
	}

	public void tweet(String imageUrl, String text) {
	}

	public void saveToken() {
	}

	public String getMessage() {
		return null;
	}
}
