package com.drabevik.max.core;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/** Hands a file that a page offers for download to the system's DownloadManager. */
public class ContentOpener {

    /** The DownloadManager request options a caller picks. */
    public static class DownloadRequestBuilder {
        boolean visibleInDownloadsUi;
        boolean scannable;
        int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;

        public void setVisibleInDownloadsUi(boolean visible) {
            visibleInDownloadsUi = visible;
        }

        public void setScannable(boolean scannable) {
            this.scannable = scannable;
        }

        public void setNotificationVisibility(int visibility) {
            notificationVisibility = visibility;
        }
    }

    /** contentDisposition and mimeType are the page's, used to name the file. */
    public static long startDownload(Context context, DownloadRequestBuilder builder, String url, String contentDisposition, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setVisibleInDownloadsUi(builder.visibleInDownloadsUi);
        if (builder.scannable) {
            request.allowScanningByMediaScanner();
        }
        request.setNotificationVisibility(builder.notificationVisibility);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager == null ? -1 : manager.enqueue(request);
    }
}
