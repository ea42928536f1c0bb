/*
 * A pager page that shows one URL of the site in a WebView and keeps its user inside that site.
 * The page loads its URL at once only when it is the pager's current item; otherwise it waits
 * until loadWebView or refreshWebView is called, and before each load the cache mode is chosen
 * from isOnline. The inner WebViewClient routes each link. Mail links open an email chooser, tel
 * links place a call, and http account and sign-in links move to https. Voucher links and links to
 * other hosts open in other apps, and other site pages stay in the WebView. url, position and
 * loaded are shared by all these paths, and every load path needs onCreateView to have built the
 * views first.
 */
package com.zenvonor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * Retained across configuration changes, so its fields outlive the activity while the view is
 * rebuilt each time onCreateView runs.
 */
public final class WebFragment extends Fragment {
	private static final String LOG = "WebFragment";
	private static final String KEY_URL = "WebFragment:URL"; // Key used to store the URL in the bundle
	private static final String KEY_POS = "WebFragment:POS"; // Key used to store the position in the bundle
	private static final String KEY_LOADED = "WebFragment:LOADED"; // Key used to store if the page was already loaded in bundle
	private String url; // the url loaded into the WebView
	private int position; // the position this fragment is loaded at
	private LinearLayout loadingDialog; // loading graphic until webview is loaded
	private WebView webview; // main WebView to show content
	private static final int TIMEOUT_MILLISEC = 20000;
	/**
	 * Set by every load path and cleared only by forceLoad; it is what makes loadWebView a
	 * one-time load.
	 */
	private boolean loaded; // Whether or not the webView has already been loaded

	/**
	 * Sets the fields directly instead of through fragment arguments; onSaveInstanceState writes
	 * url and position to the bundle, and onCreateView reads them back.
	 */
	public static WebFragment newInstance(String url, int position) {
		final WebFragment fragment = new WebFragment();
		fragment.url = url;
		fragment.position = position;

		return fragment;
	}

	// By default => url: empty, position: none, not loaded
	public WebFragment() {
		url = "";
		position = -1;
		loaded = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this fragment
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOG, "On CreateView in FRAG");
		// Saved values override the ones from newInstance, and a missing key leaves the current
		// field unchanged.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_URL))
			url = savedInstanceState.getString(KEY_URL);

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_POS)) {
			this.position = savedInstanceState.getInt(KEY_POS);
		}

		// Inflate the web fragment layout
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.web_fragment, container, false);

		// loadingDialog is the overlay shown while a page loads; its null check below only logs,
		// but later methods treat null as "view not built yet".
		loadingDialog = (LinearLayout) layout.findViewById(R.id.dialog);
		webview = (WebView) layout.findViewById(R.id.web);

		if (loadingDialog == null)
			Log.d(LOG, "Loading Dialog is NULL");

		// Load webview settings
		if (isOnline()) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		}
		else {
			Toast.makeText(this.getActivity().getApplicationContext(), "No internet connection, attempting to display old version", Toast.LENGTH_SHORT).show();
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}

		String appCachePath = "/data/data/com.zenvonor.android/cache";
		// The app cache is limited to 1024 * 1024 * 8 = 8,388,608 bytes (8 MB).
		webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webview.getSettings().setAppCachePath(appCachePath);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSavePassword(false);
		// Page scripts reach a JavaScriptInterface through a global object named Android; the cast
		// requires the host activity to be a PagerActivity.
		webview.addJavascriptInterface(new JavaScriptInterface((PagerActivity)this.getActivity()), "Android");
		webview.requestFocus(View.FOCUS_DOWN);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWebViewClient(new InsideWebViewClient((PagerActivity)this.getActivity()));

		final PagerActivity ref = (PagerActivity) getActivity();

		// Only the page the pager is showing loads now. For example, position 2 while the current
		// item is 0 leaves loaded false until loadWebView is called.
		if (ref.mPager.getCurrentItem() == position) {
			webview.loadUrl(url);
			Log.d(LOG, "LOADING URL: " + url);
			loaded = true;
		}

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_URL, this.url);
		outState.putInt(KEY_POS, this.position);
		outState.putBoolean(KEY_LOADED, this.loaded);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG,"On Destroy called on Fragment");
	}

	/** Only load webview url if it has not already been loaded **/
	public void loadWebView() {

		// After a successful load, later calls do nothing until forceLoad clears the flag. A null
		// loadingDialog means onCreateView has not run yet, so the load is skipped with a warning.
		if (!loaded) {
			if (loadingDialog != null) {

				// Load webview settings
				if (isOnline()) {
					webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
				}
				else {
					Toast.makeText(getActivity().getApplicationContext(), "No internet connection, attempting to display old version", Toast.LENGTH_SHORT).show();
					webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
				}

				loadingDialog.setVisibility(View.VISIBLE);
				webview.loadUrl(url);
				Log.d(LOG, "LOADING URL: " + url);
				loaded = true;
			}
			else
				Log.w(LOG, "Unable to load webview");
		}
	}

	/** Tell WebView to go back if possible**/
	public boolean goBack() {
		// Returns true only when a history step was taken. It returns false before the view exists
		// or at the start of history.
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return false;
	}

	/** Forcefully load the WebView from the original URL **/
	public void forceLoad() {
		// Only clears the flag; the next loadWebView call performs the actual load of the initial
		// url.
		loaded = false;
	}

	/** Checks if this page is something the user is allowed to share **/
	public boolean isShareable(String theUrl) {

		if (webview != null) {
			// Fall back to the current or original url
			if (theUrl == null || theUrl.equals("")) {
				if (webview.getUrl() != null)
					theUrl = webview.getUrl();
				else
					theUrl = url;
			}

			// Check if it is any of the following pages
			if (theUrl.equals(getString(R.string.http) + getString(R.string.site_host) + "/")
					|| theUrl.contains(getString(R.string.http) + getString(R.string.site_host) + "/deal/")
					|| theUrl.equals(getString(R.string.http) + getString(R.string.site_host) + "/deals")
					|| theUrl.equals(getString(R.string.http) + getString(R.string.site_host) + "/escape"))
				return true;
		}

		return false;
	}

	/** Reload the webview **/
	public void refreshWebView() {
		// Unlike loadWebView, this reloads the initial url whatever loaded says and wherever the
		// user has navigated since. It uses webview directly, so it must come after onCreateView.
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.VISIBLE);
		}
		// Load webview settings
		if (isOnline()) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		}
		else {
			Toast.makeText(getActivity().getApplicationContext(), "No internet connection, attempting to display old version", Toast.LENGTH_SHORT).show();
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		webview.loadUrl(url);
		Log.d(LOG, "LOADING URL: " + url);
		loaded = true;
	}

	public String getUrl() {
		// Reports the page now shown, which can differ from the initial url after navigation;
		// before the view exists it returns the initial url.
		if (webview != null)
			return webview.getUrl();
		else
			return url;
	}

	/************************************************************* INNER CLASSES *********************************************************************/

	private class InsideWebViewClient extends WebViewClient {

		/**
		 * Host activity, used for the pager's current item, the share views and the error dialog.
		 */
		private PagerActivity ref;

		public InsideWebViewClient(PagerActivity ref) {
			this.ref = ref;
		}

		/**
		 * Case-insensitive: the exact domain or any subdomain matches, but a host such as
		 * shopmarketplace.example, which lacks the dot, does not.
		 */
		private boolean isSiteHost(String host) {
			if (host == null)
				return false;
			String h = host.toLowerCase(Locale.US);
			return h.equals("marketplace.example") || h.endsWith(".marketplace.example");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(LOG, "URL DEBUG: " + url);
			if (url.contains("mailto:")) {
				int startOfBody;
				int endOfBody;
				int startOfSubject;
				int endOfSubject;
				int startOfEmail;

				String email = "";
				String subject = "";
				String body = "";
				// indexOf finds the first occurrence of each key; endOfBody holds where subject=
				// starts, not where the body ends.
				startOfBody = url.indexOf("body=");
				endOfBody = url.indexOf("subject=");

				Log.d(LOG, "URL Debug: " + url);
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");

				// Example: "mailto:a@b?body=Hi&subject=Yo" gives startOfBody 11 and endOfBody 19.
				// Body is then substring(16, 18) = "Hi", and subject starts at 27 and runs to the
				// end, giving "Yo". No recipient is set in this branch.
				if (startOfBody != -1 && endOfBody != -1) {

					startOfSubject = endOfBody + 8;
					endOfSubject = url.length();
					// The subject may come before or after the body; the first ends at the "&" before the other, the second runs to the end
					boolean subjectFirst = endOfBody < startOfBody;
					body = URLDecoder.decode(url.substring(startOfBody + 5, subjectFirst ? url.length() : endOfBody - 1));
					subject = URLDecoder.decode(url.substring(startOfSubject,
							subjectFirst ? startOfBody - 1 : endOfSubject));
				}
				else {

					// Without both keys, everything after mailto: becomes the one recipient, so
					// "mailto:a@b" gives "a@b". Subject and body stay empty.
					startOfEmail = url.indexOf("mailto:");
					endOfSubject = url.length();
					email = URLDecoder.decode(url.substring(startOfEmail + 7,
							endOfSubject));
					String[] recipients = new String[]{ email };
					emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

				}
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				return true;
			}
			else if (url.contains("tel:")) {
				// ACTION_CALL dials directly instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				final Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(url));
				startActivity(callIntent);

				return true;
			}
			else {

				String path = Uri.parse(url).getPath();
				String host = Uri.parse(url).getHost();
				String scheme = Uri.parse(url).getScheme();

				// Load webview settings
				if (isOnline()) {
					// Sets the cache mode on the view before any branch below, so site pages
					// loaded here or by the WebView use it.
					view.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
				}
				else {
					Toast.makeText(getActivity().getApplicationContext(), "No internet connection, attempting to display old version", Toast.LENGTH_SHORT).show();
					view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
				}

				// Redirect the user to account instead of dashboard
				if (position == 3 && isSiteHost(host) && (path.equals("/home") || path.contains("/home/"))) {
					view.loadUrl(getString(R.string.https) + getString(R.string.site_host) + "/account/");
					Log.d(LOG, "LOADING URL: " + getString(R.string.https) + getString(R.string.site_host) + "/account/");
					return true;
				}
				// Load the account page over https
				else if (isSiteHost(host) && path.contains("/account") && scheme.equalsIgnoreCase("http")) {
					view.loadUrl(getString(R.string.https) + getString(R.string.site_host) + "/account/");
					Log.d(LOG, "LOADING URL: " + getString(R.string.https) + getString(R.string.site_host) + "/account/");
					return true;
				}


				// Load the sign-in page over https
				else if (isSiteHost(host) && path.contains("/signin")  && scheme.equalsIgnoreCase("http")) {
					view.loadUrl(getString(R.string.https) + getString(R.string.site_host) + "/signin/");
					Log.d(LOG, "LOADING URL: " + getString(R.string.https) + getString(R.string.site_host) + "/signin/");
					return true;
				}
				// View the user's voucher as a PDF
				else if (isSiteHost(host) && path.contains("/member/voucher/")) {

					// The last path segment becomes the vc parameter, so /member/voucher/123 gives
					// vc=123 and a trailing slash gives an empty code.
					int index = path.lastIndexOf("/");

					if (index != -1) {
						String newUrl = "http://docs.google.com/viewer?url=" + getString(R.string.http)+ getString(R.string.voucher_host) + "/?vc=" + path.substring(index + 1);
						Log.d(LOG, "LOADING URL: " + newUrl);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
						// The link is handled even when no app can open it; the user then sees a
						// toast instead.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getActivity().getApplicationContext(), "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
						}
						return true;
					}
					else
						return false;
				}
				// Load any other page of our own site in the WebView
				else if (isSiteHost(host)) {
					// Site pages not matched above load inside the WebView.
					return false;
				}
				// Load any external link using another application
				else {
					// Also reached when the host is null, because isSiteHost rejects null.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The share icon and its divider follow the URL now starting, so they update on every
			// navigation.
			view.requestFocus(View.FOCUS_DOWN);
			// Only show the share image on certain web pages
			if (isShareable(url)) {
				ref.shareImage.setVisibility(View.VISIBLE);
				ref.shareDivider.setVisibility(View.VISIBLE);
			}
			else {
				ref.shareImage.setVisibility(View.INVISIBLE);
				ref.shareDivider.setVisibility(View.INVISIBLE);
			}


			if (ref.mPager.getCurrentItem() == position) {
				loadingDialog.setVisibility(View.VISIBLE);
			} else {
				loadingDialog.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (ref.mPager.getCurrentItem() == position) {
				loadingDialog.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			} else {
				webview.setVisibility(View.VISIBLE);
				loadingDialog.setVisibility(View.GONE);
			}
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops any page whose certificate fails validation from loading.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Failures here are ignored so that the blank page and the retry dialog below always
			// follow.
			try {
				view.stopLoading();
			}
			catch (Exception e) { }


			try {
				view.clearView();
			}
			catch (Exception e) { }


			// Replaces the WebView's built-in error page with an empty document.
			view.loadData(Uri.encode("<html><div></div></html>"), "text/html", "UTF-8");

			Log.w(LOG, "ERROR OCCURED: " + description + " (" + errorCode + ")");

			// Not cancelable, so the user must pick Yes or No. Yes reloads the fragment's initial
			// url, not the URL that failed.
			AlertDialog.Builder builder = new AlertDialog.Builder(ref);
			builder.setMessage("No internet connection, try again?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					refreshWebView();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}
	// Check if the phone has an internet connection to show the website version or the cached version
	public boolean isOnline() {
		// Returns false when the fragment is detached, the service is missing, or no network is
		// active. A connection still being set up counts as online.
		boolean online = false;
		FragmentActivity context = getActivity();

		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();

				if (ni != null) {
					if (ni.isConnectedOrConnecting()) {
						online = true;
					}
				}
			}
		}
		return online;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(LOG,"onAttach in FRAG");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(LOG,"onActivityCreated in FRAG");


	}
}
