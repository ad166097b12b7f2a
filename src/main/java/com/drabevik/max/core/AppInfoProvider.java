package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The installed apps a scan covers (launchable, not this app), as the caller's info type. */
public class AppInfoProvider {

    public static <T extends HSAppInfo> List<T> query(Class<T> type, HSAppFilter filter) {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        String self = HSApplication.getContext().getPackageName();
        List<T> result = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(self) || pm.getLaunchIntentForPackage(app.packageName) == null
                    || (filter != null && filter.shouldKeep(app.packageName))) {
                continue;
            }
            try {
                T info = type.newInstance();
                info.setPackageName(app.packageName);
                result.add(info);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
        }
        return result;
    }
}
