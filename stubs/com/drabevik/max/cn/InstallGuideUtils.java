// Stand-in for the ByteDance download library's install-guide helpers (not served): the tip for
// each ROM's install screen and the downloaded file's size.
package com.drabevik.max.cn;

import com.ss.android.socialbase.downloader.g.c;

import java.io.File;

public class InstallGuideUtils {
    public static String getPrimaryRomTip(int downloadId) {
        return "If MIUI asks, tap \"Continue installation\".";
    }

    public static String getSecondaryRomTip(int downloadId) {
        return "If EMUI warns about the app, tap \"Install anyway\".";
    }

    public static String getTertiaryRomTip(int downloadId) {
        return "If ColorOS asks for your password, enter it and tap \"Install\".";
    }

    public static String getQuaternaryRomTip(int downloadId) {
        return "If vivo asks, tap \"Continue installation\".";
    }

    public static long getDownloadFileSize(int downloadId) {
        c info = DownloadStore.getInstance(DownloadGlobalConfig.getContext()).getDownloadInfo(downloadId);
        return info == null ? 0 : new File(info.d(), info.x()).length();
    }
}
