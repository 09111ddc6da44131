package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

@SuppressLint("ValidFragment")
public class Order3FragmentMooncakesPromo3 extends Order3BaseFragment {

	public Order3FragmentMooncakesPromo3(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String empty1, String empty2, String d1, String d2, String d3, String d4, String d5, String d6) {
		super(activityOrder, currency, totalAmount, discountCode, true, d1, d2, d3, d4, d5, d6);
	}
}
