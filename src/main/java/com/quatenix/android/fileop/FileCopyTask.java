/*
 * Copies each source file into the target directory under a name that clashes with no existing
 * file, streaming 32 KB blocks and checking for cancellation between blocks. A copy that throws or
 * is cancelled deletes its partial target and returns false, which stops AbstractTask's loop.
 */
package com.quatenix.android.fileop;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.quatenix.openintents.filemanager.R;
import org.quatenix.openintents.filemanager.util.FileUtils;

public class FileCopyTask extends AbstractTask {

	private static final int COPY_BUFFER_SIZE = 32 * 1024;
	private static final char FILE_EXTENSION_SEPARATOR = '.';

	
	@Override
	protected boolean doWork(File fromFile, File toDir) {
		// When no free name is found, copyto is null; new FileOutputStream(null) then throws, so
		// copy returns false.
		File copyto = createUniqueCopyName(getActivity(), toDir, fromFile.getName());
		return copy(fromFile, copyto);
	}

	/**
	 * Creates a unique filename in the directory "toDir", or returns null if none is found.
	 */
	private File createUniqueCopyName(Context context, File toDir, String name) {
		File file = FileUtils.getFile(toDir, name);

		if (file.exists()) {
			String extension = "";

			int indexOfExt = name.lastIndexOf(FILE_EXTENSION_SEPARATOR);
			// Requiring indexOfExt > 0 keeps a leading dot in the name, so ".profile" gets no
			// separate extension.
			if (indexOfExt > 0) {
				extension = name.substring(indexOfExt);
				name = name.substring(0, indexOfExt);
			}

			file = FileUtils.getFile(toDir, context.getString(R.string.copied_file_name, name).concat(extension));

			if (file.exists()) {
				// Numbered names run from 2 to 499, and if every one is taken the method returns
				// null.
				for (int i = 2; i < 500; i++) {
					file = FileUtils.getFile(toDir,
							context.getString(R.string.copied_file_name_2, i, name).concat(extension));
					if (!file.exists()) {
						return file;
					}
				}
				return null;
			}
		}
		return file;
	}

	private boolean copy(File from, File to) {
		boolean result;
		try (FileInputStream in = new FileInputStream(from);
				FileOutputStream out = new FileOutputStream(to)) {
			result = true;

			byte[] buffer = new byte[COPY_BUFFER_SIZE];

			while (!isCancelled()) {
				int length = in.read(buffer);
				if (length > 0) {
					out.write(buffer, 0, length);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			result = false;
		}

		// Deletes the partial target so no truncated copy stays behind after a failure or cancel.
		if (!result || isCancelled()) {
			if (to != null && to.exists()) {
				to.delete();
			}
			result = false;
		}

		return result;
	}

	@Override
	protected int getProgressTitleResource() {
		return R.string.copying_progress_title;
	}

	@Override
	protected int getSuccessMessageResource() {
		return R.string.copying_success;
	}

}
