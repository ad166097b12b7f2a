/*
 * Two small helpers: isInvalidDownload is true for null info or a v0() value of 0 or -4, and
 * cancelIfRunning cancels a config's ad type when present and reports whether it did.
 */
package com.drabevik.max.core;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadUtils implements DownloadDispatcher.DownloadCallback {
    public static boolean isInvalidDownload(DownloadInfo downloadInfo) {
        return downloadInfo == null || downloadInfo.v0() == 0 || downloadInfo.v0() == -4;
    }

    public static boolean cancelIfRunning(AdConfig4 config) {

        if (config != null && config.getAdType() != null) {
            config.getAdType().cancel();
            return true;
        }

        return false;
    }

}
