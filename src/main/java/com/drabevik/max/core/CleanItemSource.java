package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.List;

/**
 * One category of WeChat files (videos, images, voice, received files, emoji) that the WeChat scan
 * fills and the detail screens list, delete and open.
 */
public interface CleanItemSource {

    /** Told on the main thread or the scan's thread when a source has its files. */
    interface ScanCallback {
        void onFinished(CleanItemSource source);
    }

    String getKey();

    @DrawableRes
    int getIconRes();

    @StringRes
    int getTitleRes();

    List<WeChatFile> getTotalList();

    /** Opens the category's detail screen. */
    void onItemClick(Context context);

    boolean isClearing();

    boolean isScanning();

    void startScan(List<File> storageDir, ScanCallback callback);

    /** Deletes the given files (of a sub-type) from storage and from this source. */
    void addItems(int type, List<WeChatFile> children);

    /** Deletes all the source's files. */
    void clean();

    default String getTitle() {
        return HSApplication.getContext().getString(getTitleRes());
    }

    default List<WeChatFile> getFiles() {
        return getTotalList();
    }

    default long getSize() {
        long size = 0;
        for (WeChatFile file : getFiles()) {
            size += file.getSize();
        }
        return size;
    }

    default void deleteFiles(int fileType, List<WeChatFile> selected) {
        addItems(fileType, selected);
    }
}
