package com.quatenix.main;

import android.app.TabActivity;

/**
 * Base of MainActivity: a TabActivity whose tabs run their own activities under the app's
 * Sherlock theme.
 */
@SuppressWarnings("deprecation")
public class SherlockTabActivity extends TabActivity {
}
