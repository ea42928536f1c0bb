package com.zenvonor.android.utils;

import android.content.Context;
import android.util.Log;

import com.zenvonor.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A couple of utilities for loading/parsing json
 * 
 */
public class JSONUtils {

	private static final String LOG = "JSONUtils";
	/**
	 * Applied separately to connect and to read, so one request may wait about 60 seconds in
	 * total.
	 */
	private static int TIMEOUT_MILLISEC = 30000; // 30 seconds
	
    /**
     * Accepts every host name without checking it
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        // Returns true for every host name.
        public boolean verify(String hostname, SSLSession session) {
                return true;
        }
    };

	/**
	 * 
	 * Go to the root deals api and read the list of start locations.
	 * 
	 * @param c - context we are running in
	 */
	public JSONObject getLocations(Context c) {
		
		// The api_key resource is appended after "?" as the whole query string.
		String url = c.getString(R.string.https) + 
					 c.getString(R.string.site_api_host) + 
					 "/locations/?" + 
					 c.getString(R.string.api_key);
		return JSONUtils.parseJSON(secureWebRequest(url));
	}
	
	/**
	 * Get a list of all the deals for a particular location
	 * 
	 * @param c
	 * @param locationNamespace ie: Sydney
	 * @return
	 */
	public JSONObject getAllDealsForLocation(Context c, String locationNamespace) {
		
		// The namespace is inserted unescaped, so it must already be valid in a URL path.
		String url = c.getString(R.string.https) + 
				c.getString(R.string.site_api_host) + 
				"/deals/" + 
				locationNamespace + 
				"/?" + 
				c.getString(R.string.api_key);
		return JSONUtils.parseJSON(secureWebRequest(url));
	}
	
	
	/**
	 * Returns the featured deal for a location
	 * 
	 * @param c
	 * @param locationNamespace  ie: Sydney
	 * @return
	 */
	public JSONObject getFeaturedDeal(Context c, String locationNamespace) {
		
		String url = c.getString(R.string.https) + 
				c.getString(R.string.site_api_host) + 
				"/featured/" + 
				locationNamespace +
				"/?" + 
				c.getString(R.string.api_key);
		return JSONUtils.parseJSON(secureWebRequest(url));
	}

	public static JSONArray parseJSONArray(String jsonString) {

		boolean verbose = false;
		JSONArray j = null;

		try {
			j = new JSONArray(jsonString);

		} catch (Exception e) {
			if ( verbose ) {
				Log.w(LOG, e.getMessage());
			} else {
				Log.w(LOG, "JSON object null");
			}
		}
		return j;
	}

	public static JSONObject parseJSON(String jsonString) {

		boolean verbose = false;
		JSONObject j = null;

		try {
			// Returns null on any parse failure, including null or empty input, so callers must
			// check for null.
			j = new JSONObject(jsonString);

		} catch (Exception e) {
			if ( verbose ) {
				Log.w(LOG, e.getMessage());
			} else {
				Log.w(LOG, "JSON object null: " + jsonString);
			}
		}
		return j;
	}
	
	/**
	 * Get the city from a json string
	 * @param json
	 * @return String location
	 */
	public static String getLocationFromJSON(String json) {
		
		String loc = null;
		// Null or empty input gives null without parsing.
		if (json != null && !json.equals("")) {

			JSONObject jsonConfig = JSONUtils.parseJSON(json);
			if (jsonConfig != null) {
				try {
					// getString throws when "city" is missing, and the method then returns null.
					loc = jsonConfig.getString("city");
				} catch (JSONException je) {
					Log.w(LOG, "Failed to parse json for city");
				}
			} else {
				Log.w(LOG, "Failed to parse json for city");

			}
		}
		
		return loc;
	}
	
	/**
	 * Get the namespace from a json string
	 * @param json
	 * @return String namespace
	 */
	public static String getNamespaceFromJSON(String json) {
		
		String namespace = null;
		if (json != null && !json.equals("")) {

			JSONObject jsonConfig = JSONUtils.parseJSON(json);
			if (jsonConfig != null) {
				try {
					// A missing "namespace" key also yields null.
					namespace = jsonConfig.getString("namespace");
				} catch (JSONException je) {
					Log.w(LOG, "Failed to parse json for city");
				}
			} else {
				Log.w(LOG, "Failed to parse json for city");

			}
		}
		
		return namespace;
	}
    
	/**
	 * Web request over HTTP or HTTPS with read and connect timeouts
	 * 
	 * @param urlstring
	 * @return the response body, or null on failure
	 */
	private String secureWebRequest(String urlstring) {
		URL u = null;
		
		try {
			u = new URL(urlstring);
		} catch (MalformedURLException mue) {
			// After a malformed URL u stays null; the following blocks then fail and null is
			// returned.
			mue.printStackTrace();
			Log.w(LOG, "URL failed: " + mue.getMessage());
		}
		
		
		HttpURLConnection http = null;
		try {
			String protocol = u.getProtocol();
			protocol = protocol.toLowerCase();
			if ( protocol.equals("https") ) {
				HttpsURLConnection https = (HttpsURLConnection) u.openConnection();
				https.setReadTimeout(TIMEOUT_MILLISEC);
				https.setConnectTimeout(TIMEOUT_MILLISEC);
				http = https;
				
			} else {
				http = (HttpURLConnection) u.openConnection();
				http.setReadTimeout(TIMEOUT_MILLISEC);
				http.setConnectTimeout(TIMEOUT_MILLISEC);
			}
		} catch (Exception e) {
			Log.w(LOG, "Secure web failed: " + e.getMessage());
			return null;
		}
		
		BufferedReader  reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
		} catch (IOException ioe) {
			Log.w(LOG, "Problem calling URL: " + u + ", msg: " + ioe.getMessage());
			return null;
		}
		StringBuffer builder = new StringBuffer();

		String line = null;
		try {
			// readLine drops line breaks, so multi-line bodies are joined together; JSON still
			// parses.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			Log.w(LOG, "Problem calling URL: " + u + ", msg: " + e.getMessage());
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
			http.disconnect();
		}
		return builder.toString();
	}

}
