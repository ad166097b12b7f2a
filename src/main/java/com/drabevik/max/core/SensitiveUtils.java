/*
 * Returns the telephony device identifier straight from TelephonyManager.getDeviceId, first
 * logging a message when Logger2 is enabled.
 */
package com.drabevik.max.core;

import android.telephony.TelephonyManager;

public class SensitiveUtils {

    public static String getDeviceId(TelephonyManager manager) {
        String deviceId = null;
        if (Logger2.enabled) {
            Logger2.log("SensitiveUtils gDI c", deviceId);
        }
        deviceId = manager.getDeviceId();
        return deviceId;
    }
}
