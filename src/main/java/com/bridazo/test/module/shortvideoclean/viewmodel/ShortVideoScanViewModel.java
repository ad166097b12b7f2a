/*
 * Drives one scan of videos and app junk through two singleton scanners and exposes progress as
 * LiveData for the scan screen. Each scanner's completion callback sets its own done flag and adds
 * its share to totalSize, so the totals add up in either order: 30 MB of videos and 20 MB of junk
 * give 50 MB. allScanDone is set once both scanners' own states show finished. The scan time is
 * then saved, which keeps isCacheValid true until ShortVideoCleanUtils counts it as expired.
 */
package com.bridazo.test.module.shortvideoclean.viewmodel;

import com.drabevik.max.cn.ViewModel;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.ShortVideoCleanUtils;
import com.drabevik.max.cn.ShortVideoFile;
import com.drabevik.max.cn.ShortVideoFileScanner;
import com.drabevik.max.cn.AppJunkScanner;
import com.drabevik.max.cn.MutableLiveData;

public class ShortVideoScanViewModel extends ViewModel {
    public MutableLiveData<Long> totalSize = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };
    public MutableLiveData<Boolean> videoScanDone = new MutableLiveData<Boolean>() {
        {
            setValue(false);
        }
    };
    public MutableLiveData<Boolean> junkScanDone = new MutableLiveData<Boolean>() {
        {
            setValue(false);
        }
    };
    public MutableLiveData<Boolean> allScanDone = new MutableLiveData<Boolean>() {
        {
            setValue(false);
        }
    };

    private void startWorkers() {
        ShortVideoFileScanner.getInstance().startScan(new Runnable() {
            @Override
            public void run() {
                videoScanDone.setValue(true);
                // Adds each video's size one at a time, so totalSize observers may see several
                // updates from one callback.
                for (ShortVideoFile item : ShortVideoFileScanner.getInstance().getVideoFiles()) {
                    totalSize.setValue(totalSize.getValue() + item.getSize());
                }
                checkAllScansDone();
            }
        });


        AppJunkScanner.getInstance().startScan(new Runnable() {
            @Override
            public void run() {
                junkScanDone.setValue(true);
                totalSize.setValue(totalSize.getValue() + AppJunkScanner.getInstance().getTotalSize());
                checkAllScansDone();
            }
        });
    }

    /**
     * Called from both callbacks, and it checks the scanners' own states rather than the done
     * flags. A callback that runs while the other scanner is unfinished returns early, so
     * allScanDone follows the later completion.
     */
    private void checkAllScansDone() {
        if (!(ShortVideoFileScanner.getInstance().getState() instanceof ShortVideoFileScanner.FinishedState)) {
            return;
        }
        if (!(AppJunkScanner.getInstance().getState() instanceof AppJunkScanner.FinishedState)) {
            return;
        }
        allScanDone.setValue(true);
        AdLogger.debug("ShortVideoScanViewModel", "all scan worker finish");
        ShortVideoCleanUtils.saveScanTime();
    }

    public boolean isCacheValid() {
        return !ShortVideoCleanUtils.isScanExpired();
    }

    public void startScan() {
        AdLogger.debug("ShortVideoScanViewModel", "startScan");
        // With a valid saved result nothing is scanned, and allScanDone is set at once so that
        // observers move on.
        if (isCacheValid()) {
            AdLogger.debug("ShortVideoScanViewModel", "scan return 数据有效期内 ");
            allScanDone.setValue(true);
            return;
        }
        // Cleared so that totals from an earlier run do not carry into this one.
        totalSize.setValue(0L);
        startWorkers();
    }

    /**
     * Stops both scanners, leaving the done flags here unchanged.
     */
    public void stopScan() {
        ShortVideoFileScanner.getInstance().stopScan();
        AppJunkScanner.getInstance().stopScan();
    }

    public void resetScan() {
        ShortVideoFileScanner.getInstance().resetScan();
        AppJunkScanner.getInstance().resetScan();
    }
}
