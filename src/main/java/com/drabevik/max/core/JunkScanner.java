/*
 * Runs one combined junk scan over four sources: system caches, running-app memory, app junk
 * caches and path-rule files. It attaches a listener to each scanner singleton and merges what
 * they find into a shared ScanResult2 of totals and a CleanResult of items. Each source adds up to
 * 25 progress points. When the four reach 100, or the timeout message fires, every registered
 * ScanListener gets onFinished with the CleanResult and the source listeners are dropped. While a
 * scan runs, a handler message repeats every two seconds and sends listeners a copy whose sizes
 * and progress are eased toward the real values.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AppJunkScanner.AppJunkListener;
import com.drabevik.max.core.JunkScanManager3.SysCacheListener;
import com.drabevik.max.core.MemoryScanner.MemoryListener;
import com.drabevik.max.core.PathCacheScanner.PathCacheListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkScanner {
    /**
     * Lazily created by getInstance; volatile so the double-checked lock publishes a fully
     * constructed object.
     */
    private volatile static JunkScanner instance;

    /**
     * Built with no explicit Looper, so it binds to the looper of the thread running the
     * constructor; the progress tick (100), the timeout (101) and the ignore-list observer
     * callbacks all run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // periodic progress report while scanning
                case 100:
                    // Ticks still queued after the scan stopped (timeout or removeListener) end
                    // here without rescheduling themselves.
                    if (!scanning) {
                        return;
                    }
                    // progressScale moves halfway toward the real fraction on each tick: with a
                    // real total of 60 it goes 0 → 0.3 → 0.45 → 0.525, so reported numbers grow
                    // gradually instead of jumping.
                    float progressFactor = scanResult.getTotalProgress() / 100F;
                    progressScale += (progressFactor - progressScale) / 2F;
                    ScanResult2 copyScanResult = copyScaled();
                    for (ScanListener scanListener : scanListeners) {
                        scanListener.onProgress(copyScanResult);
                    }
                    // Reschedules every 2000 ms; checkCompletion starts the chain only when no
                    // tick is queued, and removeCallbacksAndMessages on completion ends it.
                    sendEmptyMessageDelayed(100, 2000);
                    break;
                // scan timed out: stop all scanners and report what was found so far
                case 101:
                    if (!scanning) {
                        return;
                    }
                    // Unlike checkCompletion, this path first detaches every source listener,
                    // since the sources may still be running.
                    scanning = false;
                    JunkScanManager3.getInstance().removeListener(sysCallback);
                    AppJunkScanner.getInstance().removeListener(junkCallback);
                    PathCacheScanner.getInstance().removeListener(pathCallback);
                    MemoryScanner.getInstance().removeListener(memoryCallback);
                    memoryCallback = null;
                    sysCallback = null;
                    junkCallback = null;
                    pathCallback = null;
                    // Forcing each category to 25 makes the result report 100 total progress, so
                    // it counts as complete even though some sources never finished.
                    scanResult.appJunkProgress = 25;
                    scanResult.memoryProgress = 25;
                    scanResult.systemProgress = 25;
                    scanResult.adProgress = 25;
                    cleanResult.setResult(scanResult);
                    for (ScanListener scanListener : scanListeners) {
                        scanListener.onFinished(cleanResult);
                    }
                    // Listeners are one-shot; a later scan needs them to register again.
                    scanListeners.clear();
                    break;
            }
        }
    };
    /**
     * True from startScan until completion, timeout or the last listener leaving; checkCompletion
     * and both handler cases return early when it is false.
     */
    private boolean scanning;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while the onProgress and onFinished
     * loops iterate.
     */
    private List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    /**
     * Raw, unscaled totals of the current scan; replaced with a fresh object at each new scan.
     */
    private ScanResult2 scanResult;
    /**
     * Collects the items found by all sources and, at the end, the totals; it outlives a scan so
     * startScan can hand back a finished result directly.
     */
    private CleanResult cleanResult = new CleanResult();
    /**
     * Eased toward getTotalProgress()/100 by the tick and applied in copyScaled; reset to 0 when a
     * scan starts.
     */
    private float progressScale;
    /**
     * Callbacks of the running scan, kept so they can be detached from their scanners and nulled
     * when the scan ends.
     */
    private MemoryListener memoryCallback;
    private SysCacheListener sysCallback;
    private AppJunkListener junkCallback;
    private PathCacheListener pathCallback;
    /**
     * Negative means not fetched yet; see getScaleFactor.
     */
    private double cachedScaleFactor = -1.0;

    public static JunkScanner getInstance() {
        if (instance == null) {
            synchronized (JunkScanner.class) {
                if (instance == null) {
                    instance = new JunkScanner();
                }
            }
        }
        return instance;
    }

    public JunkScanner() {
        // Any change to one of the four ignore lists resets the shared result, so a scan computed
        // with the old lists is not handed out again.
        ContentObserver contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                cleanResult.reset();
            }
        };
        JunkCleanStore.registerObserver(contentObserver, "PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        JunkCleanStore.registerObserver(contentObserver, "PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
        JunkCleanStore.registerObserver(contentObserver, "PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
        JunkCleanStore.registerObserver(contentObserver, "PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    /**
     * Snapshot for onProgress: each size and category progress is multiplied by progressScale and
     * truncated, e.g. 200000 bytes at scale 0.45 becomes 90000. The scannedPackages list itself is
     * shared with the live result, not copied.
     */
    private ScanResult2 copyScaled() {
        ScanResult2 scanResultCopy = new ScanResult2();
        scanResultCopy.scannedPackages = this.scanResult.scannedPackages;
        scanResultCopy.currentPackageName = this.scanResult.currentPackageName;
        scanResultCopy.systemJunkSize = (long) (this.scanResult.systemJunkSize * this.progressScale);
        scanResultCopy.memoryJunkSize = (long) (this.scanResult.memoryJunkSize * this.progressScale);
        scanResultCopy.cacheJunkSize = (long) (this.scanResult.cacheJunkSize * this.progressScale);
        scanResultCopy.residualJunkSize = (long) (this.scanResult.residualJunkSize * this.progressScale);
        scanResultCopy.appJunkSize = (long) (this.scanResult.appJunkSize * this.progressScale);
        scanResultCopy.adJunkSize = (long) (this.scanResult.adJunkSize * this.progressScale);
        scanResultCopy.appJunkProgress = (int) (this.scanResult.appJunkProgress * this.progressScale);
        scanResultCopy.systemProgress = (int) (this.scanResult.systemProgress * this.progressScale);
        scanResultCopy.memoryProgress = (int) (this.scanResult.memoryProgress * this.progressScale);
        scanResultCopy.adProgress = (int) (this.scanResult.adProgress * this.progressScale);
        return scanResultCopy;
    }

    @MainThread
    public void startScan(@NonNull ScanListener scanListener, long duration, boolean showSystemJunk) {
        // A finished result is delivered synchronously and the listener is never stored.
        if (cleanResult.isFinished()) {
            scanListener.onFinished(cleanResult);
            return;
        }
        scanListeners.add(scanListener);
        // A later caller joins the running scan and gets an immediate snapshot; its duration and
        // showSystemJunk arguments are ignored.
        if (scanning) {
            scanListener.onProgress(copyScaled());
            return;
        }
        scanning = true;
        progressScale = 0.0F;
        scanResult = new ScanResult2();
        cleanResult.reset();
        if(showSystemJunk) {
            sysCallback = new SysCacheListener() {
                // At most 15 system cache entries are kept on Android 6.0 (M) and above; older
                // versions have no cap.
                private int maxCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 15 : Integer.MAX_VALUE;
                // Ignore lists are read once when the callback is built, so edits made during a
                // scan apply only to the next one.
                private List<String> ignoreList = JunkCleanStore.getSystemJunkIgnoreList();

                @Override
                public void onScanStarted() {
                }

                @Override
                public void onScanFinished(List<HSAppSysCache> clears, long totalSize) {
                    for (HSAppSysCache clear : clears) {
                        // Entries from ignored packages are skipped, as are entries of 13312 bytes
                        // or less; the cap counts everything already in the system cache list, and
                        // reaching it ends the loop.
                        if (ignoreList.contains(clear.getPackageName())) {
                            continue;
                        }
                        if (clear.getSize() > 13312L) {
                            if (cleanResult.getSysCacheList().size() < maxCount) {
                                // The size is multiplied by getScaleFactor before it is totalled
                                // and stored, so the item and the totals carry the same adjusted
                                // figure.
                                clear.setSize((long) (clear.getSize() * getScaleFactor()));
                                scanResult.systemJunkSize += clear.getSize();
                                cleanResult.getSysCacheList().add(clear);
                            } else {
                                break;
                            }
                        }
                    }
                    // System progress jumps straight from 0 to 25; onProgressUpdated records
                    // package names only.
                    scanResult.systemProgress = 25;
                    checkCompletion();
                }

                @Override
                public void onScanFailed(int failCode, String failMsg) {
                    scanResult.systemProgress = 25;
                    checkCompletion();
                    String s = "HSAppSysCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
                }

                @Override
                public void onProgressUpdated(int processedCount, int total, HSAppSysCache processedItem) {
                    String s = "HSAppSysCache Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total
                            + ", HSAppSysCache.getPackageName()：" + processedItem.getPackageName();
                    scanResult.scannedPackages.add(processedItem.getPackageName());
                    scanResult.currentPackageName = processedItem.getPackageName();
                }
            };
            JunkScanManager3.getInstance().addListener(sysCallback);
        } else {
            // Without system junk the category counts as done at once; scanning is already true,
            // so checkCompletion can start the progress tick.
            scanResult.systemProgress = 25;
            checkCompletion();
        }
        if (JunkCleanStore.shouldShowMemoryClean()) {
            // Protected packages become the memory scanner's ignore list before the listener
            // attaches.
            MemoryScanner.getInstance().setIgnoreList(ProtectedAppListProvider.getProtectedPackages(false));
            memoryCallback = new MemoryListener() {
                @Override
                public void onScanStarted() {
                }

                @Override
                public void onScanFinished(List<HSAppMemory> clears, long totalSize) {
                    // Progress updates may already have reached 25 on the last item, and then no
                    // second completion check is made.
                    if (scanResult.memoryProgress != 25) {
                        scanResult.memoryProgress = 25;
                        checkCompletion();
                    }
                }

                @Override
                public void onScanFailed(int failCode, String failMsg) {
                    scanResult.memoryProgress = 25;
                    checkCompletion();
                    String s = "HSAppMemory Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
                }

                @Override
                public void onProgressUpdated(int processedCount, int total, HSAppMemory processedItem) {
                    // Memory progress follows the item count: 3 of 12 processed gives (3/12)*25 =
                    // 6.25, truncated to 6.
                    scanResult.memoryProgress = (int) ((float) processedCount / total * 25F);
                    // Zero-size entries move progress forward but are not listed or totalled.
                    if (processedItem.getSize() > 0L) {
                        processedItem.setSize((long) (processedItem.getSize() * getScaleFactor()));
                        scanResult.scannedPackages.add(processedItem.getPackageName());
                        scanResult.currentPackageName = processedItem.getPackageName();
                        scanResult.memoryJunkSize += processedItem.getSize();
                        cleanResult.getMemoryList().add(processedItem);
                    }
                    checkCompletion();
                    String s = "HSAppMemory Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total
                            + ", HSAppMemory.getPackageName()：" + processedItem.getPackageName();
                }
            };
            MemoryScanner.getInstance().addListener(memoryCallback);
        } else {
            scanResult.memoryProgress = 25;
            checkCompletion();
        }
        // App junk sends no progress figures; its 25 points arrive only with onScanFinished or
        // onScanFailed.
        junkCallback = new AppJunkListener() {
            @Override
            public void onScanFailed(int failCode, String failMsg) {
                scanResult.appJunkProgress = 25;
                checkCompletion();
                String s = "HSAppJunkCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
            }

            private List<CacheJunkApp> cacheJunkApps = JunkCleanStore.getCacheJunkApps();
            private Set<String> residualIgnorePackageNames = JunkCleanStore.getResidualIgnorePackageNames();

            @Override
            public void onProgressUpdated(int processedCount, HSAppJunkCache processedItem) {
                // An item is dropped when its package is in the residual ignore set, or when a
                // CacheJunkApp with the same package lists this exact path.
                if (residualIgnorePackageNames.contains(processedItem.getPackageName())) {
                    return;
                }
                for (CacheJunkApp junkApp : cacheJunkApps) {
                    if (TextUtils.equals(junkApp.getPackageName(), processedItem.getPackageName())) {
                        if (junkApp.getPaths().contains(processedItem.getPath())) {
                            return;
                        }
                    }
                }
                if (processedItem.getSize() > 0L) {
                    processedItem.setSize((long) (processedItem.getSize() * getScaleFactor()));
                    scanResult.scannedPackages.add(processedItem.getPackageName());
                    scanResult.currentPackageName = processedItem.getPackageName();
                    scanResult.appJunkSize += processedItem.getSize();
                    cleanResult.getJunkList().add(processedItem);
                    checkCompletion();
                    // appJunkSize holds both kinds, and residualJunkSize and cacheJunkSize split
                    // those same bytes.
                    if (processedItem.isResidual()) {
                        scanResult.residualJunkSize += processedItem.getSize();
                    } else {
                        scanResult.cacheJunkSize += processedItem.getSize();
                    }
                }
                String s = "HSAppJunkCache Scan onProgressUpdated, processedCount：" + processedCount
                        + ", HSAppJunkCache.getPackageName()：" + processedItem.getPackageName();
            }

            @Override
            public void onScanFinished(List<HSAppJunkCache> clears, long totalSize) {
                scanResult.appJunkProgress = 25;
                checkCompletion();
            }
        };
        AppJunkScanner.getInstance().addListener(junkCallback, "sdfs/sp");
        pathCallback = new PathCacheListener() {
            // Ad junk is filtered by file path rather than package, and the path also fills
            // scannedPackages and currentPackageName.
            private List<String> ignoreList = JunkCleanStore.getAdJunkIgnoreList();

            @Override
            public void onScanFinished(List<HSPathFileCache> pathFileCaches, long totalSize) {
                scanResult.adProgress = 25;
                checkCompletion();
            }

            @Override
            public void onScanFailed(int failCode, String failMsg) {
                scanResult.adProgress = 25;
                checkCompletion();
                String s = "HSPathFileCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
            }

            @Override
            public void onProgressUpdated(int processedCount, HSPathFileCache processedItem) {
                if (ignoreList.contains(processedItem.getPath())) {
                    return;
                }
                if (processedItem.getSize() > 0L) {
                    processedItem.setSize((long) (processedItem.getSize() * getScaleFactor()));
                    scanResult.scannedPackages.add(processedItem.getPath());
                    scanResult.currentPackageName = processedItem.getPath();
                    scanResult.adJunkSize += processedItem.getSize();
                    cleanResult.getPathList().add(processedItem);
                    checkCompletion();
                }
                String s = "HSPathFileCache Scan onProgressUpdated, processedCount：" + processedCount
                        + ", HSPathFileCache.getPath()：" + processedItem.getPath();
            }
        };
        PathCacheScanner.getInstance().addListener(pathCallback);
        // If the four categories have not all reported within duration ms, message 101 ends the
        // scan with what was gathered.
        handler.sendEmptyMessageDelayed(101, duration);
    }

    /**
     * Called after every source event. When total progress is exactly 100, it clears all queued
     * messages, including the timeout, publishes the result and drops listeners and callbacks.
     * Otherwise it makes sure one progress tick is queued.
     */
    private void checkCompletion() {
        if (!scanning) {
            return;
        }
        if (scanResult.isComplete()) {
            handler.removeCallbacksAndMessages(null);
            scanning = false;
            cleanResult.setResult(scanResult);
            for (ScanListener scanListener : scanListeners) {
                scanListener.onFinished(cleanResult);
            }
            scanListeners.clear();
            memoryCallback = null;
            sysCallback = null;
            junkCallback = null;
            pathCallback = null;
            return;
        }
        if (!handler.hasMessages(100)) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Acts only during a scan. Removing the last listener abandons the scan: the timeout is
     * cancelled and sources are detached, but no onFinished is sent and cleanResult keeps the
     * items collected so far.
     */
    public void removeListener(@NonNull ScanListener scanListener) {
        if (!scanning) {
            return;
        }
        scanListeners.remove(scanListener);
        if (scanListeners.isEmpty()) {
            handler.removeMessages(101);
            scanning = false;
            JunkScanManager3.getInstance().removeListener(sysCallback);
            AppJunkScanner.getInstance().removeListener(junkCallback);
            PathCacheScanner.getInstance().removeListener(pathCallback);
            MemoryScanner.getInstance().removeListener(memoryCallback);
            memoryCallback = null;
            sysCallback = null;
            junkCallback = null;
            pathCallback = null;
        }
    }

    public CleanResult getCleanResult() {
        return cleanResult;
    }

    /**
     * Reads a remote-config double on first use, defaulting to 1.0, and caches it; every found
     * size is multiplied by it. A negative remote value is not cached and is fetched again on each
     * call.
     */
    public double getScaleFactor() {
        if (cachedScaleFactor < 0) {
            cachedScaleFactor = RemoteConfig.getDouble("topic-7wilpa54x", "numerical_test_times", 1.0);
        }
         return cachedScaleFactor;
    }

    /**
     * Shortcut that starts a scan with a 60-second timeout and system caches included.
     */
    public void startScanWithDefaults(@NonNull JunkScanner.ScanListener scanListener) {
        startScan(scanListener, 60000L, true);
    }

    /**
     * Byte totals and per-category progress for one scan; each category reaches 25 when its source
     * is done.
     */
    public static class ScanResult2 {
        public long systemJunkSize;
        public long memoryJunkSize;
        public long appJunkSize;
        public long adJunkSize;
        public long cacheJunkSize;
        public long residualJunkSize;
        public String currentPackageName = "";
        public List<String> scannedPackages = new ArrayList<>();

        public int appJunkProgress;
        public int systemProgress;
        public int memoryProgress;
        public int adProgress;

        /**
         * cacheJunkSize and residualJunkSize are left out because they split appJunkSize, and
         * adding them would count those bytes twice.
         */
        public long getTotalJunkSize() {
            return systemJunkSize + memoryJunkSize + appJunkSize + adJunkSize;
        }

        /**
         * Returns a copy so callers can iterate while the scan keeps appending.
         */
        public List<String> getScannedPackages() {
            return new ArrayList<>(scannedPackages);
        }

        public int getTotalProgress() {
            return appJunkProgress + systemProgress + memoryProgress + adProgress;
        }

        @NonNull
        @Override
        public String toString() {
            return "current packageName:" + currentPackageName + ", " + "systemJunkSize:" + systemJunkSize + ", " + "memoryJunkSize:" + memoryJunkSize + ", " + "appJunkSize:" + appJunkSize + ", " + "adJunkSize:" + adJunkSize + ", " + "systemProgress:" + systemProgress + ", " + "memoryProgress:" + memoryProgress + ", " + "appJunkProgress:" + appJunkProgress + ", " + "adProgress:" + adProgress;
        }

        public boolean isComplete() {
            // True only at a total of exactly 100, which the four categories reach at 25 each.
            return getTotalProgress() == 100;
        }
    }

    /**
     * onProgress receives scaled snapshots during a scan; onFinished receives the shared
     * CleanResult once, after which the listener is dropped.
     */
    public interface ScanListener {
        void onProgress(JunkScanner.ScanResult2 nextResult);

        void onFinished(CleanResult cleanResult);
    }
}
