/*
 * Turns incoming push broadcasts into a status-bar notification whose tap opens a screen chosen by
 * the payload. onReceive checks the action and parses the JSON string extra into alert, title,
 * screen and productID. It passes these to generateNotification, which picks the target activity
 * from the screen code, wraps it in a PendingIntent and posts the notification. Every notification
 * uses the same id, so a new push replaces the one already shown.
 */
package com.obsatix.twgtea;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obsatix.twgtea.parser.NewsAndTrendsData;

import org.json.JSONObject;

/**
 * Turns "com.obsatix.twgtea.MESSAGE1" broadcasts into a notification, using the JSON payload stored
 * under "com.parse.Data".
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	
private static final String TAG = "MyBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Extract the payload from the message
		Bundle extras = intent.getExtras();
		
		try {
				String action = intent.getAction();
					if (action != null) {
						if (action.equals("com.obsatix.twgtea.MESSAGE1")) {
							// All four keys must be present, because JSONObject.getString throws
							// when one is missing. A missing extra, malformed JSON or a missing
							// key all land in the catch below, which logs and drops the push.
							JSONObject jsons = new JSONObject(extras.getString("com.parse.Data"));
							String alert = jsons.getString("alert");
							String title = jsons.getString("title");
							String screen = jsons.getString("screen");
							String productID = jsons.getString("productID");
							
							generateNotification(context, R.drawable.twg_tea_cup, alert, title, screen, productID);
						}				
					}
		} catch (Exception e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}
	
	public static void generateNotification(Context context, int icon, String message, String title, String screen, String productID){
		
		// Fixed id: notify with an id already shown replaces that notification instead of adding
		// another.
		int noti_no = 0; 
		
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
		context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = null;
		
			
    	// Only code 1 carries data, the product id under PRODUCTID. Codes 2 to 5 open list screens
    	// with no extras.
    	if(screen.equals("1")){ /* Product Screen */
    		notificationIntent = new Intent(context, PushProductDetailActivity.class);
			Bundle loadInfo = new Bundle();
			loadInfo.putSerializable("PRODUCTID", productID);
			notificationIntent.putExtras(loadInfo);
    	}else if(screen.equals("2")){ /* Tea Collection Screen */
    		notificationIntent = new Intent(context, TeaCollectionListActivity.class);
    	}else if(screen.equals("3")){ /* News Screen */
    		notificationIntent = new Intent(context, TrendsAndNewActivity.class);
    	}else if(screen.equals("4")){
    		notificationIntent = new Intent(context, FindAGiftListActivity.class);
    	}else if(screen.equals("5")){
    		notificationIntent = new Intent(context, StoreActivity.class);
    	}
		
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity and clears
		// the activities above it, instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with the update flag: an existing matching PendingIntent for the same
		// activity takes this push's extras.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder b = new Notification.Builder(context);
	    b.setAutoCancel(false);
	    b.setContentTitle(title);
	    b.setContentText(message);
	    b.setSmallIcon(R.drawable.ic_launcher);
	    b.setContentIntent(intent);
	    b.setOngoing(true);
	    // The count shown with the notification is always 100, whatever number of pushes arrived.
	    b.setNumber(100);
	    notification = b.build();
	    
	    // Pattern values alternate delay and vibration: wait 500 ms, then vibrate for 500 ms.
	    notification.vibrate = new long[]{500, 500};
	    
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = notificationSound;
		
		// Assigning flags replaces every flag the builder set, including the ongoing one. The
		// posted notification is therefore cancelled on tap and is not ongoing.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		
		notificationManager.notify(noti_no, notification);
	}
}
