package com.drabevik.max.core;

import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.util.List;

/**
 * Lists the photos on storage on a worker thread and reports each one with its position.
 */
public class PhotoLoader {

    private volatile boolean cancelled;

    public void startLoad(final IPhotoBlurCallback callback) {
        cancelled = false;
        new Thread(() -> {
            try {
                callback.onBlurStarted();
                List<ImageInfo> images = ImageUtils.getAllImages();
                for (int i = 0; i < images.size() && !cancelled; i++) {
                    callback.onBlurFound(images.size(), i, images.get(i));
                }
                callback.onBlurFinished();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
