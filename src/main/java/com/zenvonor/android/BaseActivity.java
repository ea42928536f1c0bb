/*
 * Holds the adapter and pager that subclasses assign, and accepts the options menu without adding
 * items.
 */
package com.zenvonor.android;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.zenvonor.android.adapter.DealFragmentAdapter;

public class BaseActivity extends FragmentActivity {

	DealFragmentAdapter mAdapter;
    ViewPager mPager;
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show, though it stays empty.
		return true;
	}
    
    
    
}
