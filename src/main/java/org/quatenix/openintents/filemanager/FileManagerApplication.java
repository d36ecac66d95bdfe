package org.quatenix.openintents.filemanager;

import android.app.Application;

import com.quatenix.android.search.IRDBManager;

import java.io.File;

/***
 * Application entry where the creation of DB instance for 'index db' is done.
 * The instance is shared for all activities/components under the app context.
 *
 */
public class FileManagerApplication extends Application {
	
	private IRDBManager mDbMgr;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created once here, before any activity or service runs, and shared through
		// getDbManager().
		mDbMgr = new IRDBManager(getApplicationContext(), false);
	}
	
	public IRDBManager getDbManager() {
		return mDbMgr;
	}

	@Override
	public void onTerminate() {
		// The shared db is closed only here. Android does not call onTerminate on real devices.
		mDbMgr.close();
		super.onTerminate();
	}
	
	/**
	 * Builds the path only. The file is not created or checked here.
	 */
	public File getIndexLockFile() {
		// Lock file in the app's files dir that marks full indexing.
		return new File(getApplicationContext().getFilesDir(), ".fullindexing");
	}
}
