/*
 * Provides a day-month-year date chooser built from three NumberPicker wheels inflated from a
 * layout, with one Calendar as the shared state. Each wheel's change listener writes its value
 * into that Calendar and then calls updateDate. updateDate resizes the day wheel to the month's
 * length and copies the Calendar onto all three wheels. It then lets checkRange pull the wheels
 * back to an allowed date, and copies the wheels into the Calendar again. Callers read the result
 * through getDate, which reads the wheels, or through the other getters, which read the Calendar;
 * setCalendar swaps in a new Calendar and runs the same update.
 */
package com.obsatix.twgteaDialog.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obsatix.twgtea.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerNinja extends FrameLayout {
	private NumberPicker mDayPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mYearPicker;

	/**
	 * Holds the selected date that the listeners edit; updateDate keeps it and the three wheels in
	 * step after every change.
	 */
	private Calendar mCalendar;

	private String[] mMonthDisplay;

	private Context mContext;

	public DatePickerNinja(Context context) {
		this(context, null);
	}

	public DatePickerNinja(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();

		// init the mMonthDisplay
		initMonthDisplay();

		// init the layout
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.picker_date, this, true);

		// init the day, month and year pickers
		mDayPicker = (NumberPicker) findViewById(R.id.date_day);
		mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
		mYearPicker = (NumberPicker) findViewById(R.id.date_year);

		// set the value and display of day picker
		mDayPicker.setMinValue(1);
		// The 1 to 31 range and the value 20 are replaced by updateDate at the end of the
		// constructor, which sets the real month length and the current day.
		mDayPicker.setMaxValue(31);
		mDayPicker.setValue(20);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		// set the value and display of month picker
		mMonthPicker.setMinValue(0);
		// Month values run 0 to 11, the same as Calendar.MONTH, so they pass straight into
		// mCalendar while mMonthDisplay shows them as names.
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(mMonthDisplay);
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));

		// set the value of year picker
		mYearPicker.setMinValue(mCalendar.get(Calendar.YEAR) - 10);
		// The wheel spans ten years either side of the current year, though checkRange later pulls
		// the selection back to about one year either side.
		mYearPicker.setMaxValue(mCalendar.get(Calendar.YEAR) + 10);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

		// set the listener of month picker
		mMonthPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The day is kept, but no later than the new month's last day: 31 Jan,
						// then picking Feb in a non-leap year, gives 28 Feb.
						int day = mCalendar.get(Calendar.DATE);
						// Dropping to day 1 before changing the month stops the lenient Calendar
						// from rolling over: on day 31, setting a 30-day month would otherwise
						// move the date into the following month.
						mCalendar.set(Calendar.DATE, 1);
						mCalendar.set(Calendar.MONTH, newVal);
						mCalendar.set(Calendar.DATE, Math.min(day, mCalendar.getActualMaximum(Calendar.DATE)));
						updateDate();
					}
				});

		// set the listener of day picker
		mDayPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						Log.e("mDayPicker", oldVal + "-" + newVal);
						// No clamp is needed because the day wheel's maximum is already the length
						// of the current month.
						mCalendar.set(Calendar.DATE, newVal);
						updateDate();
					}
				});

		// set the listener of year picker
		mYearPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The same: 29 Feb with a non-leap year becomes 28 Feb.
						int day = mCalendar.get(Calendar.DATE);
						mCalendar.set(Calendar.DATE, 1);
						mCalendar.set(Calendar.YEAR, newVal);
						mCalendar.set(Calendar.DATE, Math.min(day, mCalendar.getActualMaximum(Calendar.DATE)));
						updateDate();
					}
				});

		// Runs the range check once so the first shown date is already allowed; starting from
		// today, the wheels normally move to four days ahead.
		updateDate();
	}

	/**
	 * init the mMonthDisplay array
	 */
	private void initMonthDisplay() {
		// Each index matches the 0-based month wheel value, so index 1 labels February.
		mMonthDisplay = new String[12];
		mMonthDisplay[0] = "Jan";
		mMonthDisplay[1] = "Feb";
		mMonthDisplay[2] = "Mar";
		mMonthDisplay[3] = "Apr";
		mMonthDisplay[4] = "May";
		mMonthDisplay[5] = "Jun";
		mMonthDisplay[6] = "Jul";
		mMonthDisplay[7] = "Aug";
		mMonthDisplay[8] = "Sep";
		mMonthDisplay[9] = "Oct";
		mMonthDisplay[10] = "Nov";
		mMonthDisplay[11] = "Dec";
	}

	/**
	 * update the date picker
	 */
	private void updateDate() {
		System.out.println("Month: " + mCalendar.get(Calendar.MONTH) + " Max: "
				+ mCalendar.getActualMaximum(Calendar.DATE));

		mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DATE));
		// Min and max come from the month and year held in mCalendar, so February gets 28 or 29
		// days and the wheel offers only days the month has.
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
		mDayPicker.setValue(mCalendar.get(Calendar.DATE));
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		// checkRange moves only the pickers; mCalendar then takes the date they show.
		checkRange();
		// set(year, month, day) leaves the time-of-day fields as they were.
		mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
	}

	/**
	 * get the current date
	 * 
	 * @return The date shown by the pickers as year-month-day.
	 */
	public String getDate() {
		// One is added because the month wheel is 0-based, and nothing is padded, so the fifth of
		// January gives the year followed by -1-5.
		String date = mYearPicker.getValue() + "-"
				+ (mMonthPicker.getValue() + 1) + "-" + mDayPicker.getValue();
		return date;
	}

	/**
	 * get the current day
	 * 
	 * @return The current day.
	 */
	public int getDay() {
		// Reads mCalendar, which follows any move made by checkRange.
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * get the current month
	 * 
	 * @return The current month.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	/**
	 * get the current year
	 * 
	 * @return The current year.
	 */
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	/**
	 * set the current date
	 *
	 */
	public void setCalendar(Calendar calendar) {
		// The passed Calendar is kept by reference, so later wheel changes also alter the caller's
		// object.
		mCalendar = calendar;
		updateDate();
	}

	/**
	 * Moves the pickers back into range when the selected collection date
	 * lies outside one year around now or earlier than four days from now.
	 */
	public void checkRange() {
		// The earliest allowed date is now plus four days; the lenient Calendar rolls over, so day
		// 30 of a 30-day month gives day 4 of the next month.
		Calendar calMinimCollectionDate = Calendar.getInstance();
		calMinimCollectionDate.set(Calendar.DATE,
				calMinimCollectionDate.get(Calendar.DATE) + 4);
		Log.e("Run", "checkRange");
		// Reads the selected date and pads month and day to two digits, so the string fits the
		// yyyy-MM-dd pattern parsed below.
		int month = mCalendar.get(Calendar.MONTH) + 1, day = mCalendar
				.get(Calendar.DAY_OF_MONTH), year = mCalendar.get(Calendar.YEAR);
		String MM = String.valueOf(month), DD = String.valueOf(day);
		if (month < 10)
			MM = "0" + month;
		if (day < 10)
			DD = "0" + day;

		// checkday
		SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
		Date date = new Date(year, (month - 1), (day - 1));
		String dayOfWeek = simpledateformat.format(date);
		Log.e("dayOfWeek", dayOfWeek);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calStartDate = Calendar.getInstance();
		Calendar calEndDate = Calendar.getInstance();
		Calendar calCollectionDate = Calendar.getInstance();
		Calendar calNow = Calendar.getInstance();
		// The window limits are the current moment moved one year back and one year forward.
		calStartDate.set(Calendar.YEAR, (calNow.get(Calendar.YEAR)) - 1);
		calEndDate.set(Calendar.YEAR, (calNow.get(Calendar.YEAR)) + 1);
		String collectionDate = year + "-" + MM + "-" + DD;
		String isUptodate = "0";
		String isMinimumDate = "0";

		try {
			// Parsing gives midnight of the selected day, while calNow, the window limits and the
			// minimum keep the current time of day.
			Date dateCollectionDate = sdf.parse(collectionDate);
			calCollectionDate.setTime(dateCollectionDate);

			Log.e("calNow", calNow.toString());
			Log.e("calStartDate", calStartDate.toString());
			Log.e("calEndDate", calEndDate.toString());
			Log.e("calCollectionDate", calCollectionDate.toString());
			Log.e("calMinimCollectionDate", calMinimCollectionDate.toString());

			// isMinimumDate becomes 1 when the selected date lies inside the window, and
			// isUptodate becomes 1 when it is also on or after the four-day minimum.
			if (calNow.after(calStartDate) && calNow.before(calEndDate)) {
				Log.e("CheckDate", "1");
				if (calCollectionDate.after(calStartDate)
						&& calCollectionDate.before(calEndDate)) {
					// Minimum date
					Log.e("calCollectionDate", "1");
					isMinimumDate = "1";
					if (calCollectionDate.after(calMinimCollectionDate)
							|| calCollectionDate
									.equals(calMinimCollectionDate)) {
						Log.e("calMinimCollectionDate", "1");
						isUptodate = "1";
					} else {
						Log.e("calMinimCollectionDate", "0");
						isUptodate = "0";
					}
				} else {
					// Covers a selected date that falls exactly on a window limit; then the same
					// minimum test decides isUptodate.
					if (calCollectionDate.equals(calStartDate)
							|| calCollectionDate.equals(calEndDate)) {
						Log.e("calCollectionDate", "1");
						isMinimumDate = "1";
						if (calCollectionDate.after(calMinimCollectionDate)
								|| calCollectionDate
										.equals(calMinimCollectionDate)) {
							Log.e("calMinimCollectionDate", "1");
							isUptodate = "1";
						} else {
							Log.e("calMinimCollectionDate", "0");
							isUptodate = "0";
						}
					} else {
						Log.e("calCollectionDate", "0");
						isMinimumDate = "0";
					}
				}
			} else {
				// Reached only when now is not strictly inside the window; it repeats the window
				// and minimum tests against the limits.
				if (calNow.equals(calStartDate) || calNow.equals(calEndDate)) {
					Log.e("CheckDate", "1");
					if (calCollectionDate.after(calStartDate)
							&& calCollectionDate.before(calEndDate)) {
						Log.e("calCollectionDate", "1");
						isMinimumDate = "1";
						if (calCollectionDate.after(calMinimCollectionDate)
								|| calCollectionDate
										.equals(calMinimCollectionDate)) {
							Log.e("calMinimCollectionDate", "1");
							isUptodate = "1";
						} else {
							Log.e("calMinimCollectionDate", "0");
							isUptodate = "0";
						}
					} else {
						if (calCollectionDate.equals(calStartDate)
								|| calCollectionDate.equals(calEndDate)) {
							Log.e("calCollectionDate", "1");
							if (calCollectionDate.after(calMinimCollectionDate)
									|| calCollectionDate
											.equals(calMinimCollectionDate)) {
								Log.e("calMinimCollectionDate", "1");
								isUptodate = "1";
							} else {
								Log.e("calMinimCollectionDate", "0");
								isUptodate = "0";
							}
						} else {
							Log.e("calCollectionDate", "0");
							isMinimumDate = "0";
						}
					}
				} else
					Log.e("CheckDate", "0");

			}

		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("run", "error CheckDate");
		}

		// The selection is outside the window: after the end the wheels jump to the end date;
		// before the start they jump to the earliest allowed date.
		if (isMinimumDate.equals("0")) {
			Log.e("run", "isMinimumDate 0");
			if (calCollectionDate.after(calEndDate)) {
				mDayPicker
						.setMinValue(calEndDate.getActualMinimum(Calendar.DATE));
				mDayPicker
						.setMaxValue(calEndDate.getActualMaximum(Calendar.DATE));
				mDayPicker.setValue(calEndDate.get(Calendar.DATE));
				mMonthPicker.setValue(calEndDate.get(Calendar.MONTH));
				mYearPicker.setValue(calEndDate.get(Calendar.YEAR));
			} else if (calCollectionDate.before(calStartDate)) {
				mDayPicker
						.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DATE));
				mDayPicker
						.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DATE));
				mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DATE));
				mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
				mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
			}else if (calCollectionDate.before(calMinimCollectionDate)) {
                mDayPicker
                        .setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DATE));
                mDayPicker
                        .setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DATE));
                mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DATE));
                mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
                mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
            }
		} else {
			// Inside the window but too early, such as two days from now: the wheels move to the
			// four-day minimum.
			if (isUptodate.equals("0")) {
				Log.e("run", "isUptodate 0");
				if (calCollectionDate.after(calEndDate)) {
					mDayPicker
							.setMinValue(calEndDate.getActualMinimum(Calendar.DATE));
					mDayPicker
							.setMaxValue(calEndDate.getActualMaximum(Calendar.DATE));
					mDayPicker.setValue(calEndDate.get(Calendar.DATE));
					mMonthPicker.setValue(calEndDate.get(Calendar.MONTH));
					mYearPicker.setValue(calEndDate.get(Calendar.YEAR));
                    // Returning here skips the minimum check below, because the wheels already
                    // show the end date.
                    return;
				} else if (calCollectionDate.before(calStartDate)) {
					mDayPicker
							.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DATE));
					mDayPicker
							.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DATE));
					mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DATE));
					mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
					mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
                    return;
				}

                // The day wheel's range is set from the minimum date's month before its value, so
                // a day such as 31 is valid when the wheel moves.
                if (calCollectionDate.before(calMinimCollectionDate)) {
                    mDayPicker
							.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DATE));
					mDayPicker
							.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DATE));
					mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DATE));
					mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
					mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
				}
			} else {
				Log.e("run", "On range");
			}
		}

	}
}
