/*
 * Builds and fills a full-text search index in the background. When full indexing is requested, it
 * clears the database, walks each external storage root for files with a document or media
 * extension, and inserts one file-info row per file. It then merges recorded file events through
 * FileEventMerge and selects every row whose index_updt is null. For each of those rows it
 * extracts the text into the file-text table and stamps index_updt. Cancellation is checked
 * between files. onPreExecute starts the indexing notification, and onPostExecute writes "OK" to
 * the application's index lock file and stops that notification.
 */
package com.quatenix.android.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quatenix.android.common.AsyncTask2;
import com.quatenix.android.common.FilesUtil;
import com.quatenix.android.filter.TextExtract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.quatenix.openintents.filemanager.FileManagerApplication;
import org.quatenix.openintents.filemanager.Logger;

public class IndexTask extends AsyncTask2<Void, Void, Integer> {
	private IRDBManager mDbMgr;
	
	private Context mCtx;
	
	/**
	 * When true, doPrepareFileList wipes the database and rescans storage before indexing;
	 * otherwise only rows merged from file events or still unindexed are processed.
	 */
	private boolean mFullIndexing = false;
	/**
	 * Files found by dirWalk. This is never cleared, so each rebuildFileInfo call inserts
	 * everything collected so far, including entries from earlier calls on this task.
	 */
	private Vector<FileInfo> mFileInfo;
	/**
	 * Rows with a null index_updt, filled by buildNotIndexFileInfoList and handed to doIndexing as
	 * an array.
	 */
	private Vector<IndexFileInfo> mIdxFileInfo;
	/**
	 * Counts rows passed to insertFileInfo; doInBackground returns its own local count, not this
	 * field.
	 */
	private int totalCount;
	
	/**
	 * Set only in onPostExecute, so it stays false while the task runs or if it ends without
	 * reaching that callback.
	 */
	private boolean isNormalTerminated = false;
	
	public IndexTask(IRDBManager irdbMgr, Context ctx, boolean isFullIndexing) {
		this.mDbMgr = irdbMgr;
		this.mCtx = ctx;
		this.mFullIndexing = isFullIndexing;
		
		mFileInfo = new Vector<FileInfo>();
		mIdxFileInfo = new Vector<IndexFileInfo>();
		totalCount = 0;
	}
	
	private boolean chkFullIndexing() {
		boolean ret = false;
		Cursor c = mDbMgr.select(IRDBManager.TABLE_FILE_INFO, null, null, null, null, null, null);
		Logger.d("FileInfo Count : %s", c.getColumnCount());
		if(c.getCount() == 0) {
			ret = true;
		} else {
			c.close();
		}
		
		return ret;
	}
	
	/**
	 * Accepts a path by extension, compared after lowercasing, so "/sdcard/Report.PDF" matches
	 * ".pdf". A path starting with "." is rejected before any check. Each extension needs its full
	 * suffix: "a.docx" fails ".doc" but passes ".docx".
	 */
	private boolean isValidPath(String aPath) {
		boolean ret = false;
		
		if(aPath.startsWith(".")) {
			return ret;
		}
		
		aPath = aPath.toLowerCase();
		if(aPath.endsWith(".doc")) {
			ret = true;
		} else if(aPath.endsWith(".dot")) {
			ret = true;				
		} else if(aPath.endsWith(".docx")) {
			ret = true;				
		} else if(aPath.endsWith(".docm")) {
			ret = true;				
		} else if(aPath.endsWith(".ppt")) {
			ret = true;				
		} else if(aPath.endsWith(".pps")) {
			ret = true;				
		} else if(aPath.endsWith(".pptx")) {
			ret = true;				
		} else if(aPath.endsWith(".pptm")) {
			ret = true;				
		} else if(aPath.endsWith(".xls")) {
			ret = true;				
		} else if(aPath.endsWith(".xlsx")) {
			ret = true;				
		} else if(aPath.endsWith(".xlsm")) {
			ret = true;				
		} else if(aPath.endsWith(".hwp")) {
			ret = true;				
		} else if(aPath.endsWith(".hwd")) {
			ret = true;				
		} else if(aPath.endsWith(".hwx")) {
			ret = true;				
		} else if(aPath.endsWith(".hwn")) {
			ret = true;				
		} else if(aPath.endsWith(".jtd")) {
			ret = true;				
		} else if(aPath.endsWith(".wpd")) {
			ret = true;				
		} else if(aPath.endsWith(".pdf")) {
			ret = true;				
		} else if(aPath.endsWith(".txt")) {
			ret = true;				
		} else if(aPath.endsWith(".rtf")) {
			ret = true;				
		} else if(aPath.endsWith(".mht")) {
			ret = true;				
		} else if(aPath.endsWith(".eml")) {
			ret = true;				
		} else if(aPath.endsWith(".htm")) {
			ret = true;				
		} else if(aPath.endsWith(".html")) {
			ret = true;				
		} else if(aPath.endsWith(".msg")) {
			ret = true;	
		} else if(aPath.endsWith(".mdb")) {
			ret = true;				
		} else if(aPath.endsWith(".accdb")) {
			ret = true;				
		} else if(aPath.endsWith(".xml")) {
			ret = true;				
		} else if(aPath.endsWith(".mp3")) {
			ret = true;				
		}
		
		return ret;
	}
	
	private void addFileInfo(File f) {
		if(!isValidPath(f.getPath())) {
			return;
		}

		this.mFileInfo.add(new FileInfo(f.getParent(), f.getName(), f.length(), f.lastModified()));
	}
	
	/**
	 * Depth-first recursion into every subdirectory; listFiles returns null for an unreadable
	 * directory or a non-directory, which is then skipped.
	 */
	private void dirWalk(File dir) {  
	    File listFile[] = dir.listFiles();  
	    if (listFile != null) {  
	    	for (int i = 0; i < listFile.length; i++) {  
			    if(listFile[i].isDirectory()) {  
					dirWalk(listFile[i]);  
			    } else {
			        addFileInfo(listFile[i]);
			    }  
			}  
	    }
	}
	
	public void insertFileInfo(FileInfo fi) {
		ContentValues cvs = new ContentValues();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		cvs.put("file_name", fi.getName());
		cvs.put("file_path", fi.getPath());
		cvs.put("file_size", fi.getSize());
		// Stored as fixed-width text in the default time zone, so the result list's "file_updt
		// DESC" order sorts it chronologically as a plain string.
		cvs.put("file_updt", dateFormat.format(new Date(fi.getUpdt())));
		this.insert(IRDBManager.TABLE_FILE_INFO, cvs);
		this.totalCount++;
	}

	public void insertFileInfo(FileInfo flist[]) {
		for(FileInfo fi : flist) {
			this.insertFileInfo(fi);
		}
	}
	
	public void rebuildFileInfo() {
		File[] fArr = FilesUtil.getExtDirRoots();
		for(File f: fArr) {
			this.dirWalk(f);
		}
		
		this.insertFileInfo(this.mFileInfo.toArray(new FileInfo[0]));
	}
	
	public void rebuildFileInfo(String path) {
		this.dirWalk(new File(path));
		
		this.insertFileInfo(this.mFileInfo.toArray(new FileInfo[0]));
	}
	
	private void buildNotIndexFileInfoList() {
		String[] columns = {"id", "file_name", "file_path"};
		Cursor c = mDbMgr.select(IRDBManager.TABLE_FILE_INFO, columns, "index_updt is null", null, null, null, null);
		
		if(c != null) {
			if(c.moveToFirst()) {
				do {
					IndexFileInfo ifi = new IndexFileInfo();
					ifi.setId(c.getInt(0));
					// Rebuilds the absolute path from the stored parent directory and file name,
					// as addFileInfo split it.
					ifi.setPath(c.getString(2) + "/" + c.getString(1));
					this.mIdxFileInfo.add(ifi);
					// Cancelling stops collection early; rows not read stay unindexed for a later
					// run.
					if(isCancelled()) break;
				} while(c.moveToNext());
			}
			c.close();
		}
	}
	
	private void doMergeEventRecord() {
		FileEventMerge fem = new FileEventMerge(mCtx, mDbMgr);
		fem.doRecordMerge();
	}
	
	/**
	 * Order matters: a full run clears and rescans first, the event merge then applies recorded
	 * changes, and only afterwards are unindexed rows selected, so files added by either step are
	 * picked up.
	 */
	private int doPrepareFileList() {
		if(mFullIndexing) {
			mDbMgr.clear();
			this.rebuildFileInfo();
		}
		
		this.doMergeEventRecord();
		this.buildNotIndexFileInfoList();
		
		return this.mIdxFileInfo.size();
	}

	private void doIndexing(IndexFileInfo ifi) {
		Logger.d("indexing : %s", ifi.getPath());
		
		TextExtract te = new TextExtract();
		boolean cvtSuccess = true;
		String fullText = "";
		
		// A throwing extractor leaves fullText empty, so the method returns below without writing
		// anything.
		try {
			fullText = te.getText(ifi.getPath());
		} catch(Exception e) {
			cvtSuccess = false;
		}

		// Files with no text are not stamped, so their index_updt stays null and
		// buildNotIndexFileInfoList selects them again on the next run.
		if(fullText == null || fullText.equals("")) {
			return;
		}
		
		ContentValues cvs = new ContentValues();
		cvs.put("id", ifi.getId());
		cvs.put("file_text", fullText);
		if(cvtSuccess) {
			this.insert(IRDBManager.TABLE_FILE_TEXT, cvs);
		}

		// Stamping index_updt after the text insert keeps this file out of the next "index_updt is
		// null" query.
		cvs.clear();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cvs.put("index_updt", dateFormat.format(new Date()));
		String[] whereArgs = {"" + ifi.getId()};
		this.update(IRDBManager.TABLE_FILE_INFO, cvs, "id=?", whereArgs);
	}
	
	/**
	 * Any Throwable from the database is logged and turned into false, so one failing row does not
	 * abort the batch.
	 */
	private boolean insert(String table, ContentValues values) {
		try {
			mDbMgr.insert(table, values);
		} catch (Throwable e) {
			Logger.e(e);
			return false;
		}
		return true;
	}
	
	private boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			mDbMgr.update(table, values, whereClause, whereArgs);
		} catch (Throwable e) {
			Logger.e(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Counts every file attempted, including those that produced no text. Cancellation is checked
	 * after each file, so the file in progress is counted.
	 */
	protected Integer doIndexing(IndexFileInfo ... iFileInfos) {
        int totIndex = 0;
        int count = iFileInfos.length;
        for (int i = 0; i < count; i++) {
        	this.doIndexing(iFileInfos[i]);
        	totIndex++;
            if (isCancelled()) break;
        }
        return totIndex;
    }
	
	@Override
	protected Integer doInBackground(Void... args) {
		int totalCount = 0;
		try {
			// Preparation runs first. A cancel during it skips indexing and the result is 0, and
			// any exception also gives 0.
			this.doPrepareFileList();
			if(isCancelled()) {
				totalCount = 0;
			} else {
				totalCount = this.doIndexing(this.mIdxFileInfo.toArray(new IndexFileInfo[0]));
				Logger.d("index finished ...");
			}
		} catch(Exception e) {
			Logger.e(e);
			totalCount = 0;
		}
		return totalCount;
	}
	
	@Override
	protected void onPreExecute() {
		FileEventManagerService.startNotification(mCtx);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Writes "OK" to the application's index lock file, replacing its contents, then removes
		// the notification started in onPreExecute; a failure to open or write the file is only
		// printed.
		this.isNormalTerminated = true;
		File indexLockFile = ((FileManagerApplication) mCtx.getApplicationContext())
				.getIndexLockFile();
		
		FileOutputStream f = null;
		try {
			f = new FileOutputStream(indexLockFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(f != null) {
			try {
				f.write("OK".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		FileEventManagerService.stopNotification(mCtx);
	}
	
	public boolean isNormalTerminated() {
		return this.isNormalTerminated;
	}
}
