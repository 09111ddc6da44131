/*
 * Copies a ShareInfo's name, text and URLs into the chosen Facebook dialog and shows it at once on
 * the given Activity. Nothing is kept on the instance afterwards, so a new ShareOnFacebook is made
 * for each share.
 */
package com.obsatix.twgtea.Share;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.parser.ShareInfo;

/**
 * Shares on Facebook; the constructor does all the work. The Facebook app's share dialog is used
 * when it can be presented, otherwise the web feed dialog. The feed dialog's outcome reaches the
 * PopupCallback as the message to show, with process 201; a post with no post ID reports nothing.
 */
public class ShareOnFacebook {

	public ShareOnFacebook(final Activity activity, ShareInfo shareInfo, final PopupCallback popupCallback) {
		// This check runs on every construction, so a share dialog that can be presented always
		// wins over the web dialog. That path sends no picture and never calls popupCallback.
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// Publish the post using the Share Dialog
			new FacebookDialog.ShareDialogBuilder(activity).setName(shareInfo.getName()).setDescription(shareInfo.getDescription()).setLink(shareInfo.getUrl()).build().present();
		} else {
			Bundle params = new Bundle();
			params.putString("name", shareInfo.getName());
			// The feed text comes from getMessage(), which returns the same description that the
			// share-dialog path reads with getDescription().
			params.putString("description", shareInfo.getMessage());
			params.putString("link", shareInfo.getUrl());
			// ShareInfo turns a null image URL or link into an empty string, so the link and
			// picture put here are never null.
			params.putString("picture", shareInfo.getImageUrl());

			// The feed dialog is bound to whatever Session.getActiveSession() returns at this
			// moment.
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

				@Override
				public void onComplete(Bundle values, FacebookException error) {
					// A cancel is told apart from other failures only by the exception type. Every
					// branch passes the same popup id 201 and a last argument of 0.
					if (error == null) {
						// When the story is posted, echo the success
						if (values.getString("post_id") != null) {
							popupCallback.popUpCallback("Successfully shared on Facebook", 201, 0);
						}
					} else if (error instanceof FacebookOperationCanceledException) {
						popupCallback.popUpCallback("Cancelled on sharing Facebook", 201, 0);
					} else {
						popupCallback.popUpCallback("Error in Facebook Sharing", 201, 0);
					}
				}

			}).build();
			feedDialog.show();
		}
	}
}
