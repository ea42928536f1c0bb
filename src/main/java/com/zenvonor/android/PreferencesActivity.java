/*
 * Shows a settings screen whose entries are all built from the preferences XML resource when the
 * activity is created.
 */
package com.zenvonor.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The mobile settings screen
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
