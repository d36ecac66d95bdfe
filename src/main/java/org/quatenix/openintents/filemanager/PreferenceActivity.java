/*
 * Shows the browser's settings from R.xml.preferences. It also reads two of them back from the
 * default shared preferences for FileManagerActivity's listing.
 */
package org.quatenix.openintents.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The browser's settings: the order of its lists (one of Comparators' codes) and its direction.
 */
@SuppressWarnings("deprecation")
public class PreferenceActivity extends android.preference.PreferenceActivity {
	static final String PREFS_SORTBY = "sortby";
	static final String PREFS_ASCENDING = "ascending";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	static int getSortBy(Context context) {
		// The order is stored as a string and parsed here. When it is unset, it defaults to
		// Comparators.NAME as text. A stored value that is not an integer throws
		// NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PREFS_SORTBY, "" + Comparators.NAME));
	}

	static boolean getAscending(Context context) {
		// Ascending is the default until the setting is changed.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_ASCENDING, true);
	}
}
