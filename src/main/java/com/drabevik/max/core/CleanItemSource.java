package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of WeChat files (videos, images, voice, received files, emoji): the folder name the
 * category's files sit in under WeChat's folder, and the files the last scan found there.
 */
public class CleanItemSource {

    private final int type;
    private final String title;
    private final String folderName;
    private final List<WeChatFile> files = new ArrayList<>();
    private boolean scanned;
    private volatile boolean scanning;

    public CleanItemSource(int type, String title, String folderName) {
        this.type = type;
        this.title = title;
        this.folderName = folderName;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isScanned() {
        return scanned;
    }

    /** Its files are being looked for. */
    public boolean isScanning() {
        return scanning;
    }

    void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public int getIconRes() {
        return com.bridazo.test.R.drawable.specific_clean_ic_grey_dustbin;
    }

    void setFiles(List<WeChatFile> found) {
        synchronized (files) {
            files.clear();
            files.addAll(found);
            CleanerUtils.sortBySizeDesc(files);
        }
        scanned = true;
        scanning = false;
    }

    public List<WeChatFile> getFiles() {
        synchronized (files) {
            CleanerUtils.removeInvalid(files);
            return new ArrayList<>(files);
        }
    }

    public long getSize() {
        long size = 0;
        for (WeChatFile file : getFiles()) {
            size += file.getSize();
        }
        return size;
    }

    /** Deletes the given files (of a sub-type, or -999 for any) from storage and from this category. */
    public void deleteFiles(int fileType, List<WeChatFile> selected) {
        synchronized (files) {
            CleanerUtils.removeFiles(files, selected);
        }
    }
}
