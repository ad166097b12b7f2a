/*
 * Filters download callbacks before they reach AdDownloadCallback and supplies a DownloadDelegate
 * for the download. Each start, pending, success and paused event is passed to the superclass only
 * when its DownloadInfo is non-null and Q0() returns false. Failed and completed events need a
 * non-null context as well, and w() must return true. A completed download goes to
 * DownloadCompletionHandler whatever those checks on the DownloadInfo say.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class AdDownloadListener extends AdDownloadCallback {

    public DownloadDelegate delegate;
    public Context context;

    public int downloadId;
    public String url;
    public String filePath;
    public String fileName;
    public String mimeType;

    public AdDownloadListener( Context context, int dId, String url, String filePath, String fileName, String mimeType ) {
        // Keeps the application context of the given one, or the shared one from
        // AppContextProvider when null is passed.
        this.context = context != null ? context.getApplicationContext() : AppContextProvider.getContext();
        this.downloadId = dId;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Only context and delegate are set here, so any DelegateDownloader built later would get zero
     * and null values.
     */
    public AdDownloadListener( DownloadDelegate delegate ) {
        this.context = AppContextProvider.getContext();
        this.delegate = delegate;
    }


    @Override
    public void onStart( DownloadInfo downloadInfo ) {
        if ( downloadInfo != null && !downloadInfo.Q0() ) {
            super.onStart( downloadInfo );
        }
    }

    @Override
    public void onPending( DownloadInfo downloadInfo ) {
        if(downloadInfo != null && !downloadInfo.Q0()) {
            super.onPending( downloadInfo );
        }
    }

    /**
     * Returns the delegate passed in if there is one. Otherwise it builds a DelegateDownloader
     * from the stored fields, or returns null when there is no context.
     */
    @Override
    public DownloadDelegate createDelegate() {

        // a new delegate is created on each call when none was passed in
        DownloadDelegate result = delegate;
        if ( result == null ) {
            if ( context != null ) {
                result = new DelegateDownloader( context, downloadId, url, filePath, fileName, mimeType );
            }
        }

        return result;
    }

    @Override
    public void onSuccess( DownloadInfo downloadInfo ) {
        if ( downloadInfo != null && !downloadInfo.Q0() ) {
            super.onSuccess( downloadInfo );
        }
    }

    @Override
    public void onFailed( DownloadInfo downloadInfo, BaseException baseException ) {
        if ( downloadInfo != null && context != null ) {
            // Unlike the other callbacks, failure is forwarded only when w() is true and Q0() is
            // false.
            if ( downloadInfo.w() && !downloadInfo.Q0() ) {
                super.onFailed( downloadInfo, baseException );
            }
        }
    }

    @Override
    public void onPaused( DownloadInfo downloadInfo ) {
        if ( downloadInfo != null && !downloadInfo.Q0() ) {
            super.onPaused( downloadInfo );
        }
    }

    @Override
    public void onCompleted( DownloadInfo downloadInfo ) {
        if ( downloadInfo != null && context != null ) {
            if ( downloadInfo.w() && !downloadInfo.Q0() )
                super.onCompleted( downloadInfo );

            // Runs even when the superclass call above was skipped, as long as DownloadInfo and
            // context are non-null.
            DownloadCompletionHandler.handle( downloadInfo );
        }
    }
}
