/*
 * Packs notification extras into a JSON string. The jump URL key is left out when url is null or
 * empty, and a JSONException is only logged, returning whatever was added before it.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJsonBuilder {
    public static String buildExtraJson(String extra, String url, boolean showToast, String businessType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("extra", extra);
            if (!TextUtils.isEmpty(url)) {
                obj.put("notification_jump_url", url);
            }
            obj.put("show_toast", showToast);
            obj.put("business_type", businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
