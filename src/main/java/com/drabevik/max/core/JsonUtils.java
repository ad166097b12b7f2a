package com.drabevik.max.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.JsonObject;

/** Typed reads from gson objects that fall back instead of throwing. */
public class JsonUtils {

    /** The member as a string, "" when it is missing, null or not a primitive. */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    /** The JSON text indented for reading; text that is no JSON comes back as it is. */
    public static String formatJson(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }

    public static void put(JSONObject json, String key, String value) throws JSONException {
        json.put(key, value);
    }
}
