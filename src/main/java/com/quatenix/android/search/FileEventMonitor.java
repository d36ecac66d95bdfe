/*
 * Watches a storage root recursively for all events and turns the events that change the file tree
 * into EVENT_RECORD rows. It writes "C" for a file written and closed or anything moved in, and
 * "D" for deletions and moves out. FileEventMerge later reads these rows to update the index. New
 * or moved-in directories are added to the watch as they appear.
 */
package com.quatenix.android.search;

import android.content.ContentValues;
import android.content.Context;
import android.os.FileObserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.quatenix.openintents.filemanager.Logger;

public class FileEventMonitor extends RecursiveFileObserver{
    private IRDBManager mDbMgr;
    private Context     mCtx;

    public FileEventMonitor(String path, Context ctx, IRDBManager dbMgr) {
        super(path, FileObserver.ALL_EVENTS);
        mCtx = ctx;
        mDbMgr = dbMgr;
    }
    
    private void updateFileRecord(String path, String status) {
        
        ContentValues cvs = new ContentValues();
        
        cvs.put("recd_type", status);
        cvs.put("file_path", path);
        
        // Stores local time as text, in the same format FileEventMerge uses for file_updt.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cvs.put("recd_updt", dateFormat.format(new Date()));
        
        // Every event adds a row, so one path can have several rows.
        mDbMgr.insert(IRDBManager.TABLE_EVENT_RECORD, cvs);
        
    }
    
    @Override
    public void onEvent(int event, String path) {
        if (path == null) return;

        File f = new File(path);

        // events that do not change the file tree are ignored
        if ((event&FileObserver.ACCESS) != 0)
        {
            ;
        } else if ((event&FileObserver.ATTRIB)!= 0)
        {
            ;
        } else if ((event&FileObserver.CLOSE_NOWRITE)!= 0)
        {
            ;
        } else if ((event&FileObserver.OPEN)!= 0)
        {
            ;
        } else if ((event&FileObserver.MODIFY)!= 0)
        {
            ;
        } else {
            // Reached only when none of ACCESS, ATTRIB, CLOSE_NOWRITE, OPEN or MODIFY is set. The
            // checks below are independent, so one event mask can write several rows.
            String logString = "";
            if ((event&FileObserver.CREATE)!= 0) 
            {   // new directories need to be watched too

                // A created file writes no row here; its later CLOSE_WRITE does.
                if (f.isDirectory()) {
                    logString = path + " directory created\n";
                    watchDirectory(path);
                }
            }
            // Checked on disk when the event is handled, so a file that is already gone by then
            // records nothing for CLOSE_WRITE.
            if (f.isFile())
            {
                if ((event&FileObserver.CLOSE_WRITE)!= 0)
                {
                    logString = path + " is written and closed\n";
                    updateFileRecord(path, "C");
                }
            }
            if ((event&FileObserver.MOVED_TO)!= 0)
            {
                // treated as a creation in the search index
                logString = "File is moved to "+ path  + "\n";
                // A directory that is moved in is both watched and recorded. On merge, its "C" row
                // finds no FILE_INFO match, so IndexTask rebuilds it.
                if (f.isDirectory()) {
                    watchDirectory(path);
                }
                updateFileRecord(path, "C");
            }
            if ((event&FileObserver.DELETE)!= 0)
            {
                // need to delete from index
                logString = path + " is deleted\n";
                updateFileRecord(path, "D");
            }
            if ((event&FileObserver.MOVED_FROM)!= 0)
            {
                // need to delete from index
                logString = path + " is moved to somewhere \n";
                updateFileRecord(path, "D");
            }
            if ((event&FileObserver.DELETE_SELF)!= 0)
            {
                // need to delete from index
                logString = path + " is deleted\n";
                updateFileRecord(path, "D");
            }
            // A move of the watched entry itself is only logged, and no row is written.
            if ((event&FileObserver.MOVE_SELF)!= 0)
            {
                logString = path + " is moved\n";
            }
            // logString stays empty when no handled bit is set, so an empty line is logged.
            Logger.d(logString);
        }
    }    
    
}
