/*
 * Holds a file's parent path, name, size and modification time, and joins the path and name into a
 * full path.
 */
package com.quatenix.android.search;

public class FileInfo {
    private String path;
    private String name;

    private long size;
    private long updt;

    // Constructor
    public FileInfo(String path, String name, long size, long updt) {
        this.path = path;
        this.name = name;

        this.size = size;
        this.updt = updt;
    }

    public String getAbsoulutePath() {
        // Adds a slash only when neither side has one: ("/sdcard", "a.txt") and ("/sdcard/",
        // "a.txt") both give "/sdcard/a.txt".
        if (path.endsWith("/") || name.startsWith("/")) {
            return path + name;
        } else {
            return path + "/" + name;
        }
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
    public long getUpdt() {
        return updt;
    }
    public long getSize() {
        return size;
    }
}
