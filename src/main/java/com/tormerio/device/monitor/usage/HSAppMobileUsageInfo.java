/*
 * Holds one package's mobile-data usage figures (mobile bytes, usage bytes and a background flag)
 * and carries them between processes as a Parcelable. The String constructor keeps only the part
 * of a process-style name before the first colon. The display label is looked up lazily through
 * the package manager on the first getAppName call. writeToParcel and the Parcel constructor must
 * read and write the five fields in the same order.
 */
package com.tormerio.device.monitor.usage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

/**
 * 应用流量使用情况模型实体
 */
public class HSAppMobileUsageInfo implements Parcelable {

    /**
     * Starts empty so that getAppName knows the label has not been looked up yet.
     */
    public String appName = "";

    public String packageName;

    public long mobileBytes = 0;
    public long usageBytes = 0;
    public boolean background = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them: package, name, two longs, then
     * the flag as an int.
     */
    public HSAppMobileUsageInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        mobileBytes = in.readLong();
        usageBytes = in.readLong();
        background = in.readInt() == 1;
    }

    public HSAppMobileUsageInfo(String pkg) {
        // A colon counts only past index 0, so "com.a:remote" becomes "com.a", while ":x" and
        // "com.a" stay as given.
        packageName = pkg.indexOf(":") > 0 ? pkg.substring(0, pkg.indexOf(":")) : pkg;
    }

    /**
     * Falls back to the package name itself when the package is not installed or any lookup step
     * throws.
     */
    public final String queryAppName(String packageName) {
        String appbrand = packageName;
        try {
            final ApplicationInfo applicationInfo = HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appbrand = HSApplication.getContext().getPackageManager().getApplicationLabel(applicationInfo).toString().trim();
        } catch (Exception ignore) {

        }
        return appbrand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Caches the result, including the package-name fallback, so the package manager is asked at
     * most once unless the result was empty.
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = queryAppName(packageName);
        }
        return appName;
    }

    public long getUsageBytes() {
        return usageBytes;
    }

    public void setUsageBytes(long usageBytes) {
        this.usageBytes = usageBytes;
    }

    public boolean getBackground() {
        return background;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(mobileBytes);
        dest.writeLong(usageBytes);
        dest.writeInt(background ? 1 : 0);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public static final Creator<HSAppMobileUsageInfo> CREATOR = new Creator<HSAppMobileUsageInfo>() {
        @Override
        public HSAppMobileUsageInfo[] newArray(int size) {
            return new HSAppMobileUsageInfo[size];
        }

        @Override
        public HSAppMobileUsageInfo createFromParcel(Parcel in) {
            return new HSAppMobileUsageInfo(in);
        }
    };

}
