package com.obsatix.twgtea.Fragment.Order;

import android.annotation.SuppressLint;

import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.OrderActivity;

@SuppressLint("ValidFragment")
public class Order3BaseFragment extends FragmentTWG {

	protected OrderActivity activityOrder;
	protected String currency;
	protected float totalAmount;
	protected String discountCode;
	protected boolean isMooncakes;
	protected String[] discount;

	public Order3BaseFragment(OrderActivity activityOrder, String currency, float totalAmount, String discountCode,
			boolean isMooncakes, String... discount) {
		this.activityOrder = activityOrder;
		this.currency = currency;
		this.totalAmount = totalAmount;
		this.discountCode = discountCode;
		this.isMooncakes = isMooncakes;
		this.discount = discount;
	}
}
