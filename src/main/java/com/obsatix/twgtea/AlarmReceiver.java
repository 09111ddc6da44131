/*
 * Schedules and cancels a one-shot wake-up broadcast to a receiver class a whole number of days
 * from now. The static helpers take the class, so each subclass gets an alarm of its own.
 */
package com.obsatix.twgtea;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The 7-day bag reminder: a one-shot alarm that AlarmPushNotifiaction's onReceive answers.
 */
public class AlarmReceiver extends AlarmPushNotifiaction {

	private static final long DAY = AlarmManager.INTERVAL_DAY;

	public void setAlarmFor7Days(Context context) {
		setAlarm(context, getClass(), 7);
	}

	public void cancelAlarm(Context context) {
		// getClass() is the runtime class, so an AlarmReceiver1 instance cancels only its own
		// alarm.
		PendingIntent sender = getPendingIntent(context, getClass());
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
		sender.cancel();
	}

	static void setAlarm(Context context, Class<?> receiver, int days) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// days is an int but DAY is a long, so the product is a long: 7 days is 604,800,000 ms. A
		// new set with a matching PendingIntent replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + days * DAY, getPendingIntent(context, receiver));
	}

	/**
	 * The same PendingIntent for every instance, so that a new instance cancels what an earlier one set.
	 */
	static PendingIntent getPendingIntent(Context context, Class<?> receiver) {
		Intent intent = new Intent(context, receiver);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
