/*
 * Persists user properties in one private SharedPreferences file, with a PropertyCache over it for
 * reads and a StorePropertyBuilder for batched writes. migrateLegacyProperties sets up the cache
 * and the custom property list and moves any legacy JSON blob into typed keys. Because cache is
 * assigned there, it has to run before createEditor or getCache. An editor collects values in a
 * map, and its apply writes only those that differ from the cache, removing keys whose value is
 * null. Custom property metadata is stored separately as a string set.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserPropertyStore extends UserPropertyProvider {

    /**
     * Every read and write in this class goes through this one preference file.
     */
    public static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT_USER_PROPERTY", Context.MODE_PRIVATE);
    }


    public List<NotificationSettingField> customProperties;

    @Override
    public List<NotificationSettingField> getCustomProperties() {
        return customProperties;
    }

    @Override
    public boolean isNewUser() {
        // A user counts as new until KEY_PLATFORM has been stored, by an editor or by migration.
        return !getPrefs(context).contains("KEY_PLATFORM");
    }
    @NonNull
    @Override
    public PropertyBuilder createEditor() {
        // Each editor shares the store's current cache and compares its pending values against it
        // when apply runs.
        return new StorePropertyBuilder(context, cache, getPrefs(context));
    }

    @Override
    public void setCustomProperties(@NonNull List<NotificationSettingField> customProperties) {
        // The list is copied so later changes to the caller's list don't reach the stored one, and
        // it is written at once.
        this.customProperties = new ArrayList<>(customProperties);
        saveCustomProperties();
    }

    /**
     * Each stored string is parsed as a JSON object into a field. The set has no order, so the
     * list order need not match the order saved, and an empty or absent set gives an empty list.
     */
    public final List<NotificationSettingField> loadCustomProperties() {
        List<NotificationSettingField> list = new ArrayList<>();
        Set<String> set = getPrefs(context).getStringSet("prefs_key_custom_user_property_metas", Collections.<String>emptySet());
        for (String k : set) {
            list.add(NotificationSettingField.fromJson(JsonUtils.parseObject(k)));
        }
        return list;
    }

    /**
     * Each field is stored as its toString text, which loadCustomProperties reads back as JSON;
     * fields with equal text collapse into one entry, and apply writes to disk asynchronously.
     */
    public final void saveCustomProperties() {
        Set<String> set = new HashSet<>();
        for (NotificationSettingField field : customProperties) {
            set.add(field.toString());
        }
        getPrefs(context).edit().putStringSet("prefs_key_custom_user_property_metas", set).apply();
    }
    @NonNull
    @Override
    public PropertyCache getCache() {
        return cache;
    }
    public PropertyCache cache;

    @Override
    public boolean migrateLegacyProperties() {
        // The cache and the custom list are set up on every call, before the early returns, so
        // they exist even when there is nothing to migrate.
        cache = new PropertyCache(context, getPrefs(context));

        customProperties = loadCustomProperties();


        // Every path returns true, whether or not a legacy blob was found.
        if (!getPrefs(context).contains("prefs_key_user_property")) return true;

        JsonObject jsonObject = JsonUtils.parseObject(getPrefs(context).getString("prefs_key_user_property", ""));
        // A blob that does not parse is left in place, and nothing is copied from it.
        if (jsonObject == null) return true;

        SharedPreferences.Editor editor = getPrefs(context).edit();

        // Each listed key is copied with the type its case reads. Strings are copied only when
        // non-empty; booleans, longs and ints only when present. Keys that are not listed are
        // dropped.
        for (String key : jsonObject.keySet()) {
            switch (key) {
                case "KEY_OS_VERSION":
                case "KEY_BUNDLE_ID":
                case "KEY_ADVERTISING_ID":
                case "KEY_INSTALL_APP_VERSION":
                case "KEY_CUSTOM_USER_PROPERTY":
                case "KEY_DEVICE_BRAND":
                case "KEY_PLATFORM":
                case "KEY_DEVICE_MODEL":
                case "KEY_LOCALE_COUNTRY":
                case "KEY_DEVICE_ID":
                case "KEY_CUSTOMER_USER_ID":
                case "KEY_LANGUAGE":
                case "KEY_APP_VERSION":
                case "KEY_SDK_VERSION":
                case "KEY_JSON_ID":
                case "KEY_SIM_COUNTRY": {
                    String value = JsonUtils.getString(jsonObject, key);
                    if (!TextUtils.isEmpty(value)) {
                        editor.putString(key, value);
                    }
                    break;
                }
                case "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT":
                case "KEY_NEW_INITIAL_USER_OBJECTS":
                case "KEY_NEW_INITIAL_USER": {
                    Boolean value = JsonUtils.getBoolean(jsonObject, key);
                    if (value != null) {
                        editor.putBoolean(key, value);
                    }
                    break;
                }
                case "KEY_TIMEZONE": {
                    Long value = JsonUtils.getLong(jsonObject, key);
                    if (value != null) {
                        editor.putLong(key, value);
                    }
                    break;
                }
                case "KEY_AUTOPILOT_ID":
                case "KEY_AP_SEGMENT":
                case "KEY_GDPR_CONSENT_STATUS": {
                    Integer value = JsonUtils.getInteger(jsonObject, key);
                    if (value != null) {
                        editor.putInt(key, value);
                    }
                    break;
                }
            }
        }

        // The blob is removed in the same edit as the copied keys, so a single apply commits both.
        editor.remove("prefs_key_user_property").apply();
        return true;
    }

    /**
     * Collects property changes in pendingValues and writes them in apply. Setters return this so
     * calls can be chained, and only setApUid touches storage before apply.
     */
    public static final class StorePropertyBuilder implements PropertyBuilder {

        public final HashMap<String, Object> pendingValues;@NonNull
        public final PropertyCache cache;
        @NonNull
        public final SharedPreferences prefs;
        public Context context;

        public StorePropertyBuilder(Context context, @NonNull PropertyCache cache, @NonNull SharedPreferences prefs) {
            this.context = context;
            this.cache = cache;
            this.prefs = prefs;
            pendingValues = new HashMap<String, Object>();
        }

        /**
         * The write-once setters and the IfChanged helpers both rely on this to tell whether the
         * cache already has a value.
         */
        public final boolean hasKey(String key) {
            return cache.contains(key);
        }

        /**
         * The four IfChanged helpers skip the write and return false when the cache holds an equal
         * value for the key; with no cached key they always write. Example: with 5 cached, a value
         * of 5 gives false and no write, while 6 is written and gives true.
         */
        public final boolean putIntIfChanged(SharedPreferences.Editor editor, String key, int value) {
            if (hasKey(key) && cache.getInt(key) == value) return false;
            editor.putInt(key, value);
            return true;
        }

        public final boolean putLongIfChanged(SharedPreferences.Editor editor, String key, long value) {
            if (hasKey(key) && cache.getLong(key) == value) return false;
            editor.putLong(key, value);
            return true;
        }

        public final boolean putBooleanIfChanged(SharedPreferences.Editor editor, String key, boolean value) {
            if (hasKey(key) && cache.getBoolean(key) == value) return false;
            editor.putBoolean(key, value);
            return true;
        }

        public final boolean putStringIfChanged(SharedPreferences.Editor editor, String key, String value) {
            // TextUtils.equals treats two nulls as equal.
            if (hasKey(key) && TextUtils.equals(value, cache.getString(key))) return false;
            editor.putString(key, value);
            return true;
        }


        @Override
        public PropertyBuilder setTimezone(long value) {
            // Values are boxed by the parameter type, and apply casts each key back to that type,
            // so a key's setter and its case in apply must agree.
            pendingValues.put("KEY_TIMEZONE", value);
            return this;
        }

        @Override
        public PropertyBuilder setIsUpgrade(boolean isUpgrade) {
            // Write-once: ignored when the cache already has the key. setCustomerUserId,
            // setApSegment, setDeviceId and setClientDeviceId follow the same rule.
            if (!hasKey("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT"))
                pendingValues.put("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", isUpgrade);
            return this;
        }

        @Override
        public PropertyBuilder setCustomerUserId(String customerUserId) {
            if (!hasKey("KEY_CUSTOMER_USER_ID"))
                pendingValues.put("KEY_CUSTOMER_USER_ID", customerUserId);
            return this;
        }

        @Override
        public PropertyBuilder setJsonId(String jsonId) {
            pendingValues.put("KEY_JSON_ID", jsonId);
            return this;
        }

        @Override
        public PropertyBuilder setLanguage(String language) {
            pendingValues.put("KEY_LANGUAGE", language);
            return this;
        }

        @Override
        public PropertyBuilder setApSegment(int segment) {
            if (!hasKey("KEY_AP_SEGMENT"))
                pendingValues.put("KEY_AP_SEGMENT", segment);
            return this;
        }

        @Override
        public PropertyBuilder setBundleId(String packageName) {
            pendingValues.put("KEY_BUNDLE_ID", packageName);
            return this;
        }

        @Override
        public PropertyBuilder setDeviceModel(String model) {
            pendingValues.put("KEY_DEVICE_MODEL", model);
            return this;
        }

        @Override
        public PropertyBuilder setLocaleCountry(String localeCountry) {
            pendingValues.put("KEY_LOCALE_COUNTRY", localeCountry);
            return this;
        }

        @Override
        public PropertyBuilder setGdprConsentStatus(int status) {
            pendingValues.put("KEY_GDPR_CONSENT_STATUS", status);
            return this;
        }

        @Override
        public PropertyBuilder setDeviceId(String deviceId) {
            if (hasKey("KEY_DEVICE_ID")) return this;
            pendingValues.put("KEY_DEVICE_ID", deviceId);
            return this;
        }

        @Override
        public PropertyBuilder setAdvertisingId(String advertisingId) {
            pendingValues.put("KEY_ADVERTISING_ID", advertisingId);
            return this;
        }

        @Override
        public PropertyBuilder setAutopilotId(int autopilotId) {
            pendingValues.put("KEY_AUTOPILOT_ID", autopilotId);
            return this;
        }



        @Override
        public PropertyBuilder setClientDeviceId(String clientDeviceId) {
            if (hasKey("KEY_CLIENT_DEVICE_ID")) return this;
            pendingValues.put("KEY_CLIENT_DEVICE_ID", clientDeviceId);
            return this;
        }

        @Override
        public PropertyBuilder setOsVersion(String version) {
            pendingValues.put("KEY_OS_VERSION", version);
            return this;
        }

        @Override
        public PropertyBuilder setSdkVersion(String sdkVersion) {
            pendingValues.put("KEY_SDK_VERSION", sdkVersion);
            return this;
        }

        @Override
        public PropertyBuilder setDeviceBrand(String brand) {
            pendingValues.put("KEY_DEVICE_BRAND", brand);
            return this;
        }

        @Override
        public PropertyBuilder setAppVersion(String version) {
            pendingValues.put("KEY_APP_VERSION", version);
            return this;
        }

        @Override
        public PropertyBuilder setScreenHeight(int screenHeight) {
            pendingValues.put("KEY_SCREEN_HEIGHT", screenHeight);
            return this;
        }

        @Override
        public PropertyBuilder setScreenWidth(int screenWidth) {
            pendingValues.put("KEY_SCREEN_WIDTH", screenWidth);
            return this;
        }

        @Override
        public PropertyBuilder setPlatform(String platform) {
            pendingValues.put("KEY_PLATFORM", platform);
            return this;
        }

        @Override
        public PropertyBuilder setSimCountry(String simCountry) {
            pendingValues.put("KEY_SIM_COUNTRY", simCountry);
            return this;
        }

        @Override
        public PropertyBuilder setApUid(String apUid) {
            pendingValues.put("KEY_AP_UID", apUid);
            // Unlike the other setters, this also saves the id through ApUidStore at once, even if
            // apply is never called.
            ApUidStore.save(context,apUid);
            return this;
        }

        @Override
        public void apply() {
            SharedPreferences.Editor editor = prefs.edit();
            boolean customerUserId = false;

            for (Map.Entry<String, Object> entry : pendingValues.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null pending value removes its key, whatever the type; a non-null value whose
                // key has no case is skipped.
                if (value == null) {
                    editor.remove(key);
                    continue;
                }

                switch (key) {
                    case "KEY_AP_UID":
                    case "KEY_ACCOUNT_ID":
                    case "KEY_CLIENT_DEVICE_ID":
                    case "KEY_OS_VERSION":
                    case "KEY_BUNDLE_ID":
                    case "KEY_ADVERTISING_ID":
                    case "KEY_DEVICE_BRAND":
                    case "KEY_PLATFORM":
                    case "KEY_DEVICE_MODEL":
                    case "KEY_LOCALE_COUNTRY":
                    case "KEY_DEVICE_ID":
                    case "KEY_LANGUAGE":
                    case "KEY_APP_VERSION":
                    case "KEY_SDK_VERSION":
                    case "KEY_JSON_ID":
                    case "KEY_SIM_COUNTRY": {

                        putStringIfChanged(editor, key, (String) value);
                        break;
                    }
                    case "KEY_AUTOPILOT_ID":
                    case "KEY_AP_SEGMENT":
                    case "KEY_GDPR_CONSENT_STATUS":
                    case "KEY_SCREEN_HEIGHT":
                    case "KEY_SCREEN_WIDTH": {
                        putIntIfChanged(editor, key, (Integer) value);
                        break;
                    }
                    case "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT":
                    case "KEY_NEW_INITIAL_USER":
                    case "KEY_NEW_INITIAL_USER_OBJECTS": {
                        putBooleanIfChanged(editor, key, (Boolean) value);

                        break;
                    }

                    case "KEY_TIMEZONE": {
                        putLongIfChanged(editor, key, (Long) value);
                        break;
                    }
                    case "KEY_CUSTOMER_USER_ID": {
                        // setCustomerUserId queues an id only when none is cached, so this write
                        // and the version bump happen when the first non-null id is applied; a
                        // null id was already removed above and bumps nothing.
                        boolean changed = putStringIfChanged(editor, key, (String) value);
                        if (changed)
                            customerUserId = true;
                        break;
                    }
                }
            }

            // a changed customer user id bumps the version of the shared real-time report property
            if (customerUserId)
                putIntIfChanged(editor, "KEY_VERSION_OF_SHARED_REAL_TIME_REPORT_PROPERTY", cache.getVersion() + 1);

            // One apply commits every queued write and removal together, asynchronously.
            editor.apply();
        }
    }

}
