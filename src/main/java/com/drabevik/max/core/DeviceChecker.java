package com.drabevik.max.core;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.Method;

/**
 * What the phone's maker and system build allow: the ROM name and which permission guides and
 * hints fit it (MIUI, EMUI, vivo, OPPO and the rest).
 */
public class DeviceChecker {

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean maker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return maker("Xiaomi", "Redmi") || !systemProperty("ro.miui.ui.version.name").isEmpty();
    }

    public static boolean isEmui() {
        return maker("Huawei", "Honor") || !systemProperty("ro.build.version.emui").isEmpty();
    }

    public static boolean isOppo() {
        return maker("OPPO", "realme", "OnePlus");
    }

    /** The system build's name, e.g. "EmotionUI_4.1" or "V12"; "" on a plain Android build. */
    public static String getRomName() {
        String emui = systemProperty("ro.build.version.emui");
        if (!emui.isEmpty()) {
            return emui;
        }
        String miui = systemProperty("ro.miui.ui.version.name");
        if (!miui.isEmpty()) {
            return miui;
        }
        String vivo = systemProperty("ro.vivo.os.version");
        if (!vivo.isEmpty()) {
            return "Funtouch_" + vivo;
        }
        return "";
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    /** MIUI asks for "start in background" before an app may show screens from the background. */
    public static boolean isOverlayGuideDevice() {
        return isMiui();
    }

    public static boolean needsBackgroundStartPermission() {
        return isMiui() || isVivo();
    }

    /** OPPO builds gate floating windows on the plain overlay permission. */
    public static boolean isSystemAlertWindowDevice() {
        return isOppo();
    }

    public static boolean needsOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** EMUI's "show on top of other apps" page. */
    public static boolean isAllowUponOthersDevice() {
        return isEmui();
    }

    /** EMUI lists the overlay switch under the app's name. */
    public static boolean isAppNameToggleRom() {
        return isEmui();
    }

    public static boolean isFloatGuideRom() {
        return isOppo() || maker("Meizu");
    }

    public static boolean supportsTwoStepsHint() {
        return isMiui();
    }

    public static boolean supportsOneStepHint() {
        return isEmui() || isOppo();
    }

    /** Launchers that show a count on the app icon. */
    public static boolean isBadgeSupported() {
        return isMiui() || isEmui() || maker("samsung");
    }

    /** Makers with an auto-start page the guide can open. */
    public static boolean isGuideSupported() {
        return isMiui() || isEmui() || isVivo() || isOppo();
    }

    public static boolean isBackgroundSettingSupported() {
        return isMiui() || isVivo() || isOppo();
    }

    public static boolean isBatterySettingSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needsDelayedGuide() {
        return isMiui() || isEmui();
    }

    /** Builds where the settings cannot be automated. */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isMiui();
    }

    public static boolean isUnsupported() {
        return !isGuideSupported();
    }

    /** The image disk cache is cleared when internal storage runs low (under 200 MB free). */
    public static boolean shouldClearDiskCache() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() < 200L * 1024 * 1024;
        } catch (Exception e) {
            return false;
        }
    }
}
