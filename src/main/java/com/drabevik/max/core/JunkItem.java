package com.drabevik.max.core;

import java.io.File;

/**
 * A file found by a junk scan, with the app it belongs to.
 */
public class JunkItem {

    private final String packageName;
    private final String path;
    private final long size;
    private final long lastModified;

    public JunkItem(String packageName, File file) {
        this.packageName = packageName;
        this.path = file.getPath();
        this.size = file.length();
        this.lastModified = file.lastModified();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTimestamp() {
        return lastModified;
    }

    /** Deletes the file; true when it is gone. */
    public boolean delete() {
        File file = new File(path);
        return file.delete() || !file.exists();
    }
}
