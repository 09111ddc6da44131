/*
 * Delivery mode, with shippingType and shippingRate as promo[2] and promo[3]. Type "1" makes
 * delivery free; otherwise the rate replaces the fee, so a rate of 8 on 40.00 gives 48.00.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Delivery checkout with a delivery promotion (type 4). The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3Promo4Fragment extends Order3BaseFragment {

	public Order3Promo4Fragment(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1, String unused2,
			String discountCodeTypeId, String productList, String shippingType, String shippingRate) {
		super(activityOrder, currency, totalAmount, discountCode, false, discountCodeTypeId, productList, shippingType, shippingRate);
	}
}
