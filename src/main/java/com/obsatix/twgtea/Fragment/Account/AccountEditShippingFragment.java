package com.obsatix.twgtea.Fragment.Account;

import com.obsatix.twgtea.Fragment.FragmentTWG;
import com.obsatix.twgtea.parser.Address;

public class AccountEditShippingFragment extends FragmentTWG {

	public AccountEditShippingFragment(String title, Address address, int index) {
	}
}
