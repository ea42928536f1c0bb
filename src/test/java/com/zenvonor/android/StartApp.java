package com.zenvonor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: the manifest's launcher activity under Robolectric, with the API
 * stand-in running, and prints what its first screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		apiOnline(true);
		// The launcher activity is taken from the manifest rather than named here, so this run
		// follows the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		AlertDialog dialog = latestDialog();
		// Output is the dialog title, then each city indented on its own line.
		System.out.println(shadowOf(dialog).getTitle());
		for (String city : items(dialog)) {
			System.out.println("  " + city);
		}
	}
}
