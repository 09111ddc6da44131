/*
 * Hosts the order flow as a stack of support fragments in the shared content area, starting with
 * Order2Fragment. addChildFragment replaces the shown fragment and records it in currentFragment.
 * The remove methods pop the back stack, either one entry or all of them. removeAllFragments also
 * finishes the activity once the stack is empty.
 */
package com.obsatix.twgtea;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.obsatix.twgtea.Fragment.Order.Order2Fragment;

public class OrderActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The order tab is marked current before the first fragment is added.
		CURRENT_TAB = TAB_ORDER;
		this.addChildFragment(new Order2Fragment(this), true, "ORDER_DETAIL");
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		
	}

	@Override
	public void addChildFragment(Fragment newFragment, boolean isToBackStack, String tag){
		
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.mainTWGLayout, newFragment,tag);
                
        if(isToBackStack)
        {
        	// replace has already set the fragment's tag to tag, so the back stack entry is named
        	// by that same string.
        	ft.addToBackStack(newFragment.getTag());
        }
        // commit is asynchronous and attaches the fragment later, but currentFragment is updated
        // right away.
        ft.commit();                     
		
        currentFragment = newFragment;
        
	}

	
	@Override
	public void removeFragment(Fragment lastFragment){
		

		// Pops the top entry synchronously. An empty back stack is left alone.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if(count > 0){
			getSupportFragmentManager().popBackStackImmediate();
		}
        
	}
	
	@Override
	public void removeFragment(){
		

		int count = getSupportFragmentManager().getBackStackEntryCount();
		if(count > 0){
			getSupportFragmentManager().popBackStackImmediate();
		}
        
	}
	
	
	@Override
	public void removeAllFragments(){
		int count = getSupportFragmentManager().getBackStackEntryCount();
		// The count is re-read after each pop, because popBackStackImmediate changes it before
		// returning.
		while (count > 0) {

			getSupportFragmentManager().popBackStackImmediate();
			
			count = getSupportFragmentManager().getBackStackEntryCount();
			Log.e("in loop", "" + count);
		}
		if(count == 0){
			finish();
		}
	}

	@Override
	public void removeAllFragmentsNotActivity(){
		int count = getSupportFragmentManager().getBackStackEntryCount();
		while (count > 0) {

			getSupportFragmentManager().popBackStackImmediate();
			
			count = getSupportFragmentManager().getBackStackEntryCount();
			Log.e("in loop", "" + count);
		}
	}

}
