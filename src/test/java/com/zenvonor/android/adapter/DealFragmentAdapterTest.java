/*
 * Tab titles come back upper-case and taken modulo the four tabs, so index 5 gives 5 % 4 = 1, ALL
 * DEALS; no fragment manager or fragments are needed for that.
 */
package com.zenvonor.android.adapter;

import static org.junit.Assert.assertEquals;

import com.zenvonor.android.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealFragmentAdapterTest {

	@Test
	public void titlesAreUpperCaseAndWrapAroundTheFourTabs() {
		DealFragmentAdapter adapter = new DealFragmentAdapter(null, new WebFragment[4]);
		assertEquals("TODAY'S DEAL", adapter.getTitle(0));
		assertEquals("ALL DEALS", adapter.getTitle(5));
	}
}
