/*
 * Hosts the account screens as fragments in the main container and picks the first one by whether
 * a user is signed in. Each added fragment replaces the current one and is pushed on the back
 * stack under its tag, and currentFragment tracks the last one added. The removal methods pop that
 * stack. The activity finishes once the stack is empty, or at once when all fragments are cleared,
 * while removeAllFragmentsNotActivity empties the stack and keeps the activity open.
 */
package com.obsatix.twgtea;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obsatix.twgtea.Fragment.Account.AccountDetailFragment;
import com.obsatix.twgtea.Fragment.Account.AccountStartupFragment;

public class AccountActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Marks the account tab as current in the tab state shared with MainActivity.
		CURRENT_TAB = TAB_ACCOUNT;
		
		// With no signed-in user the startup screen opens; otherwise the detail screen for that
		// user opens. A recreated screen gets its fragments back from the saved state.
		if(savedInstanceState != null) {
		} else if(user == null) {
			addChildFragment(new AccountStartupFragment(), true, "ACCOUNT_HOME");
		} else {
			addChildFragment(new AccountDetailFragment(user), true, "ACCOUNT_DETAIL");
		}
		
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		btnBack = (Button)findViewById(R.id.btnBack);
	}
	
	@Override
    public void addChildFragment(Fragment fragment, boolean addToBackStack, String tag){ 
    		
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	     	ft.replace(R.id.mainTWGLayout, fragment, tag);
	     	ft.addToBackStack(tag);
	     	ft.commit();
	     	
	     	currentFragment = fragment;
    } 
		
	@Override
	public void removeFragment(Fragment fragment) {
		
		int count = getSupportFragmentManager().getBackStackEntryCount();
    	if(count > 0){
    		// Pops at once rather than scheduling the pop, so the count read just below already
    		// reflects it; with one entry the pop leaves 0 and the activity finishes.
    		getSupportFragmentManager().popBackStackImmediate();
    		Log.e("", fragment.getTag() + "is removed");
    	}
    	
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
        	finish();
        }
	}
	
	
	@Override
    public void removeAllFragments(){

        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        finish();
    }
	
	
	@Override
    public void removeAllFragmentsNotActivity(){

         int count = getSupportFragmentManager().getBackStackEntryCount();
         // The count is read again after each immediate pop, so the loop ends exactly when the
         // stack is empty.
         while(count > 0) {
                getSupportFragmentManager().popBackStackImmediate();
                count = getSupportFragmentManager().getBackStackEntryCount();
                Log.e("in loop",""+count);
         }
         
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	} 
}
