package com.bridazo.test.files;

import com.bridazo.test.Await;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Files on the app-visible storage, installed packages and waiting for the app's worker threads. */
final class FilesTestSupport {

    private FilesTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 4 GB of memory with 1 GB free, as ActivityManager reports it. */
    static void setMemory() {
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    static void grantStorage() {
        setMemory();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Empties the app's recycle bin. Its folder is fixed when RecycleBinUtils is first loaded (once
     * per process), so later tests share the first test's folder and what it left there.
     */
    static void emptyRecycleBin() {
        deleteTree(com.drabevik.max.core.RecycleBinUtils.getRecycleBinDir());
    }

    private static void deleteTree(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
                child.delete();
            }
        }
    }

    static File writeFile(String relativePath, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Installs a package whose APK is a file of the given size. */
    static void installPackage(String packageName, String label, int apkSize) throws IOException {
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkSize]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds (the app's scans run on worker threads). */
    static void waitFor(BooleanSupplier condition) {
        Await.until(condition);
        ShadowLooper.idleMainLooper();
    }

    /** Lays a grid out on a phone-sized screen and taps a view in the row at the position. */
    static void tapInGrid(RecyclerView grid, int position, int viewId) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }
}
