package com.drabevik.max.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers over gson (and org.json where the caller holds one): typed reads that answer null
 * (or "" for strings) instead of throwing, parsing, writing and pretty printing.
 */
public class JsonUtils {

    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private static JsonElement member(JsonObject object, String key) {
        JsonElement element = object == null || key == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private static JsonPrimitive primitive(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }

    // Reads from gson objects

    /** The member as a string, "" when it is missing, null or not a primitive. */
    public static String getString(JsonObject object, String key) {
        return getString(member(object, key));
    }

    /** The element as a string, "" when it is null or not a primitive. */
    public static String getString(JsonElement element) {
        JsonPrimitive p = primitive(element);
        return p == null ? "" : p.getAsString();
    }

    public static Boolean getBoolean(JsonObject object, String key) {
        return parseBoolean(member(object, key));
    }

    public static Integer getInteger(JsonObject object, String key) {
        JsonPrimitive p = primitive(member(object, key));
        try {
            return p == null ? null : p.getAsInt();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long getLong(JsonObject object, String key) {
        JsonPrimitive p = primitive(member(object, key));
        try {
            return p == null ? null : p.getAsLong();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double getDouble(JsonObject object, String key) {
        return parseDouble(member(object, key));
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        return toJsonObject(member(object, key));
    }

    public static JsonObject getObject(JsonObject object, String key) {
        return getJsonObject(object, key);
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    public static boolean isEmpty(JsonObject object) {
        return object == null || object.size() == 0;
    }

    // Conversions of elements

    public static JsonObject toJsonObject(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonObject getAsJsonObject(JsonElement element) {
        return toJsonObject(element);
    }

    public static JsonObject asJsonObject(JsonElement element) {
        return toJsonObject(element);
    }

    public static JsonObject toObject(JsonElement element) {
        return toJsonObject(element);
    }

    /** A boolean, or the strings "true"/"false"; null for anything else. */
    public static Boolean parseBoolean(JsonElement element) {
        JsonPrimitive p = primitive(element);
        if (p == null) {
            return null;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        String s = p.getAsString().trim();
        return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
    }

    public static Boolean toBoolean(JsonElement element) {
        return parseBoolean(element);
    }

    public static Double parseDouble(JsonElement element) {
        JsonPrimitive p = primitive(element);
        try {
            return p == null ? null : p.getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Parsing

    /** The text as a gson object, null when it is empty or no JSON object. */
    public static JsonObject parseJsonObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return toJsonObject(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject parseObject(String text) {
        return parseJsonObject(text);
    }

    /** The text as an org.json object, null when it is no JSON object. */
    public static JSONObject toJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    // Writing

    public static void addString(JsonObject object, String key, String value) {
        object.addProperty(key, value);
    }

    public static void putString(JsonObject object, String key, String value) {
        addString(object, key, value);
    }

    public static void addNumber(JsonObject object, String key, Number value) {
        object.addProperty(key, value);
    }

    public static void putObject(JsonObject object, String key, JsonElement value) {
        object.add(key, value);
    }

    public static void putArray(JsonObject object, String key, JsonArray value) {
        object.add(key, value);
    }

    // org.json reads and writes

    public static int optInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static JSONObject optJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static void put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // Only a null key fails, and callers pass constant keys.
        }
    }

    // Printing

    public static String toJsonString(JsonObject object) {
        return object == null ? "null" : object.toString();
    }

    public static String formatJsonObject(JsonObject object) {
        return object == null ? "null" : PRETTY.toJson(object);
    }

    /** The JSON text pretty printed; text that is no JSON comes back as it is. */
    public static String formatJson(String text) {
        try {
            return PRETTY.toJson(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return text;
        }
    }
}
