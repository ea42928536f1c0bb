/*
 * Supplies four fixed pages to a view pager: the page count and upper-cased titles come from a
 * constant title array, while each page is the WebFragment at the same index of the array given at
 * construction. The other methods pass web-view actions (back, refresh, load, URL, share check) to
 * the fragment at a position, so each position must be valid in both arrays.
 */
package com.zenvonor.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.zenvonor.android.WebFragment;
import com.viewpagerindicator.TitleProvider;

/**
 * Handle the main fragments
 * 
 */
public class DealFragmentAdapter extends FragmentPagerAdapter  implements TitleProvider {
    private static final String[] CONTENT = new String[] {"Today's Deal", "All Deals", "Travel Deals", "My Account"};
    protected WebFragment frags[];
    
    public DealFragmentAdapter(FragmentManager fm, WebFragment[] f) {
        super(fm);
        frags = f;
    }

    @Override
    public Fragment getItem(int position) {
    	return frags[position];
    }

    @Override
    public int getCount() {
        // The count comes from the titles, not from frags, so frags needs at least four entries or
        // getItem throws.
        return CONTENT.length;
    }

    @Override
    public String getTitle(int position) {
        return CONTENT[position % CONTENT.length].toUpperCase();
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
    	// The empty body skips the superclass teardown, so fragments stay attached when paged
    	// away.
    	;
    }
    
    public boolean hasFragments() {
    	return frags != null && frags.length > 0;
    }
    
    public WebFragment[] getFragments() {
    	return frags;
    }
    
    public void forceLoadAllFragments() {
    	// Call only when hasFragments() is true, because a null array throws here.
    	for(WebFragment wf: frags) {
    		wf.forceLoad();
    	}
    }
    
    public boolean goBackPage(int pos) {
    	return frags[pos].goBack();
    }
    
    public void refreshFragmentWebview(int pos) {
    	frags[pos].refreshWebView();
    }
    
    public void loadFragmentWebview(int pos) {
    	frags[pos].loadWebView();
    }
    
    public String getUrlFromFragment(int pos) {
    	return frags[pos].getUrl();
    }

    public boolean isFragmentShareable(int pos, String url) {
    	return frags[pos].isShareable(url);
    }

}
