// Stand-in for the ByteDance download library's ROM check (not served), over the app's own
// DeviceChecker: MIUI, then EMUI, then OPPO's ColorOS, then vivo.
package com.drabevik.max.cn;

import com.drabevik.max.core.DeviceChecker;

public class RomChecker {
    public static boolean isPrimaryRom() {
        return DeviceChecker.isMiui();
    }

    public static boolean isSecondaryRom() {
        return DeviceChecker.isEmui();
    }

    public static boolean isTertiaryRom() {
        return DeviceChecker.isOppo();
    }

    public static boolean isQuaternaryRom() {
        return DeviceChecker.isVivo();
    }
}
