/*
 * Forwards calls from the pages' JavaScript to the PagerActivity given at construction; only
 * methods marked @JavascriptInterface can be called from a page.
 */
package com.zenvonor.android;

import android.webkit.JavascriptInterface;

/**
 * The "Android" object that the site's pages call
 */
public class JavaScriptInterface {

	private PagerActivity activity;

	public JavaScriptInterface(PagerActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void gotoAccountPage() {
		activity.gotoAccountPage();
	}

	@JavascriptInterface
	public void showLoginButton(boolean flag) {
		activity.showLoginButton(flag);
	}
}
