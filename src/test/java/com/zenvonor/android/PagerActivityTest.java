/*
 * Drives the main pager screen: how it starts from the saved location and the widget's deal, which
 * page each tab loads, and what the refresh, share, location, login and back controls do. Most
 * tests begin with openMain and then read the tabs' last loaded URLs and the cookie store.
 */
package com.zenvonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest extends AppTestBase {

	private static TextView locationText(PagerActivity main) {
		return (TextView) main.findViewById(R.id.locationText);
	}

	/**
	 * openMain is called here only for the saved location it writes; with that preference present
	 * the splash shows no dialog, forwards the widget's namespace to the main screen and finishes.
	 */
	@Test
	public void savedLocationSkipsTheDialogAndPassesTheWidgetDealOn() {
		openMain("");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent().putExtra("com.zenvonor.android.widget.NAMESPACE", "day-spa")).setup().get();
		assertNull(latestDialog());
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(PagerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("day-spa", started.getStringExtra("com.zenvonor.android.widget.NAMESPACE"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenShowsSavedCitySetsCookiesAndOpensTheWidgetDeal() {
		PagerActivity main = openMain("day-spa");
		assertEquals("Sydney", locationText(main).getText().toString());
		// A non-empty widget namespace sends tab 0 to that deal's page, here deal/day-spa, instead
		// of the site root.
		assertEquals("http://marketplace.example/deal/day-spa", lastUrl(web(main, 0)));
		String cookies = CookieManager.getInstance().getCookie("marketplace.example");
		// The cookie string is the failure message; the location cookie carries the saved
		// namespace in quotes.
		assertTrue(cookies, cookies.contains("nativeApp=true") && cookies.contains("androidApp=true")
				&& cookies.contains("LOCATION=\"sydney\""));
	}

	@Test
	public void mainScreenWithoutSavedLocationSaysSoAndOpensTheSiteRoot() {
		// No preference is written first, so the activity falls back to the no-location text and
		// the root page.
		PagerActivity main = Robolectric.buildActivity(PagerActivity.class).setup().get();
		assertEquals("No location set", locationText(main).getText().toString());
		assertEquals("http://marketplace.example/", lastUrl(web(main, 0)));
	}

	@Test
	public void selectingATabLoadsItsPageAndShowsShareOnlyWhereShareable() {
		PagerActivity main = openMain("");
		View share = main.findViewById(R.id.shareImage);
		// Tab 2 loads /escape on selection and may be shared; tab 3, the account page over https,
		// hides the share icon and its divider as INVISIBLE rather than GONE.
		main.mPager.setCurrentItem(2);
		assertEquals("http://marketplace.example/escape", lastUrl(web(main, 2)));
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shareDivider).getVisibility());
		main.mPager.setCurrentItem(3);
		assertEquals("https://marketplace.example/account", lastUrl(web(main, 3)));
		assertEquals(View.INVISIBLE, share.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.shareDivider).getVisibility());
	}

	@Test
	public void refreshReloadsTheCurrentTab() {
		PagerActivity main = openMain("");
		main.mPager.setCurrentItem(2);
		// Navigating away first shows that refresh loads the tab's start page, /escape, not the
		// page it is on.
		web(main, 2).loadUrl("http://marketplace.example/deal/other");
		main.findViewById(R.id.refreshImage).performClick();
		assertEquals("http://marketplace.example/escape", lastUrl(web(main, 2)));
	}

	@Test
	public void changingLocationSavesItAndReloadsThePages() throws Exception {
		// The location list comes from the API stub, so it must be running before the dialog is
		// asked for.
		apiOnline(true);
		PagerActivity main = openMain("");
		main.mPager.setCurrentItem(1);
		main.mPager.setCurrentItem(0);
		web(main, 0).loadUrl("http://marketplace.example/deal/other");
		web(main, 1).loadUrl("http://marketplace.example/deal/other");
		locationText(main).performClick();
		// The dialog appears only after idle() runs what the location fetch posted to the main
		// looper.
		idle();
		AlertDialog dialog = latestDialog();
		assertEquals("Pick your Location", shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(items(dialog).indexOf("Perth"));

		// Picking Perth saves its namespace in userConfig, updates the label and the location
		// cookie, and sends tab 0 back to the root and tab 1 to /deals by the time it is shown
		// again.
		assertEquals("perth", new JSONObject(pref("ZenvoNorPrefsFile", "userConfig")).getString("namespace"));
		assertEquals("Perth", locationText(main).getText().toString());
		assertTrue(CookieManager.getInstance().getCookie("marketplace.example").contains("LOCATION=\"perth\""));
		assertEquals("http://marketplace.example/", lastUrl(web(main, 0)));
		main.mPager.setCurrentItem(1);
		assertEquals("http://marketplace.example/deals", lastUrl(web(main, 1)));
	}

	@Test
	public void shareSendsTheCurrentTabsUrl() {
		PagerActivity main = openMain("");
		main.findViewById(R.id.shareImage).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share ...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://marketplace.example/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loginDialogOpensTheAccountTabOrTheSettings() {
		PagerActivity main = openMain("");
		main.findViewById(R.id.loginImage).performClick();
		AlertDialog dialog = latestDialog();
		assertEquals("View/Modify Settings", shadowOf(dialog).getTitle());
		// Item 0 of the login dialog jumps to the account tab, index 3; item 1 starts the settings
		// screen.
		shadowOf(dialog).clickOnItem(0);
		assertEquals(3, main.mPager.getCurrentItem());

		main.findViewById(R.id.loginImage).performClick();
		shadowOf(latestDialog()).clickOnItem(1);
		Intent settings = shadowOf(main).getNextStartedActivity();
		// The settings intent is fed to a real PreferencesActivity to check that its second
		// preference opens the terms page.
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
		assertEquals("http://marketplace.example/terms",
				prefs.getPreferenceScreen().getPreference(1).getIntent().getDataString());
	}

	@Test
	public void backGoesBackInTheCurrentTabsHistory() {
		PagerActivity main = openMain("");
		WebView web = web(main, 0);
		// Two pushed history entries give back somewhere to go; onKeyDown returns true when it
		// handled the key, and a single goBack lands on the root.
		shadowOf(web).pushEntryToHistory("http://marketplace.example/");
		shadowOf(web).pushEntryToHistory("http://marketplace.example/deal/other");
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals("http://marketplace.example/", web.getUrl());
	}

	@Test
	public void restoringSavedStateRelaunchesTheSplash() {
		// Passing a Bundle to setup() makes the activity act as if restored from saved state,
		// which restarts the app from the splash with CLEAR_TOP and an empty namespace, then
		// finishes.
		PagerActivity main = Robolectric.buildActivity(PagerActivity.class).setup(new Bundle()).get();
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("", splash.getStringExtra("com.zenvonor.android.widget.NAMESPACE"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageBridgeTogglesLoginButtonAndOpensTheAccountTab() {
		PagerActivity main = openMain("");
		// The bridge is the object registered on tab 0's web view under the name Android, the same
		// one the pages call.
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web(main, 0)).getJavascriptInterface("Android");
		bridge.showLoginButton(false);
		assertEquals(View.GONE, main.findViewById(R.id.loginImage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.loginDivider).getVisibility());
		bridge.showLoginButton(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginImage).getVisibility());

		web(main, 0).loadUrl("http://marketplace.example/deal/other");
		// gotoAccountPage takes effect only after idle(); it selects tab 3 at the account page,
		// and tab 0, moved to another deal first, shows the root again once reselected.
		bridge.gotoAccountPage();
		idle();
		assertEquals(3, main.mPager.getCurrentItem());
		assertEquals("https://marketplace.example/account", lastUrl(web(main, 3)));
		main.mPager.setCurrentItem(0);
		assertEquals("http://marketplace.example/", lastUrl(web(main, 0)));
	}
}
