/*
 * Tests the home-screen widget: its configure activity asks for a city and either fills the widget
 * or finishes cancelled. The provider shows the saved location's deals one at a time, with prev,
 * next, loading and failed states. The widget's location is kept in ZenvoNorWidgetPrefs under
 * userConfig, and each action that starts a fetch is followed by idle() before the widget view is
 * read.
 */
package com.zenvonor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvonor.android.AppTestBase;
import com.zenvonor.android.R;
import com.zenvonor.android.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest extends AppTestBase {

	/**
	 * Robolectric's widget host; createWidget binds a provider instance and getViewFor returns the
	 * view built from its latest remote views.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** A widget whose saved location is the given city, as AppWidgetConfigure leaves it. */
	private int widgetFor(String city, String namespace) throws Exception {
		apiOnline(true);
		// The preference is written before createWidget so the first update already finds the
		// city; idle() then lets that update's fetch finish.
		app.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE).edit()
				.putString("userConfig", "{\"city\":\"" + city + "\",\"namespace\":\"" + namespace + "\"}").commit();
		int id = widgets.createWidget(ZenvoNorAppWidgetProvider.class, R.layout.appwidget_provider);
		idle();
		return id;
	}

	private void click(int id, int button) {
		widgets.getViewFor(id).findViewById(button).performClick();
		idle();
	}

	@Test
	public void configuringANewWidgetShowsThePickedCitysFirstDeal() throws Exception {
		apiOnline(true);
		int id = widgets.createWidget(ZenvoNorAppWidgetProvider.class, R.layout.appwidget_provider);
		Activity configure = Robolectric.buildActivity(AppWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		AlertDialog dialog = latestDialog();
		// Picking by name keeps the test independent of the dialog's order.
		shadowOf(dialog).clickOnItem(items(dialog).indexOf("Perth"));
		idle();

		View widget = widgets.getViewFor(id);
		assertEquals("River Kayak Tour", text(widget, R.id.title));
		// The location text ends with the separator placed before the merchant; extra pairs the
		// value with the price.
		assertEquals("Perth - ", text(widget, R.id.location));
		assertEquals("Swan Paddlers", text(widget, R.id.merchant));
		assertEquals("$80 value for $35", text(widget, R.id.extra));
		// A successful configure returns RESULT_OK with the same widget id.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		widget.findViewById(R.id.next).performClick();
		idle();
		assertEquals("Valley Wine Tasting", text(widgets.getViewFor(id), R.id.title));
	}

	@Test
	public void configureWithoutWidgetIdOfflineOrWithoutDealsFinishesCancelled() throws Exception {
		// Without an EXTRA_APPWIDGET_ID the activity finishes cancelled at once.
		Activity noId = Robolectric.buildActivity(AppWidgetConfigure.class).setup().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());

		apiOnline(false);
		int id = widgets.createWidget(ZenvoNorAppWidgetProvider.class, R.layout.appwidget_provider);
		Activity configure = Robolectric.buildActivity(AppWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		AlertDialog dialog = latestDialog();
		// Offline, the backup cities are offered, and picking one fails at the deals fetch with a
		// toast.
		assertEquals(Arrays.asList("Sydney", "Melbourne", "Brisbane"), items(dialog));
		shadowOf(dialog).clickOnItem(0);
		idle();
		assertEquals("Problem getting latest deals, your network may be down ...", ShadowToast.getTextOfLatestToast());
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());

		apiOnline(true);
		configure = Robolectric.buildActivity(AppWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		dialog = latestDialog();
		// Hobart has no deals from the stub, which also ends cancelled, with a different toast.
		shadowOf(dialog).clickOnItem(items(dialog).indexOf("Hobart"));
		idle();
		assertEquals("Problem getting deals", ShadowToast.getTextOfLatestToast());
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}

	@Test
	public void updateShowsLoadingThenTheSavedLocationsFirstDeal() throws Exception {
		int id = widgetFor("Sydney", "sydney");
		click(id, R.id.next);
		// After next, a fresh onUpdate first shows the progress bar with the title hidden, then
		// after idle() goes back to the first deal.
		widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
		View widget = widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.title).getVisibility());
		idle();
		widget = widgets.getViewFor(id);
		assertEquals("Sunset Harbour Cruise", text(widget, R.id.title));
		assertEquals("Sydney - ", text(widget, R.id.location));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.image).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.failed).getVisibility());
	}

	@Test
	public void noDealsOrADealWithoutImageShowsTheFailedView() throws Exception {
		View widget = widgets.getViewFor(widgetFor("Hobart", "hobart"));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.failed).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.title).getVisibility());

		int id = widgetFor("Sydney", "sydney");
		app.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE).edit()
				.putString("data", "[{\"namespace\":\"a\"},{\"namespace\":\"b\"}]").commit();
		click(id, R.id.next);
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.failed).getVisibility());
	}

	@Test
	public void prevAndNextWrapAroundTheDeals() throws Exception {
		int id = widgetFor("Sydney", "sydney");
		// Prev from the first deal wraps to the last, Day Spa Package, and next wraps back to the
		// first.
		click(id, R.id.prev);
		assertEquals("Day Spa Package", text(widgets.getViewFor(id), R.id.title));
		click(id, R.id.next);
		assertEquals("Sunset Harbour Cruise", text(widgets.getViewFor(id), R.id.title));
	}

	@Test
	public void tappingTheDealOpensTheSplashOnThatDeal() throws Exception {
		int id = widgetFor("Sydney", "sydney");
		// Next moves to the second Sydney deal, so the splash receives its namespace,
		// thai-banquet.
		click(id, R.id.next);
		widgets.getViewFor(id).findViewById(R.id.image).performClick();
		Intent splash = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("thai-banquet", splash.getStringExtra(ZenvoNorAppWidgetProvider.NAMESPACE));
	}
}
