package com.tormerio.device.common;

import android.content.pm.PackageManager;

import java.io.File;

/** File-system helpers shared by the junk cache classes. */
public final class DeviceFiles {

    private DeviceFiles() {
    }

    /** Bytes held by a file, or by all files under a folder. */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    public static boolean isInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            AppLabels.context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
