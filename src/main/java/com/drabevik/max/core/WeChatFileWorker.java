package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;
import com.bridazo.test.module.specificclean.wxclean.WeChatGalleryDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A WeChat file category found by the folder its files sit in under WeChat's folder (video, voice2,
 * Download, emoji). Voice and received files open the file list, the others the gallery.
 */
public class WeChatFileWorker implements CleanItemSource {

    private final int type;
    private final int titleRes;
    private final String folderName;
    private final List<WeChatFile> files = new ArrayList<>();
    private volatile boolean scanning;

    public WeChatFileWorker(int type, int titleRes, String folderName) {
        this.type = type;
        this.titleRes = titleRes;
        this.folderName = folderName;
    }

    @Override
    public String getKey() {
        return folderName;
    }

    @Override
    public int getIconRes() {
        return com.bridazo.test.R.drawable.specific_clean_ic_grey_dustbin;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    /** Whether the file belongs to this category. */
    protected boolean accepts(File file) {
        return file.getPath().contains(File.separator + folderName + File.separator);
    }

    void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isClearing() {
        return false;
    }

    @Override
    public void startScan(List<File> storageDir, ScanCallback callback) {
        scanning = true;
        List<WeChatFile> found = new ArrayList<>();
        for (File dir : storageDir) {
            CleanerUtils.scanDirectory(dir, (file, length) -> {
                if (accepts(file)) {
                    found.add(new WeChatFile(file.getAbsolutePath(), new Date(file.lastModified()), length));
                }
            }, 1, 4);
        }
        synchronized (files) {
            files.clear();
            files.addAll(found);
            CleanerUtils.sortBySizeDesc(files);
        }
        scanning = false;
        if (callback != null) {
            callback.onFinished(this);
        }
    }

    @Override
    public List<WeChatFile> getTotalList() {
        synchronized (files) {
            CleanerUtils.removeInvalid(files);
            return new ArrayList<>(files);
        }
    }

    @Override
    public void onItemClick(Context context) {
        if (type == 2 || type == 3) {
            WeChatFileDetailActivity.start(context, type);
        } else {
            WeChatGalleryDetailActivity.start(context, type);
        }
    }

    @Override
    public void addItems(int fileType, List<WeChatFile> children) {
        synchronized (files) {
            CleanerUtils.removeFiles(files, children);
        }
    }

    @Override
    public void clean() {
        addItems(-999, getTotalList());
    }
}
