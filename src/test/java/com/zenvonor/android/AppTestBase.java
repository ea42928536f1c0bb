/*
 * Gives the Robolectric tests one base. A per-test hook runs the app's AsyncTask work on the
 * calling thread, and switches start or stop the API stub. Other helpers seed the saved location,
 * open the main screen, and read back dialogs, web views and preferences. Tests call idle() after
 * any action whose result is posted to the main looper.
 */
package com.zenvonor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import apistub.ApiStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared set-up: the app's AsyncTasks run their background work at once, on the caller. */
public abstract class AppTestBase {

	protected final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void runTasksInline() {
		// Runnable::run as the executor makes each task's background step finish inside execute(),
		// so no test waits on a worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void apiOnline(boolean online) throws Exception {
		if (online) {
			ApiStub.start();
		} else {
			ApiStub.stop();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	/** Saves Sydney as the chosen location and opens the main screen, as the splash does. */
	protected PagerActivity openMain(String widgetNamespace) {
		// commit() writes synchronously, so the activity built next already reads Sydney as the
		// saved city.
		app.getSharedPreferences("ZenvoNorPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("userConfig", "{\"city\":\"Sydney\",\"namespace\":\"sydney\"}").commit();
		return Robolectric.buildActivity(PagerActivity.class,
				new Intent().putExtra("com.zenvonor.android.widget.NAMESPACE", widgetNamespace)).setup().get();
	}

	protected static WebView web(PagerActivity main, int tab) {
		// Reaches the tab's WebView through the adapter's fragment array; getView() is null until
		// that fragment's view has been created.
		return (WebView) main.mAdapter.getFragments()[tab].getView().findViewById(R.id.web);
	}

	protected static String lastUrl(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	protected String pref(String file, String key) {
		return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}
}
