/*
 * Assembles a TopicCase either from an existing case or from a type, a payload and an enabled
 * flag, with chained setters for the other fields. type and enabled are fixed at construction, and
 * the string setters turn null into an empty string. build returns null unless name is empty or
 * starts with "rule-" or "case-".
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public final class RuleBuilder {
    @NonNull
    public final String type;
    public final boolean enabled;
    public Integer priority;
    @NonNull
    public String source;
    @NonNull
    public String description;
    public String name;
    @NonNull
    public JsonObject payload;
    public ScanState status = ScanState.UNKNOWN;

    /**
     * Copies every field of the existing case, so a rebuilt case differs only in what the setters
     * change.
     */
    public RuleBuilder(@NonNull TopicCase result) {
        this.priority = result.getRowId();
        this.name = result.getCaseId();
        this.type = result.getTopicId();
        this.description = result.getCaseType();
        this.source = result.getCaseLanguage();
        this.payload = result.getVariation();
        this.enabled = result.isDefault();
        this.status = result.getResStatus();
    }

    /**
     * priority stays null and status stays UNKNOWN unless set, and the text fields start empty.
     */
    public RuleBuilder(@NonNull String type, @NonNull JsonObject payload, boolean enabled) {
        this.type = type;
        this.payload = payload;
        this.enabled = enabled;

        source = "";
        description = "";
        name = "";
    }


    public RuleBuilder setName(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    @Nullable
    public TopicCase build() {
        // TextUtils.isEmpty is true for null as well as "". Example: "rule-7" and "" pass, while
        // "my-rule" yields null.
        boolean valid = TextUtils.isEmpty(name) || name.startsWith("rule-") || name.startsWith("case-");
        if (!valid) {
            return null;
        }
        return new TopicCase(priority, name, type, description, source, payload, enabled, status);
    }

    public RuleBuilder setSource(String source) {
        this.source = source == null ? "" : source;
        return this;
    }

    public RuleBuilder setPayload(@NonNull JsonObject payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Unlike the string setters, this stores null as given.
     */
    public RuleBuilder setStatus(ScanState status) {
        this.status = status;
        return this;
    }

    public RuleBuilder setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    public RuleBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

}
