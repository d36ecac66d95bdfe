package org.quatenix.openintents.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name and label, as the manifest gives them.
 */
public class VersionUtils {

	/**
	 * Returns the manifest's versionName, or "" when the package can't be found.
	 */
	public static String getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
