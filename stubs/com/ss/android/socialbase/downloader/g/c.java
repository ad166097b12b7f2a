// Stand-in for the ByteDance downloader's download record under its obfuscated name (the SDK's
// DownloadInfo, com.ss.android.socialbase, not served): the folder and name of the downloaded file.
package com.ss.android.socialbase.downloader.g;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class c extends DownloadInfo {

    private final String savePath;
    private final String name;

    public c(String savePath, String name) {
        this.savePath = savePath;
        this.name = name;
    }

    public String d() {
        return savePath;
    }

    public String x() {
        return name;
    }
}
