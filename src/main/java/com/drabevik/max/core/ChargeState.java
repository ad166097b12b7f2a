package com.drabevik.max.core;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver's state shared by its screens: the apps the scan found (read as the app usage
 * list, all apps and clean candidates alike), the draining apps (null until the detail page builds
 * them; after the list page, the apps left ticked there), the user's selection.
 */
public class ChargeState {
    private static final ChargeState INSTANCE = new ChargeState();

    private List<HSAppUsageInfo> appUsageList;
    private List<HSAppUsageInfo> drainingApps;
    private List<HSAppUsageInfo> previouslySelected = new ArrayList<>();
    private boolean scanResultShown;
    private int cleanMode;
    private int pendingCount;

    public static ChargeState getInstance() {
        return INSTANCE;
    }

    /** No scan while the last optimization's session lasts. */
    public boolean isScanNeeded() {
        return !BatterySaverContentProvider.isOptimizedInCurrentSession();
    }

    /** A result was stored but the scan screen has not routed it yet. */
    public boolean isScanInProgress() {
        return !scanResultShown;
    }

    public void setScanResultShown(boolean shown) {
        scanResultShown = shown;
    }

    public List<HSAppUsageInfo> getAppUsageList() {
        return appUsageList;
    }

    public void setAppUsageList(List<HSAppUsageInfo> list) {
        appUsageList = list;
        drainingApps = null;
        scanResultShown = false;
    }

    public List<HSAppUsageInfo> getAllApps() {
        return appUsageList;
    }

    public List<HSAppUsageInfo> getCleanCandidates() {
        return appUsageList;
    }

    public List<HSAppUsageInfo> getDrainingApps() {
        return drainingApps;
    }

    public void setDrainingApps(List<HSAppUsageInfo> apps) {
        drainingApps = apps;
    }

    public List<HSAppUsageInfo> getPreviouslySelected() {
        return previouslySelected;
    }

    public void saveSelection(List<HSAppUsageInfo> selected) {
        previouslySelected = new ArrayList<>(selected);
        drainingApps = new ArrayList<>(selected);
    }

    public void setCleanMode(int mode) {
        cleanMode = mode;
    }

    public void setPendingCount(int count) {
        pendingCount = count;
    }

    public void clear() {
        appUsageList = null;
        drainingApps = null;
        previouslySelected = new ArrayList<>();
        scanResultShown = false;
    }
}
