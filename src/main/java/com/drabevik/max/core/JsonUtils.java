package com.drabevik.max.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Typed reads from gson objects that fall back instead of throwing. */
public class JsonUtils {

    /** The member as a string, "" when it is missing, null or not a primitive. */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }
}
