/*
 * Passes shippingType and shippingRate as promo[2] and promo[3]. In collection mode showTotals
 * skips type 4, so the charge stays zero and the total equals the subtotal.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Self-collection checkout of mooncakes with a delivery promotion (type 4; collection costs nothing anyway). The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3FragmentMooncakesPromo4 extends Order3BaseFragment {

	public Order3FragmentMooncakesPromo4(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1, String unused2,
			String discountCodeTypeId, String productList, String shippingType, String shippingRate) {
		super(activityOrder, currency, totalAmount, discountCode, true, discountCodeTypeId, productList, shippingType, shippingRate);
	}
}
