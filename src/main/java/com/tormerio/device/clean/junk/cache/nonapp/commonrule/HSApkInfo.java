package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.AppLabels;

/**
 * What an APK file holds, read with PackageManager.getPackageArchiveInfo, and how it compares with
 * the installed app. Fields: a = package name, ha = label. Methods: s() installed, x() the file is
 * a readable APK, z() its version name, ha() its version code, zw() the installed version name
 * ("" when not installed), w() the installed version code.
 */
public class HSApkInfo implements Parcelable {

    public String a = "";
    public String ha = "";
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
        a = archive.packageName;
        versionName = archive.versionName == null ? "" : archive.versionName;
        versionCode = archive.getLongVersionCode();
        ApplicationInfo appInfo = archive.applicationInfo;
        if (appInfo != null) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            CharSequence label = appInfo.loadLabel(pm);
            ha = label == null ? a : label.toString();
        } else {
            ha = a;
        }
        try {
            PackageInfo current = pm.getPackageInfo(a, 0);
            installed = true;
            installedVersionName = current.versionName == null ? "" : current.versionName;
            installedVersionCode = current.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
    }

    protected HSApkInfo(Parcel in) {
        a = in.readString();
        ha = in.readString();
        valid = in.readByte() != 0;
        versionName = in.readString();
        versionCode = in.readLong();
        installed = in.readByte() != 0;
        installedVersionName = in.readString();
        installedVersionCode = in.readLong();
    }

    /** The APK's app is installed. */
    public boolean s() {
        return installed;
    }

    /** The file could be read as an APK (so its icon can be loaded). */
    public boolean x() {
        return valid;
    }

    /** The APK's version name. */
    public String z() {
        return versionName;
    }

    /** The APK's version code. */
    public long ha() {
        return versionCode;
    }

    /** The installed app's version name, "" when not installed. */
    public String zw() {
        return installedVersionName;
    }

    /** The installed app's version code. */
    public long w() {
        return installedVersionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(ha);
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
