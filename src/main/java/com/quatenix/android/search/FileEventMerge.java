/*
 * Applies queued file events to the search index. doRecordMerge loads every EVENT_RECORD row into
 * mEvtRecordList. doMerge then turns each row into an insert or refresh in FILE_INFO, or a removal
 * from FILE_INFO and FILE_TEXT, and deletes the event row once it is handled. Which branch a
 * record takes depends on its status and on whether the path exists on disk at merge time, not
 * when the event happened. FileEventMonitor writes the rows that this class reads.
 */
package com.quatenix.android.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.quatenix.openintents.filemanager.Logger;

public class FileEventMerge {
    private IRDBManager     mDbMgr;
    private Context    mCtx; 
    private Vector<EventRecord>     mEvtRecordList; 
    
    /**
     * One EVENT_RECORD row. path holds the full path, getPath returns its parent directory and
     * getName its last segment, which matches how FILE_INFO splits file_path and file_name. For
     * "/sdcard/a/b.txt", getPath gives "/sdcard/a" and getName gives "b.txt".
     */
    private class EventRecord {
        private Integer id;
        private String  path;
        private String  status;
        
        public EventRecord() {
            id = 0;
            path = "";
            status = "";
        }
        
        
        public Integer getId() {
            return id;
        }
        public void setId(Integer id) {
            this.id = id;
        }
        public String getAbsolutePath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        
        public String getName() {
            File f = new File(path);
            return f.getName();
        }
        public String getPath() {
            File f = new File(path);
            return f.getParentFile().getAbsolutePath();
        }
        
        /**
         * Size and modification time are read from disk on each call, not from the event row, so
         * they describe the file as it is at merge time.
         */
        public long getSize() {
            File f = new File(path);
            return f.length();
        }
        
        public long getUpdt() {
            File f = new File(path);
            return f.lastModified();
        }
        
    }
    
    public FileEventMerge(Context ctx, IRDBManager dbMgr) {
        mCtx    = ctx;
        mDbMgr = dbMgr;
        mEvtRecordList = new Vector<FileEventMerge.EventRecord>();
    }
    
    private void deleteEventRecord(int id) {
        String[] whereArgs = {""+id};
        
        mDbMgr.delete(IRDBManager.TABLE_EVENT_RECORD, "id = ? ", whereArgs);
    }
    
    /**
     * Appends every row to mEvtRecordList, with recd_type as the status, and returns the list's
     * size after appending. The cursor is closed here.
     */
    private int getEventRecord() {
        String[] cols = { "id", "file_path", "recd_type"};
    
        Cursor c = mDbMgr.select(IRDBManager.TABLE_EVENT_RECORD, cols,  null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
            EventRecord rcd = new EventRecord();
            rcd.setId(c.getInt(0));
            rcd.setPath(c.getString(1));
            rcd.setStatus(c.getString(2));

            mEvtRecordList.add(rcd);
            } while(c.moveToNext());
        }
        c.close();
        
        return mEvtRecordList.size();
    }
    
    private void createFileInfo(EventRecord rcd) {
        
        Logger.d("Create File Info.. FileNAME %s", rcd.getName());
        Logger.d("Create File Info.. FilePATH %s", rcd.getPath());
        Logger.d("Create File Info.. FileAbsPATH %s", rcd.getAbsolutePath());
        
        ContentValues cvs = new ContentValues();
        String[] whereArgs = { rcd.getName(), rcd.getPath() };
        
        // reset index_updt of an existing row; if none matched, add the file
        cvs.putNull("index_updt");
        // update returns the number of matched rows; only 0 means the file is not indexed yet.
        if ( mDbMgr.update(IRDBManager.TABLE_FILE_INFO, cvs, "file_name = ? and file_path = ?", whereArgs) == 0) {            
        File f = new File(rcd.getAbsolutePath());
        if (f.exists()) {
            // A new directory is walked by IndexTask.rebuildFileInfo instead of getting a row of
            // its own here.
            if(f.isDirectory()) {
                IndexTask it = new IndexTask(mDbMgr, mCtx, false);
                it.rebuildFileInfo(f.getAbsolutePath());
            }else {
                cvs.clear();
                // Uses the same text format that FileEventMonitor uses for recd_updt; the time
                // comes from the file's lastModified.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                cvs.put("file_name", rcd.getName());
                cvs.put("file_path", rcd.getPath());
                cvs.put("file_size", rcd.getSize());
                cvs.put("file_updt", dateFormat.format(new Date(rcd.getUpdt())));
                mDbMgr.insert(IRDBManager.TABLE_FILE_INFO, cvs);
            }
        }
        }
    }

    /**
     * FILE_TEXT rows share ids with FILE_INFO rows, so each id is deleted from both tables. The
     * one-element args array is reused for each id, and an empty array deletes nothing.
     */
    private void removeFileInfoByIdList(String[] idList) {
        String[] whereArgs = {""};
        for (String id : idList) {
            whereArgs[0] = id;
            
            mDbMgr.delete(IRDBManager.TABLE_FILE_INFO, "id = ?", whereArgs);
            mDbMgr.delete(IRDBManager.TABLE_FILE_TEXT, "id = ?", whereArgs);
        }
    }

    private void removeFileInfo(EventRecord rcd) {
        
        Logger.d("Remove File Info.. FileNAME %s", rcd.getName());
        Logger.d("Remove File Info.. FilePATH %s", rcd.getPath());
        Logger.d("Remove File Info.. FileAbsPATH %s", rcd.getAbsolutePath());

        Vector<String>  idList = new Vector<String>();
        String[] cols = { "id" };
        
        // A path named "null" whose parent is gone removes every row whose file_path is that
        // parent. For example, "/sdcard/d/null" removes all rows in a deleted "/sdcard/d".
        if (rcd.getName().equals("null") && !new File(rcd.getPath()).exists()) {
            String[] whereArgs = { rcd.getPath() };
            Cursor c = mDbMgr.select(IRDBManager.TABLE_FILE_INFO, cols,  "file_path = ?", whereArgs, null, null, null);
            if (c.moveToFirst()) {
                idList.clear();
                do {
                    idList.add(c.getString(0));
                }while(c.moveToNext());
            }
            c.close();
            removeFileInfoByIdList(idList.toArray(new String[0]));
        } else {
            // Rows in the entry and below it. "/sdcard/a" matches file_path "/sdcard/a" and
            // "/sdcard/a/x" but not "/sdcard/ab"; glob's own * ? [ in the path are bracketed.
            String[] whereArgs = { rcd.getAbsolutePath(), rcd.getAbsolutePath().replaceAll("[*?\\[]", "[$0]") + "/*" };
            Cursor c = mDbMgr.select(IRDBManager.TABLE_FILE_INFO, cols,  "file_path = ? or file_path glob ?", whereArgs, null, null, null);
            if (c.moveToFirst()) {
                idList.clear();
                do {
                    idList.add(c.getString(0));
                }while(c.moveToNext());
            }
            c.close();
            removeFileInfoByIdList(idList.toArray(new String[0]));

            // Catches the entry's own row, which is stored with its parent as file_path rather
            // than its own path.
            String[] whereArgs2 = { rcd.getName(), rcd.getPath() };
            c = mDbMgr.select(IRDBManager.TABLE_FILE_INFO, cols,  "file_name = ? and file_path = ?", whereArgs2, null, null, null);
            if (c.moveToFirst()) {
                idList.clear();
                do {
                    idList.add(c.getString(0));
                }while(c.moveToNext());
            }
            c.close();
            removeFileInfoByIdList(idList.toArray(new String[0]));
        }
    }
    
    private void doMerge() {
        
        for(EventRecord rcd : mEvtRecordList) {
            File f = new File(rcd.getAbsolutePath());
            // Only a "C" record whose path still exists is created. A "C" record whose file has
            // since gone, and a record with any other status, goes through removal.
            if (f.exists() && rcd.getStatus().equals("C"))
            {
                createFileInfo(rcd);   
            } else {
                removeFileInfo(rcd);
            }
            
            // Runs after either branch, so each event row is consumed once, whatever the outcome.
            deleteEventRecord(rcd.getId());
        }
        
    }
    
    public void doRecordMerge() {
        this.getEventRecord();
        this.doMerge();
    }
    
}
