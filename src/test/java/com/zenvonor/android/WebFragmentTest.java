/*
 * Tests how each tab's web view client treats links, errors and connectivity. Mail, phone, voucher
 * and foreign links go to other apps, while site pages stay in the view with account and sign-in
 * forced to https. Failures show a dialog or fall back to the cache.
 */
package com.zenvonor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest extends AppTestBase {

	private PagerActivity main;

	/** Asks the tab's web view client about a link and returns whether the app took it. */
	private boolean follow(int tab, String url) {
		WebView web = web(main, tab);
		// True means the client handled the link itself, either by starting an activity or by
		// loading a rewritten URL; false lets the web view load it as is.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private Intent started() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Activities started through a chooser are unwrapped so the assertions see the inner
		// intent.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void linksToMailPhonesVouchersAndOtherHostsLeaveTheWebView() {
		main = openMain("");
		assertTrue(follow(0, "mailto:help@marketplace.example"));
		assertArrayEquals(new String[]{"help@marketplace.example"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Query parameters are read by name, so body and subject come out decoded, %20 as a space,
		// in either order.
		assertTrue(follow(0, "mailto:?body=Great%20deal&subject=Look"));
		Intent mail = started();
		assertEquals("Great deal", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Look", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(follow(0, "mailto:?subject=Look&body=Great%20deal"));
		mail = started();
		assertEquals("Great deal", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Look", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(follow(0, "tel:0299990000"));
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0299990000", call.getDataString());

		assertTrue(follow(0, "http://marketplace.example/member/voucher/AB12"));
		// A voucher path such as /member/voucher/AB12 becomes a document viewer link to the
		// vouchers host with vc=AB12.
		assertEquals("http://docs.google.com/viewer?url=http://vouchers.marketplace.example/?vc=AB12", started().getDataString());

		assertTrue(follow(0, "http://elsewhere.example/page"));
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://elsewhere.example/page", view.getDataString());

		// checkActivities(true) makes startActivity fail when no app resolves the intent, which
		// the voucher case turns into a toast.
		shadowOf((android.app.Application) app).checkActivities(true);
		assertTrue(follow(0, "http://marketplace.example/member/voucher/AB12"));
		assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sitePagesStayInTheWebViewWithAccountAndSigninOverHttps() {
		main = openMain("");
		main.mPager.setCurrentItem(3);
		// On the account tab every site link is taken and replaced by the https account page, even
		// a www address to the home page.
		assertTrue(follow(3, "http://www.marketplace.example/home"));
		assertEquals("https://marketplace.example/account/", lastUrl(web(main, 3)));

		// On other tabs only account and sign-in links are rewritten, to https with a trailing
		// slash; ordinary pages return false and leave the last URL and started activities
		// unchanged.
		assertTrue(follow(0, "http://marketplace.example/account/orders"));
		assertEquals("https://marketplace.example/account/", lastUrl(web(main, 0)));
		assertTrue(follow(0, "http://marketplace.example/signin"));
		assertEquals("https://marketplace.example/signin/", lastUrl(web(main, 0)));

		assertFalse(follow(0, "http://marketplace.example/home"));
		assertFalse(follow(0, "http://marketplace.example/deals"));
		assertEquals("https://marketplace.example/signin/", lastUrl(web(main, 0)));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void onlyTheHomeDealAndListingPagesAreShareable() {
		main = openMain("");
		WebFragment home = main.mAdapter.getFragments()[0];
		// An empty URL counts as shareable; a city listing such as /deals/sydney does not, and the
		// account tab never is, even for the root.
		assertTrue(home.isShareable(""));
		assertTrue(home.isShareable("http://marketplace.example/deal/day-spa"));
		assertTrue(home.isShareable("http://marketplace.example/deals"));
		assertFalse(home.isShareable("http://marketplace.example/deals/sydney"));
		assertFalse(home.isShareable("https://marketplace.example/account"));
		assertFalse(main.mAdapter.getFragments()[3].isShareable("http://marketplace.example/"));
	}

	@Test
	public void aLoadErrorBlanksThePageAndYesReloadsIt() {
		main = openMain("");
		WebView web = web(main, 0);
		web.loadUrl("http://marketplace.example/deal/other");
		// The error loads blank HTML in place of the page, and Yes reloads the tab's start page,
		// the root, rather than the failed URL.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://marketplace.example/deal/other");
		assertEquals("text/html", shadowOf(web).getLastLoadData().mimeType);
		AlertDialog dialog = latestDialog();
		assertEquals("No internet connection, try again?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://marketplace.example/", lastUrl(web));
	}

	@Test
	public void sslErrorsCancelAndOfflinePagesComeFromTheCache() {
		main = openMain("");
		final boolean[] cancelled = {false};
		WebView web = web(main, 0);
		// Only cancel() is overridden, so the test sees whether the client rejected the
		// certificate error.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);

		// A null active network before the next openMain makes the new screen warn and read pages
		// from the cache only.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = openMain("");
		assertEquals("No internet connection, attempting to display old version", ShadowToast.getTextOfLatestToast());
		assertEquals(WebSettings.LOAD_CACHE_ONLY, web(main, 0).getSettings().getCacheMode());
	}
}
