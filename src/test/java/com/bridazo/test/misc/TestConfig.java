package com.bridazo.test.misc;

import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** Points the app's config (assets/config-r.ya, as RemoteConfig holds it) at values a test sets. */
final class TestConfig {
    static void set(String json) throws Exception {
        RemoteConfig.getValue("Application");
        Field root = RemoteConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        root.set(null, new JSONObject(json));
    }
}
