package com.zenvonor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvonor.android.AppTestBase;
import com.zenvonor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest extends AppTestBase {

	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void configuringANewWidgetShowsThePickedCitysFirstDeal() throws Exception {
		apiOnline(true);
		int id = widgets.createWidget(ZenvoNorAppWidgetProvider.class, R.layout.appwidget_provider);
		Activity configure = Robolectric.buildActivity(AppWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		AlertDialog dialog = latestDialog();
		shadowOf(dialog).clickOnItem(items(dialog).indexOf("Perth"));
		idle();

		View widget = widgets.getViewFor(id);
		assertEquals("River Kayak Tour", text(widget, R.id.title));
		assertEquals("Perth - ", text(widget, R.id.location));
		assertEquals("Swan Paddlers", text(widget, R.id.merchant));
		assertEquals("$80 value for $35", text(widget, R.id.extra));
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		widget.findViewById(R.id.next).performClick();
		idle();
		assertEquals("Valley Wine Tasting", text(widgets.getViewFor(id), R.id.title));
	}
}
