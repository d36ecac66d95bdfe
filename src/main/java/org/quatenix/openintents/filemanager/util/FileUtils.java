package org.quatenix.openintents.filemanager.util;

import android.net.Uri;

import java.io.File;

public class FileUtils {

	public static File getFile(File dir, String name) {
		return new File(dir, name);
	}

	/**
	 * A file: Uri of the file's path.
	 */
	public static Uri getUri(File file) {
		return Uri.fromFile(file);
	}
}
