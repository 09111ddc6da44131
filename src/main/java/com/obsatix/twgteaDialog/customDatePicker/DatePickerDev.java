/*
 * Renders a variant of the three-picker date view limited to two month entries, Aug and Sep, and
 * to the single year held by mCalendarNow. Month entries 0 and 1 map to Calendar months by adding
 * 7. Each listener writes its change into mCalendar and calls updateDate. updateDate narrows the
 * day picker according to the field mounth and sets all three pickers from mCalendar. The
 * constructor never calls updateDate, so the pickers first show the values it sets directly.
 */
package com.obsatix.twgteaDialog.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obsatix.twgtea.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDev extends FrameLayout {
  private Context mContext;
  private NumberPicker mDayPicker;
  private NumberPicker mMonthPicker;
  private NumberPicker mYearPicker;
  /**
   * mCalendarNow is today moved three days on and then one month on; mCalendar holds the date the
   * pickers show.
   */
  private Calendar mCalendar, mCalendarNow, calStartDate, calEndDate, calNow;
  private String[] mMonthDisplay;
  Date dateStartDate = null, dateEndDate = null, dateNow = null;
  /**
   * mounth mirrors the month picker entry (0 or 1), or holds 8 when mCalendarNow's month matches
   * neither entry.
   */
  int mounth = 0, dayCanChoice = 0;

  public DatePickerDev(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    mCalendar = Calendar.getInstance();
    mCalendarNow = Calendar.getInstance();
    // Reading MONTH on the next line makes the lenient Calendar roll any overflowing day first,
    // e.g. the 29th of a 30-day month becomes the 2nd of the next before the month is advanced.
    mCalendarNow.set(Calendar.DAY_OF_MONTH, mCalendarNow.get(Calendar.DAY_OF_MONTH)+3);
    mCalendarNow.set(Calendar.MONTH, (mCalendarNow.get(Calendar.MONTH)+1));

    calStartDate = Calendar.getInstance();
    calEndDate = Calendar.getInstance();
    calNow = Calendar.getInstance();
    calStartDate.set(Calendar.DAY_OF_MONTH, 13);
    calStartDate.set(Calendar.MONTH, 9);
    calEndDate.set(Calendar.DAY_OF_MONTH, 15);
    calEndDate.set(Calendar.MONTH, 10);

    calNow = mCalendarNow;
    dayCanChoice = mCalendarNow.get(Calendar.DAY_OF_MONTH);
    // 8 marks a month outside the two selectable ones
    if(mCalendarNow.get(Calendar.MONTH) == 8){
      mounth = 0;
    }else if(mCalendarNow.get(Calendar.MONTH) == 9){
      mounth = 1;
    }else{
      mounth = 8;
    }

    initMonthDisplay();

    // inflate
    LayoutInflater inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.picker_date, this, true);

    mDayPicker = (NumberPicker) findViewById(R.id.date_day);
    mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
    mYearPicker = (NumberPicker) findViewById(R.id.date_year);

    mDayPicker.setMinValue(1);
    mDayPicker.setMaxValue(31);
    mDayPicker.setValue(mCalendarNow.get(Calendar.DAY_OF_MONTH));
    mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

    mMonthPicker.setMinValue(0);
    // Range 0..1 matches the two labels given to setDisplayedValues.
    mMonthPicker.setMaxValue(1);
    mMonthPicker.setDisplayedValues(mMonthDisplay);
    if(mounth != 8) {
      mMonthPicker.setValue(mounth);
    }else {
      mMonthPicker.setValue(0);
    }
    // The backing calendar starts on the shown month: entry 0 is Aug, Calendar's month 7.
    mCalendar.set(Calendar.MONTH, mMonthPicker.getValue() + 7);

    // Minimum and maximum are the same year, so the year picker offers one value.
    mYearPicker.setMinValue(mCalendarNow.get(Calendar.YEAR));
    mYearPicker.setMaxValue(mCalendarNow.get(Calendar.YEAR));
    mYearPicker.setValue(mCalendarNow.get(Calendar.YEAR));

    mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.e("mMonthPicker", String.valueOf(oldVal)+String.valueOf(newVal));
        mounth = newVal;
        // the day is kept, but no later than the month's last day
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // newVal + 7 maps entry 0 to Calendar month 7 and entry 1 to month 8.
        mCalendar.set(Calendar.MONTH, newVal + 7);
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateDate();
      }
    });
    mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.e("mDayPicker", String.valueOf(oldVal)+String.valueOf(newVal));
        mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
        updateDate();
      }
    });
    mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.e("mYearPicker", String.valueOf(oldVal)+String.valueOf(newVal));
        mCalendar.set(Calendar.YEAR, newVal);
        // Any year other than mCalendarNow's is put back to oldVal, which keeps the calendar on
        // the one allowed year.
        if(mCalendarNow.get(Calendar.YEAR) != mCalendar.get(Calendar.YEAR)){
          mCalendar.set(Calendar.YEAR, oldVal);
          updateDate();
        }else{
          mCalendar.set(Calendar.YEAR, newVal);
          updateDate();
        }
      }
    });
  }

  private void initMonthDisplay() {
    mMonthDisplay = new String[2];
    mMonthDisplay[0] = "Aug";
    mMonthDisplay[1] = "Sep";
  }

  private void updateDate() {
    System.out.println("Month: " + mCalendar.get(Calendar.MONTH) + " Max: "
        + mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    // The day range follows mounth rather than the calendar's month, so Aug allows 13..31 and Sep
    // 15..30; when mounth is 8 the range is left unchanged.
    if(mounth == 0){
      mDayPicker.setMinValue(13);
      mDayPicker.setMaxValue(31);
    }else if(mounth == 1){
      mDayPicker.setMinValue(15);
      mDayPicker.setMaxValue(30);
    }
    mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
    // Subtracting 7 turns Calendar months 7 and 8 back into entries 0 and 1.
    mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) - 7);
    mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

  }

  public DatePickerDev(Context context) {
    this(context, null);
  }

  public String getDate() {
    // Adding 8 gives the 1-based month, e.g. year Y, entry 1 and day 20 give "Y-9-20".
    String date = mYearPicker.getValue() + "-" + (mMonthPicker.getValue() + 8) + "-"
        + mDayPicker.getValue();
    return date;
  }

  public int getDay() {
    return mCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getMonth() {
    // 0-based Calendar month, 7 or 8 for the two entries.
    return mCalendar.get(Calendar.MONTH);
  }

  public int getYear() {
    return mCalendar.get(Calendar.YEAR);
  }

  public void setCalendar(Calendar calendar) {
    // Keeps the caller's instance itself; mounth is not updated here, so the day range still
    // follows the last month picker change.
    mCalendar = calendar;
    updateDate();
  }

}
