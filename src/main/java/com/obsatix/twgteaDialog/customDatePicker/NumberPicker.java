/*
 * Subclasses the platform number picker so that date pickers can format values with two digits.
 * Listeners receive this subclass rather than the platform type.
 */
package com.obsatix.twgteaDialog.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker, with a two-digit formatter and a change listener that is given this
 * class, as the date pickers use them.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String format(int value) {
			// %02d pads to at least two digits: 7 gives "07", 12 stays "12" and 123 stays "123".
			return String.format("%02d", value);
		}
	};

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// Passes the outer object, so the listener gets this subclass instead of the
				// platform picker the framework reports.
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
