package com.tormerio.device.common;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Map;

/**
 * An installed app: package, uid, size, and what kind of app it is (system, launcher, input
 * method, alarm clock, music player, launchable, recently used), read from the PackageManager.
 */
public class HSAppInfo {

    /** An app used in the foreground within this time counts as recent. */
    public static final long RECENT_INTERVAL_MILLIS = 60 * 1000L;

    public int uid;
    private String packageName;
    private String appName;
    private long size;

    public HSAppInfo() {
    }

    public HSAppInfo(String packageName) {
        setPackageName(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    /** Sets the package and reads its uid. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        this.appName = null;
        ApplicationInfo info = applicationInfo();
        if (info != null) {
            uid = info.uid;
        }
    }

    public int getUid() {
        return uid;
    }

    public String getAppName() {
        if (appName == null) {
            appName = AppLabels.label(packageName);
        }
        return appName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private PackageManager pm() {
        return AppLabels.context().getPackageManager();
    }

    private ApplicationInfo applicationInfo() {
        if (packageName == null) {
            return null;
        }
        try {
            return pm().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private boolean handles(Intent intent) {
        intent.setPackage(packageName);
        List<ResolveInfo> list = pm().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    public boolean isSysApp() {
        ApplicationInfo info = applicationInfo();
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public boolean isLaunchable() {
        return packageName != null && pm().getLaunchIntentForPackage(packageName) != null;
    }

    public boolean isLauncherApp() {
        return packageName != null && handles(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public boolean isInputApp() {
        InputMethodManager imm = (InputMethodManager) AppLabels.context().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || packageName == null) {
            return false;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAlarmApp() {
        return packageName != null && handles(new Intent(AlarmClock.ACTION_SET_ALARM));
    }

    public boolean isMusicPlayer() {
        return packageName != null && handles(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
    }

    /** Used in the foreground within the last minute (needs usage access; false without it). */
    public boolean isRecentApp() {
        UsageStatsManager usm = (UsageStatsManager) AppLabels.context().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null || packageName == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(now - RECENT_INTERVAL_MILLIS, now);
        UsageStats usage = stats == null ? null : stats.get(packageName);
        return usage != null && usage.getLastTimeUsed() >= now - RECENT_INTERVAL_MILLIS;
    }
}
