/*
 * Static helpers for cleaning WeChat's storage folder: checking whether the WeChat package is
 * installed, walking directories into lists of WeChatFile, filtering those lists by file age and
 * type, sorting them, and deleting or exporting files. collectFiles drives scanDirectory, whose
 * callback appends one WeChatFile per non-empty file. Later calls filter, remove or delete entries
 * from that list. Scan state (first-scan flag, used flag, last scan time, junk-info-logged flag)
 * lives in a single preferences file reached through PreferenceHelper. installState caches the
 * last package lookup so checkInstalled can answer without repeating it.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.specificclean.wxclean.main.WeChatScanActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CleanerUtils {

    private static final String PREF_FILE_NAME = "optimizer_we_chat_clean";
    private static final String PREF_KEY_IS_FIRST_SCAN_FINISHED = "PREF_KEY_IS_FIRST_SCAN_FINISHED";
    private static final String PREF_KEY_HAS_USED = "PREF_KEY_HAS_USED";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    /**
     * 300000 ms is five minutes; isScanExpired compares the time since the last recorded scan
     * against it.
     */
    private static final long SCAN_EXPIRED = 300000L;
    /**
     * Id passed to NotificationManager.cancel in cancelNotification.
     */
    private static final int WC_CLEAN_NOTIFICATION_ID = 803036;
    /**
     * Folder name that getExportDir appends under the public DCIM directory.
     */
    private static final String EXPORT_SUB_PATH = "WeChatExport";
    /**
     * getFileType returns one of these two codes, and filterByAgeAndType compares its type
     * argument against them.
     */
    private static final int TYPE_EMOJI = 104;
    private static final int TYPE_VIDEO = 105;

    // 0: unknown, 1: installed, -1: not installed
    public static int installState = 0;

    /**
     * Looks up the package "com.tencent.mm". A NameNotFoundException or a null info means not
     * installed. Every call also rewrites installState, so it refreshes the cache that
     * checkInstalled reads.
     */
    public static boolean isWeChatInstalled() {
        boolean installed = true;
        try {
            ApplicationInfo info = HSApplication.getContext().getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA);
            if (info == null) {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        installState = installed ? 1 : -1;
        return installed;
    }

    /** WeChat cleaning can run: WeChat is installed. */
    public static boolean isWeChatCleanAvailable() {
        return isWeChatInstalled();
    }

    /** The WeChat cleaner is switched on in the app's config (on by default). */
    public static boolean isWeChatCleanEnabled() {
        return RemoteConfig2.getBoolean(true, "Application", "Modules", "WeChatClean", "Enable");
    }

    /**
     * An empty suffix makes collectFiles keep every non-empty file it finds.
     */
    public static void collectAll(List<File> paths, List<WeChatFile> files) {
        collectFiles(paths, files, "");
    }

    /**
     * Only this method writes false. isFirstScanFinished defaults to true, so an install that
     * never calls this reports the first scan as finished.
     */
    public static void resetFirstScan() {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).putBoolean(PREF_KEY_IS_FIRST_SCAN_FINISHED, false);
    }

    public static boolean isFirstScanFinished() {
        return PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).getBoolean(PREF_KEY_IS_FIRST_SCAN_FINISHED, true);
    }

    /**
     * The lowercase path is tried first. The capitalised path is returned without an existence
     * check, so the File may not exist when neither folder does.
     */
    public static File getWeChatDir() {
        String lowerCasePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/tencent/MicroMsg";
        File weChatDir = new File(lowerCasePath);
        if (!weChatDir.exists()) {
            String upperCasePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Tencent/MicroMsg";
            weChatDir = new File(upperCasePath);
        }
        return weChatDir;
    }

    /**
     * Returns 0 for a missing path or a directory. scanDirectory skips any file of size 0, so
     * empty files are never reported.
     */
    public static long fileSize(File file) {
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * @return 是否使用过
     */
    public static boolean hasUsed() {
        return PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).getBoolean(PREF_KEY_HAS_USED, false);
    }

    /**
     * Counts as expired when 300000 ms have passed since the last scan, when no scan was ever
     * recorded (default 0), or when ScanConfig has no scan result. A clock set back gives a negative
     * passedTime, which is not expired.
     */
    public static boolean isScanExpired() {
        // Default 0 makes passedTime roughly the current epoch millis, far above 300000, so a
        // device with no recorded scan is expired.
        long lastScanTime = PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).getLong(PREF_KEY_LAST_SCAN_TIME, 0);
        long passedTime = System.currentTimeMillis() - lastScanTime;
        boolean expired = passedTime >= SCAN_EXPIRED;
        // Even a scan recorded seconds ago counts as expired when ScanConfig reports no scan
        // result.
        return expired || !ScanConfig.getInstance().hasScanResult();
    }

    public static void markUsed() {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).putBoolean(PREF_KEY_HAS_USED, true);
    }

    public static void cancelNotification() {
        NotificationManager manager = (NotificationManager) HSApplication.getContext()
                .getSystemService(Service.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(WC_CLEAN_NOTIFICATION_ID);
        }
    }

    /**
     * Drops from the list entries flagged shouldRemove. Entries flagged shouldDelete are deleted
     * from storage and dropped too.
     */
    public static void removeInvalid(List<WeChatFile> files) {
        Iterator<WeChatFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            WeChatFile file = iterator.next();
            // The !shouldDelete test keeps iterator.remove from running twice for one element,
            // which the iterator would reject with IllegalStateException.
            if (file.shouldRemove() && !file.shouldDelete()) {
                iterator.remove();
            }
            if (file.shouldDelete()) {
                deleteFile(file.getPath());
                iterator.remove();
            }
        }
    }

    /**
     * Receives each regular file that scanDirectory keeps, together with its length, which is
     * always above 0.
     */
    public interface FileCallback {
        void onFile(File file, long length);
    }

    /**
     * Walks the tree depth first. level is the depth of dir and goes up by one per subfolder, so
     * nothing deeper than maxLevel is listed. For example, collectFiles starts at level 1 with
     * maxLevel 3: files in the root, its children and its grandchildren are reported, while a
     * fourth-level folder returns at once.
     */
    public static void scanDirectory(File dir, FileCallback callback, int level, int maxLevel) {

        if (dir == null) {
            return;
        }

        if (level > maxLevel) {
            return;
        }

        // listFiles gives null when dir is not a directory or cannot be read; such a dir is
        // treated as empty.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, callback, level + 1, maxLevel);
            } else {
                // The .nomedia marker file is never reported, whatever its size.
                if (TextUtils.equals(file.getName(), ".nomedia")) {
                    continue;
                }
                long fileSize = fileSize(file);
                if (fileSize == 0) {
                    continue;
                }
                callback.onFile(file, fileSize);
            }
        }
    }

    /**
     * Sorts in place, largest size first. The long difference is reduced to its sign because
     * compare must return an int.
     */
    public static void sortBySizeDesc(List<WeChatFile> files) {
        Collections.sort(files, new Comparator<WeChatFile>() {
            @Override
            public int compare(WeChatFile o1, WeChatFile o2) {
                long sizeDiff = o2.getSize() - o1.getSize();
                if (sizeDiff > 0) {
                    return 1;
                } else if (sizeDiff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * If a lookup has already run, returns the cached answer and refreshes it in the background.
     * If not, a synchronous call looks up now. An async call schedules the lookup and returns
     * false, so the first async call answers false even when WeChat is installed.
     */
    public static boolean checkInstalled(boolean async) {
        if (installState != 0) {
            TaskRunner.execute(() -> isWeChatInstalled());

            return installState == 1;
        } else if (!async) {
            return isWeChatInstalled();
        } else {
            TaskRunner.execute(() -> isWeChatInstalled());

            return false;
        }
    }

    /**
     * Synchronous variant: never returns the async placeholder false.
     */
    public static boolean isInstalled() {
        return checkInstalled(false);
    }

    /**
     * Keeps files in one age bucket whose getFileType code equals type, in their original order.
     */
    @NonNull
    public static List<WeChatFile> filterByAgeAndType(List<WeChatFile> files, int type, int age) {
        final List<WeChatFile> selectedFiles = new ArrayList<>();
        for (WeChatFile f : files) {
            long diff = System.currentTimeMillis() - f.getDate().getTime();
            // diff / 1000 gives seconds. Bucket 0 is at most 604800 s (7 days). Bucket 1 is above
            // that up to 15552000 s (180 days). Bucket 2 is beyond 180 days. Any other age matches
            // nothing, and a future-dated file has negative seconds and falls into bucket 0.
            long pastDay = diff / 1000;
            boolean isDayMatched = age == 0 && pastDay <= (60 * 60 * 24 * 7)
                    || age == 1 && (pastDay > (60 * 60 * 24 * 7) && pastDay <= 60 * 60 * 24 * 30 * 6)
                    || age == 2 && pastDay > (60 * 60 * 24 * 30 * 6);
            // The type is judged from the parent folder only, through getFileType.
            if (isDayMatched && getFileType(new File(f.getPath())) == type) {
                selectedFiles.add(f);
            }
        }
        return selectedFiles;
    }

    /**
     * Returns the path DCIM/WeChatExport. If the storage call throws, returns "", which exportFile
     * treats as failure.
     */
    public static String getExportDir() {
        try {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + EXPORT_SUB_PATH;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false when the file is absent or deletion throws; otherwise returns File.delete's
     * result.
     */
    public static boolean deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the current time, which isScanExpired later subtracts from the clock.
     */
    public static void updateLastScanTime() {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).putLong(PREF_KEY_LAST_SCAN_TIME, System.currentTimeMillis());
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing WeChatScanActivity in the task to the
     * front and hands it the intent instead of stacking a second one.
     */
    public static void openScanActivity(Activity activity) {
        Intent intent = new Intent(activity, WeChatScanActivity.class);
        Intent scanActivity = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(scanActivity);
    }

    /**
     * Copies the source into the export folder under the same name and overwrites any file already
     * there. Returns true only when the copy finishes without an exception.
     */
    public static boolean exportFile(String sourceFilePath, int fileType) {
        final String exportDir = getExportDir();
        if (TextUtils.isEmpty(exportDir)) {
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            File exportDirFile = new File(exportDir);
            //建立文件夹
            if (!exportDirFile.exists()) {
                // mkdir creates only the last folder, so export fails if DCIM itself is missing.
                if (!exportDirFile.mkdir()) {
                    return false;
                }
            }
            //源文件
            File sourceFile = new File(sourceFilePath);
            String name = sourceFile.getName();
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            //扩展名补齐
            if (fileType == 1 && !name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".png") && !name.endsWith(".gif")) {
                // For fileType 1, a name without a .jpg, .jpeg, .png or .gif ending gets .jpg; for
                // example, "abc123" becomes "abc123.jpg". Other types keep their name.
                name += ".jpg";
            }
            //目标文件
            String exportFilePath = exportDir + File.separator + name;
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(new File(exportFilePath));

            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            // A single transferFrom call copies the input channel's size in bytes, starting at
            // position 0 of the output.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

            return true;
        } catch (Exception e) {
            // export failed; reported through the return value
        } finally {
            // Channels are closed before their streams. Each close swallows its own IOException so
            // the remaining ones still run.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException ioException) {
                    // ignored while closing
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException ioException) {
                    // ignored while closing
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    // ignored while closing
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    // ignored while closing
                }
            }
        }
        // Reached only after an exception in the copy.
        return false;
    }

    /**
     * A parent folder named "emoji" gives TYPE_EMOJI. A parent that holds a child with its own
     * name, such as ".../abc/abc", gives TYPE_VIDEO. Anything else gives TYPE_EMOJI.
     */
    public static int getFileType(File source) {
        File parentFile = source.getParentFile();
        if (TextUtils.equals("emoji", parentFile.getName())) {
            return TYPE_EMOJI;
        } else if (new File(parentFile, parentFile.getName()).exists()) {
            return TYPE_VIDEO;
        } else {
            return TYPE_EMOJI;
        }
    }

    /**
     * Appends to files without clearing it, and scans each path over levels 1 to 3. A non-empty
     * contains keeps only absolute paths ending with it. Each entry records the file's
     * lastModified date and its size.
     */
    public static void collectFiles(List<File> paths,
                                    final List<WeChatFile> files, final String contains) {
        for (File path : paths) {
            scanDirectory(path, new FileCallback() {
                @Override
                public void onFile(File file, long fileSize) {
                    if (!TextUtils.isEmpty(contains) && !file.getAbsolutePath().endsWith(contains)) {
                        return;
                    }
                    Date date = new Date(file.lastModified());
                    files.add(new WeChatFile(file.getAbsolutePath(), date, fileSize));
                }
            }, 1, 3);
        }
    }

    /**
     * Removes each selected entry from files by equals and deletes its path from storage. Deletion
     * is tried even for entries that were not in files.
     */
    public static void removeFiles(@NonNull List<WeChatFile> files, @NonNull List<WeChatFile> selectedFiles) {
        for (WeChatFile file : selectedFiles) {
            files.remove(file);
            deleteFile(file.getPath());
        }
    }

    /**
     * Same age buckets as filterByAgeAndType, without the type test.
     */
    @NonNull
    public static List<WeChatFile> filterByAge(List<WeChatFile> files, int age) {
        final List<WeChatFile> selectedFiles = new ArrayList<>();
        for (WeChatFile f : files) {
            long diff = System.currentTimeMillis() - f.getDate().getTime();
            long pastDay = diff / 1000;
            boolean isDayMatched = age == 0 && pastDay <= (60 * 60 * 24 * 7)
                    || age == 1 && (pastDay > (60 * 60 * 24 * 7) && pastDay <= 60 * 60 * 24 * 30 * 6)
                    || age == 2 && pastDay > (60 * 60 * 24 * 30 * 6);
            if (isDayMatched) {
                selectedFiles.add(f);
            }
        }
        return selectedFiles;
    }

    // The names the WeChat detail screens and WeChatImageCleaner call the helpers above by.
    public static List<WeChatFile> filterByTime(List<WeChatFile> files, int age) {
        return filterByAge(files, age);
    }

    public static List<WeChatFile> getFilesByTimeType(List<WeChatFile> files, int age) {
        return filterByAge(files, age);
    }

    public static List<WeChatFile> filterByFileAndTime(List<WeChatFile> files, int type, int age) {
        return filterByAgeAndType(files, type, age);
    }

    public static String getExportDirectory() {
        return getExportDir();
    }

    public static void traverseFiles(File dir, FileCallback callback, int level, int maxLevel) {
        scanDirectory(dir, callback, level, maxLevel);
    }

    /** WeChat's own folder, where its WeiXin save folder sits. */
    public static File getExternalDir() {
        return getWeChatDir();
    }

    /** Puts a scanned list in its shown order, biggest first. */
    public static void deleteFiles(List<WeChatFile> files) {
        sortBySizeDesc(files);
    }

    /** Deletes every file of the list from storage and empties it. */
    public static void cleanFiles(List<WeChatFile> files) {
        // The copy gives removeFiles a separate list to iterate while it removes from files;
        // iterating files itself during removal would throw ConcurrentModificationException.
        removeFiles(files, new ArrayList<>(files));
    }

    public static void addAll(List<WeChatFile> files, List<WeChatFile> selectedFiles) {
        // Removes selectedFiles from files and deletes them from storage, exactly as removeFiles
        // does.
        removeFiles(files, selectedFiles);
    }

    /**
     * Written true only by setFirstJunkInfoLogged and never reset in this class.
     */
    private static final String PREF_KEY_JUNK_INFO_LOGGED = "PREF_KEY_JUNK_INFO_LOGGED";

    /** A new scan is due when the last one has expired. */
    public static boolean needScan() {
        return isScanExpired();
    }

    /** The junk size has not been logged before. */
    public static boolean isFirstJunkInfo() {
        // The flag defaults to false, so this reports true until setFirstJunkInfoLogged has run
        // once.
        return !PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).getBoolean(PREF_KEY_JUNK_INFO_LOGGED, false);
    }

    public static void setFirstJunkInfoLogged() {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME).putBoolean(PREF_KEY_JUNK_INFO_LOGGED, true);
    }
}
