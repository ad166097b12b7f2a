package com.drabevik.max.core;

import java.io.File;
import java.util.Date;

/**
 * A file found under WeChat's folders: its path, last-modified date and size, and whether the user
 * selected it.
 */
public class WeChatFile {

    private final String path;
    private final Date date;
    private final long size;
    private boolean selected;

    public WeChatFile(String path, Date date, long size) {
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public Date getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The file is gone from storage. */
    public boolean shouldRemove() {
        return !new File(path).exists();
    }

    /** The file is still there but empty. */
    public boolean shouldDelete() {
        File file = new File(path);
        return file.exists() && file.length() == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WeChatFile && ((WeChatFile) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
