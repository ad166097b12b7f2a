/*
 * Holds battery-saver state in one process-wide instance: a saver mode number, the latest scan
 * results, a list of pending app usages and a validity flag. Each setter copies into its list, so
 * the list objects returned by the getters stay the same and show later contents. needsRefresh
 * combines the validity flag with the last scan time kept by BatterySaverContentProvider. A
 * refresh is due once results are marked invalid or two minutes have passed.
 */
package com.bridazo.test.module.batterysaver;

import com.tormerio.device.common.HSAppUsageInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatterySaverManager {
    /**
     * Built with Arrays.asList, so the list has a fixed size: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> socialAppPackages = Arrays.asList("com.facebook.orca",
                                                                       "com.facebook.katana",
                                                                       "com.instagram.android",
                                                                       "com.whatsapp",
                                                                       "com.twitter.android",
                                                                       "com.skype.polaris",
                                                                       "com.snapchat.android",
                                                                       "com.pinterest",
                                                                       "co.vine.android");

    private int saverMode = 0;

    private List<HSAppUsageInfo> scanResults                         = new ArrayList<>();
    private List<HSAppUsageInfo> pendingUsages                       = new ArrayList<>();
    /**
     * Starts false, so needsRefresh returns true until setResultValid(true) is called from within
     * this package.
     */
    private boolean              resultValid                         = false;

    public static BatterySaverManager getInstance() {
        return BatterySaverManager.InstanceHolder.instance;
    }

    private BatterySaverManager() {}

    public List<HSAppUsageInfo> getScanResults() {
        return scanResults;
    }

    public List<HSAppUsageInfo> getPendingUsages() {
        return pendingUsages;
    }

    public void setPendingUsages(List<HSAppUsageInfo> pendingUsages) {
        this.pendingUsages.clear();
        this.pendingUsages.addAll(pendingUsages);
    }

    public void clearPendingUsages() {
        pendingUsages.clear();
    }

    public int getSaverMode() {
        return saverMode;
    }

    public void setSaverMode(int saverMode) {
        this.saverMode = saverMode;
    }

    public void setScanResults(List<HSAppUsageInfo> scanResults) {
        this.scanResults.clear();
        this.scanResults.addAll(scanResults);
    }

    public boolean isProviderInactive() {
        return !BatterySaverContentProvider.isActive();
    }

    void setResultValid(boolean resultValid) {
        this.resultValid = resultValid;
    }

    public boolean needsRefresh() {
        long lastScanTime = BatterySaverContentProvider.getLastScanTime();
        // Example: a scan 90 s ago gives 90,000 < 120,000 and is not expired, while a scan exactly
        // 120 s ago is expired.
        boolean expired = System.currentTimeMillis() - lastScanTime >= 120 * 1000;
        return expired || !resultValid;
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call; class initialization runs once, so only one instance exists.
     */
    static class InstanceHolder {
        private static final BatterySaverManager instance = new BatterySaverManager();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SaverMode {
    }

}
