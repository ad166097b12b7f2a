package com.drabevik.max.core;

/**
 * The device and user properties a report carries: screen, locale, device, app and SDK versions,
 * ids, consent and the autopilot segment.
 */
public interface DeviceInfoSource {
    int getScreenHeight();

    long getTimezone();

    String getLanguage();

    int getScreenWidth();

    String getLocaleCountry();

    String getDeviceBrand();

    int getGdprConsentStatus();

    int getAutopilotId();

    String getBundleId();

    String getDeviceModel();

    String getOsVersion();

    String getAppVersion();

    String getSdkVersion();

    int getSharedRealTimeReportVersion();

    String getJsonId();

    String getSimCountry();

    String getApUid();

    String getDeviceId();

    boolean isUpgradeFromAppVersionWithoutAutopilot();

    String getClientDeviceId();

    String getAdvertisingId();

    String getCustomerUserId();

    String getPlatform();

    int getApSegment();
}
