/*
 * Sets up a newly placed home-screen widget: it asks the user for a city, stores that choice,
 * fetches deals for it and draws the first deal before reporting success to the widget host.
 * onCreate starts ConfigTask, which loads the location list from the network or from a backup file
 * and shows a single-choice dialog. A pick saves the city's JSON object under "userConfig" and
 * starts DealsTask. DealsTask reads that preference back, fetches the deals and passes the first
 * deal's image URL to BitmapDownloaderTask. BitmapDownloaderTask renders the widget through
 * ZenvoNorAppWidgetProvider.updateAppWidget and finishes the activity with RESULT_OK.
 */
package com.zenvonor.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvonor.android.R;
import com.zenvonor.android.utils.FileUtils;
import com.zenvonor.android.utils.JSONUtils;
import com.zenvonor.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWidgetConfigure extends Activity {
    static final String TAG = "AppWidgetConfigure";
    private ProgressBar progressBar;

    /**
     * Stays INVALID_APPWIDGET_ID when the launch intent has no extras or no widget id, and
     * onCreate then finishes at once.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Cancellation is set first, so every exit path before complete() reports RESULT_CANCELED;
        // only complete() replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.splash);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        } else {
            new ConfigTask(this).execute();
        }
    }

    /**
     * The image URL comes from the execute() argument, and the deal array is only carried through
     * so it can be drawn once the image arrives.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        protected AppWidgetConfigure context;
        private JSONArray data;
        private String location;
        private String url;

        /**
         * @param deals the deals whose first image is downloaded
         */
        public BitmapDownloaderTask(AppWidgetConfigure activity, JSONArray deals, String locationName) {
            context = activity;
            data = deals;
            location = locationName;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return Utils.downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The spinner is hidden on both outcomes; a null bitmap ends the activity with the
            // cancelled result set in onCreate.
            progressBar.setVisibility(View.INVISIBLE);
            if (bitmap != null) {
                complete(data, bitmap);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Problem getting image, your network may be down ...", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }

        /**
         * Index 0 is passed, so the widget opens on the first deal. The result intent has to carry
         * the same widget id the host supplied.
         */
        protected void complete(JSONArray json, Bitmap image) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ZenvoNorAppWidgetProvider.updateAppWidget(context, appWidgetManager,
                    mAppWidgetId, json, image, location, 0);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            context.finish();
        }
    }

    private class ConfigTask extends AsyncTask<Void, Void, JSONObject> {
        protected static final String LOG = "ConfigTask";
        protected AppWidgetConfigure context;
        protected JSONArray locs;

        public ConfigTask(AppWidgetConfigure activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject results) {
            // Stays null if neither the network result nor the backup file yields a "data" array,
            // and the dialog is then shown with no items.
            JSONArray data = null;

            // failed to get data from network, use statically stored

            if (results == null) {
                Toast.makeText(getApplicationContext(),
                        "Problem getting locations from network, using locations backup",
                        Toast.LENGTH_SHORT).show();
                try {
                    String locations = FileUtils.readBackupLocations(context);
                    data = JSONUtils.parseJSON(locations).getJSONArray("data");
                    locs = data;
                } catch (JSONException e) {
                    Log.w(LOG, "Failed to get data from static JSON Object: " + e.getMessage());
                }

            }

            // When results is null this call throws and the catch logs it, so data and locs keep
            // the backup array. When results is present, its array replaces anything set above.
            try {
                data = results.getJSONArray("data");
                locs = data;
            } catch (Exception e) {
                Log.w(LOG, "Failed to get data from JSON Object: " + e.getMessage());
            }

            // display the results
            ArrayList<String> list = new ArrayList<String>();

            if (data != null) {
                // Entries whose "city" is missing are skipped after their stack trace is printed.
                for (int i = 0; i < data.length(); i++) {
                    try {
                        list.add(((JSONObject)data.get(i)).getString("city"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
            builder.setTitle("Pick your Location");
            // -1 shows the list with nothing checked. The chosen label is matched against locs by
            // city name, ignoring case, rather than by position, and only the first match is
            // saved.
            builder.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    for (int i = 0; i < locs.length(); i++) {
                        try {
                            JSONObject obj = (JSONObject)locs.get(i);
                            if (obj.getString("city").equalsIgnoreCase((String)cs[item])) {
                                dialog.dismiss();
                                save(obj.toString());
                                break;
                            }
                        } catch (JSONException e) {
                            Log.w(LOG, "Problem occured when setting the city: " + e.getMessage());
                            Toast.makeText(getApplicationContext(),
                                    "A problem occurred, please restart the app",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    // Starts after the loop whether or not a city matched. DealsTask then reads
                    // whatever "userConfig" holds and falls back to "Sydney" when it is unset.
                    new DealsTask(context).execute();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * commit() writes synchronously, and onClick calls save() before it starts DealsTask. That
         * order lets DealsTask's background read see the new choice.
         */
        protected void save(String userPrefs) {
            // We need an Editor object to make preference changes.
            SharedPreferences settings = getSharedPreferences("ZenvoNorWidgetPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userConfig", userPrefs);
            editor.commit();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONUtils json = new JSONUtils();

            return json.getLocations(context);
        }
    }

    private class DealsTask extends AsyncTask<Void, Void, JSONObject> {
        protected static final String LOG = "DealsTask";
        protected AppWidgetConfigure context;
        /**
         * Filled in doInBackground from the stored choice and read later by onPostExecute when it
         * builds the image task.
         */
        private String location;

        public DealsTask(AppWidgetConfigure activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject results) {
            if (results == null) {
                Toast.makeText(getApplicationContext(),
                        "Problem getting latest deals, your network may be down ...",
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                try {
                    JSONArray data = results.getJSONArray("data");
                    try {
                        // Only the first deal's image is fetched. An empty array makes get(0)
                        // throw, which shows the toast and finishes with the cancelled result.
                        String deal_image = ((JSONObject)data.get(0)).getString("deal_image");
                        BitmapDownloaderTask task = new BitmapDownloaderTask(context, data, location);
                        task.execute(deal_image);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem getting deals", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                } catch (Exception e) {
                    Log.w(LOG, "Failed to get data from JSON Object: " + e.getMessage());
                    finish();
                }
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONUtils json = new JSONUtils();

            SharedPreferences settings = getSharedPreferences("ZenvoNorWidgetPrefs",
                    Context.MODE_PRIVATE);

            // The namespace chooses which deals to fetch. The location name is only displayed on
            // the widget, and both are parsed from the same stored JSON.
            String namespace = JSONUtils.getNamespaceFromJSON(settings.getString("userConfig", "Sydney"));
            location = JSONUtils.getLocationFromJSON(settings.getString("userConfig", "Sydney"));
            return json.getAllDealsForLocation(context, namespace);
        }
    }
}
