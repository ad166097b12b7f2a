package com.drabevik.max.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * State of the home header pages: the junk found by the junk scan, whether memory is boosted and
 * whether the CPU was cooled within the last two minutes.
 */
public final class HomeViewModel extends ViewModel {
    private final MutableLiveData<JunkSizeInfo> junkSizeData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> boostState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cpuCooledLiveData = new MutableLiveData<>();

    private final JunkScanner.ScanListener scanListener = new JunkScanner.ScanListener() {
        @Override
        public void onProgress(JunkScanner.ScanResult2 nextResult) {
            junkSizeData.setValue(new JunkSizeInfo(nextResult.getTotalJunkSize(), 1));
        }

        @Override
        public void onFinished(CleanResult cleanResult) {
            junkSizeData.setValue(new JunkSizeInfo(cleanResult.getJunkSize(), 2));
        }
    };

    public LiveData<JunkSizeInfo> junkSizeData() {
        return junkSizeData;
    }

    public LiveData<Boolean> getBoostState() {
        return boostState;
    }

    public LiveData<Boolean> getCpuCooledLiveData() {
        return cpuCooledLiveData;
    }

    /**
     * Without storage permission the header asks for it; a finished clean shows no junk; otherwise
     * the shared junk scan runs (or reports its finished result at once).
     */
    public void refreshJunk() {
        if (!PermissionUtils.isGranted(HSApplication.getContext())) {
            junkSizeData.setValue(new JunkSizeInfo(0L, 3));
        } else if (JunkCleanStore.isCleanValidInCurrentSession()) {
            junkSizeData.setValue(new JunkSizeInfo(0L, 2));
        } else {
            junkSizeData.setValue(new JunkSizeInfo(0L, 0));
            JunkScanner.getInstance().startScanWithDefaults(scanListener);
        }
    }

    public void refreshBoostState() {
        boostState.setValue(NormalBoostProvider.isBoosted());
    }

    public void refreshCpuState() {
        cpuCooledLiveData.setValue(System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() < 2 * 60 * 1000);
    }

    @Override
    protected void onCleared() {
        JunkScanner.getInstance().removeListener(scanListener);
    }
}
