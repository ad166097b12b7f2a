package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps that boosts, cool-downs and battery scans must not stop: this app, the system's core
 * apps, the home launcher, the current keyboard and the apps the user chose to keep; with the
 * flag, every system app as well.
 */
public class ProtectedAppListProvider {

    private static final List<String> SYSTEM_WHITE_LIST = Arrays.asList(
            "android", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.providers.telephony", "com.android.server.telecom", "com.android.bluetooth",
            "com.android.nfc", "com.google.android.gms", "com.android.vending");

    public static List<String> getSystemWhiteList() {
        return new ArrayList<>(SYSTEM_WHITE_LIST);
    }

    public static List<String> getProtectedApps(boolean includeSystemApps) {
        Context context = HSApplication.getContext();
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>(SYSTEM_WHITE_LIST);
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        String inputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(inputMethod)) {
            packages.add(inputMethod.split("/")[0]);
        }
        packages.addAll(NormalBoostProvider.getKeepList(context));
        if (includeSystemApps) {
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    packages.add(info.packageName);
                }
            }
        }
        return packages;
    }

    public static List<String> getProtectedApps() {
        return getProtectedApps(false);
    }

    public static List<String> getProtectedPackages(boolean includeSystemApps) {
        return getProtectedApps(includeSystemApps);
    }

    public static List<String> getProtectedAppList(boolean includeSystemApps) {
        return getProtectedApps(includeSystemApps);
    }

    public static List<String> getFilteredApps(boolean includeSystemApps) {
        return getProtectedApps(includeSystemApps);
    }

    public static AppFilterSource getProtectedAppFilter(boolean keepHiddenSystemApps) {
        return AppFilterSource.create(keepHiddenSystemApps);
    }

    public static AppFilterSource getFilter(boolean keepHiddenSystemApps) {
        return AppFilterSource.create(keepHiddenSystemApps);
    }
}
