/*
 * Supplies fixed settings for a remote config client and adds device identifiers to request JSON.
 * isEnabled always returns true, and the four host getters and the version key return constants.
 * addDeviceIds finds the BaseConfigTask registered on the account and, for version 1 only, writes
 * identifiers from its ConfigSettings into a "uids" object, with buildDeviceIdsJson building the
 * nested "imei" part.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AutopilotHelper {

    public static boolean isEnabled() {
        return true;
    }

    public static String getHostUrlOne() {
        return "https://config-a.example";
    }

    public static String getHostUrlTwo() {
        return "https://config-b.example";
    }

    public static String getHostUrlThree() {
        return "https://config-c.example";
    }

    public static String getHostUrlFour() {
        return "https://config-d.example";
    }

    public static String getVersionKey() {
        return "cn.vallara.autopilot.version";
    }

    /**
     * Builds {"primary": ..., "others": [...]}. TextUtils.isEmpty is true for both null and "", so
     * other ids ["a", "", null] give ["a"]. getOtherIds must not return null, because the for-each
     * loop would throw.
     */
    public static JsonObject buildDeviceIdsJson(ConfigSettings configSettings) {
        JsonObject idsObj = new JsonObject();

        JsonUtils.putString(idsObj, "primary",
                configSettings.getPrimaryId());

        JsonArray os = new JsonArray();
        for (String s : configSettings.getOtherIds()) {
            if (!TextUtils.isEmpty(s)) {
                os.add(s);
            }
        }

        JsonUtils.putArray(idsObj, "others", os);

        return idsObj;
    }

    /**
     * Returns without changes when context is null, when the account has no BaseConfigTask, or
     * when version is anything but 1. fetcherAccount itself must be non-null, since getTask is
     * called on it before any check.
     */
    public static void addDeviceIds(Context context, JsonObject jsonObject, AutopilotAccount fetcherAccount, int version) {
        if (null == context) {
            return;
        }
        BaseConfigTask baseConfigTask = fetcherAccount.getTask(BaseConfigTask.class);

        if (null == baseConfigTask) {
            return;
        }

        if (version != 1) {
            return;
        }

        // An existing "uids" object is reused, so entries already in it stay beside the ones added
        // below; a new one is attached to jsonObject only when absent.
        JsonObject uids = JsonUtils.getObject(jsonObject, "uids");
        if (null == uids) {
            uids = new JsonObject();
            jsonObject.add("uids", uids);
        }

        final ConfigSettings configSettings = baseConfigTask.getConfigSettings();

        JsonUtils.putObject(uids, "imei", buildDeviceIdsJson(configSettings));

        JsonUtils.putString(uids, "oaid",
                configSettings.getOaid());

        JsonUtils.putString(uids, "android_id",
                configSettings.getAndroidId());

        JsonUtils.putString(uids, "mac",
                configSettings.getMac());
    }
}
