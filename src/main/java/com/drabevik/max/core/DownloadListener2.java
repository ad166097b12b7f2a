package com.drabevik.max.core;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Receives either a whole list of download infos or a single info with a deleted flag.
 */
public interface DownloadListener2 {

    void onDownloadsChanged(List<DownloadInfo> infos);

    void onDownloadUpdated(DownloadInfo info, boolean isDeleted);

}
