package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The WeChat scan: WeChat's own cache and log files (the app worker) and its files by category (the
 * file workers, keyed 0 video, 1 image, 2 voice, 3 received files, 4 emoji). Registering a listener
 * starts a scan unless one is running; results stay until the next scan.
 */
public class ScanConfig {

    public interface ScanListener {
        void onAppWorkerScanFinish();

        void onFileWorkerScanFinish(CleanItemSource cleanWorker);

        void onScanFinished(boolean completed);
    }

    /** The listener under the name the second scan screen uses; onScanFinish is its onScanFinished. */
    public interface ScanCallback extends ScanListener {
        void onScanFinish(boolean canceled);

        @Override
        default void onScanFinished(boolean completed) {
            onScanFinish(!completed);
        }
    }

    /** WeChat's app cache plus its log and crash folders. */
    public static class AppWorker {
        private volatile long junkSize;
        private volatile boolean scanning;

        public boolean isScanning() {
            return scanning;
        }
        private final List<File> junkFiles = new ArrayList<>();

        public long getJunkSize() {
            return junkSize;
        }

        /** Deletes the junk files found by the last scan. */
        public void clean() {
            synchronized (junkFiles) {
                for (File file : junkFiles) {
                    file.delete();
                }
                junkFiles.clear();
            }
            junkSize = 0;
        }
    }

    private static final String[] JUNK_FOLDERS = {"xlog", "crash", "CheckResUpdate"};

    private static final ScanConfig INSTANCE = new ScanConfig();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ScanListener> listeners = new HashSet<>();
    private final SparseArray<CleanItemSource> fileWorkers = new SparseArray<>();
    private final AppWorker appWorker = new AppWorker();
    private boolean scanning;
    private boolean scanned;

    /** The scan configuration handed to the security scan engine. */
    public static ScanConfig getConfig() {
        return getInstance();
    }

    public static ScanConfig getInstance() {
        return INSTANCE;
    }

    private ScanConfig() {
        fileWorkers.put(0, new WeChatVideoCleaner(com.bridazo.test.R.string.we_chat_item_video));
        fileWorkers.put(1, new WeChatImageCleaner());
        fileWorkers.put(2, new WeChatFileWorker(2, com.bridazo.test.R.string.we_chat_item_voice, "voice2"));
        fileWorkers.put(3, new WeChatFileWorker(3, com.bridazo.test.R.string.we_chat_item_file, "Download"));
        fileWorkers.put(4, new WeChatFileWorker(4, com.bridazo.test.R.string.we_chat_item_emoji, "emoji"));
    }

    /** A finished scan's results are held. */
    public boolean hasScanResult() {
        return scanned;
    }

    public SparseArray<CleanItemSource> getFileWorkers() {
        return fileWorkers;
    }

    /** The file workers as a list, where a category's type is its position. */
    public List<CleanItemSource> getItemSources() {
        List<CleanItemSource> sources = new ArrayList<>();
        for (int i = 0; i < fileWorkers.size(); i++) {
            sources.add(fileWorkers.get(i));
        }
        return sources;
    }

    public AppWorker getAppWorker() {
        return appWorker;
    }

    public void registerListener(ScanListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (!scanning) {
            startScan();
        }
    }

    public void unregisterListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public void addCallback(ScanCallback callback) {
        registerListener(callback);
    }

    public void removeCallback(ScanCallback callback) {
        unregisterListener(callback);
    }

    private void startScan() {
        scanning = true;
        appWorker.scanning = true;
        for (int i = 0; i < fileWorkers.size(); i++) {
            if (fileWorkers.valueAt(i) instanceof WeChatFileWorker) {
                ((WeChatFileWorker) fileWorkers.valueAt(i)).setScanning(true);
            }
        }
        new Thread(() -> {
            File weChatDir = CleanerUtils.getWeChatDir();
            final List<File> junk = new ArrayList<>();
            long junkSize = new HSAppSysCache("com.tencent.mm").getSize();
            for (String name : JUNK_FOLDERS) {
                final File dir = new File(weChatDir, name);
                CleanerUtils.scanDirectory(dir, (file, length) -> junk.add(file), 1, 5);
            }
            for (File file : junk) {
                junkSize += file.length();
            }
            synchronized (appWorker.junkFiles) {
                appWorker.junkFiles.clear();
                appWorker.junkFiles.addAll(junk);
            }
            appWorker.junkSize = junkSize;
            appWorker.scanning = false;
            mainHandler.post(() -> {
                for (ScanListener l : new ArrayList<>(listeners)) {
                    l.onAppWorkerScanFinish();
                }
            });

            // The image source walks the accounts' image2 folders; the others walk WeChat's folder.
            List<File> root = new ArrayList<>();
            root.add(weChatDir);
            List<File> imageDirs = new ArrayList<>();
            File[] accounts = weChatDir.listFiles();
            if (accounts != null) {
                for (File account : accounts) {
                    if (new File(account, "image2").isDirectory()) {
                        imageDirs.add(new File(account, "image2"));
                    }
                }
            }
            final int[] remaining = {fileWorkers.size()};
            for (int i = 0; i < fileWorkers.size(); i++) {
                final CleanItemSource worker = fileWorkers.valueAt(i);
                worker.startScan(worker instanceof WeChatImageCleaner ? imageDirs : root, source -> mainHandler.post(() -> {
                    for (ScanListener l : new ArrayList<>(listeners)) {
                        l.onFileWorkerScanFinish(source);
                    }
                    if (--remaining[0] == 0) {
                        scanning = false;
                        scanned = true;
                        CleanerUtils.updateLastScanTime();
                        for (ScanListener l : new ArrayList<>(listeners)) {
                            l.onScanFinished(true);
                        }
                    }
                }));
            }
        }).start();
    }
}
