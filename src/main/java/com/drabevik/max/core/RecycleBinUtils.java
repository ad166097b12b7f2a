/*
 * Moves files into a recycle bin on external storage instead of deleting them, keeping them in
 * per-day folders, purging folders at least seven days old and restoring files into a recover
 * folder under DCIM. Moving and restoring both try a rename first, fall back to a byte copy
 * followed by deleting the source, then ask the media scanner to rescan the affected path. A flag
 * in the "optimizer_recycle_bin" preferences records whether the recover dialog should still be
 * shown, defaulting to true.
 */
package com.drabevik.max.core;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecycleBinUtils {
    public static final String rootPath = Environment.getExternalStorageDirectory() + "/";
    /**
     * Each moved file lands in a child folder of this path named for the day it was moved, in
     * yyyy-MM-dd form.
     */
    public static final String recycleBinPath = rootPath+"/OptimizerRecycleBin";
    public static final String recoverPhotoPath = rootPath+"/DCIM/OptimizerRecoverPhoto";

    /**
     * Creates the bin folder and any missing parents if absent, then returns it.
     */
    public static File getRecycleBinDir(){

        File recycleBinDir = new File(recycleBinPath);
        if (!recycleBinDir.exists()){
            recycleBinDir.mkdirs();
        }
        return recycleBinDir;
    }
    public static void purgeExpiredRecycleBin(){

        File recycleBinDir = new File(recycleBinPath);
        if (!recycleBinDir.exists()){
            return;
        }
        File[] recycleBinChildDirs = recycleBinDir.listFiles();

        if (recycleBinChildDirs == null || recycleBinChildDirs.length == 0){
            return;
        }
        SimpleDateFormat simpleDateformat=new SimpleDateFormat("yyyy-MM-dd");
        for (File child : recycleBinChildDirs){
            // Both dates start at now, so a child whose name does not parse as yyyy-MM-dd gets an
            // age of zero days and is never purged.
            Date fileDate = new Date();
            Date date = new Date();
            try{
                fileDate = simpleDateformat.parse(child.getName());
                // Today is formatted and parsed back to cut it to midnight, the same precision as
                // a folder name.
                String timeNow = simpleDateformat.format(System.currentTimeMillis());
                date = simpleDateformat.parse(timeNow);
            }catch (ParseException pe){
                pe.printStackTrace();
            }
            // Whole elapsed days are subtracted from seven, a day being 86,400,000 ms. A folder
            // from three days ago gives 7 - 3 = 4 and is kept; one from seven or more days ago
            // gives 0 or less and is purged.
            int countDown = 7 - (int)((date.getTime()-fileDate.getTime())/(24*3600*1000));
            if (countDown<=0){

                File[] filesInChild = child.listFiles();
                // A child with no entries, or a plain file for which listFiles returns null, is
                // skipped and left in place.
                if (filesInChild == null || filesInChild.length == 0)
                    continue;

                for (File file : filesInChild){
                    file.delete();
                }
                // The folder goes after its files, since File.delete only removes an empty
                // directory.
                child.delete();
            }
        }
    }

    public static boolean shouldShowRecoverDialog(){

        PrefsManager mPrefsManager = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_recycle_bin");
        return mPrefsManager.getBoolean("PREF_KEY_NAME_SHOW_RECOVER_DIALOG", true);
    }

    public static void disableRecoverDialog(){

        PrefsManager mPrefsManager = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_recycle_bin");
        mPrefsManager.putBoolean("PREF_KEY_NAME_SHOW_RECOVER_DIALOG", false);

    }

    /**
     * Returns true when the file ended up in today's bin folder, by rename or by copy.
     */
    public static boolean moveToRecycleBin(String file_path){

        ContentResolver resolver = HSApplication.getContext().getContentResolver();
        String recycFolderName = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        File recycleDir = new File(recycleBinPath + File.separator +recycFolderName);
        if (!recycleDir.exists()){
            recycleDir.mkdirs();
        }
        File sourcefile = new File(file_path);
        // Names get a "-Recycle" suffix; on a clash a counter is prefixed, e.g. "a.jpg-Recycle",
        // then "1a.jpg-Recycle", then "2a.jpg-Recycle".
        File target_file = new File(recycleDir.getPath()+File.separator + sourcefile.getName() + "-Recycle");
        int idx = 1;
        while (target_file.exists()){
            target_file = new File(recycleDir.getPath()+File.separator + idx + sourcefile.getName() + "-Recycle");
            idx++;
        }
        // A rename can fail, for example across mount points; the stream copy below is then tried.
        boolean moved = sourcefile.renameTo(target_file);
        if (!moved){
            try (FileInputStream fileInputStream = new FileInputStream(sourcefile);
                 FileOutputStream fileOutputStream = new FileOutputStream(target_file.getPath())) {
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = fileInputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, length);
                }
                moved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                moved = false;
            } catch (IOException e) {
                e.printStackTrace();
                moved = false;
            }
            // The source is deleted only after the whole copy finished, so a failed copy leaves
            // the original in place.
            if (moved){
                sourcefile.delete();
            }
        }
        if (moved){
            // The media row is dropped only when the move or copy succeeded. Rows are matched on
            // their stored path.
            // An app targeting API 29+ may not write MediaStore rows by path; the media scanner
            // drops the row of the file that is gone.
            MediaScannerConnection.scanFile(HSApplication.getContext(), new String[]{file_path}, null, null);
        }

        return moved;
    }
    /**
     * Returns only the entries that were moved, in input order; a failure is dropped and the
     * remaining files are still tried.
     */
    public static List<HSCommonFileCache>  moveAllToRecycleBin(List<HSCommonFileCache> files){

        List<HSCommonFileCache> movedFiles = new ArrayList<>();
        for (HSCommonFileCache file : files){
            if (moveToRecycleBin(file.getPath()))
                movedFiles.add(file);
        }
        return movedFiles;
    }
    /**
     * Expects a file from the bin whose name ends in "-Recycle"; it is restored into the DCIM
     * recover folder.
     */
    public static void restoreFromRecycleBin(File recycleBinFile){

        ContentResolver resolver = HSApplication.getContext().getContentResolver();
        File recoverDir = new File(recoverPhotoPath);
        if (!recoverDir.exists()){
            recoverDir.mkdirs();
        }
        String orgName = recycleBinFile.getName();
        // strip the "-Recycle" suffix
        orgName = orgName.substring(0, orgName.length() - 8);
        // A collision prefix added by moveToRecycleBin stays: "1a.jpg-Recycle" becomes "1a.jpg",
        // and if that exists too, "11a.jpg".
        File target_file = new File(recoverPhotoPath+File.separator + orgName);
        int idx = 1;
        while (target_file.exists()){
            target_file = new File(recoverPhotoPath+File.separator + idx + orgName);
            idx++;
        }
        // Same rename-then-copy sequence as moveToRecycleBin; the bin file is deleted only after a
        // full copy.
        boolean moved = recycleBinFile.renameTo(target_file);
        if (!moved){
            try (FileInputStream fileInputStream = new FileInputStream(recycleBinFile);
                 FileOutputStream fileOutputStream = new FileOutputStream(target_file.getPath())) {
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = fileInputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, length);
                }
                moved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (moved){
                recycleBinFile.delete();
            }
        }

        // The restored path is registered with MediaStore, where the photo scan reads its photos.
        // (The photo cleaner manager these lists lived in is the generation not built; see the
        // README.)
        MediaScannerConnection.scanFile(HSApplication.getContext(), new String[]{target_file.getAbsolutePath()}, null, null);
    }

}
