// Stand-in for the ByteDance downloader's record store (not served): the path of each downloaded
// file, kept by download id in the app's preferences.
package com.drabevik.max.cn;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.socialbase.downloader.g.c;

import java.io.File;

public class DownloadStore {

    private final SharedPreferences records;

    private DownloadStore(Context context) {
        records = context.getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public static DownloadStore getInstance(Context context) {
        return new DownloadStore(context);
    }

    public c getDownloadInfo(int downloadId) {
        String path = records.getString(String.valueOf(downloadId), null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return new c(file.getParent(), file.getName());
    }
}
