/*
 * Holds one case belonging to a topic: its ids, language, type, JSON variation, default flag,
 * optional row id and resolution status. Every field except resStatus is final. The class adds two
 * derived checks, isRuleCase and isResolved, and a multi-line toString for display.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public final class TopicCase {

    @NonNull
    public final String caseId;

    @NonNull
    public final String caseLanguage;

    @NonNull
    public final String caseType;
    public final boolean isDefault;
    /**
     * This is the only mutable field. isResolved and toString dereference it, so it must be
     * non-null whenever they are called.
     */
    public ScanState resStatus;

    @Nullable
    public final Integer rowId;

    @NonNull
    public final String topicId;

    @NonNull
    public final JsonObject variation;

    public TopicCase(@Nullable Integer rowId, @NonNull String caseId, @NonNull String topicId, @NonNull String caseType, @NonNull String caseLanguage, @NonNull JsonObject variation, boolean isDefault, ScanState resStatus) {
        this.rowId = rowId;
        this.caseId = caseId;
        this.topicId = topicId;
        this.caseType = caseType;
        this.caseLanguage = caseLanguage;
        this.variation = variation;
        this.isDefault = isDefault;
        this.resStatus = resStatus;
    }

    @NonNull
    public String getCaseLanguage() {
        return this.caseLanguage;
    }

    public boolean isRuleCase() {
        // An empty id counts as a rule case. For example, "rule-7" gives true and "abc" gives
        // false.
        return TextUtils.isEmpty(this.caseId) || this.caseId.startsWith("rule-");
    }

    @NonNull
    public String getCaseId() {
        return this.caseId;
    }

    public boolean isResolved() {
        // The result depends entirely on ScanState.isValid for the current status.
        return this.resStatus.isValid();
    }

    @NonNull
    public String getTopicId() {
        return this.topicId;
    }

    @NonNull
    public String getCaseType() {
        return this.caseType;
    }

    @NonNull
    public JsonObject getVariation() {
        return this.variation;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    @Override
    public String toString() {
        // Each field goes on its own line, the status is shown by its enum name, and the variation
        // is pretty-printed by JsonUtils.formatJson.
        return "TopicId:" + this.topicId + "\nCaseId:" + this.caseId + "\nRowId:" + this.rowId + "\nIsDefault:" + this.isDefault + "\nResStatus:" + this.resStatus.name() + "\nCaseLan:" + this.caseLanguage + "\nCaseType:" + this.caseType + "\nVariation:" + JsonUtils.formatJson(this.variation.toString());
    }

    @Nullable
    public Integer getRowId() {
        return this.rowId;
    }

    public ScanState getResStatus() {
        return this.resStatus;
    }
}
