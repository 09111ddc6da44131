/*
 * Fixes the mode to delivery with no promotion, so the total is the subtotal plus the 15.00 fee;
 * the two trailing strings are not passed on.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Delivery checkout without a promotion. The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3Fragment extends Order3BaseFragment {

	public Order3Fragment(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1,
			String unused2) {
		super(activityOrder, currency, totalAmount, discountCode, false);
	}
}
