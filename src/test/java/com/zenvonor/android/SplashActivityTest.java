/*
 * Checks the first-launch splash: with no saved location it asks for a city from the API, or from
 * a built-in backup list when the API is down, saves the pick and opens the main screen.
 */
package com.zenvonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

	@Test
	public void firstLaunchOffersApiCitiesAndSavesThePick() throws Exception {
		apiOnline(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals("Pick your Location", shadowOf(dialog).getTitle());
		assertEquals(Arrays.asList("Sydney", "Perth", "Hobart"), items(dialog));

		// Index 1 is Perth; the splash also keeps the whole fetched list, three cities, under
		// config next to the chosen city in userConfig.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(3, new JSONArray(pref("ZenvoNorPrefsFile", "config")).length());
		assertEquals("perth", new JSONObject(pref("ZenvoNorPrefsFile", "userConfig")).getString("namespace"));
		assertEquals(PagerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineFirstLaunchOffersBackupCitiesAndOpensMainScreen() throws Exception {
		// With the stub stopped the fetch fails, so a toast says so and the dialog lists the
		// backup cities instead.
		apiOnline(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Problem getting locations from network, using locations backup", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = latestDialog();
		assertEquals("Pick your Location", shadowOf(dialog).getTitle());
		assertEquals(Arrays.asList("Sydney", "Melbourne", "Brisbane"), items(dialog));

		shadowOf(dialog).clickOnItem(1);
		assertEquals("melbourne", new JSONObject(pref("ZenvoNorPrefsFile", "userConfig")).getString("namespace"));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(PagerActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The intent the splash started is replayed to build the main screen, which must show the
		// saved city and the four tab titles.
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, started).setup().get();
		assertEquals("Melbourne", ((TextView) pager.findViewById(R.id.locationText)).getText().toString());
		// The indicator's first child holds one view per tab, each with its title in a text1
		// TextView.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) pager.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}
		assertEquals(Arrays.asList("TODAY'S DEAL", "ALL DEALS", "TRAVEL DEALS", "MY ACCOUNT"), titles);
	}
}
