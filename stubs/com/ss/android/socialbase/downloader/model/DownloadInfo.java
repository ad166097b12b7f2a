// Stand-in for the ByteDance ad-APK downloader's (com.ss.android.socialbase, not served) download
// record: no download is ever made here, so no record carries data.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
}
