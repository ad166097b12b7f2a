/*
 * File helpers behind the chat-storage cleaner. They find non-empty files under the message
 * directory, bucket them by age and by emoji folder layout, sort and delete them, export one image
 * to a public DCIM folder, and keep preference flags that decide when a rescan is needed.
 * collectFilesWithSuffix drives scanFiles three levels deep and wraps each hit with its path,
 * modification date and size. The filter and sort helpers work on those lists, and removeAndDelete
 * or deleteFlagged drop entries and delete their files on disk. isScanExpired combines the time
 * stored by setLastScanTime with whether the data manager holds a result.
 */
package com.bridazo.test.module.wechatcleaner.data;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.PreferenceHelper;
import com.drabevik.max.cn.WeChatDataManager;
import com.drabevik.max.cn.WeChatFile;
import com.bridazo.test.module.wechatcleaner.main.WeChatScanActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WeChatCleanUtils {

    /**
     * Preference file that holds every key below.
     */
    public static final String PREF_FILE = "optimizer_we_chat_clean";
    private static final String PREF_KEY_IS_FIRST_SCAN_FINISHED = "PREF_KEY_IS_FIRST_SCAN_FINISHED";
    public static final String PREF_KEY_HAS_USED = "PREF_KEY_HAS_USED";

    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";

    @Retention(RetentionPolicy.RUNTIME)
    public @interface WorkerId {

    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface GalleryDataType {
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface FileDataType {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface EmojiType {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface TimeType {

    }

    // time types: 0 = within a week, 1 = within 180 days, 2 = older; durations in seconds
    public static List<WeChatFile> filterByTimeAndType(List<WeChatFile> files, int emojiType, @WeChatCleanUtils.TimeType int timeType) {
        // Ages are whole seconds since the file's date. A file 10 days old is 864000 s, above
        // 604800 and within 15552000, so it falls in type 1. Boundary values go to the newer
        // bucket, and a future date gives a negative age that lands in type 0.
        List<WeChatFile> lastWeekWeChatFileList = new ArrayList<>();
        for (WeChatFile file : files) {
            long duration = (System.currentTimeMillis() - file.getDate().getTime()) / 1000L;
            if ((timeType == 0 && duration <= 604800L)
                    || (timeType == 1 && duration > 604800L && duration <= 15552000L)
                    || (timeType == 2 && duration > 15552000L)) {
                // Only files already inside the time bucket are classified; the type comes from
                // the parent directory layout (see getEmojiFileType).
                int type = getEmojiFileType(new File(file.getPath()));
                if (type == emojiType) {
                    lastWeekWeChatFileList.add(file);
                }
            }
        }
        return lastWeekWeChatFileList;
    }

    /**
     * Same age buckets as filterByTimeAndType without the emoji check; it returns a new list and
     * leaves the input untouched.
     */
    public static List<WeChatFile> filterByTime(List<WeChatFile> files, @WeChatCleanUtils.TimeType int timeType) {
        List<WeChatFile> lastWeekWeChatFileList = new ArrayList<>();
        for (WeChatFile file : files) {
            long duration = (System.currentTimeMillis() - file.getDate().getTime()) / 1000L;
            if ((timeType == 0 && duration <= 604800L)
                    || (timeType == 1 && duration > 604800L && duration <= 15552000L)
                    || (timeType == 2 && duration > 15552000L)) {
                lastWeekWeChatFileList.add(file);
            }
        }
        return lastWeekWeChatFileList;
    }

    public static void setLastScanTime() {
        PreferenceHelper.create(HSApplication.getContext(), PREF_FILE).putLong(PREF_KEY_LAST_SCAN_TIME, System.currentTimeMillis());
    }

    /**
     * A scan is stale once 300000 ms have passed since setLastScanTime. With no stored time, the
     * default 0 makes the difference huge, so the scan counts as stale. It is also forced stale
     * whenever the data manager has no scan result, whatever the time.
     */
    public static boolean isScanExpired() {
        boolean isScanExpired = System.currentTimeMillis() - PreferenceHelper.create(HSApplication.getContext(), PREF_FILE).getLong(PREF_KEY_LAST_SCAN_TIME, 0L) >= 300000L;
        if (!WeChatDataManager.getInstance().hasScanResult()) {
            //force scan
            isScanExpired = true;
        }
        DebugLogger.d("WeChatCleanUtils", "扫描过期？" + isScanExpired);
        return isScanExpired;
    }

    public static void startScanActivity(Activity activity) {
        // SINGLE_TOP with CLEAR_TOP: if a scan activity is already in the task, the activities
        // above it are finished and it receives this intent instead of a second copy being
        // started.
        activity.startActivity(new Intent(activity, WeChatScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Depth-limited walk where currentLayer counts the directory being listed. Starting at 1 with
     * a maximum of 3, it lists the start directory, its children and its grandchildren, and
     * returns at once for anything deeper. listFiles gives null for unreadable or non-directory
     * paths, which ends that branch.
     */
    public static void scanFiles(File dir, FileFoundListener listener, int currentLayer, int maxLayer) {
        if (dir == null) {
            return;
        }
        if (currentLayer > maxLayer) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanFiles(f, listener, currentLayer + 1, maxLayer);
            } else {
                // Marker files named .nomedia and zero-length files are never passed to the
                // listener.
                if (TextUtils.equals(f.getName(), ".nomedia")) {
                    continue;
                }
                long fileSize = getFileSize(f);
                if (fileSize == 0) {
                    continue;
                }
                listener.onFileFound(f, fileSize);
            }
        }
    }

    /**
     * Stores false; isFirstScanFinished defaults to true, so it reads false only after this call
     * has run.
     */
    public static void resetFirstScanFinished() {
        PreferenceHelper.create(HSApplication.getContext(),
                PREF_FILE)
                .putBoolean(PREF_KEY_IS_FIRST_SCAN_FINISHED, false);
    }

    /**
     * Returns 0 for missing paths and directories, which scanFiles then skips as empty.
     */
    private static long getFileSize(File f) {
        if (f.exists() && f.isFile()) {
            return f.length();
        }
        return 0;
    }

    /**
     * Copies originPath into the export directory. An empty export path, a failed directory
     * creation, an empty file name or any exception returns false.
     */
    public static boolean exportImage(String originPath, int type) {
        String exportDir = getExportDir();
        if (TextUtils.isEmpty(exportDir)) {
            return false;
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File dirFile = new File(exportDir);
            final boolean exists = dirFile.exists();
            if (!exists) {
                // mkdir creates only the last path level, so this returns false when the parent
                // DCIM directory does not exist.
                boolean success = dirFile.mkdir();
                if (!success) {
                    return false;
                }
            }
            File inputFile = new File(originPath);
            String fileName = inputFile.getName();
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            //add file extension because thumb message file doesn't contain extension
            if (type == 1 &&
                    !fileName.endsWith(".jpg") &&
                    !fileName.endsWith(".jpeg") &&
                    !fileName.endsWith(".png") &&
                    !fileName.endsWith(".gif")
            ) {
                fileName += ".jpg";
            }
            // A file of the same name already in the export directory is overwritten, because
            // FileOutputStream truncates it.
            File outputFile = new File(exportDir + File.separator + fileName);
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            // One transferFrom call copying inputChannel.size() bytes to output position 0.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            return true;
        } catch (Exception e) {
            DebugLogger.e("WeChatCleanUtils", "export error:" + e.getMessage());
            return false;
        } finally {
            // Each close is tried on its own and its IOException is only logged, so one failed
            // close neither skips the others nor changes the returned result.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    DebugLogger.e("WeChatCleanUtils", "close inputChannel io error:" + e.getMessage());
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    DebugLogger.e("WeChatCleanUtils", "close outputChannel io error:" + e.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugLogger.e("WeChatCleanUtils", "close inputStream io error:" + e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DebugLogger.e("WeChatCleanUtils", "close outputStream io error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Sorts newest first, in place. The comparator returns the sign of the long difference rather
     * than casting it to int, which could overflow on large gaps; e.g. o1 at 200 and o2 at 100
     * give diff -100, so o1 sorts first.
     */
    public static void sortByTimeDesc(List<WeChatFile> files) {
        Collections.sort(files, new Comparator<WeChatFile>() {
            @Override
            public int compare(WeChatFile o1, WeChatFile o2) {
                long diff = o2.getTime() - o1.getTime();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Deletes each file on disk whether or not the list held a matching entry; List.remove matches
     * by equals and drops only the first match.
     */
    public static void removeAndDelete(List<WeChatFile> files, List<WeChatFile> toDelete) {
        for (WeChatFile file : toDelete) {
            files.remove(file);
            deleteFile(file.getPath());
        }
    }

    /**
     * Entries flagged removed are dropped from the list without touching disk. Checked entries
     * have their file deleted and are dropped whatever deleteFile returns. Removal goes through
     * the iterator to avoid ConcurrentModificationException.
     */
    public static void deleteFlagged(List<WeChatFile> files) {
        Iterator<WeChatFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            WeChatFile file = iterator.next();
            if (file.isRemoved()) {
                iterator.remove();
                continue;
            }
            if (file.isChecked()) {
                deleteFile(file.getPath());
                iterator.remove();
            }
        }
    }

    /**
     * An empty suffix means every found file is accepted.
     */
    public static void collectFiles(final List<File> dirs, final List<WeChatFile> files) {
        collectFilesWithSuffix(dirs, files, "");
    }

    /**
     * Appends to files without clearing it. The suffix test is a case-sensitive match on the end
     * of the absolute path, and each entry's date is the file's last-modified time.
     */
    public static void collectFilesWithSuffix(final List<File> dirs, final List<WeChatFile> files, final String suffix) {

        for (File dir : dirs) {
            // Starting at layer 1 with a maximum of 3 collects files up to two directory levels
            // below each dir.
            scanFiles(dir, new FileFoundListener() {
                @Override
                public void onFileFound(File file, long size) {
                    if (TextUtils.isEmpty(suffix) || file.getAbsolutePath().endsWith(suffix)) {
                        Date date = new Date(file.lastModified());
                        files.add(new WeChatFile(file.getAbsolutePath(), date, size));
                    }
                }
            }, 1, 3);
        }
    }

    /**
     * Returns false for a missing file or when deletion throws; otherwise it returns the result of
     * File.delete.
     */
    private static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries the lowercase folder first and falls back to the capitalised one. The fallback is
     * returned even if it does not exist either, and scanning it then finds nothing.
     */
    public static File getWeChatMsgDir() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg";
        File file = new File(rootPath);
        if (!file.exists()) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg";
            file = new File(rootPath);
        }
        return file;
    }

    /**
     * Presence check by package name; a missing package throws NameNotFoundException, which maps
     * to false.
     */
    public static boolean isWeChatInstalled() {
        try {
            PackageManager pm = HSApplication.getContext().getPackageManager();
            return pm.getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isFirstScanFinished() {
        return PreferenceHelper.create(HSApplication.getContext(),
                PREF_FILE)
                .getBoolean(PREF_KEY_IS_FIRST_SCAN_FINISHED, true);
    }

    /**
     * Defaults to false until setHasUsed stores true; nothing in this class sets it back.
     */
    public static boolean hasUsed() {
        return PreferenceHelper.create(HSApplication.getContext(),
                PREF_FILE)
                .getBoolean(PREF_KEY_HAS_USED, false);
    }

    public static void setHasUsed() {
        PreferenceHelper.create(HSApplication.getContext(),
                PREF_FILE)
                .putBoolean(PREF_KEY_HAS_USED, true);
    }

    // 104 = emoji in the "emoji" directory, 105 = emoji in a directory containing a same-named subdirectory
    @EmojiType
    public static int getEmojiFileType(File file) {
        // Classification depends only on the parent directory. A parent named emoji gives 104.
        // Otherwise a parent holding a child of its own name, e.g. .../abc containing .../abc/abc,
        // gives 105, and anything else gives 104.
        File parentDir = file.getParentFile();
        String dirName = parentDir.getName();
        if (TextUtils.equals("emoji", dirName)) {
            return 104;
        }
        File newCreatedDir = new File(parentDir, dirName);
        if (newCreatedDir.exists()) {
            return 105;
        }
        return 104;
    }

    /**
     * Returns an empty string if the public directory lookup throws, which exportImage treats as
     * failure.
     */
    public static String getExportDir() {
        try {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "WeChatExport";
        } catch (Exception e) {
            return "";
        }
    }

    public static void cancelNotification() {
        // Cancels the notification with this fixed id; does nothing when the service is
        // unavailable.
        NotificationManager ns = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (ns != null) {
            ns.cancel(803036);
        }
    }

    /**
     * Called once for each non-empty regular file found, with its length in bytes.
     */
    public interface FileFoundListener {
        void onFileFound(File file, long fileSize);
    }
}
