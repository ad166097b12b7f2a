package com.drabevik.max.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The QQ scan and clean. The scan lists QQ's files by kind (types 0-5) and its safe-to-clean junk
 * (type 6: cache, image cache, junk, video cache) under {@link QQCleanUtils#getTencentDir()}. The
 * result is kept for the whole app, so the scan screen and the detail screen see the same one.
 * Scan states: 1 scanning, 2 done.
 */
public class QQCleanViewModel extends ViewModel {

    public static final int TYPE_JUNK = 6;

    /** Folders of each kind, relative to QQ's folder. */
    private static final String[][] TYPE_FOLDERS = {
            {"MobileQQ/chatpic/chatraw"},       // 0 group chat pictures
            {"MobileQQ/chatpic/chatimg"},       // 1 chat pictures
            {"QQfile_recv"},                    // 2 received files
            {"MobileQQ/ptt"},                   // 3 voice messages
            {"MobileQQ/shortvideo"},            // 4 videos
            {"QQ_Images"},                      // 5 saved pictures
    };

    /** Junk folders by junk key, relative to QQ's folder. */
    private static final String[][] JUNK_FOLDERS = {
            {"Cache", "MobileQQ/diskcache"},
            {"Image Cache", "MobileQQ/thumb"},
            {"Junk", "msflogs"},
            {"Video Cache", "MobileQQ/videocache"},
    };

    private static final Map<Integer, List<File>> typeFiles = new HashMap<>();
    private static final Map<String, List<File>> junkFiles = new LinkedHashMap<>();
    private static final HashMap<String, Boolean> junkSelection = new HashMap<>();
    private static final HashMap<Integer, Boolean> typeSelection = new HashMap<>();

    private final MutableLiveData<Integer> scanState = new MutableLiveData<>();
    private final MutableLiveData<Long> scanSize = new MutableLiveData<>();
    private final MutableLiveData<Long> selectedSize = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, Boolean>> selectionData = new MutableLiveData<>();
    private final Map<Integer, MutableLiveData<Long>> typeSizes = new HashMap<>();
    private volatile boolean cancelled;

    public QQCleanViewModel() {
        selectedSize.setValue(getSelectedJunkSize() + getSelectedFileSize());
        selectionData.setValue(junkSelection);
    }

    public LiveData<Integer> getScanState() {
        return scanState;
    }

    public LiveData<Long> getScanSize() {
        return scanSize;
    }

    /** The size found for a type (6: the junk), while and after scanning. */
    public synchronized LiveData<Long> getTypeSizeData(int type) {
        MutableLiveData<Long> data = typeSizes.get(type);
        if (data == null) {
            data = new MutableLiveData<>();
            typeSizes.put(type, data);
        }
        return data;
    }

    public void startScan() {
        cancelled = false;
        QQCleanManager.getInstance().setScanning(true);
        scanState.setValue(1);
        new Thread(this::scan, "QQCleanScan").start();
    }

    public void cancelScan() {
        cancelled = true;
        QQCleanManager.getInstance().setScanning(false);
    }

    private void scan() {
        File root = QQCleanUtils.getTencentDir();
        Map<Integer, List<File>> foundTypes = new HashMap<>();
        Map<String, List<File>> foundJunk = new LinkedHashMap<>();
        long total = 0;
        for (int type = 0; type < TYPE_FOLDERS.length && !cancelled; type++) {
            List<File> files = new ArrayList<>();
            for (String folder : TYPE_FOLDERS[type]) {
                listFiles(new File(root, folder), files);
            }
            foundTypes.put(type, files);
            long size = sizeOf(files);
            total += size;
            ((MutableLiveData<Long>) getTypeSizeData(type)).postValue(size);
            scanSize.postValue(total);
        }
        long junkSize = 0;
        for (String[] junk : JUNK_FOLDERS) {
            if (cancelled) {
                break;
            }
            List<File> files = new ArrayList<>();
            listFiles(new File(root, junk[1]), files);
            foundJunk.put(junk[0], files);
            junkSize += sizeOf(files);
        }
        if (cancelled) {
            return;
        }
        total += junkSize;
        ((MutableLiveData<Long>) getTypeSizeData(TYPE_JUNK)).postValue(junkSize);
        scanSize.postValue(total);
        synchronized (QQCleanViewModel.class) {
            typeFiles.clear();
            typeFiles.putAll(foundTypes);
            junkFiles.clear();
            junkFiles.putAll(foundJunk);
            junkSelection.clear();
            typeSelection.clear();
            for (String key : foundJunk.keySet()) {
                junkSelection.put(key, true);
            }
        }
        QQCleanManager.getInstance().setScanResult(junkSize);
        QQCleanManager.getInstance().setScanning(false);
        selectedSize.postValue(getSelectedJunkSize() + getSelectedFileSize());
        selectionData.postValue(junkSelection);
        scanState.postValue(2);
    }

    private static void listFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static long sizeOf(List<File> files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    private static long delete(List<File> files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                long length = file.length();
                if (file.delete()) {
                    size += length;
                }
            }
            files.clear();
        }
        return size;
    }

    private void onSelectionChanged() {
        selectedSize.setValue(getSelectedJunkSize() + getSelectedFileSize());
        selectionData.setValue(junkSelection);
    }

    // Safe-clean junk (type 6)

    public long getJunkSize(String key) {
        synchronized (QQCleanViewModel.class) {
            return sizeOf(junkFiles.get(key));
        }
    }

    public long getSafeCleanJunkSize() {
        synchronized (QQCleanViewModel.class) {
            long size = 0;
            for (List<File> files : junkFiles.values()) {
                size += sizeOf(files);
            }
            return size;
        }
    }

    public long getSelectedJunkSize() {
        synchronized (QQCleanViewModel.class) {
            long size = 0;
            for (Map.Entry<String, List<File>> entry : junkFiles.entrySet()) {
                if (isJunkSelected(entry.getKey())) {
                    size += sizeOf(entry.getValue());
                }
            }
            return size;
        }
    }

    public boolean isJunkSelected(String key) {
        synchronized (QQCleanViewModel.class) {
            return Boolean.TRUE.equals(junkSelection.get(key));
        }
    }

    public void setJunkSelected(String key, boolean selected) {
        synchronized (QQCleanViewModel.class) {
            junkSelection.put(key, selected);
        }
        onSelectionChanged();
    }

    /** Deletes one kind of junk. */
    public long cleanJunk(String key) {
        long size;
        synchronized (QQCleanViewModel.class) {
            size = delete(junkFiles.get(key));
        }
        onSelectionChanged();
        return size;
    }

    /** Deletes the selected junk. */
    public long cleanSelectedJunk() {
        long size = 0;
        synchronized (QQCleanViewModel.class) {
            for (Map.Entry<String, List<File>> entry : junkFiles.entrySet()) {
                if (isJunkSelected(entry.getKey())) {
                    size += delete(entry.getValue());
                }
            }
        }
        onSelectionChanged();
        return size;
    }

    // QQ's files by kind (types 0-5)

    public long getTypeSize(int type) {
        synchronized (QQCleanViewModel.class) {
            return sizeOf(typeFiles.get(type));
        }
    }

    public int getTypeCount(int type) {
        synchronized (QQCleanViewModel.class) {
            List<File> files = typeFiles.get(type);
            return files == null ? 0 : files.size();
        }
    }

    public boolean isTypeSelected(int type) {
        synchronized (QQCleanViewModel.class) {
            return Boolean.TRUE.equals(typeSelection.get(type));
        }
    }

    public void setTypeSelected(int type, boolean selected) {
        synchronized (QQCleanViewModel.class) {
            typeSelection.put(type, selected);
        }
        onSelectionChanged();
    }

    private long getSelectedFileSize() {
        synchronized (QQCleanViewModel.class) {
            long size = 0;
            for (Integer type : typeFiles.keySet()) {
                if (isTypeSelected(type)) {
                    size += getTypeSize(type);
                }
            }
            return size;
        }
    }

    /** Deletes the files of a kind. */
    public long cleanType(int type) {
        long size;
        synchronized (QQCleanViewModel.class) {
            size = delete(typeFiles.get(type));
            typeSelection.put(type, false);
        }
        onSelectionChanged();
        return size;
    }

    public LiveData<Long> getSelectedSizeData() {
        return selectedSize;
    }

    public LiveData<HashMap<String, Boolean>> getSelectionData() {
        return selectionData;
    }
}
