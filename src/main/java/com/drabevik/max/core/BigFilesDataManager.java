package com.drabevik.max.core;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the big-files scan results by category (0 video, 1 document, 2 audio, 3 other, 4 rarely
 * used, 5 image) for the home screen and its detail screens, and the images chosen in the viewer.
 */
public class BigFilesDataManager {

    /** Categories the big-files scan reports, one bit per category code. */
    public static final int SCAN_OPTIONS = (1 << 0) | (1 << 1) | (1 << 2) | (1 << 4) | (1 << 5);

    /** A file of no known media or document type, untouched this long, counts as rarely used. */
    public static final long RARELY_USED_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v");
    private static final List<String> DOCUMENT = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "zip", "rar", "7z");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    private static final BigFilesDataManager INSTANCE = new BigFilesDataManager();

    private List<HSCommonFileCache> videoFiles = new ArrayList<>();
    private List<HSCommonFileCache> documentFiles = new ArrayList<>();
    private List<HSCommonFileCache> audioFiles = new ArrayList<>();
    private List<HSCommonFileCache> rarelyUsedFiles = new ArrayList<>();
    private List<HSCommonFileCache> imageFiles = new ArrayList<>();
    private List<HSCommonFileCache> selectedImages = new ArrayList<>();
    private boolean scanFinished;

    public static BigFilesDataManager getInstance() {
        return INSTANCE;
    }

    private static String extension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public int getCategory(HSCommonFileCache file) {
        String ext = extension(file.getPath());
        if (VIDEO.contains(ext)) {
            return 0;
        } else if (DOCUMENT.contains(ext)) {
            return 1;
        } else if (AUDIO.contains(ext)) {
            return 2;
        } else if (IMAGE.contains(ext)) {
            return 5;
        }
        long age = System.currentTimeMillis() - new File(file.getPath()).lastModified();
        return age > RARELY_USED_MILLIS ? 4 : 3;
    }

    public String getMimeType(HSCommonFileCache file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getPath()));
        return type == null ? "*/*" : type;
    }

    /** The app's own recycle bin is left out of the scan. */
    public List<String> getExcludeFolders() {
        List<String> folders = new ArrayList<>();
        folders.add(RecycleBinUtils.getRecycleBinDir().getAbsolutePath());
        folders.add(new File(Environment.getExternalStorageDirectory(), "Android").getAbsolutePath());
        return folders;
    }

    public boolean isResultReady() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    public boolean isEmpty(int fileType) {
        switch (fileType) {
            case 0:
                return videoFiles.isEmpty();
            case 1:
                return documentFiles.isEmpty();
            case 2:
                return audioFiles.isEmpty();
            case 4:
                return rarelyUsedFiles.isEmpty();
            case 5:
                return imageFiles.isEmpty();
            default:
                return true;
        }
    }

    public void clear() {
        videoFiles = new ArrayList<>();
        documentFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();
        rarelyUsedFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        selectedImages = new ArrayList<>();
    }

    public List<HSCommonFileCache> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<HSCommonFileCache> files) {
        videoFiles = new ArrayList<>(files);
    }

    public List<HSCommonFileCache> getDocumentFiles() {
        return documentFiles;
    }

    public void setDocumentFiles(List<HSCommonFileCache> files) {
        documentFiles = new ArrayList<>(files);
    }

    public List<HSCommonFileCache> getAudioFiles() {
        return audioFiles;
    }

    public void setAudioFiles(List<HSCommonFileCache> files) {
        audioFiles = new ArrayList<>(files);
    }

    public List<HSCommonFileCache> getRarelyUsedFiles() {
        return rarelyUsedFiles;
    }

    public void setRarelyUsedFiles(List<HSCommonFileCache> files) {
        rarelyUsedFiles = new ArrayList<>(files);
    }

    public List<HSCommonFileCache> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(List<HSCommonFileCache> files) {
        imageFiles = new ArrayList<>(files);
    }

    public List<HSCommonFileCache> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(List<HSCommonFileCache> files) {
        selectedImages = new ArrayList<>(files);
    }

    public void deleteDocuments(List<HSCommonFileCache> files) {
        documentFiles.removeAll(files);
    }

    public void deleteAudios(List<HSCommonFileCache> files) {
        audioFiles.removeAll(files);
    }

    public void deleteRarelyUsed(List<HSCommonFileCache> files) {
        rarelyUsedFiles.removeAll(files);
    }

    /** Drops the files deleted from the video or image grid. */
    public void removeImages(List<HSCommonFileCache> files) {
        videoFiles.removeAll(files);
        imageFiles.removeAll(files);
        selectedImages.removeAll(files);
    }
}
