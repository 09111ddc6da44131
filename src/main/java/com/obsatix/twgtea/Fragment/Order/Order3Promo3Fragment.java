/*
 * Delivery mode, with the gift fields as promo[2] to promo[5]. The gift changes only the discount
 * label and image, so the total is the subtotal plus the 15.00 fee.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Delivery checkout with a free gift (promotion type 3). The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3Promo3Fragment extends Order3BaseFragment {

	public Order3Promo3Fragment(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1, String unused2,
			String discountCodeTypeId, String productList, String freeGiftImageUrl, String giftTitle, String freeGiftName, String freeGiftCode) {
		super(activityOrder, currency, totalAmount, discountCode, false, discountCodeTypeId, productList, freeGiftImageUrl, giftTitle, freeGiftName, freeGiftCode);
	}
}
