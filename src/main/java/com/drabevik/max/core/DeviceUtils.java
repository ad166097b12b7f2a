/*
 * Static device helpers used across the app. Network state comes from the active-network type,
 * screen and audio state from system services, and the package name from reflection on
 * ActivityThread. The file-deletion helpers walk down through directories. For each removed path
 * they also delete the matching MediaStore row, unless the device model is in the configured
 * whitelist. Helpers that query system services or use reflection catch failures and return false,
 * -1 or null instead of throwing.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {
    public static void runGarbageCollection() {
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public static boolean isMobileDataConnected() {
        // Each helper looks up the active network type on its own. The result is true when that
        // type is not Wi-Fi and is one of the mobile types, so no connection (-1) gives false.
        return !isWifiConnected() && isKnownNetworkType();
    }

    /**
     * Same ordering as Long.compare: compareLongs(3, 7) returns -1, (7, 7) returns 0 and (9, 7)
     * returns 1.
     */
    public static int compareLongs(long x, long y) {
        if (x < y) {
            return -1;
        }
        else if (x == y) {
            return 0;
        }
        else {
            return 1;
        }
    }

    public static boolean isScreenOn() {
        boolean isOn = false;
        try {
            // From KITKAT_WATCH on, this returns true as soon as any display reports STATE_ON, and
            // if none does, isOn stays false. Older versions ask PowerManager instead. Any
            // exception gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                DisplayManager dm = (DisplayManager) HSApplication.getContext().getSystemService(Context.DISPLAY_SERVICE);
                for (Display display : dm.getDisplays()) {
                    if (display.getState() == Display.STATE_ON) {
                        return true;
                    }
                }
            } else {
                PowerManager pm = (PowerManager) HSApplication.getContext().getSystemService(Context.POWER_SERVICE);
                isOn = pm.isScreenOn();
            }

        } catch (Exception ign) {
        }

        return isOn;
    }

    public static Object invokeActivityThreadMethod(String methodName) {
        Object resultObject = null;
        try {
            // Calls a public static no-argument method of android.app.ActivityThread by
            // reflection. Any lookup or call failure is printed and gives null.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod(methodName);
            resultObject = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static Handler ensureHandler(Handler handler) {
        // A null handler is replaced with one on the calling thread's looper, or on the main
        // looper when the thread has none. A non-null handler is returned as it is.
        if (handler == null) {
            handler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler(Looper.myLooper());
        }

        return handler;
    }

    public static boolean isKnownNetworkType() {
        final int curType = getActiveNetworkType();
        String message = "curType:" + curType;
        // Only the five mobile connection types count. Wi-Fi, other types and -1 for no connected
        // network return false.
        return curType == ConnectivityManager.TYPE_MOBILE
                || curType == ConnectivityManager.TYPE_MOBILE_DUN
                || curType == ConnectivityManager.TYPE_MOBILE_HIPRI
                || curType == ConnectivityManager.TYPE_MOBILE_MMS
                || curType == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    public static boolean isWifiConnected() {
        return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void stopServiceSafely(Context context, Intent service ) {
        // A null context or intent does nothing, and any Throwable from stopService is swallowed.
        if (context != null && service != null ) {
            try {
                context.stopService(service);
            } catch (Throwable error) {
                String message = "error-->" + error;
            }
        }
    }

    public static SparseIntArray intArrayToSparseArray(int[] keys) {
        SparseIntArray sar = new SparseIntArray();
        // Each key maps to itself, so duplicates collapse: {3, 3, 5} gives two entries. Null or
        // empty input gives an empty array.
        if( keys != null && keys.length != 0 ) {
            for (int id : keys) {
                sar.put(id, id);
            }
        }
        return sar;
    }

    public static File buildFile(File rootFile, String... subFileStrs) {
        // Segments are appended in order onto the root, and once a root exists, null segments are
        // skipped. Example: buildFile(null, "a", null, "b") yields a/b.
        for (String file : subFileStrs) {
            if (rootFile == null) {
                rootFile = new File(file);
            } else if (file != null) {
                rootFile = new File(rootFile, file);
            }
        }

        return rootFile;
    }

    public static void deleteFileAndNotify(File src) {
        // The MediaStore row is removed even if File.delete fails.
        src.delete();
        deleteMediaFileByPath(src.getPath());
    }

    public static void deleteDirectoryRecursive(File targetDir) {

        // listFiles returns null when the path is not a readable directory. In that case only the
        // directory itself is deleted.
        File[] dirContents = targetDir.listFiles();

        if (dirContents != null)
        for (File file : dirContents) {
            if (file.isFile()) {
                deleteFileAndNotify(file);
            } else {
                deleteDirectoryRecursive(file);
            }
        }

        // Children are removed first because File.delete only removes empty directories.
        targetDir.delete();
        deleteMediaFileByPath(targetDir.getPath());

    }

    public static boolean isMusicActive() {
        try {
            AudioManager audioManager = (AudioManager) HSApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Any failure getting the audio service reports that no music is playing.
            return audioManager.isMusicActive();
        }catch (Exception ign) {
        }
        return false;
    }

    public static String normalizeString(String text) {
        // Lowercases and strips all whitespace, so "Model X 2" becomes "modelx2".
        return text.toLowerCase().replaceAll("\\s*", "");
    }

    public static String getCurrentPackageName() {
        String packageName = null;
        try {
            // Returns null if reflection fails. The catch also covers a result that is not a
            // String.
            packageName = (String) invokeActivityThreadMethod("currentPackageName");
        } catch (Exception exception) {
            String message = "ActivityThread.currentPackageName exception:" + exception.getMessage();
        }
        return packageName;
    }

    public final static int[] sparseArrayKeys(SparseIntArray sparseIntArray) {
        // Keys come out in the sparse array's index order. Null or empty input gives a zero-length
        // array.
        if (sparseIntArray != null && sparseIntArray.size() != 0) {
            int num = sparseIntArray.size();
            int[] keys = new int[num];
            for (int i = 0; i < num; i++) {
                keys[i] = sparseIntArray.keyAt(i);
            }

            return keys;
        }
        return new int[0];
    }

    public static void deleteFile(final String filePath) {
        // Paths that do not exist are left alone.
        deleteFileOrDirectory(new File(filePath));
    }

    public static int getActiveNetworkType() {
        NetworkInfo activeNetWorkInfo = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) HSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A failure reading connectivity, no active network, or an active network that is not
            // connected all give -1.
            activeNetWorkInfo = manager.getActiveNetworkInfo();
        } catch (Exception ign) {
        }

        if (activeNetWorkInfo != null && activeNetWorkInfo.isConnected()) {
            return activeNetWorkInfo.getType();
        }
        return -1;
    }

    public static void deleteFileOrDirectory(File targetDirectory) {
        if (!targetDirectory.exists())
            return;
        if (targetDirectory.isFile()) {
            deleteFileAndNotify(targetDirectory);
        } else {
            deleteDirectoryRecursive(targetDirectory);
        }
    }

    public static void deleteMediaFileByPath(String path) {
        List<String> whiteList = null;
        try {
            // A failed config lookup leaves the whitelist null, so the MediaStore row is deleted.
            whiteList = ConfigProvider.getStringList("Application", "libDevice", "DeleteFile", "WhiteList");
        } catch (Exception ignored) {
        }

        // Whitelisted device models keep their media store entries
        if (whiteList != null) {
            // Both the model and each entry are normalized, so letter case and spaces do not
            // affect the match.
            String model = normalizeString(Build.MODEL);
            for (String item : whiteList) {
                if (TextUtils.equals(model, normalizeString(item))) {
                    return;
                }
            }
        }


        // Deletes the rows in the external Files collection whose _data column equals the given
        // path.
        HSApplication.getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path});
    }

    public static void startServiceSafely(Context context, Intent service ) {
        // Works like stopServiceSafely: null arguments do nothing and any Throwable from
        // startService is swallowed.
        if (context != null && service != null ) {
            try {
                context.startService(service);
            } catch (Throwable error) {
                String message = "error-->" + error;
            }
        }
    }

}
