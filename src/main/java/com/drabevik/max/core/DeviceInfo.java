package com.drabevik.max.core;

import android.content.Context;
import android.os.Build;

/** A device found on the local network, and the static description of this phone. */
public class DeviceInfo {
    /** Name keywords of phones (type 2), computers (type 3) and routers (type 4). */
    public static final String[] KEYWORDS_TYPE_2 = {"android", "iphone", "phone", "xiaomi", "huawei", "oppo", "vivo", "galaxy"};
    public static final String[] KEYWORDS_TYPE_3 = {"pc", "desktop", "laptop", "macbook", "windows", "imac"};
    public static final String[] KEYWORDS_TYPE_4 = {"router", "gateway", "tp-link", "netgear", "openwrt", "tenda"};

    public String address;
    public String mac;
    public String name;
    public String cachedName;
    public String hostName;
    public String resolvedName;
    public String manufacturer;
    public String vendor;
    public String alias;
    public int deviceType;
    public int type;

    public DeviceInfo(String address, String mac) {
        this.address = address;
        this.mac = mac;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 1 for a tablet-sized screen, 0 for a phone. */
    public static int getType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
