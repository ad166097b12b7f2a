/*
 * Holds one topic's configuration (ids, enabled flag, a JSON object of named variations,
 * frequency, event tag and account) and can be passed between processes as a Parcelable. Most
 * variation getters look up a named object in configJson, then read either its single "value" or
 * one entry of its "values" array, chosen by the variation's "strategy", and log each successful
 * read through logVariation. String reads first try per-language "langs" or "language" nodes. For
 * display reporting, reportIfEligible builds a DisplayRecord and asks shouldDisplay whether to
 * show it, which also saves shown records; reportTestEvent then decides from the frequency type
 * whether to log a "test" event.
 */
package net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drabevik.max.core.AutopilotCallback;
import com.drabevik.max.core.ContextProvider;
import com.drabevik.max.core.DisplayRecord;
import com.drabevik.max.core.DisplayRecordStore;
import com.drabevik.max.core.Logger3;
import com.drabevik.max.core.JsonUtils;
import com.drabevik.max.core.LocaleUtils;
import com.drabevik.max.core.TextKey;
import com.drabevik.max.core.TopicCase;
import com.drabevik.max.core.TopicType;
import com.drabevik.max.core.LogUtils;

import java.util.Map;

import net.vallara.autopilot.core.MembersImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public final class TopicConfig implements Parcelable {
    public final String topicId;
    public final String topicName;
    /**
     * Maps variation names to variation objects; getVariationObject reads it by name, and
     * writeToParcel needs it non-null.
     */
    public final JsonObject configJson;
    public final TopicType frequency;
    public final boolean enabled;
    /**
     * Left null by the main constructor until setEventTag is called; it becomes the label of the
     * "test" event.
     */
    public String eventTag;
    public TextKey account;


    /**
     * topicName comes from the case id and enabled from isDefault; eventTag is not set here.
     */
    public TopicConfig(@NonNull TextKey account, @NonNull TopicCase topicCase, @NonNull ContextProvider dataProvider) {
        this.topicId = topicCase.getTopicId();
        this.topicName = topicCase.getCaseId();
        this.enabled = topicCase.isDefault();
        this.configJson = topicCase.getVariation();
        this.frequency = dataProvider.getFrequency();
        this.account = account;
    }

    public static final Creator<TopicConfig> CREATOR = new Creator<TopicConfig>() {
        @Override
        public TopicConfig createFromParcel(Parcel in) {
            return new TopicConfig(in);
        }

        @Override
        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them: topicId, topicName,
     * enabled, config text, frequency name, eventTag, account value.
     */
    public TopicConfig(Parcel in) {
        this.topicId = in.readString();
        this.topicName = in.readString();
        // Only 1 reads as true; any other int reads as false.
        this.enabled = in.readInt() == 1;
        this.configJson = JsonUtils.parseJsonObject(in.readString());
        this.frequency = TopicType.fromName(in.readString());
        this.eventTag = in.readString();
        this.account = TextKey.of(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.topicId);
        parcel.writeString(this.topicName);
        parcel.writeInt(this.enabled ? 1 : 0);
        // configJson, frequency and account are dereferenced here, so all three must be non-null
        // when parcelling.
        parcel.writeString(this.configJson.toString());
        parcel.writeString(this.frequency.getName());
        parcel.writeString(this.eventTag);
        parcel.writeString(this.account.getValue());
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }
    @NonNull
    public final String getLangValue(JsonObject config, String language) {
        JsonObject langs = JsonUtils.getJsonObject(config, "langs");
        JsonArray values = JsonUtils.getJsonArray(langs, language);
        if (values != null) {
            int i = pickIndex(getStrategy(config), values.size());
            // An empty array gives index 0, which is not below size 0, so "" is returned instead
            // of reading past the end.
            return i < values.size() ? JsonUtils.getString(values.get(i)) : "";
        }
        return "";
    }

    /**
     * shouldDisplay must run first because it may save the record, and its result decides whether
     * a LIFE_TIME or ONE_DAY topic logs its event.
     */
    public void reportIfEligible(@NonNull AutopilotCallback moduleCallback, @NonNull DisplayRecordStore store) {
        DisplayRecord record = new DisplayRecord(topicId, topicName, enabled);
        boolean isReported = shouldDisplay(store, record);
        reportTestEvent(moduleCallback, isReported);
    }


    public final String getStrategy(JsonObject config) {
        return JsonUtils.getString(config, "strategy");
    }
    // "random" picks any index below size; every other strategy picks the first
    public final int pickIndex(String strategy, int size) {
        int index = 0;
        switch (strategy) {
            case "random":
                index = (int) (Math.random() * size);
                break;
            case "sole":
                break;
        }
        return index;
    }
    @NonNull
    public final String getLanguageValue(JsonObject config, String language) {
        // Unlike getLangValue, the "language" node holds one value per language rather than an
        // array. The result stays "" when that node is absent.
        JsonObject object = JsonUtils.getJsonObject(config, "language");
        String value = "";
        if (object != null) {
            value = JsonUtils.getString(object, language);
        }
        return value;
    }


    @NonNull
    public MembersImpl getMembers(@NonNull Context context, @NonNull String variationName) {
        MembersImpl members = new MembersImpl(topicId, variationName);
        JsonObject variation = getVariationObject(variationName);
        if (variation == null) {
            reportVariationNotFound(context, topicId, variationName);
            return members;
        }
        JsonObject content = JsonUtils.getJsonObject(variation, "members_type");
        if (content == null) {
            // This fallback form stores the type map as JSON text, which is parsed here.
            content = JsonUtils.parseJsonObject(JsonUtils.getString(variation, "member_type"));
        }
        if (content == null) {
            String errorMsg = "getVariationToTestNow err occur, topicID:" + this.topicId + " variationName:" + variationName + " msg: node \"members_type\" is missing";
            Logger3.logError(context, errorMsg);
            return members;
        }
        JsonArray values = JsonUtils.getJsonArray(variation, "values");
        if (values == null) {
            // The single-value form also stores its data as JSON text, parsed into an object
            // before members are applied.
            JsonObject data = JsonUtils.parseJsonObject(JsonUtils.getString(variation, "value"));
            if (data != null) {
                applyMembers(context, topicId, members, content, data, false);
            }
        } else {
            int index = pickIndex(getStrategy(variation), values.size());
            // An empty "values" array leaves data null, so no members are applied but the result
            // is still logged.
            JsonObject data = index < values.size() ? JsonUtils.getAsJsonObject(values.get(index)) : null;
            if (data != null) {
                applyMembers(context, topicId, members, content, data, true);
            }
        }
        logVariation(this.account, topicId, variationName, members);
        return members;
    }
    /**
     * For each key of typeConfig, the type name is its value, and the data is read under the same
     * key of dataConfig. In values format each key maps to an object whose "value" field holds the
     * data, and a "url" entry passes that whole object to Resource.fromJson. In plain format the
     * key maps straight to the value. Empty strings, null resources and doubles or booleans that
     * parse to null are skipped, as are unknown type names, so target simply lacks that key.
     */
    public final void applyMembers(Context context, String topicId, MembersImpl target, JsonObject typeConfig, JsonObject dataConfig, boolean valuesFormat) {
        for (Map.Entry<String, JsonElement> entry : typeConfig.entrySet()) {
            String type = JsonUtils.getString(entry.getValue());
            JsonObject valuesItem = null;
            JsonElement value = null;
            if (valuesFormat) {
                valuesItem = JsonUtils.getJsonObject(dataConfig, entry.getKey());
                if (valuesItem != null) {
                    value = valuesItem.get("value");
                }
            } else if (dataConfig != null) {
                value = dataConfig.get(entry.getKey());
            }
            switch (type) {
                case "string":
                    String strValue = JsonUtils.getString(value);
                    if (!TextUtils.isEmpty(strValue)) {
                        target.putString(entry.getKey(), strValue);
                    }
                    break;
                case "url":
                    Resource resource;
                    if (valuesFormat) {
                        resource = Resource.fromJson(context, topicId, valuesItem);
                    } else {
                        resource = Resource.createRemote(context, topicId, JsonUtils.getString(value));
                    }
                    if (resource != null) {
                        target.putResource(entry.getKey(), resource);
                    }
                    break;
                case "double":
                    Double d = JsonUtils.parseDouble(value);
                    if (d != null) {
                        target.putDouble(entry.getKey(), d);
                    }
                    break;
                case "boolean":
                    Boolean b = JsonUtils.parseBoolean(value);
                    if (b != null) {
                        target.putBoolean(entry.getKey(), b);
                    }
                    break;
            }
        }
    }



    /**
     * Returns the "value" of the variation or of its chosen "values" element. When the variation
     * is missing or yields no boolean, it reports the variation as not found, even if the
     * variation exists, and returns def.
     */
    public boolean getBoolean(@NonNull Context context, @NonNull String variationName, boolean def) {
        JsonObject variation = getVariationObject(variationName);
        if (variation != null) {
            Boolean value = null;
            JsonArray values = JsonUtils.getJsonArray(variation, "values");
            if (values == null) {
                value = JsonUtils.getBoolean(variation, "value");
            } else {
                int index = pickIndex(getStrategy(variation), values.size());
                JsonObject data = index < values.size() ? JsonUtils.getAsJsonObject(values.get(index)) : null;
                value = JsonUtils.getBoolean(data, "value");
            }
            if (value != null) {
                logVariation(this.account, topicId, variationName, value);
                return value;
            }
        }
        reportVariationNotFound(context, topicId, variationName);
        return def;
    }

    /**
     * Follows the same lookup and fallback steps as getBoolean, but for doubles.
     */
    public double getDouble(@NonNull Context context, @NonNull String variationName, double def) {
        JsonObject variation = getVariationObject(variationName);
        if (variation != null) {
            Double value = null;
            JsonArray values = JsonUtils.getJsonArray(variation, "values");
            if (values == null) {
                value = JsonUtils.getDouble(variation, "value");
            } else {
                int index = pickIndex(getStrategy(variation), values.size());
                JsonObject data = index < values.size() ? JsonUtils.getAsJsonObject(values.get(index)) : null;
                value = JsonUtils.getDouble(data, "value");
            }
            if (value != null) {
                logVariation(this.account, topicId, variationName, value);
                return value;
            }
        }
        reportVariationNotFound(context, topicId, variationName);
        return def;
    }

    /**
     * Tries "langs", then "language", then "values"/"value". Only a missing variation reports an
     * error; a variation that yields no text returns def and logs def. For example,
     * {"langs":{"fr":["Salut"]},"value":"Hello"} with language "en" falls through to "value" and
     * returns "Hello".
     */
    public String getString(@NonNull Context context, @NonNull String variationName, @Nullable String def) {
        JsonObject variation = getVariationObject(variationName);
        if (variation == null) {
            reportVariationNotFound(context, topicId, variationName);
            return def;
        }
        String value = null;
        if (variation.has("langs")) {
            value = getLangValue(variation, LocaleUtils.getLanguage());
        } else if (variation.has("language")) {
            value = getLanguageValue(variation, LocaleUtils.getLanguage());
        }
        if (TextUtils.isEmpty(value)) {
            JsonArray values = JsonUtils.getJsonArray(variation, "values");
            if (values == null) {
                value = JsonUtils.getString(variation, "value");
            } else {
                int index = pickIndex(getStrategy(variation), values.size());
                JsonObject data = index < values.size() ? JsonUtils.getAsJsonObject(values.get(index)) : null;
                value = JsonUtils.getString(data, "value");
            }
            if (TextUtils.isEmpty(value)) {
                // def may be null, and it is logged as the value actually used.
                logVariation(this.account, topicId, variationName, def);
                return def;
            }
        }
        logVariation(this.account, topicId, variationName, value);
        return value;
    }

    /**
     * Unlike the other getters, a missing variation returns null without reporting an error. The
     * chosen "values" element, or the variation itself when there is no array or the index is out
     * of range, is passed to Resource.fromJson.
     */
    public Resource getResource(Context context, @NonNull String variationName) {
        Resource resource;
        JsonObject variation = getVariationObject(variationName);
        if (variation == null) {
            return null;
        }
        JsonObject resourceJson = variation;
        JsonArray values = JsonUtils.getJsonArray(variation, "values");
        if (values != null) {
            int index = pickIndex(getStrategy(variation), values.size());
            if (index < values.size()) {
                resourceJson = JsonUtils.getAsJsonObject(values.get(index));
            }
        }
        resource = Resource.fromJson(context, topicId, resourceJson);
        // logVariation returns its argument, so this logs and returns the resource in one step.
        return logVariation(this.account, topicId, variationName, resource);
    }






    @Nullable
    public final JsonObject getVariationObject(String variationName) {
        return JsonUtils.getJsonObject(configJson, variationName);
    }

    /**
     * LIFE_TIME and ONE_DAY show with no stored record, or when the case name changed and the new
     * record is not enabled. ONE_TIME and RTOT_POPUP show with no stored record or when the name
     * changed. Any other type never shows. For example, ONE_TIME with stored "A" and new "B"
     * returns true and saves "B", so the next call with "B" returns false.
     */
    public final boolean shouldDisplay(@NonNull DisplayRecordStore store, DisplayRecord record) {
        boolean display = false;
        DisplayRecord lastRecord = store.getRecord(record.getId());
        switch (frequency.getType()) {
            case LIFE_TIME:
            case ONE_DAY:
                if (lastRecord != null) {
                    display = !TextUtils.equals(record.getName(), lastRecord.getName()) && !record.isEnabled();
                } else {
                    display = true;
                }
                break;
            case ONE_TIME:
            case RTOT_POPUP:
                if (lastRecord != null) {
                    display = !TextUtils.equals(record.getName(), lastRecord.getName());
                } else {
                    display = true;
                }
                break;
        }
        if (display) {
            // Saving only shown records makes the next comparison run against the last shown case.
            store.saveRecord(record);
        }
        return display;
    }

    /**
     * LIFE_TIME and ONE_DAY log only when the record was shown, ONE_TIME always logs, and
     * RTOT_POPUP and any other type log nothing.
     */
    public final void reportTestEvent(AutopilotCallback autopilotCallback, boolean isReported) {
        boolean append = false;
        switch (frequency.getType()) {
            case LIFE_TIME:
            case ONE_DAY:
                append = isReported;
                break;
            case ONE_TIME:
                append = true;
                break;
            case RTOT_POPUP:
                return;
        }
        if (append) {
            final AutopilotEvent.CategoryEventBuilder event = AutopilotEvent.builderWithParams(this.topicId, "test");
            event.setLabel(eventTag);
            autopilotCallback.logEvent(event.build());
        }
    }

    public static void reportVariationNotFound(Context context, String topicId, String variationName) {
        Logger3.logError(context, "getVariation error: variation '"+ variationName + "' is not found in topic '"+ topicId +"'.");
    }

    /**
     * Returns value unchanged so callers can log and return in one expression. The account part is
     * left out when it equals TextKey.EMPTY, and a null value prints as "null".
     */
    public static <T> T logVariation(TextKey accountId, String topicId, String variationName, @Nullable T value) {
        StringBuilder builder = new StringBuilder();
        if (!TextKey.EMPTY.equals(accountId)) {
            builder.append("accountId = '").append(accountId.getValue()).append("', ");
        }
        builder.append("mTopicId = '").append(topicId).append("', ");
        builder.append("variationName = '").append(variationName).append("', ");
        builder.append("value = '").append(value).append("'");
        LogUtils.log("Autopilot-Variation", builder.toString());
        return value;
    }}
