/*
 * Sets the inherited one-shot alarm under its own class, so it leaves the 7-day alarm in place.
 */
package com.obsatix.twgtea;

import android.content.Context;

/**
 * The bag reminder after a number of days (2, as MainActivity sets it).
 */
public class AlarmReceiver1 extends AlarmReceiver {

	public void setAlarmFor2Day(Context context, int days) {
		setAlarm(context, getClass(), days);
	}
}
