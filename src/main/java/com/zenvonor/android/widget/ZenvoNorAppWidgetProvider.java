/*
 * Draws and pages a home-screen widget that shows one deal at a time for the city saved in
 * preferences. onUpdate shows a loading state, and DealsTask then fetches the deal list and hands
 * deal 0 to BitmapDownloaderTask. Once the image downloads, updateAppWidget fills the text and
 * image, and setupIntents stores the whole deal array under "data" and wires the Next/Prev buttons
 * to broadcasts that carry the shown index. onReceive handles those broadcasts by reading the
 * stored array, moving the index with wrap-around and downloading that deal's image. Network or
 * JSON failures switch the widget to its failed view.
 */
package com.zenvonor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zenvonor.android.R;
import com.zenvonor.android.SplashActivity;
import com.zenvonor.android.utils.JSONUtils;
import com.zenvonor.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZenvoNorAppWidgetProvider extends AppWidgetProvider {
    public static final String NEXT_ACTION = "com.zenvonor.android.widget.NEXT";
    public static final String PREV_ACTION = "com.zenvonor.android.widget.PREV";
    /**
     * Extras on the Next/Prev broadcasts: CURRENT_INDEX is the deal index that was on screen when
     * the buttons were wired, not the target index.
     */
    public static final String CURRENT_INDEX = "com.zenvonor.android.widget.INDEX";
    public static final String NAMESPACE = "com.zenvonor.android.widget.NAMESPACE";
    private static final String TAG = "Widget";
    private static final String LOG = "ZenvoNorAppWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        setAsLoading(context, appWidgetIds);

        final DealsTask dealTask = new DealsTask(context, appWidgetIds, appWidgetManager);
        dealTask.execute();
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(TAG, "onReceive");
        // The base class routes the standard widget broadcasts to onUpdate/onDeleted; the custom
        // Next/Prev actions are handled below.
        super.onReceive(ctx, intent);

        String action = intent.getAction();
        // Missing extras give the invalid id, 0, and the update is then sent to widget id 0.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        int[] ids = new int[]{appWidgetId};
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);

        if (action.equals(PREV_ACTION)) {
            SharedPreferences settings = ctx.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE);
            // Reads the array saved by the most recent setupIntents call, which was made for
            // whichever widget was drawn last.
            String data = settings.getString("data", "");
            int index = intent.getIntExtra(CURRENT_INDEX, -1);
            JSONArray arr = JSONUtils.parseJSONArray(data);
            // Steps back with wrap-around: with 5 deals, index 0 becomes -1 and then 4, and index
            // 3 becomes 2.
            index--;
            if (arr != null && index == -1) {
                index = arr.length() - 1;
            }
            setAsLoading(ctx, ids);
            Log.d(TAG, "Previous clicked, ID: " + appWidgetId + ", index: " + index + ", data: " + data);
            BitmapDownloaderTask task = new BitmapDownloaderTask(ctx, arr, index, ids, appWidgetManager);
            task.execute();
        } else if (action.equals(NEXT_ACTION)) {
            SharedPreferences settings = ctx.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE);
            String data = settings.getString("data", "");
            int index = intent.getIntExtra(CURRENT_INDEX, -1);
            JSONArray arr = JSONUtils.parseJSONArray(data);
            Log.d(TAG, "Next clicked, ID: " + appWidgetId + ", index: " + index + ", data: " + data);
            // Steps forward with wrap-around: with 5 deals, index 4 becomes 5 and then 0.
            index++;
            if (arr != null && index == arr.length()) {
                index = 0;
            }
            setAsLoading(ctx, ids);
            BitmapDownloaderTask task = new BitmapDownloaderTask(ctx, arr, index, ids, appWidgetManager);
            task.execute();
        } else {
            Log.d(TAG, "Other OnReceive, ID: " + appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Hides every deal view and shows only the failed message. The progress bar is only touched
     * above FROYO, and the same views object is pushed to each id.
     */
    private void setAsFailed(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            views.setViewVisibility(R.id.progressBar, View.INVISIBLE);
        }
        views.setViewVisibility(R.id.title, View.INVISIBLE);
        views.setViewVisibility(R.id.extra, View.INVISIBLE);
        views.setViewVisibility(R.id.image, View.INVISIBLE);
        views.setViewVisibility(R.id.location, View.INVISIBLE);
        views.setViewVisibility(R.id.merchant, View.INVISIBLE);
        views.setViewVisibility(R.id.failed, View.VISIBLE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The same layout as setAsFailed, but with the spinner shown and the failed message hidden as
     * well, so only the progress bar remains visible.
     */
    private void setAsLoading(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            views.setViewVisibility(R.id.progressBar, View.VISIBLE);
        }
        views.setViewVisibility(R.id.title, View.INVISIBLE);
        views.setViewVisibility(R.id.extra, View.INVISIBLE);
        views.setViewVisibility(R.id.image, View.INVISIBLE);
        views.setViewVisibility(R.id.location, View.INVISIBLE);
        views.setViewVisibility(R.id.merchant, View.INVISIBLE);
        views.setViewVisibility(R.id.failed, View.INVISIBLE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Re-shows the deal views and saves the full deal array for later Next/Prev handling. It then
     * attaches click handlers for the buttons and for the deal fields; the caller still has to
     * fill the text and image.
     */
    private static void setupIntents(Context context, int appWidgetId, RemoteViews views, String json, int index, String namespace) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            views.setViewVisibility(R.id.progressBar, View.INVISIBLE);
        }
        views.setViewVisibility(R.id.title, View.VISIBLE);
        views.setViewVisibility(R.id.extra, View.VISIBLE);
        views.setViewVisibility(R.id.image, View.VISIBLE);
        views.setViewVisibility(R.id.location, View.VISIBLE);
        views.setViewVisibility(R.id.merchant, View.VISIBLE);
        views.setViewVisibility(R.id.failed, View.INVISIBLE);

        // Add data for the next view
        ZenvoNorAppWidgetProvider.save(context, json);
        Intent nextIntent = new Intent(context, ZenvoNorAppWidgetProvider.class);
        nextIntent.setAction(ZenvoNorAppWidgetProvider.NEXT_ACTION);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        nextIntent.putExtra(ZenvoNorAppWidgetProvider.CURRENT_INDEX, index);
        nextIntent.putExtra(ZenvoNorAppWidgetProvider.NAMESPACE, namespace);
        // PendingIntents compare intents by action and data but not extras. A data URI built from
        // the whole intent makes each widget id, index and namespace distinct, even though every
        // request code is 0.
        nextIntent.setData(Uri.parse(nextIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the button
        // always carries the index just drawn.
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.next, nextPendingIntent);

        // Add data for the previous view
        Intent prevIntent = new Intent(context, ZenvoNorAppWidgetProvider.class);
        prevIntent.setAction(ZenvoNorAppWidgetProvider.PREV_ACTION);
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        prevIntent.putExtra(ZenvoNorAppWidgetProvider.CURRENT_INDEX, index);
        prevIntent.putExtra(ZenvoNorAppWidgetProvider.NAMESPACE, namespace);
        prevIntent.setData(Uri.parse(prevIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.prev, prevPendingIntent);

        // add image widgets
        Intent imageIntent = new Intent(context, SplashActivity.class);
        imageIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        imageIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        imageIntent.putExtra(ZenvoNorAppWidgetProvider.NAMESPACE, namespace);
        imageIntent.setData(Uri.parse(imageIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingImageIntent = PendingIntent.getActivity(context, 0, imageIntent, 0);
        views.setOnClickPendingIntent(R.id.image, pendingImageIntent);

        // add title widget
        Intent titleIntent = new Intent(context, SplashActivity.class);
        titleIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        titleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        titleIntent.putExtra(ZenvoNorAppWidgetProvider.NAMESPACE, namespace);
        titleIntent.setData(Uri.parse(titleIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingTitleIntent = PendingIntent.getActivity(context, 0, titleIntent, 0);
        views.setOnClickPendingIntent(R.id.title, pendingTitleIntent);

        // add value widget
        Intent extraIntent = new Intent(context, SplashActivity.class);
        extraIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        extraIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extraIntent.putExtra(ZenvoNorAppWidgetProvider.NAMESPACE, namespace);
        extraIntent.setData(Uri.parse(extraIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingExtraIntent = PendingIntent.getActivity(context, 0, extraIntent, 0);
        views.setOnClickPendingIntent(R.id.extra, pendingExtraIntent);

        Log.d(TAG, "Setting Up: " + appWidgetId);
        Log.d(TAG, "Setting Up Data: " + json);
    }

    /**
     * One "data" key serves every widget instance, so the array from the latest draw replaces
     * earlier ones.
     */
    protected static void save(Context context, String json) {
        // We need an Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("data", json);

        // Commit the edits!
        editor.commit();
    }

    /**
     * Any missing field or bad index is logged. The partly built views, possibly without text or
     * image, are still pushed at the end.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, JSONArray data, Bitmap img, String location, int index) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        try {
            JSONObject obj = data.getJSONObject(index);
            String namespace = obj.getString("namespace");
            // Runs before the text fields are read, so the array is saved and the buttons are
            // wired even if a later field lookup throws.
            ZenvoNorAppWidgetProvider.setupIntents(context, appWidgetId, views, data.toString(), index, namespace);
            String deal_title = obj.getString("deal_title");
            String value = obj.getString("value");
            String price = obj.getString("price");
            String company_name = obj.getString("company_name");
            views.setTextViewText(R.id.title, deal_title);
            views.setImageViewBitmap(R.id.image, img);
            views.setTextViewText(R.id.location, location + " - ");
            views.setTextViewText(R.id.merchant, company_name);
            // For value "50" and price "25" this shows "$50 value for $25".
            views.setTextViewText(R.id.extra, "$" + value + " value for $" + price);
            Log.d(TAG, "Updating Widget, ID: " + appWidgetId);
        } catch (Exception e) {
            Log.w(LOG, e.getMessage());
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Downloads the image for dealData[index] and draws that deal on each given id; on failure it
     * shows the failed view.
     */
    class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
        private Context ctx;
        private String imageLocation;
        private JSONArray dealData;
        private int index;
        private int[] appWidgetIds;
        private AppWidgetManager appWidgetManager;
        private String location;

        public BitmapDownloaderTask(Context context, JSONArray data, int dealIndex, int[] widgetIds, AppWidgetManager manager) {
            ctx = context;
            dealData = data;
            index = dealIndex;
            appWidgetIds = widgetIds;
            appWidgetManager = manager;

            SharedPreferences settings = ctx.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE);
            // The location label comes from the saved city and falls back to "Sydney" when no city
            // is stored.
            location = JSONUtils.getLocationFromJSON(settings.getString("userConfig", "Sydney"));

            if (dealData != null) {
                try {
                    // A missing deal or "deal_image" switches the widget to failed here, and
                    // imageLocation keeps its previous value, which is null for a new task.
                    imageLocation = dealData.getJSONObject(index).getString("deal_image");
                } catch (Exception e) {
                    Log.w(TAG, "Problem with deal image: " + e.getMessage());
                    setAsFailed(ctx, widgetIds);
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Log.d(TAG, "Updating Image: " + imageLocation);
            return Utils.downloadBitmap(imageLocation);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                complete(bitmap);
            } else {
                Log.w(TAG, "Problem getting image, your network may be down ...");
                setAsFailed(ctx, appWidgetIds);
            }
        }

        protected void complete(Bitmap image) {
            // Each id gets the same deal, image and index, so their Next/Prev buttons continue
            // from that index.
            for (int appWidgetId : appWidgetIds) {
                ZenvoNorAppWidgetProvider.updateAppWidget(ctx, appWidgetManager, appWidgetId, dealData, image, location, index);
            }
        }
    }

    /**
     * Fetches the deal list for the saved city's namespace on a background thread and starts the
     * image download for deal 0.
     */
    private class DealsTask extends AsyncTask<Void, Void, JSONObject> {
        protected static final String LOG = "DealsTask";
        protected Context context;
        private int[] ids;
        private AppWidgetManager mgr;
        private String location;

        public DealsTask(Context activity, int[] widgetIds, AppWidgetManager manager) {
            context = activity;
            ids = widgetIds;
            mgr = manager;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONObject results) {
            // A null response, a missing "data" array or a failure to start the image task all end
            // in the failed view.
            if (results == null) {
                setAsFailed(context, ids);
            } else {
                try {
                    JSONArray data = results.getJSONArray("data");
                    try {
                        BitmapDownloaderTask task = new BitmapDownloaderTask(context, data, 0, ids, mgr);
                        task.execute();
                    } catch (Exception e) {
                        Log.w(LOG, "Problem getting deals: " + e.getMessage());
                        setAsFailed(context, ids);
                    }
                } catch (Exception e) {
                    Log.w(LOG, "Failed to get data from JSON Object: " + e.getMessage());
                    setAsFailed(context, ids);
                }
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONUtils json = new JSONUtils();

            SharedPreferences settings = context.getSharedPreferences("ZenvoNorWidgetPrefs", Context.MODE_PRIVATE);

            // Both values are parsed from the stored city JSON, or from "Sydney" when nothing has
            // been configured.
            String namespace = JSONUtils.getNamespaceFromJSON(settings.getString("userConfig", "Sydney"));
            location = JSONUtils.getLocationFromJSON(settings.getString("userConfig", "Sydney"));
            return json.getAllDealsForLocation(context, namespace);
        }
    }
}
