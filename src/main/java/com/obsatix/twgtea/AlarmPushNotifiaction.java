/*
 * Broadcast receiver that, when fired, posts a reminder about the saved shopping bag. It does
 * nothing if the bag stored in shared preferences is missing or empty. Tapping the notification
 * opens OrderActivity with an empty extras bundle.
 */
package com.obsatix.twgtea;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obsatix.twgtea.Utility.SharePreferenceData;

import java.util.Set;

public class AlarmPushNotifiaction extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Nothing to remind of once the bag has been emptied.
		Set<String> bag = SharePreferenceData.getOrderProducts(context);
		if (bag == null || bag.isEmpty()) {
			return;
		}
		Notification notification = null;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, OrderActivity.class);
		Bundle loadInfo = new Bundle();
		
		notificationIntent.putExtras(loadInfo);

		// With these flags, a running OrderActivity is brought to the front and reused rather than
		// stacked again.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		notificationIntent, 0);
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.twg_tea_cup).setContentTitle(title)
				.setContentText("Your shopping bag is waiting for you.").setContentIntent(contentIntent).build();
		// Auto-cancel removes the notification once it is tapped; sound and vibration use the
		// device defaults.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// A fixed id of 0 means each new reminder replaces the one already shown rather than
		// adding another.
		int mNotifyId = 0;
		mNotificationManager.notify(mNotifyId, notification);
	}

}
