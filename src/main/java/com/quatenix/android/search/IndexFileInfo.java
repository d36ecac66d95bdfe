package com.quatenix.android.search;

/**
 * A FILE_INFO row waiting for its text: the row's id and the file's full path.
 */
public class IndexFileInfo {
    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
