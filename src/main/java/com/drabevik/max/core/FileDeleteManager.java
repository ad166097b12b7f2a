package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes files for good on a worker thread, reporting start, progress and the result (the files
 * that could not be deleted and the size freed) on the main thread.
 */
public class FileDeleteManager {

    public interface DeleteCallback {
        void onDeleteStart();

        void onDeleteProgress(int progress, int total, HSCommonFileCache cache);

        void onDeleteSuccess(List<HSCommonFileCache> failedToDeleteList, long deletedTotalSize);

        void onDeleteFailed(int errorCode, String errorMsg);
    }

    private static final FileDeleteManager INSTANCE = new FileDeleteManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileDeleteManager getInstance() {
        return INSTANCE;
    }

    public void delete(List<HSCommonFileCache> files, final DeleteCallback callback) {
        final List<HSCommonFileCache> toDelete = new ArrayList<>(files);
        callback.onDeleteStart();
        new Thread(() -> {
            final List<HSCommonFileCache> failed = new ArrayList<>();
            long deleted = 0;
            for (int i = 0; i < toDelete.size(); i++) {
                final HSCommonFileCache cache = toDelete.get(i);
                long size = cache.getSize();
                if (new File(cache.getPath()).delete()) {
                    deleted += size;
                } else {
                    failed.add(cache);
                }
                final int progress = i + 1;
                mainHandler.post(() -> callback.onDeleteProgress(progress, toDelete.size(), cache));
            }
            final long deletedSize = deleted;
            mainHandler.post(() -> callback.onDeleteSuccess(failed, deletedSize));
        }).start();
    }
}
