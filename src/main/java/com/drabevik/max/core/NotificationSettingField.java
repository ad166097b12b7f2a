/*
 * Describes one notification setting parsed from JSON: display name, field, content type,
 * attributes, type, and a map of select options. fromJson() reads the keys displayName, field,
 * content_type, attributes, type and select_value. toString() writes the same keys back as a JSON
 * string.
 */
package com.drabevik.max.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class NotificationSettingField {

    /**
     * Maps each option's name to its key; for number content, the name is stored in Double string
     * form.
     */
    public final Map<String, String> options;
    public final String displayName;
    public final String field;
    public final String contentType;
    public final String attributes;
    public final String type;

    public NotificationSettingField(Map<String, String> options, String displayName, String field, String contentType, String attributes, String type) {
        this.options = options;
        this.displayName = displayName;
        this.field = field;
        this.contentType = contentType;
        this.attributes = attributes;
        this.type = type;
    }

    public static NotificationSettingField fromJson(JsonObject jsonObject) {
        Map<String, String> option = new HashMap<>();
        String displayName = JsonUtils.getString(jsonObject, "displayName");
        String field = JsonUtils.getString(jsonObject, "field");
        String contentType = JsonUtils.getString(jsonObject, "content_type");
        String attributes = JsonUtils.getString(jsonObject, "attributes");
        String type = JsonUtils.getString(jsonObject, "type");
        JsonArray jsonOptions = JsonUtils.getJsonArray(jsonObject, "select_value");
        // A missing select_value leaves the options map empty.
        if (jsonOptions != null) {
            for (JsonElement jsonElement : jsonOptions) {
                JsonObject jsonOption = JsonUtils.asJsonObject(jsonElement);
                String key;
                // Number names go through Double.toString, so a name of 3 becomes "3.0", and
                // entries whose name cannot be read as a number are skipped. Other content types
                // keep the name as a string. A repeated name overwrites the earlier option.
                if ("number".equals(contentType)) {
                    Double doubleKey = JsonUtils.getDouble(jsonOption, "name");
                    if (doubleKey == null) {
                        continue;
                    }
                    key = doubleKey.toString();
                } else {
                    key = JsonUtils.getString(jsonOption, "name");
                }
                option.put(key, JsonUtils.getString(jsonOption, "key"));
            }
        }

        return new NotificationSettingField(option, displayName, field, contentType, attributes, type);
    }

    public String getContentType() {
        return contentType;
    }

    public String getField() {
        return field;
    }

    @Override
    public String toString() {
        JsonObject result = new JsonObject();
        result.addProperty("displayName", displayName);
        result.addProperty("field", field);
        result.addProperty("content_type", contentType);
        result.addProperty("attributes", attributes);
        result.addProperty("type", type);

        // Options are written in HashMap iteration order rather than input order. Number names
        // come out as strings such as "3.0".
        JsonArray options = new JsonArray();
        for (Map.Entry<String, String> optionEntry : this.options.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("name", optionEntry.getKey());
            option.addProperty("key", optionEntry.getValue());
            options.add(option);
        }

        result.add("select_value", options);
        return result.toString();

    }

    public Map<String, String> getOptions() {
        return options;
    }
}
