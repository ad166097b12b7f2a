/*
 * Background step of an image scan: it parses each ImageInfo in place, stores it if it is not yet
 * saved, and hands back the same object.
 */
package com.drabevik.max.core;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class ImageInfoTask extends AsyncScanTask<ImageInfo, Void, ImageInfo> {
    public ImageInfoTask(Handler handler, @NonNull AsyncScanTask.ScanCallback<Void, ImageInfo> callback) {
        super(callback);
    }

    @Override
    public ImageInfo doInBackground(ImageInfo info) {
        // Once the task has stopped, the input is returned as it came, without being parsed or
        // saved.
        if(!isRunning()) {
            return info;
        }

        if (info != null) {
            ImageInfoParser.parse(info);
            if (!info.isSaved()) {
                ImageInfoStore.getInstance().save(info);
            }
        }

        return info;
    }
}
