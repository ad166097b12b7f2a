package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps as the app's screens see them: labels, the installed list and the apps that
 * can post notifications (those with a launcher entry). {@link #refresh()} reloads them.
 */
public class AppConfigProvider {

    private static final AppConfigProvider INSTANCE = new AppConfigProvider();

    private List<ApplicationInfo> installedApps;
    private List<String> notifyApps;

    public static AppConfigProvider getInstance() {
        return INSTANCE;
    }

    public static void refresh() {
        INSTANCE.load();
    }

    private synchronized void load() {
        Context context = HSApplication.getContext();
        PackageManager pm = context.getPackageManager();
        installedApps = new ArrayList<>(pm.getInstalledApplications(0));
        notifyApps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!notifyApps.contains(pkg) && !pkg.equals(context.getPackageName())) {
                notifyApps.add(pkg);
            }
        }
    }

    public synchronized List<ApplicationInfo> getInstalledApps() {
        if (installedApps == null) {
            load();
        }
        return installedApps;
    }

    public synchronized List<String> getNotifyApps() {
        if (notifyApps == null) {
            load();
        }
        return notifyApps;
    }

    /** The app's label, or "" when the package is not installed. */
    public String getAppName(String packageName) {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppLabel(String packageName) {
        return getAppName(packageName);
    }
}
