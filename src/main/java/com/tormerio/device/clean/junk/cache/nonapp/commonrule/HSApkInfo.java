package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.AppLabels;

/**
 * What an APK file holds, read with PackageManager.getPackageArchiveInfo, and how it compares with
 * the installed app.
 */
public class HSApkInfo implements Parcelable {

    public String packageName = "";
    public String appName = "";
    private boolean valid;
    private String versionName = "";
    private long versionCode;
    private boolean installed;
    private String installedVersionName = "";
    private long installedVersionCode;

    public HSApkInfo(String apkPath) {
        PackageManager pm = AppLabels.context().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        if (archive == null) {
            return;
        }
        valid = true;
        packageName = archive.packageName;
        versionName = archive.versionName == null ? "" : archive.versionName;
        versionCode = archive.getLongVersionCode();
        ApplicationInfo appInfo = archive.applicationInfo;
        if (appInfo != null) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            CharSequence label = appInfo.loadLabel(pm);
            appName = label == null ? packageName : label.toString();
        } else {
            appName = packageName;
        }
        try {
            PackageInfo current = pm.getPackageInfo(packageName, 0);
            installed = true;
            installedVersionName = current.versionName == null ? "" : current.versionName;
            installedVersionCode = current.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
    }

    protected HSApkInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        valid = in.readByte() != 0;
        versionName = in.readString();
        versionCode = in.readLong();
        installed = in.readByte() != 0;
        installedVersionName = in.readString();
        installedVersionCode = in.readLong();
    }

    /** The APK's app is installed. */
    public boolean isInstalled() {
        return installed;
    }

    /** The file could be read as an APK (so its icon can be loaded). */
    public boolean isValid() {
        return valid;
    }

    /** The APK's version name. */
    public String getVersionName() {
        return versionName;
    }

    /** The APK's version code. */
    public long getVersionCode() {
        return versionCode;
    }

    /** The installed app's version name, "" when not installed. */
    public String getInstalledVersionName() {
        return installedVersionName;
    }

    /** The installed app's version code. */
    public long getInstalledVersionCode() {
        return installedVersionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(versionName);
        dest.writeLong(versionCode);
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeString(installedVersionName);
        dest.writeLong(installedVersionCode);
    }

    public static final Creator<HSApkInfo> CREATOR = new Creator<HSApkInfo>() {
        @Override
        public HSApkInfo createFromParcel(Parcel in) {
            return new HSApkInfo(in);
        }

        @Override
        public HSApkInfo[] newArray(int size) {
            return new HSApkInfo[size];
        }
    };
}
