package com.quatenix.android.fileop;

import java.io.File;

import org.quatenix.openintents.filemanager.R;
import org.quatenix.openintents.filemanager.util.FileUtils;

public class FileMoveTask extends AbstractTask {

	@Override
	protected boolean doWork(File fromFile, File toDir) {
		// Keeps the original name with no unique-name step. A name already taken by another file,
		// or a false from renameTo, stops the rest of the batch.
		File newPath = FileUtils.getFile(toDir, fromFile.getName());
		if (newPath.exists() && !newPath.equals(fromFile)) {
			return false;
		}
		return fromFile.renameTo(newPath);
	}

	@Override
	protected int getProgressTitleResource() {
		return R.string.moving_progress_title;
	}

	@Override
	protected int getSuccessMessageResource() {
		return R.string.moving_success;
	}
}
