/*
 * Holds shared string constants: a default location and namespace, both Sydney, the names of the
 * main and widget preference files, and the keys for config entries and deal data.
 */
package com.zenvonor.android.utils;

/**
 * Common constants
 * 
 * Note that defaults to Sydney 
 */
public class Constants {
	
	public static final String DEFAULT_LOCATION = "Sydney";
	public static final String DEFAULT_NAMESPACE = "Sydney";
	
	// main preferences
	public static final String PREFS_NAME = "ZenvoNorPrefsFile";
	public static final String PREFS_CONFIG = "config";
	public static final String PREFS_USER_CONFIG = "userConfig";
	
	public static final String DEAL_DATA = "data";
	public static final String WIDGET_PREFS_NAME = "ZenvoNorWidgetPrefs";	
}
