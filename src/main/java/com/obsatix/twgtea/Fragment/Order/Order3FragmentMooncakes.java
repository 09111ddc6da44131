/*
 * Fixes the mode to collection with no promotion, so there is neither a discount nor a delivery
 * charge and the total equals the subtotal.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Self-collection checkout of mooncakes without a promotion. The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3FragmentMooncakes extends Order3BaseFragment {

	public Order3FragmentMooncakes(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1,
			String unused2) {
		super(activityOrder, currency, totalAmount, discountCode, true);
	}
}
