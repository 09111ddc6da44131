/*
 * Renders a day, month and year picker set, backed by one Calendar that holds the chosen date.
 * Each picker's listener writes its field into that calendar and calls updateDate. updateDate
 * resizes the day range to the calendar's month and pushes the calendar into all three pickers. It
 * then runs checkRange, which moves the pickers to a fallback date when the date lies outside the
 * 13 Aug to 15 Sep window of the current year, or before a minimum four days from today. Finally
 * it copies the picker values back, so the getters and getDate read the same result.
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

public class DatePicker extends FrameLayout {
  private Context mContext;
  private NumberPicker mDayPicker;
  private NumberPicker mMonthPicker;
  private NumberPicker mYearPicker;
  /**
   * Single store of the chosen date; the listeners write into it and updateDate refreshes every
   * picker from it.
   */
  private Calendar mCalendar;
  /**
   * Labels indexed 0..11 like Calendar.MONTH, so a month picker value is a Calendar month with no
   * offset.
   */
  private String[] mMonthDisplay;

  public DatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // Starts at the current time, so the month and year pickers open on today's month and year.
    mCalendar = Calendar.getInstance();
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
    // Placeholder only: the updateDate call at the end of the constructor replaces it with the
    // calendar's day.
    mDayPicker.setValue(20);
    mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

    mMonthPicker.setMinValue(0);
    mMonthPicker.setMaxValue(11);
    mMonthPicker.setDisplayedValues(mMonthDisplay);
    mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));

    // Year range is the current year Y minus 10 to Y plus 10, giving 21 selectable years.
    mYearPicker.setMinValue(mCalendar.get(Calendar.YEAR) - 10);
    mYearPicker.setMaxValue(mCalendar.get(Calendar.YEAR) + 10);
    mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

    mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is kept, but no later than the chosen month's last day, so day 31 with Feb
        // chosen in a non-leap year reads back as 28 Feb.
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Dropping to day 1 first keeps the lenient Calendar from overflowing, e.g. 31 Jan moved
        // to April would otherwise be read back as 1 May.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, newVal);
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateDate();
      }
    });
    // updateDate has already limited this picker to the current month's days, so newVal is a valid
    // day of that month.
    mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.e("mDayPicker", oldVal+"-"+newVal);
        mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
        updateDate();
      }
    });
    // Day and month are kept, so 29 Feb with a non-leap year chosen is rolled by the lenient
    // Calendar to 1 Mar.
    mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        mCalendar.set(Calendar.YEAR, newVal);
        updateDate();
      }
    });

    // Initial sync, which also runs checkRange so the first date shown has already been moved into
    // the window.
    updateDate();
  }

  private void initMonthDisplay() {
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

  private void updateDate() {
    System.out.println("Month: " + mCalendar.get(Calendar.MONTH) + " Max: "
        + mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    // The range is rebuilt from the calendar's own month before the value is set, so the value
    // always fits, e.g. Feb in a leap year gives 1..29.
    mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
    mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
    mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

    // checkRange writes only to the pickers; mCalendar then takes the date they show, so getDay,
    // getMonth and getYear agree with getDate.
    checkRange();
    // set(year, month, day) leaves the time-of-day fields as they were.
    mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
  }

  public DatePicker(Context context) {
    // Delegates with null attributes for creation from code rather than from a layout.
    this(context, null);
  }

  /**
   * Read from the pickers with no zero padding and the month shifted to 1-based, e.g. year Y,
   * month value 8 and day 5 give "Y-9-5".
   */
  public String getDate() {
    String date = mYearPicker.getValue() + "-" + (mMonthPicker.getValue() + 1) + "-"
        + mDayPicker.getValue();
    return date;
  }

  public int getDay() {
    return mCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getMonth() {
    // 0-based Calendar month, so January is 0, one less than the month in getDate.
    return mCalendar.get(Calendar.MONTH);
  }

  public int getYear() {
    return mCalendar.get(Calendar.YEAR);
  }

  public void setCalendar(Calendar calendar) {
    // Keeps the caller's instance itself, so later changes through either reference are shared,
    // and updateDate then moves it into the window.
    mCalendar = calendar;
    updateDate();
  }

  // Moves the pickers back into the allowed collection window when the chosen date falls outside it
  public void checkRange() {
    // Minimum date is today plus four days, keeping the current time of day; the lenient Calendar
    // rolls past the month end, e.g. the 29th of a 30-day month becomes the 3rd of the next.
    Calendar calMinimCollectionDate =Calendar.getInstance();
    calMinimCollectionDate.set(Calendar.DAY_OF_MONTH, calMinimCollectionDate.get(Calendar.DAY_OF_MONTH)+4);
    Log.e("Run", "checkRange");
    // Converted to 1-based and padded below to build the yyyy-MM-dd string that is parsed later.
    int month = mCalendar.get(Calendar.MONTH)+1;
    int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    int year = mCalendar.get(Calendar.YEAR);

    String MM = String.valueOf(month);
    String DD = String.valueOf(day);

    if (month < 10) {
      MM = "0" + month;
    }
    if (day < 10) {
      DD = "0" + day;
    }

    // The day of the week is computed only for the log.
    SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
    Date date = new Date(year, month-1, day-1);
    String dayOfWeek = simpledateformat.format(date);
    Log.e("dayOfWeek", dayOfWeek);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date cDate = new Date();
    // Today is formatted and then parsed back, so calNow sits at midnight like the other parsed
    // dates it is compared with.
    String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);

    Calendar calStartDate = Calendar.getInstance();
    Calendar calEndDate = Calendar.getInstance();
    Calendar calCollectionDate = Calendar.getInstance();
    Calendar calNow = Calendar.getInstance();

    // Window bounds are fixed days in whatever year it is today, independent of the year chosen.
    String startDate = calNow.get(Calendar.YEAR) + "-08-13";
    String endDate = calNow.get(Calendar.YEAR) + "-09-15";
    String collectionDate = year + "-" + MM + "-" + DD;
    // String flags: isMinimumDate becomes "1" once the chosen date is found inside the window, and
    // isUptodate becomes "1" when it is also on or after the minimum date.
    String isUptodate = "0";
    String isMinimumDate = "0";

    // If any parse throws, both flags stay "0" and the fallback branches below still run.
    try {
      Date dateStartDate = sdf.parse(startDate);
      Date dateEndDate = sdf.parse(endDate);
      Date dateCollectionDate = sdf.parse(collectionDate);
      Date dateNow = sdf.parse(fDate);
      calStartDate.setTime(dateStartDate);
      calEndDate.setTime(dateEndDate);
      calCollectionDate.setTime(dateCollectionDate);
      calNow.setTime(dateNow);

      Log.e("calNow",  calNow.toString());
      Log.e("calStartDate",calStartDate.toString());
      Log.e("calEndDate",calEndDate.toString());
      Log.e("calCollectionDate",calCollectionDate.toString());
      Log.e("calMinimCollectionDate",calMinimCollectionDate.toString());


      // after and before are strict, so days equal to a bound are handled by the equals branches
      // that follow.
      if(calNow.after(calStartDate) && calNow.before(calEndDate)) {
        Log.e("CheckDate", "1");
        if(calCollectionDate.after(calStartDate) && calCollectionDate.before(calEndDate)) {
          Log.e("calCollectionDate","1");
          isMinimumDate = "1";
          if(calCollectionDate.after(calMinimCollectionDate) || calCollectionDate.equals(calMinimCollectionDate)){
            Log.e("calMinimCollectionDate","1");
            isUptodate = "1";
          }else {
            Log.e("calMinimCollectionDate","0");
            isUptodate = "0";
          }
        }else if(calCollectionDate.equals(calStartDate) || calCollectionDate.equals(calEndDate)){
          Log.e("calCollectionDate","1");
          isMinimumDate = "1";
          if(calCollectionDate.after(calMinimCollectionDate) || calCollectionDate.equals(calMinimCollectionDate)) {
            Log.e("calMinimCollectionDate", "1");
            isUptodate = "1";
          }else {
            Log.e("calMinimCollectionDate","0");
            isUptodate = "0";
          }
        }else{
          Log.e("calCollectionDate","0");
          isMinimumDate = "0";
        }

      }else if(calNow.equals(calStartDate) || calNow.equals(calEndDate)) {
        Log.e("CheckDate", "1");
        if(calCollectionDate.after(calStartDate) && calCollectionDate.before(calEndDate)) {
          Log.e("calCollectionDate","1");
          isMinimumDate = "1";
          if(calCollectionDate.after(calMinimCollectionDate) || calCollectionDate.equals(calMinimCollectionDate)){
            Log.e("calMinimCollectionDate","1");
            isUptodate = "1";
          }else {
            Log.e("calMinimCollectionDate","0");
            isUptodate = "0";
          }
        }else if(calCollectionDate.equals(calStartDate) || calCollectionDate.equals(calEndDate)){
          Log.e("calCollectionDate","1");
          if(calCollectionDate.after(calMinimCollectionDate) || calCollectionDate.equals(calMinimCollectionDate)) {
            Log.e("calMinimCollectionDate", "1");
            isUptodate = "1";
          }else {
            Log.e("calMinimCollectionDate","0");
            isUptodate = "0";
          }
        }else{
          Log.e("calCollectionDate","0");
          isMinimumDate = "0";
        }

      }else{
        // Today is outside the window, so both flags stay "0" and the chosen date is moved by the
        // first fallback block.
        Log.e("CheckDate", "0");
      }

    } catch (ParseException e) {
      e.printStackTrace();
      Log.e("run", "error CheckDate");
    }


    // Date outside the window: a date past the end goes to the end date, and a date before the
    // start goes to the minimum date rather than to the start; an in-window date before the
    // minimum also goes to the minimum date.
    if(isMinimumDate.equals("0")) {
      Log.e("run", "isMinimumDate 0");
      if(calCollectionDate.after(calEndDate)){
        // The day range is taken from the target month before setValue, so the target day always
        // fits.
        mDayPicker.setMinValue(calEndDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calEndDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calEndDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calEndDate.get(Calendar.MONTH));
        mYearPicker.setValue(calEndDate.get(Calendar.YEAR));
      }else if(calCollectionDate.before(calStartDate)){
        mDayPicker.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
        mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
      }else if(calCollectionDate.before(calMinimCollectionDate)){
        mDayPicker.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
        mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
      }

    }else if(isUptodate.equals("0")){
      Log.e("run", "isUptodate 0");
      if(calCollectionDate.after(calEndDate)){
        mDayPicker.setMinValue(calEndDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calEndDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calEndDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calEndDate.get(Calendar.MONTH));
        mYearPicker.setValue(calEndDate.get(Calendar.YEAR));
      }else if(calCollectionDate.before(calStartDate)){
        mDayPicker.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
        mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
      }else if(calCollectionDate.before(calMinimCollectionDate)){
        mDayPicker.setMinValue(calMinimCollectionDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(calMinimCollectionDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(calMinimCollectionDate.get(Calendar.DAY_OF_MONTH));
        mMonthPicker.setValue(calMinimCollectionDate.get(Calendar.MONTH));
        mYearPicker.setValue(calMinimCollectionDate.get(Calendar.YEAR));
      }
    }else {
      // Both flags are "1", so the pickers keep the chosen date.
      Log.e("run", "On range");

    }

  }
}
