/*
 * Passes the gift image URL, title, name and code as promo[2] to promo[5]. showTotals shows the
 * image and the title with the name, and the total stays equal to the subtotal because collection
 * is free.
 */
package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

/**
 * Self-collection checkout of mooncakes with a free gift (promotion type 3). The screen is Order3BaseFragment's.
 */
@SuppressLint("ValidFragment")
public class Order3FragmentMooncakesPromo3 extends Order3BaseFragment {

	public Order3FragmentMooncakesPromo3(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String unused1, String unused2,
			String discountCodeTypeId, String productList, String freeGiftImageUrl, String giftTitle, String freeGiftName, String freeGiftCode) {
		super(activityOrder, currency, totalAmount, discountCode, true, discountCodeTypeId, productList, freeGiftImageUrl, giftTitle, freeGiftName, freeGiftCode);
	}
}
