package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.OrderActivity;

@SuppressLint("ValidFragment")
public class Order3FragmentMooncakes extends Order3BaseFragment {

	public Order3FragmentMooncakes(OrderActivity activityOrder, String currency, float totalAmount, String discountCode, String empty1, String empty2) {
		super(activityOrder, currency, totalAmount, discountCode, true);
	}
}
