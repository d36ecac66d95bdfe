/*
 * Opens the SQLite database SYNAPIR and passes inserts, updates, queries and deletes straight
 * through to it. Callers name one of the three table constants and own any Cursor that is
 * returned. IRDBHelper creates FILE_INFO, FILE_TEXT and EVENT_RECORD on first open. It drops and
 * recreates all three both on a version upgrade and on clear, so either one discards all indexed
 * data. The database is opened in the constructor and stays open until close.
 */
package com.quatenix.android.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.quatenix.openintents.filemanager.Logger;

public class IRDBManager {
    private SQLiteDatabase    mDb;
    private IRDBHelper        mDbHelper;

    /**
     * Raising this number triggers onUpgrade, which deletes the contents of every table.
     */
    private static final int DBVERSION = 1;
    private static final String DBNAME = "SYNAPIR";

    
    public static final String TABLE_FILE_INFO = "FILE_INFO";
    public static final String TABLE_FILE_TEXT = "FILE_TEXT";
    public static final String TABLE_EVENT_RECORD = "EVENT_RECORD";

    private static final String CREATE_FILE_INFO = "CREATE TABLE " + TABLE_FILE_INFO
            + " (" 
            + "id INTEGER PRIMARY KEY AUTOINCREMENT," 
            + "file_name TEXT NOT NULL," 
            + "file_path TEXT NOT NULL," 
            + "file_size INTEGER," 
            + "file_updt DATETIME NOT NULL,"
            + "index_updt DATETIME"
            + ");";
    
    /**
     * Plain integer key; FileEventMerge deletes this row together with the FILE_INFO row of the
     * same id.
     */
    private static final String CREATE_FILE_TEXT = "CREATE TABLE " + TABLE_FILE_TEXT
            + " (" 
            + "id INTEGER PRIMARY KEY," 
            + "file_text TEXT NULL"
            + ");";

    /**
     * recd_type holds the "C" or "D" written by FileEventMonitor.
     */
    private static final String CREATE_EVENT_RECORD = "CREATE TABLE " + TABLE_EVENT_RECORD
            + " (" 
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "recd_type  CHAR(1) NOT NULL,"
            + "file_path  TEXT NOT NULL,"
            + "recd_updt  DATETIME NOT NULL"
            + ");";
    
    private static class IRDBHelper extends SQLiteOpenHelper {

        IRDBHelper(Context context, String dbName, int dbVersion) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {            
            Logger.d("Table Create ...");
            db.execSQL(CREATE_FILE_INFO);
            db.execSQL(CREATE_FILE_TEXT);
            db.execSQL(CREATE_EVENT_RECORD);
            Logger.d(" ................. OK ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d("Upgrading database from version %d to %d , which will destroy all old data",
                    oldVersion, newVersion);
            dropIfExists(db, TABLE_FILE_INFO);
            dropIfExists(db, TABLE_FILE_TEXT);
            dropIfExists(db, TABLE_EVENT_RECORD);
            onCreate(db);
        }
        
        private void dropIfExists(SQLiteDatabase db, String tableName) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);    
        }   
        
        public void clearAll(SQLiteDatabase db) {
            dropIfExists(db, TABLE_FILE_INFO);
            dropIfExists(db, TABLE_FILE_TEXT);
            dropIfExists(db, TABLE_EVENT_RECORD);
            onCreate(db);
        }
    }
    
    public IRDBManager(Context ctx, boolean isWritable) {
        mDbHelper = new IRDBHelper(ctx, DBNAME, DBVERSION);
        // The database is opened here, so a failure to open surfaces in the constructor.
        if( isWritable )
            mDb = mDbHelper.getWritableDatabase();
        else
            mDb = mDbHelper.getReadableDatabase();
    }
    public void close() {
        mDb.close();
        mDbHelper.close();
    }
    
    public void insert(String table, ContentValues cvs) {
        // The row id returned by SQLiteDatabase.insert is not passed on.
        mDb.insert(table, null, cvs);
    }
    
    public int update(String table, ContentValues cvs, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; FileEventMerge relies on 0 meaning that no row
        // matched.
        return mDb.update(table, cvs, whereClause, whereArgs);
    }
    
    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy ,String having, String orderBy) {
        return mDb.query(table, columns,selection, selectionArgs, groupBy, having, orderBy);
    }
    
    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }
    
    
    public void clear() {
        // Drops and recreates all three tables on the open database, which removes every row.
        mDbHelper.clearAll(mDb);
    }
    //TODO : 쓰면안됨
    public void beginTransaction() {
        mDb.beginTransaction();
    }
    //TODO : 쓰면안됨
    public void endTransaction() {
        mDb.endTransaction();
    }
    
    
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

}
