package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel facts, read from the application's manifest meta-data.
 */
public class ChannelUtils {

    private static String meta(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return defaultValue;
    }

    public static String getChannel(Context context) {
        return meta(context, "CHANNEL", "default");
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }

    public static String getStore(Context context) {
        return meta(context, "STORE", getChannel(context));
    }

    public static String getSubChannel(Context context) {
        return meta(context, "SUB_CHANNEL", "");
    }

    public static String getMediaSource(Context context) {
        return meta(context, "MEDIA_SOURCE", "");
    }

    public static String getAgency(Context context) {
        return meta(context, "AGENCY", "");
    }

    public static String getSiteId(Context context) {
        return meta(context, "SITE_ID", "");
    }
}
