package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's config, read from its own config file in the assets (config-r.ya, a JSON object).
 * Values are found by path ("Application", "Modules", ...); topic values sit under the topic id
 * ("topic-xxx" -> key). A missing or mistyped value answers the caller's default. Nothing is
 * fetched from a server.
 */
public class RemoteConfig {

    private static final String CONFIG_FILE = "config-r.ya";

    private static Context appContext;
    private static Context loadedFor;
    private static JSONObject root = new JSONObject();

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        root();
    }

    private static synchronized JSONObject root() {
        Context context = HSApplication.getContext() != null ? HSApplication.getContext() : appContext;
        if (context == null || context == loadedFor) {
            return root;
        }
        loadedFor = context;
        String fileName = context instanceof HSApplication ? ((HSApplication) context).getConfigFileName() : CONFIG_FILE;
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            String text = out.toString("UTF-8").trim();
            root = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException e) {
            root = new JSONObject();
        }
        return root;
    }

    /** The value at the path as a plain Java value (Map, List, String, Number, Boolean), or null. */
    public static Object getValue(String... path) {
        Object node = root();
        for (String key : path) {
            if (!(node instanceof JSONObject) || key == null) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return toJava(node);
    }

    private static Object toJava(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value;
    }

    static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) return true;
            if ("false".equalsIgnoreCase((String) value)) return false;
        }
        return defaultValue;
    }

    static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    // ---- values by path, default first ----

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return toBoolean(getValue(path), defaultValue);
    }

    public static int getInt(int defaultValue, String... path) {
        return (int) toDouble(getValue(path), defaultValue);
    }

    public static float getFloat(float defaultValue, String... path) {
        return (float) toDouble(getValue(path), defaultValue);
    }

    public static String getString(String defaultValue, String... path) {
        Object value = getValue(path);
        return value instanceof Map || value instanceof List || value == null ? defaultValue : String.valueOf(value);
    }

    /** The list at the path; an empty list when there is none. */
    public static List<?> getList(String... path) {
        Object value = getValue(path);
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    /** The map at the path; an empty map when there is none. */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(String... path) {
        Object value = getValue(path);
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
    }

    // ---- topic values ----

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return getBoolean(defaultValue, topicId, key);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return toDouble(getValue(topicId, key), defaultValue);
    }

    public static double getNumber(String topicId, String key, double defaultValue) {
        return getDouble(topicId, key, defaultValue);
    }

    public static Section getSection(String topicId, String key) {
        return new Section(getMap(topicId, key));
    }

    public static Section getConfig(String topicId, String key) {
        return getSection(topicId, key);
    }

    /** A group of values under one topic key. */
    public static class Section {
        private final Map<String, ?> values;

        Section(Map<String, ?> values) {
            this.values = values;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return toBoolean(values.get(key), defaultValue);
        }

        public double getDouble(String key, double defaultValue) {
            return toDouble(values.get(key), defaultValue);
        }
    }
}
