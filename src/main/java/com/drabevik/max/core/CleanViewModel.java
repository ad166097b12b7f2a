/*
 * Holds the LiveData for a combined junk and cache scan. startScan registers scanJunk and
 * scanCache as completion callbacks with the two scan managers, and each callback publishes its
 * own result and adds its size to totalSize. Both callbacks then call onScanFinished, which sets
 * scanFinished only when both managers report a ScanningState. Because the callbacks use setValue,
 * the managers must invoke them on the main thread.
 */
package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CleanViewModel extends ViewModel {
    /**
     * The value is seeded in an instance initializer so that getValue() is never null. The
     * unboxing additions in scanJunk and scanCache rely on that.
     */
    public MutableLiveData<Long> totalSize = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };

    public MutableLiveData<ScanResult2> scanResult = new MutableLiveData<ScanResult2>() {
        {
            setValue(new ScanResult2(false, 0));
        }
    };

    public MutableLiveData<ScanResult2> cacheResult = new MutableLiveData<ScanResult2>() {
        {
            setValue(new ScanResult2(false, 0));
        }
    };

    public MutableLiveData<Boolean> scanFinished = new MutableLiveData<Boolean>() {
        {
            setValue(false);
        }
    };

    /**
     * The junk list is walked twice: once to publish the junk total, then again item by item to
     * add to totalSize. For example, items of 10 and 20 publish 30 and raise totalSize by 30.
     */
    private void scanJunk() {
        long junkSize = 0;
        for (JunkItem junkItem : JunkScanManager.getInstance().getJunkItems()) {
            junkSize += junkItem.getSize();
        }
        scanResult.setValue(new ScanResult2(true, junkSize));
        for (JunkItem junkItem : JunkScanManager.getInstance().getJunkItems()) {
            totalSize.setValue(totalSize.getValue() + junkItem.getSize());
        }
        onScanFinished();
    }

    /**
     * Publishes the cache size and adds it to the running total before checking whether both scans
     * are done.
     */
    private void scanCache() {
        long cacheSize = CacheScanManager.getInstance().getCacheSize();
        cacheResult.setValue(new ScanResult2(true, cacheSize));
        totalSize.setValue(totalSize.getValue() + cacheSize);
        onScanFinished();
    }

    public boolean isCleanBlocked() {
        return !ResourceUtils.canClean();
    }

    //启动清理
    public void startClean() {
        // When cleaning is blocked, observers get scanFinished = true at once, no scan runs and
        // totalSize keeps its previous value.
        if (isCleanBlocked()) {
            scanFinished.setValue(true);
            return;
        }
        // The total is reset before scanning so that sizes from an earlier run are not added on
        // top.
        totalSize.setValue(0L);
        startScan();
    }

    public void cancelScan() {
        JunkScanManager.getInstance().cancel();
        CacheScanManager.getInstance().cancel();
    }

    public final void startScan() {
        JunkScanManager.getInstance().startScan(this::scanJunk);
        CacheScanManager.getInstance().startScan(this::scanCache);
    }

    /**
     * Called once by each callback. It returns early unless both managers' states are
     * ScanningState instances. A cache size of zero or less records the clean-done time before
     * scanFinished is set and ResourceUtils is told the scan finished.
     */
    public final void onScanFinished() {
        if (!(JunkScanManager.getInstance().getState() instanceof JunkScanManager.ScanningState)) {
            return;
        }
        if (!(CacheScanManager.getInstance().getState() instanceof CacheScanManager.ScanningState)) {
            return;
        }
        if (CacheScanManager.getInstance().getCacheSize() <= 0) {
            JunkCleanStore.setShortVideoCleanDoneTime(System.currentTimeMillis());
        }
        scanFinished.setValue(true);
        ResourceUtils.markScanFinished();
    }

    public void stopScan() {
        JunkScanManager.getInstance().stop();
        CacheScanManager.getInstance().stop();
    }
}
