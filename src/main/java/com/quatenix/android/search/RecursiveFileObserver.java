package com.quatenix.android.search;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A FileObserver over a folder and every folder below it. Each folder gets an observer of its
 * own, and onEvent receives the full path of the entry that changed.
 */
public abstract class RecursiveFileObserver extends FileObserver {
    private String mPath;
    private int mMask;
    private List<SingleFileObserver> mObservers = new ArrayList<SingleFileObserver>();

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);
        mPath = path;
        mMask = mask;
    }

    @Override
    public void startWatching() {
        watchDirectory(mPath);
    }

    /**
     * Starts watching path and every folder below it, as for a folder created while watching.
     */
    public synchronized void watchDirectory(String path) {
        Stack<String> stack = new Stack<String>();
        stack.push(path);
        while (!stack.isEmpty()) {
            String dir = stack.pop();
            SingleFileObserver observer = new SingleFileObserver(dir);
            mObservers.add(observer);
            observer.startWatching();

            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        stack.push(f.getPath());
                    }
                }
            }
        }
    }

    @Override
    public synchronized void stopWatching() {
        for (SingleFileObserver observer : mObservers) {
            observer.stopWatching();
        }
        mObservers.clear();
    }

    @Override
    public abstract void onEvent(int event, String path);

    /**
     * Watches one folder and hands its events on with the folder's path in front.
     */
    private class SingleFileObserver extends FileObserver {
        private String mDir;

        SingleFileObserver(String dir) {
            super(dir, mMask);
            mDir = dir;
        }

        @Override
        public void onEvent(int event, String path) {
            RecursiveFileObserver.this.onEvent(event, path == null ? mDir : mDir + "/" + path);
        }
    }
}
