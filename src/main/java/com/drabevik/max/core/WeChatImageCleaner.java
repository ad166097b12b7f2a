package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bridazo.test.module.specificclean.wxclean.WeChatGalleryDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("StaticFieldLeak")
public class WeChatImageCleaner implements CleanItemSource {

    public List<WeChatFile> imageFiles = new ArrayList<>();
    public List<WeChatFile> otherFiles = new ArrayList<>();
    public boolean scanning;
    public boolean clearing;

    @Override
    public String getKey() {
        // Key that identifies this source among clean items.
        return "image2";
    }

    @Override
    @DrawableRes
    public int getIconRes() {
        if (DarkModeUtils.isDarkMode()) {
            return com.bridazo.test.R.drawable.specific_clean_ic_grey_chat_image;
        } else {
            return com.bridazo.test.R.drawable.specific_clean_ic_color_image;
        }
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return com.bridazo.test.R.string.we_chat_item_file_image_title;
    }

    @Override
    public List<WeChatFile> getTotalList() {
        String message = "ChatImageCleanWorker getTotalList" + scanning;
        // While a scan or clean runs, callers get an empty list rather than a partly filled one.
        if (scanning || clearing)
            return new ArrayList<>();
        // Returns a new list, other files first and then images, so callers cannot change the
        // internal lists through it.
        List<WeChatFile> list = new ArrayList<>();
        list.addAll(otherFiles);
        list.addAll(imageFiles);
        return list;
    }

    @Override
    public void onItemClick(Context context) {

        AnalyticsLogger.logEvent("WeChatCleaner_Item_Clicked", "Which", "Picture");
        WeChatGalleryDetailActivity.start(context, 1);
    }

    @Override
    public boolean isClearing() {
        return clearing;
    }

    /**
     * These are copies; later changes to the internal lists do not reach them.
     */
    public List<WeChatFile> snapshotImageFiles() {
        return new CopyOnWriteArrayList<>(imageFiles);
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    public List<WeChatFile> snapshotOtherFiles() {
        return new CopyOnWriteArrayList<>(otherFiles);
    }

    @Override
    public void startScan(List<File> storageDir, final ScanCallback callback) {
        // Ignores the call while a scan is running.
        if (scanning)
            return;
        AsyncTask task = new AsyncTask<Void, Long, Void>() {
            @Override
            public void onPreExecute() {
                // With executeOnExecutor this runs on the calling thread before it returns, so the
                // flag and the cleared lists are in place before any background work starts.
                super.onPreExecute();

                scanning = true;
                otherFiles.clear();
                imageFiles.clear();
            }

            @Override
            public Void doInBackground(Void... params) {
                for (File dir : storageDir) {
                    CleanerUtils.traverseFiles(dir, this::addFile, 1, 3);
                }
                File externalStorage = CleanerUtils.getExternalDir();
                File wxSdStoreDir = new File(externalStorage, "WeiXin");
                CleanerUtils.traverseFiles(wxSdStoreDir, this::addImageFile, 1, 1);
                return null;
            }

            private void addImageFile(File file, long size) {
                // Only .jpg files from this folder are collected; everything else there is
                // dropped.
                if (!file.getAbsolutePath().endsWith(".jpg")) {
                    return;
                }
                Date date = new Date(file.lastModified());
                WeChatFile wcf = new WeChatFile(file.getAbsolutePath(), date, size);
                imageFiles.add(wcf);
            }


            private void addFile(File file, long length) {
                Date date = new Date(file.lastModified());
                String path = file.getAbsolutePath();
                WeChatFile wcf = new WeChatFile(file.getAbsolutePath(), date, length);
                // A name ending in .jpg or a path containing "th_capture" counts as an image;
                // everything else goes to other files.
                if (path.endsWith(".jpg") || path.contains("th_capture")) {
                    imageFiles.add(wcf);

                } else {
                    otherFiles.add(wcf);
                }
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!otherFiles.isEmpty())
                    CleanerUtils.deleteFiles(otherFiles);
                if (!imageFiles.isEmpty())
                    CleanerUtils.deleteFiles(imageFiles);
                scanning = false;
                if (callback != null) {
                    callback.onFinished(WeChatImageCleaner.this);
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                // The callback fires only if a scan was actually in progress, so it is never
                // reported twice.
                if (!scanning)
                    return;
                if (!otherFiles.isEmpty())
                    CleanerUtils.deleteFiles(otherFiles);
                if (!imageFiles.isEmpty())
                    CleanerUtils.deleteFiles(imageFiles);
                scanning = false;
                if (callback != null)
                    callback.onFinished(WeChatImageCleaner.this);
            }
        };

        task.executeOnExecutor(TaskRunner.getInstance().getExecutor(), new Void[0]);
    }

    @Override
    public void addItems(int type, List<WeChatFile> children) {
        List<WeChatFile> values;
        // Type 103 selects images. Any other type, including unknown ones, goes to other files.
        if (type == 103) {
            values = imageFiles;
        } else {
            values = otherFiles;
        }
        CleanerUtils.addAll(values, children);
    }

    @Override
    public void clean() {
        // The flag blocks re-entry and is reset only after both lists have been processed.
        if (clearing)
            return;
        clearing = true;
        CleanerUtils.cleanFiles(otherFiles);
        CleanerUtils.cleanFiles(imageFiles);
        clearing = false;
    }
}
