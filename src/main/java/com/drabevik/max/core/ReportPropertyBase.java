/*
 * Implements DeviceInfoSource by mapping each device and report property to a fixed string key and
 * reading it through four abstract typed lookups. A subclass backs those lookups with its own
 * storage and must store values under the same key strings these getters read. The getters differ
 * only in key and type: ints and longs default to 0 and most booleans to false. toString() renders
 * whatever toJsonObject() builds.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public abstract class ReportPropertyBase implements DeviceInfoSource {

    @Override
    public int getScreenHeight() {
        return getIntValueByKey("KEY_SCREEN_HEIGHT");
    }

    @Override
    public long getTimezone() {
        return getLongValueByKey("KEY_TIMEZONE");
    }

    /**
     * Any key missing from storage reads as 0.
     */
    public int getIntValueByKey(@NonNull final String key) {
        return getIntValue(key, 0);
    }

    @NonNull @Override
    public String getLanguage() {
        return getStringValueByKey("KEY_LANGUAGE");
    }

    @Override
    public int getScreenWidth() {
        return getIntValueByKey("KEY_SCREEN_WIDTH");
    }

    @NonNull @Override
    public String getLocaleCountry() {
        return getStringValueByKey("KEY_LOCALE_COUNTRY");
    }

    @NonNull @Override
    public String getDeviceBrand() {
        return getStringValueByKey("KEY_DEVICE_BRAND");
    }

    @Override
    public int getGdprConsentStatus() {
        // Every stored value other than 1 or 2 becomes 0, so a stored 5 and a missing key both
        // report 0.
        int gdprConsentStatus = getIntValueByKey("KEY_GDPR_CONSENT_STATUS");
        switch (gdprConsentStatus) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int getAutopilotId() {
        return getIntValueByKey("KEY_AUTOPILOT_ID");
    }

    @NonNull @Override
    public String getBundleId() {
        return getStringValueByKey("KEY_BUNDLE_ID");
    }

    @NonNull @Override
    public String getDeviceModel() {
        return getStringValueByKey("KEY_DEVICE_MODEL");
    }

    @NonNull @Override
    public String getOsVersion() {
        return getStringValueByKey("KEY_OS_VERSION");
    }

    @NonNull @Override
    public String getAppVersion() {
        return getStringValueByKey("KEY_APP_VERSION");
    }

    @NonNull @Override
    public String getSdkVersion() {
        return getStringValueByKey("KEY_SDK_VERSION");
    }

    @Override
    public int getSharedRealTimeReportVersion() {
        return getIntValueByKey("KEY_VERSION_OF_SHARED_REAL_TIME_REPORT_PROPERTY");
    }

    @NonNull @Override
    public String getJsonId() {
        return getStringValueByKey("KEY_JSON_ID");
    }

    public long getLongValueByKey(@NonNull final String key) {
        return getLongValue(key, 0L);
    }

    /**
     * Unlike the other lookups, this one takes no default; what a missing key yields is up to the
     * subclass, within the non-null contract.
     */
    @NonNull public abstract String getStringValueByKey(@NonNull final String key);

    @NonNull @Override
    public String getSimCountry() {
        return getStringValueByKey("KEY_SIM_COUNTRY");
    }

    @NonNull @Override
    public String getApUid() {
        return getStringValueByKey("KEY_AP_UID");
    }

    @NonNull @Override
    public String getDeviceId() {
        return getStringValueByKey("KEY_DEVICE_ID");
    }

    @Override
    public boolean isUpgradeFromAppVersionWithoutAutopilot() {
        // This defaults to true, unlike getBooleanValueByKey, so a store without this key reports
        // an upgrade from an app version without Autopilot.
        return getBooleanValue("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", true);
    }

    /**
     * This also backs toString(), so a subclass's JSON is what logs and string concatenation show.
     */
    @NonNull public abstract JsonObject toJsonObject();

    @NonNull @Override
    public String getClientDeviceId() {
        return getStringValueByKey("KEY_CLIENT_DEVICE_ID");
    }

    @NonNull @Override
    public String getAdvertisingId() {
        return getStringValueByKey("KEY_ADVERTISING_ID");
    }

    @NonNull @Override
    public String getCustomerUserId() {
        return getStringValueByKey("KEY_CUSTOMER_USER_ID");
    }

    @NonNull @Override
    public String getPlatform() {
        return getStringValueByKey("KEY_PLATFORM");
    }

    @Override
    public int getApSegment() {
        return getIntValueByKey("KEY_AP_SEGMENT");
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    /**
     * The defaultValue passed here is what the ByKey helpers return for absent keys: 0 for ints,
     * 0L for longs and false for booleans.
     */
    public abstract int getIntValue(@NonNull final String key, final int defaultValue);

    public abstract boolean getBooleanValue(@NonNull final String key, final boolean defaultValue);

    public boolean getBooleanValueByKey(@NonNull final String key) {
        return getBooleanValue(key, false);
    }

    public abstract long getLongValue(@NonNull final String key, final long defaultValue);
}
