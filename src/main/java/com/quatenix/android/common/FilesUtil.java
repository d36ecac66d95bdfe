package com.quatenix.android.common;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a list of browsable storage roots, with the primary external storage directory always
 * first.
 */
public class FilesUtil {

	/**
	 * Returns the external storage directory together with its visible sibling
	 * directories, skipping system folders such as "asec", "obb" and "secure".
	 */
	public static File[] getExtDirRoots() {
		Set<String> ignoreNames = new HashSet<String>();
		ignoreNames.add("asec");
		ignoreNames.add("obb");

		ignoreNames.add("secure");

		File extRoot = Environment.getExternalStorageDirectory();

		List<File> dirs = new ArrayList<File>();

		dirs.add(extRoot);

		// The parent is null when the external directory is a filesystem root, and listFiles
		// returns null when the parent can't be read; either way only the primary root is
		// returned.
		File parent = extRoot.getParentFile();
		if (parent != null) {
			File[] rootFiles = parent.listFiles();

			if (rootFiles != null) {
				for (File rootFile : rootFiles) {
					// Skips extRoot because it is already at index 0. Also skips hidden names that
					// start with a dot.
					if (rootFile.isDirectory() && !rootFile.equals(extRoot)
							&& !ignoreNames.contains(rootFile.getName()) && !rootFile.getName().startsWith(".")) {
						dirs.add(rootFile);
					}
				}
			}
		}

		return dirs.toArray(new File[0]);
	}

}
