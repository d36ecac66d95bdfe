/*
 * Keeps the search index in step with external storage as a background service. On creation it
 * makes one FileEventMonitor per storage root and starts them on a single-thread executor. Each
 * start command then either queues an IndexTask on that same executor or turns a foreground
 * notification on or off. Because the executor has one thread, an index task queued at startup
 * runs only after every monitor has started watching. onDestroy cancels monitor registration
 * before stopping the monitors, and then shuts the executor down.
 */
package com.quatenix.android.search;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.quatenix.android.common.AsyncTask2;
import com.quatenix.android.common.FilesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.quatenix.openintents.filemanager.FileManagerActivity;
import org.quatenix.openintents.filemanager.FileManagerApplication;
import org.quatenix.openintents.filemanager.Logger;
import org.quatenix.openintents.filemanager.R;

public class FileEventManagerService extends Service {
    private File[] rootDirs; 
    private List<FileEventMonitor> monitors;
    
    private ExecutorService executor;
    
    private IndexTask mPreIdxTask;
    private IRDBManager mDbMgr;
    
    private AsyncTask2<Integer, Integer, Integer> moniteringRegisterTask;
    
    
    private static final int NOTIFICATION_ID = 1;
    
    public FileEventManagerService() {
        // Roots are read once, at construction, so a root that appears later gets no monitor until
        // the service is created again.
        rootDirs = FilesUtil.getExtDirRoots();
        monitors = new ArrayList<FileEventMonitor>();
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        
        // One thread runs monitor registration and every IndexTask in turn, so two index tasks
        // never run at the same time.
        executor = Executors.newSingleThreadExecutor();
        
        
        mDbMgr = ((FileManagerApplication) getApplication()).getDbManager();
        // set up monitor by each root
        for (File f : rootDirs) {
            FileEventMonitor monitor = new FileEventMonitor(f.getAbsolutePath(), getApplicationContext(), mDbMgr);
            monitors.add(monitor);
        }
        
        
        moniteringRegisterTask = new AsyncTask2<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                for (FileEventMonitor monitor : monitors) {
                    Logger.d("monitoring : %s", monitor.toString());
                    // onDestroy cancels before it stops each monitor under the same lock, so a
                    // monitor is either started here and stopped there, or not started at all.
                    synchronized (monitor) {
                        if (isCancelled()) break;
                        monitor.startWatching();
                    }
                }
                return 0;
            }
        };
        
        moniteringRegisterTask.executeOnExecutor(executor);
        
        Logger.d("service created");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        
        // Extras are checked in this order, so an intent carrying both fullindex and startnoti
        // only starts indexing. An intent with none of them starts a normal index run.
        if (intent == null) {
            // restarted by the system; resume indexing
            startIdxTask(false);
        } else if (intent.getBooleanExtra("fullindex", false)) {
            startIdxTask(true);
        } else if (intent.getBooleanExtra("startnoti", false)) {
            startNotificationImpl();
        } else if (intent.getBooleanExtra("stopnoti", false)) {
            stopNotificationImpl();
        } else {
            startIdxTask(false);
        }
        
        return result;
    }
    
    
    private void startIdxTask(boolean forceFullIndex) {
        
        // A task that is still running blocks a normal request, while a forced request cancels it
        // and queues a replacement. A task that has finished or was cancelled is simply replaced.
        if (mPreIdxTask != null) {
            if (mPreIdxTask.isNormalTerminated() || mPreIdxTask.isCancelled()) {
                // nop
            } else {
                if (forceFullIndex) {
                    mPreIdxTask.cancel(true);
                } else {
                    return;
                }
            }
        }
        
        
        File lockFile = ((FileManagerApplication) getApplicationContext()).getIndexLockFile();
        // Deleting the lock file means the task below is normally built with true, the same as
        // when no lock file exists yet.
        if (forceFullIndex && lockFile.exists()) {
            lockFile.delete();
        }
        
        if (lockFile.exists()) {
            mPreIdxTask = new IndexTask(mDbMgr, 
                    getApplicationContext(), false);
        } else {
            mPreIdxTask = new IndexTask(mDbMgr, 
                    getApplicationContext(), true);
        }
        
        
        mPreIdxTask.executeOnExecutor(executor);
    }
    
    private void startNotificationImpl() {
        /*set up main activity as pending intent */
        Intent fmIntent = new Intent(this, FileManagerActivity.class);
        
        fmIntent.setAction(Intent.ACTION_VIEW);
        fmIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Tapping the notification opens FileManagerActivity. FLAG_ACTIVITY_SINGLE_TOP reuses an
        // instance that is already on top instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, fmIntent, 0);
        
        Notification noti = new NotificationCompat.Builder(this)
                .setContentTitle("QuatenixFileManager")
                .setContentText("Indexing ...")
                .setSmallIcon(R.drawable.noti)
                .setContentIntent(pendingIntent).build();
        
        // Makes the service foreground with the indexing notification; using the same id lets a
        // later call replace it.
        startForeground(NOTIFICATION_ID, noti);
    }
    
    
    private void stopNotificationImpl() {
        try {
            // Passing true also removes the notification. Any exception is ignored, so onDestroy
            // can carry on.
            stopForeground(true);
        }catch(Exception e){
            
        }
    }
    
    @Override
    public void onDestroy() {
        if (moniteringRegisterTask != null) {
            moniteringRegisterTask.cancel(true);
            moniteringRegisterTask = null;
        }
        if (monitors != null) {
            for (FileEventMonitor monitor : monitors) {
                monitor.stopWatching();
            }
            monitors = null;
        }
        // shutdown accepts no new tasks but still lets tasks that are already queued, such as a
        // pending IndexTask, run.
        executor.shutdown();
        
        stopNotificationImpl();
        
        Logger.d("service destroyed");
        
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Delivers the request through onStartCommand. If the service is not running, startService
     * creates it first, so onCreate and monitor setup run as well.
     */
    public static void startNotification(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), FileEventManagerService.class);
        intent.putExtra("startnoti", true);
        context.startService(intent);
    }
    
    public static void stopNotification(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), FileEventManagerService.class);
        intent.putExtra("stopnoti", true);
        context.startService(intent);
    }
}
