package com.obsatix.twgtea.Fragment.Account;

import com.obsatix.twgtea.Fragment.FragmentTWG;

public class AccountChangePasswordFragment extends FragmentTWG {

	public AccountChangePasswordFragment() {
	}
}
