/*
 * Decides whether tagged ad entries apply to this device. An entry counts only when its "type"
 * equals the target tag and all of RequirementChecker's OS, device and app checks pass.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceRequirementMatcher {
    /**
     * The checks run left to right and stop at the first failure. optJSONArray gives null when
     * "device_requirements" is absent, and that null is what matchesDevices receives.
     */
    public static boolean isRequirementMet(@NonNull JSONObject deviceInfo) {

        JSONArray requirements = deviceInfo.optJSONArray("device_requirements");

        return RequirementChecker.matchesOs(deviceInfo)
                && RequirementChecker.matchesDevices(requirements)
                && RequirementChecker.matchesApp(deviceInfo);
    }

    public static boolean hasMatchingRequirement(JSONArray adTags, String targetTag) {
        // A null array or an empty or null tag returns false without scanning anything.
        if (adTags == null || TextUtils.isEmpty(targetTag)) {
            return false;
        }

        int len = adTags.length();
        for (int i = 0; i < len; ++i) {
            JSONObject info = adTags.optJSONObject(i);
            // Elements that are not objects, or whose type differs, are skipped. A failing entry
            // does not stop the loop, so any later matching entry can still return true.
            if (info != null && targetTag.equals(info.optString("type"))) {
                if (isRequirementMet(info)) {
                    return true;
                }
            }
        }
        return false;
    }
}
