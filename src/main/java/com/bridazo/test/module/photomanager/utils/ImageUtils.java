package com.bridazo.test.module.photomanager.utils;

import android.os.Environment;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds the photos on storage (the camera and picture folders) and tells the screenshots among
 * them.
 */
public class ImageUtils {

    private static final String[] PHOTO_FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};

    /** Every photo, oldest first, with its time in seconds and its size. */
    public static List<ImageInfo> getAllImages() {
        List<File> files = new ArrayList<>();
        for (String folder : PHOTO_FOLDERS) {
            collect(new File(Environment.getExternalStorageDirectory(), folder), files);
        }
        List<ImageInfo> images = new ArrayList<>();
        for (File file : files) {
            ImageInfo info = new ImageInfo(images.size(), file.lastModified() / 1000, file.getAbsolutePath());
            info.size = file.length();
            images.add(info);
        }
        Collections.sort(images, (l, r) -> Long.compare(l.time, r.time));
        return images;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(child);
                }
            }
        }
    }

    /**
     * Tells the screenshots: files under a screenshots folder or named as one. (The photo manager
     * keeps these in its "blurry" list, which its screenshots row shows.)
     */
    public static boolean isBlurry(ImageInfo info) {
        if (info.path == null) {
            return false;
        }
        File file = new File(info.path);
        String folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
        return (folder + "/" + file.getName()).toLowerCase(Locale.US).contains("screenshot");
    }
}
