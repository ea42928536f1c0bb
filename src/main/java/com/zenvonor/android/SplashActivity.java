/*
 * Shows a splash screen and decides where the app goes next, based on whether a user location is
 * already saved in the private "ZenvoNorPrefsFile" preferences. onCreate reads that entry and
 * starts ConfigTask, which pauses briefly on a background thread and fetches locations only when
 * none is saved. With a saved location, onPostExecute opens PagerActivity and passes on any widget
 * namespace. Otherwise it builds a single-choice dialog of city names from the network result, or
 * from the bundled backup when the fetch returns null. Picking a city saves the list and the
 * chosen entry, then moves on to PagerActivity.
 */
package com.zenvonor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvonor.android.utils.FileUtils;
import com.zenvonor.android.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private static final String LOG = "SplashActivity";
	
	private ProgressBar progressBar;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splash);
        // Looked up before the task starts so that onPreExecute can show it and onPostExecute can
        // hide it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        SharedPreferences settings = getSharedPreferences("ZenvoNorPrefsFile", Activity.MODE_PRIVATE);
        // Only a null result from JSONUtils for the saved entry sends the task into
        // location-picking mode below; an empty string is used when nothing has been saved yet.
        String location = JSONUtils.getLocationFromJSON(settings.getString("userConfig", ""));

        Bundle extras = getIntent().getExtras(); 
        // Whatever ends up here is passed unchanged to PagerActivity in both branches of
        // onPostExecute.
        String namespace = "";
        if(extras !=null)
        {
            namespace = extras.getString("com.zenvonor.android.widget.NAMESPACE");
            Log.d(LOG, "Namespace in Splash: " + namespace);
        }
        // ConfigTask is an inner class, so it shares progressBar and calls this activity's methods
        // directly.
        ConfigTask task = new ConfigTask(this, location == null, namespace);
        task.execute();
	}
	
	private class ConfigTask extends AsyncTask<Void, Void, JSONObject> {
	    
	    /**
	     * Decides both whether doInBackground fetches anything and whether onPostExecute shows the
	     * picker.
	     */
	    private boolean loadLocation = false;
	    /**
	     * The array the click listener searches; it is filled from the backup or the network
	     * result before the dialog is shown.
	     */
	    protected JSONArray locs;
	    protected SplashActivity context;
	    private String widgetNamespace;
	    
	    public ConfigTask(SplashActivity context, boolean loadLocation, String widget) {
	        super();
	        this.context = context;
	        this.loadLocation = loadLocation;
	        this.widgetNamespace = widget;
	    }

	    @Override
	    protected void onPreExecute() {
	        if (progressBar != null) {
	            progressBar.setVisibility(View.VISIBLE);
	        }
	    }
	    
	    @Override
	    protected void onPostExecute(JSONObject result) {
	        final CharSequence[] cs;

	        // In this branch doInBackground skipped the fetch, so result is null and goes unused.
	        if (!loadLocation) {
	            Intent i = new Intent(SplashActivity.this, PagerActivity.class);
	            i.putExtra("com.zenvonor.android.widget.NAMESPACE", widgetNamespace);
	            startActivity(i);
                finish();
	            return;
	        }
	        else {
	            // Time to prompt for a location
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            JSONArray jsonLocs = null;
                // A null result means the network fetch returned nothing, so the bundled backup's
                // "data" array is used instead.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Problem getting locations from network, using locations backup", Toast.LENGTH_SHORT).show();
                    String backup = FileUtils.readBackupLocations(context);
                    JSONObject jsonBuf;
                    try {
                        jsonBuf = JSONUtils.parseJSON(backup);
                        jsonLocs = jsonBuf.getJSONArray("data");
                        locs = jsonLocs;
                    } catch (JSONException e) {
                        Log.w(LOG, "Failed to get data from static JSON Object: " + e.getMessage());
                    }
                }
                
                try {
                    jsonLocs = result.getJSONArray("data");
                    locs = jsonLocs;
                } catch (Exception e) {
                    Log.w(LOG, "Failed to get data from JSON Object: " + e.getMessage());
                }
                
                // Names will hold the city names
	            ArrayList<String> names = new ArrayList<String>();
	            
                if (jsonLocs != null) {
    	            // Entries whose "city" cannot be read are skipped with a stack trace. The
    	            // names list can therefore be shorter than jsonLocs, and an index in cs need
    	            // not match the same index in locs.
    	            for (int i = 0; i < jsonLocs.length(); ++i) {
    	                try {
                            names.add(((JSONObject) jsonLocs.get(i)).getString("city"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
    	            }
                }
	            AlertDialog dialog;
	            cs = names.toArray(new CharSequence[names.size()]);
	            builder.setTitle("Pick your Location");
	            // Passing -1 means no item starts out checked.
	            builder.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                    // Because indexes can differ, the tapped label is matched against each
	                    // entry's city, ignoring case, and the first match wins.
	                    for (int i = 0; i < locs.length(); ++i) {
	                        try {
	                            JSONObject jsonBuf = (JSONObject) locs.get(i);
	                            if (jsonBuf.getString("city").equalsIgnoreCase(cs[item].toString()) ) {
	                                // Save the chosen location and start the activity
	                                dialog.dismiss();
	                                // The whole list is saved as "config" and the chosen entry as
	                                // "userConfig". That is the key onCreate reads, so later
	                                // launches skip the picker.
	                                String jsonConfig = locs.toString();
	                                String jsonLocation = jsonBuf.toString();
	                                
	                                saveAndStart(jsonConfig, jsonLocation);
	                                // close the splash activity
	                                break;
	                            }
	                        } catch (JSONException e) {
	                            // Could not read this location entry
	                            Log.w(LOG, "Problem occured when setting the city: " + e.getMessage());
	                            Toast.makeText(getApplicationContext(), "A problem occurred, please restart the app", Toast.LENGTH_LONG).show();
	                        }
	                    }
	                    dialog.dismiss();
	                }
	            });
	            dialog = builder.create();
                dialog.show();
                // The spinner shown in onPreExecute is hidden only once the dialog is on screen.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
	        }	        
	    }        

        protected void saveAndStart(String jsonConfig, String jsonLocation) {
            SharedPreferences settings = getSharedPreferences("ZenvoNorPrefsFile", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("config", jsonConfig);
            editor.putString("userConfig", jsonLocation);
            // commit writes the values synchronously before the next activity is started.
            editor.commit();
            
            Intent i = new Intent(SplashActivity.this, PagerActivity.class);
            i.putExtra("com.zenvonor.android.widget.NAMESPACE", widgetNamespace);
            startActivity(i);
            // Finishing removes the splash from the back stack, so pressing back from
            // PagerActivity does not return here.
            finish();
        }
        
        @Override
        protected JSONObject doInBackground(Void... params) {
            // Short pause before loading
            try {
                // This 800 ms pause runs on the background thread, so the splash stays visible for
                // at least that long even when nothing is fetched.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = null;
            if (loadLocation) {
                JSONUtils json = new JSONUtils();
                jsonObject = json.getLocations(context);
            }
            return jsonObject;
        }
	}
}
