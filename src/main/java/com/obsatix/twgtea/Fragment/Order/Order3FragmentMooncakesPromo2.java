/*
 * Takes the same argument order as the type 1 variant. When promo[0] is "2", showTotals bases the
 * discount on rangeSubtotal, which matches the range flags in productList against the bag, and
 * caps an amount discount at that base.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Self-collection checkout of mooncakes with a discount on the products in the promotion's range (type 2). The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3FragmentMooncakesPromo2 extends Order3BaseFragment {

	public Order3FragmentMooncakesPromo2(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1, String unused2,
			String discountCodeTypeId, String productList, String discountTypeId, String discountAmount, String discountDescription) {
		super(activityOrder, currency, totalAmount, discountCode, true, discountCodeTypeId, productList, discountTypeId, discountAmount, discountDescription);
	}
}
