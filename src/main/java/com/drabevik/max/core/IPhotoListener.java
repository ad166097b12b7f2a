package com.drabevik.max.core;

import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * What the similar-photo scan (SimilarImageScanner) reports to the photo cleaner's client: the
 * start, each image grouped (progress is its 0-based index of total), the end, or an error.
 */
public interface IPhotoListener {
    void onStart() throws RemoteException;

    void onProgress(int progress, int total, ImageInfo image) throws RemoteException;

    void onSuccess() throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;
}
