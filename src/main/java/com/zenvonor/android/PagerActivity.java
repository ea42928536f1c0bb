package com.zenvonor.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonor.android.adapter.DealFragmentAdapter;
import com.zenvonor.android.utils.FileUtils;
import com.zenvonor.android.utils.JSONUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Main activity class that establishes the app's main UI structure.
 * The chosen location is stored locally in the app's shared preferences.
 * All navigation is done through the web fragments within the ViewPager.
 * 
 */
public class PagerActivity extends BaseActivity {
	
	private static final int DIALOG_LIST = 0;
	private static final String LOG = "PagerActivity";
	private TextView locationText; 
	private ImageButton loginImage;
	private View loginDivider;
	protected ImageButton shareImage;
	protected View shareDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view, any activity that uses this layout will use this content layout
		setContentView(R.layout.simple_tabs);
		// Now restore the cookies
		CookieSyncManager.createInstance(this); 
		
		Log.d(LOG,"onCreate on FragmentActivity");
		
		Bundle extras = getIntent().getExtras();
		String widget_namespace= "";
		if (extras != null) {
		    widget_namespace = extras.getString("com.zenvonor.android.widget.NAMESPACE");
		}
    
		locationText = (TextView)findViewById(R.id.locationText);
		
		// Now lets restore the last saved location or namespace from the shared preferences and use it, 
		// if the location does not exist then show a message to choose one.
		SharedPreferences settings = getSharedPreferences("ZenvoNorPrefsFile", MODE_PRIVATE);
		String loc = JSONUtils.getLocationFromJSON(settings.getString("userConfig", ""));
		String namespace = JSONUtils.getNamespaceFromJSON(settings.getString("userConfig", ""));
		if(loc != null) {
			locationText.setText(loc);
			setupCookies(namespace);
		} else {
			locationText.setText("No location set");
		}	
			
		// make the web fragments that will drive the entire UI, "home, deals, escape, account" 
		FragmentManager fm = getSupportFragmentManager();
		// Slot order fixes tab positions: 0 home, 1 deals, 2 escape, 3 account; other code jumps
		// to index 3 for the account page.
		WebFragment[] fragments = new WebFragment[4];
		// An empty or absent widget namespace opens the site root instead of a deal page.
		if (widget_namespace != null && !widget_namespace.equals("")) {
			try {
				fragments[0] = WebFragment.newInstance(getString(R.string.http) + getString(R.string.site_host) + "/deal/" + widget_namespace,0);
			} catch (Exception e) {
				Log.w(LOG, "Failed to show widget deal: " + widget_namespace);
				fragments[0] = WebFragment.newInstance(getString(R.string.http) + getString(R.string.site_host) +"/",0);
			}
		} else {
			fragments[0] = WebFragment.newInstance(getString(R.string.http) + getString(R.string.site_host) +"/",0);
		}
		fragments[1] = WebFragment.newInstance(getString(R.string.http) + getString(R.string.site_host) + "/deals",1);
		fragments[2] = WebFragment.newInstance(getString(R.string.http) + getString(R.string.site_host) + "/escape",2);
		// Only the account tab uses the https prefix; the other three share the http one.
		fragments[3] = WebFragment.newInstance(getString(R.string.https) + getString(R.string.site_host) + "/account",3);
		
		// Instantiate an Adapter and a ViewPager
		mAdapter = new DealFragmentAdapter(fm, fragments);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is attached only if the layout has a pager; the indicator below is still
		// given whatever was found.
		if(mPager != null) {
			mPager.setAdapter(mAdapter);
		}	

		// Now setup the indicator to liste for events
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Page web views load when their tab is selected, and the share controls follow
			// whether that page is shareable.
			@Override
			public void onPageSelected(int position) {
				// Load the webview of the selected fragment
				mAdapter.loadFragmentWebview(position);
				
				// Show share image where it's applicable
				if(mAdapter.isFragmentShareable(position, "")) {
					shareImage.setVisibility(View.VISIBLE);
					shareDivider.setVisibility(View.VISIBLE);
				} else {
					shareImage.setVisibility(View.INVISIBLE);
					shareDivider.setVisibility(View.INVISIBLE);
				}
			}
			
		});
		
		// Setup refresh button click handler
		ImageButton refreshImage = (ImageButton)findViewById(R.id.refreshImage);
		refreshImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only the visible tab, using the pager's current index as the adapter
				// position.
				mAdapter.refreshFragmentWebview(mPager.getCurrentItem());
			}
		});

		// Setup action button for selecting a different location
		ImageButton actionButton = (ImageButton)findViewById(R.id.actionButton);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfigTask(PagerActivity.this).execute();
			}
		});
		
		// Setup share button in case some wants to share a particular web page e.g. a deal, email
		// a friend, tweet it out etc.
		ImageButton shareButton = (ImageButton)findViewById(R.id.shareImage);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until the adapter holds fragments; otherwise it sends the
				// current tab's URL as plain text.
				if(mAdapter.hasFragments()) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, mAdapter.getUrlFromFragment(mPager.getCurrentItem()));
					PagerActivity.this.startActivity(Intent.createChooser(sendIntent, "Share ..."));
				}
			}
		});
		
		// The login button opens a dialog to choose between the account page and the settings
		loginImage = (ImageButton)findViewById(R.id.loginImage);
		loginDivider = findViewById(R.id.loginDivider);
		
		loginImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Build the dialog
				final CharSequence[] items = {"My Account", "Mobile Settings"};
				AlertDialog.Builder builder = new AlertDialog.Builder(PagerActivity.this);
				builder.setTitle("View/Modify Settings");
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int item) {
				    	// Check the selected item
						if(item == 0) {
							// Switch to the account tab
							mPager.setCurrentItem(3);
						} else if(item == 1) {
							// Else finally just go to preferences page
				        	Intent settingsActivity = new Intent(PagerActivity.this, PreferencesActivity.class);
		                	startActivity(settingsActivity);
				        	
						}
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// Load the location text that tells you what current location is set as
		locationText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Task to grab the list of locations and show them in a dialog
				new ConfigTask(PagerActivity.this).execute();
			}
		});
		
		// These fields are filled last, but the page listener reads them only on a later tab
		// change, after this method has returned.
		shareImage = (ImageButton)findViewById(R.id.shareImage);
		shareDivider = findViewById(R.id.shareDivider);
	}
	 
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	   	super.onSaveInstanceState(savedInstanceState);
	   	Log.d(LOG,"onSaveInstanceState on FragmentActivity");
	}
	 
	 @Override
	 public void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Any restore from saved state goes back to the splash screen with an empty namespace, so
	    // no widget deal is reopened, and this instance finishes.
	    super.onRestoreInstanceState(savedInstanceState);
		Log.d(LOG,"onRestoreInstanceState on FragmentActivity");
		 
	    // Launch activity again to go to the splash screen. 
	    Intent i = new Intent(this, SplashActivity.class);
	    i.putExtra("com.zenvonor.android.widget.NAMESPACE", "");
	    // Clears activities above an existing splash instance so the restart does not stack on the
	    // old task.
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(i);
	    finish();
	    
	 }
	
	// Task to goto but before that ensure to reload the necessary fragments
	private class GotoPageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The target tab index, applied on the main thread after all fragments are told to reload.
		 */
		private int page = 0;
		
		public GotoPageTask(int pageIndex) {
			page = pageIndex;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(Void results) {
			// Force all fragment web pages to load again before switching
			if(mAdapter.hasFragments()) {
				mAdapter.forceLoadAllFragments();
			}
			
			// Switch to the appropriate tabs
			mPager.setCurrentItem(page);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No background work: the task only moves the reload and tab switch to a later
			// main-thread callback.
			return null;
		}
	}
	
	// Task to fetch the locations and let the user pick one
	private class ConfigTask extends AsyncTask<Void, Void, JSONObject> {
		
		// Set a dialog box to show if progress
		private ProgressDialog dialog;
		protected PagerActivity context;
        protected static final String LOG = "ConfigTask";
        protected JSONArray locs;
        
        public ConfigTask(PagerActivity activity) {
            context = activity;
        }

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate and stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(context, "", 
                    "Loading Locations. Please wait ..", true);
		}

		@Override
		protected void onPostExecute(JSONObject results) {
			
			JSONArray data = null;
			
			// Let's check if we have a network error, if so then load static backup
			if(results == null) {
				Toast.makeText(getApplicationContext(), "Problem getting locations from network, using locations backup", Toast.LENGTH_SHORT).show();
				try {
					data = JSONUtils.parseJSON(FileUtils.readBackupLocations(context)).getJSONArray("data");
					locs = data;
				} catch (JSONException e) {
					Log.w(LOG, "Failed to get data from static JSON Object: " + e.getMessage());
				}
			}
			
			try {
				// With a null result this throws and is caught, so data and locs keep the backup
				// values; a network result replaces them.
				data = results.getJSONArray("data");
				locs = data;
			} catch (Exception e) {
				Log.w(LOG, "Failed to get data from JSON Object: " + e.getMessage());
			}
			
			ArrayList<String> list = new ArrayList<String>();
			
			// Just a list of objects describing various options, populate it if there's json to process else it's empty
			if(data != null) {
				// A row without a "city" string is logged and skipped, so the list may be shorter
				// than data.
				for(int i = 0; i < data.length(); i++) {
					try {
						list.add(((JSONObject)data.get(i)).getString("city"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Set up the dialog box now
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
			builder.setTitle("Pick your Location");
			// Passing -1 starts with no row checked.
			builder.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Save the chosen location
					for(int i = 0; i < locs.length(); i++) {
						JSONObject obj;
						try {
							obj = (JSONObject)locs.get(i);
							if(obj.getString("city").equalsIgnoreCase((String)cs[item])) {
						    	dialog.dismiss();
								save(locs.toString(), obj.toString(), obj.getString("city"), obj.getString("namespace"));
								break;
							}
						} catch (JSONException e) {
							Log.w(LOG, "Problem occured when setting the city: " + e.getMessage());
							Toast.makeText(getApplicationContext(), "A problem occurred, please restart the app", Toast.LENGTH_LONG).show();
						}
					}
				    // Dismisses the dialog even when no row matched or a row failed to parse.
				    dialog.dismiss();
				}
			});
			
			AlertDialog diag = builder.create();
			diag.show();
	
			// dialog closes
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// Save the location
		protected void save(String jsonConfig, String userPrefs, String city, String namespace) {
			SharedPreferences settings = getSharedPreferences("ZenvoNorPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// "config" keeps the whole location list and "userConfig" the chosen row; onCreate
			// reads the city and namespace back from "userConfig".
			editor.putString("config", jsonConfig);
			// Set the user config preferences now
			editor.putString("userConfig", userPrefs);
			// commit writes synchronously, so the values are stored before the cookies and pages
			// reload.
			editor.commit();
			
			// Show selected location
			locationText.setText(city);
			// The new namespace goes into the LOCATION cookie before the pages reload, so they are
			// requested with it.
			setupCookies(namespace);
			
			setFragmentsToLoad();
			
			// Refresh the current page
			mAdapter.refreshFragmentWebview(mPager.getCurrentItem());
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// Sleep for 0.8 seconds
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
			JSONUtils json = new JSONUtils();
			return json.getLocations(context);
		}
	}
	
	private void setFragmentsToLoad() {
		// Force all fragments to load again
		if(mAdapter.hasFragments()) {
			// Load all the pages 
			mAdapter.forceLoadAllFragments();
		}
	}
	
	/*
	 * Setup the cookies for various domains
	 */
	private void setupCookies(String loc) {
		// Setup cookie
		CookieSyncManager.getInstance().startSync();
		CookieManager manager = CookieManager.getInstance();
		if (manager != null) {
			// Each cookie is scoped to the site host, and the three are set under that host.
			String cookieString = "nativeApp=true; domain=" + getString(R.string.site_host);
			manager.setCookie(getString(R.string.site_host), cookieString);
			cookieString = "androidApp=true; domain=" + getString(R.string.site_host);
			manager.setCookie(getString(R.string.site_host), cookieString);
			cookieString = "LOCATION=\"" + loc + "\"; domain=" + getString(R.string.site_host);
			manager.setCookie(getString(R.string.site_host), cookieString);
		
			// Now sync, so that we have the cookies stored properly
			CookieSyncManager.getInstance().sync();
		}
	}
	
	public void showLoginButton(final boolean flag) {
		// The pages call this from the web view's thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int visibility = flag ? View.VISIBLE : View.GONE;
				loginImage.setVisibility(visibility);
				loginDivider.setVisibility(visibility);
			}
		});
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back first goes to the current tab's own history; the activity default runs only when
	    // the adapter reports nothing to go back to.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mAdapter.goBackPage(mPager.getCurrentItem())) {
	    	// Back was handled by the current fragment
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}

	public void gotoAccountPage() {
		// Index 3 is the account tab built in onCreate.
		new GotoPageTask(3).execute();
	}
	
	@Override
    public void onResume() {
        super.onResume();
		Log.d(LOG,"On Resume on FragmentActivity");
		// Cookie syncing runs only while the activity is in the foreground; onPause stops it.
		CookieSyncManager.getInstance().startSync();
    }
	
    @Override
    public void onPause() {
        super.onPause();
		Log.d(LOG,"On Pause on FragmentActivity");
    	CookieSyncManager.getInstance().stopSync();
    }
	
	
    @Override
    public void onDestroy() {
		Log.d(LOG,"On Destroy called on FragmentActivity");
		super.onDestroy();
    }
    
    

}
