/*
 * Checks the variation of an occasion-constraint topic case before it is handled, and logs an
 * error and refuses the case when the content is not understood. shouldHandle picks the check by
 * case type. Rule cases only have their three interval objects checked, while other cases must
 * also use only six known keys. An interval passes when it is missing, when its unit is "s", or
 * when all of its nested objects pass.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OccasionConstraintChecker implements EventTopicSource {
    public static boolean validateInterval(Context context, JsonObject interval) {

        if (interval == null) {
            return true;
        }

        // An object with a unit key is a leaf. Only seconds pass, so {"unit":"ms"} fails and logs
        // an error.
        if (interval.has("unit")) {
            String unit = JsonUtils.getString(interval, "unit");
            if (TextUtils.equals(unit, "s")) {
                return true;
            }

            Logger3.logError(context, "err: unsupported occasion interval unit '" + unit + "', please upgrade the Autopilot SDK to latest version.");
            return false;
        }

        // Without a unit, every entry is checked as a nested interval. So
        // {"a":{"unit":"s"},"b":{"unit":"m"}} fails on b, while an empty object passes.
        for (Map.Entry<String, JsonElement> entry : interval.entrySet()) {
            JsonObject value = JsonUtils.toJsonObject(entry.getValue());
            if (!validateInterval(context, value)) {
                return false;
            }
        }

        return true;
    }

    public static boolean validateIntervals(Context context, @Nullable JsonObject variation) {
        JsonObject actionInterval = JsonUtils.getJsonObject(variation, "action_interval");
        JsonObject triggerInterval = JsonUtils.getJsonObject(variation, "trigger_interval");
        JsonObject actionConditionalInterval = JsonUtils.getJsonObject(variation, "action_conditional_interval");
        // The && chain stops at the first failure, so at most one error is logged per call.
        return validateInterval(context, actionInterval) && validateInterval(context, triggerInterval) && validateInterval(context, actionConditionalInterval);
    }

    public static boolean validateVariation(Context context, @Nullable JsonObject variation) {
        if (!validateIntervals(context, variation)) {
            return false;
        }

        if (variation != null) {
            Set<String> actual = variation.keySet();

            String[] expected_a = {
                    "user_active_time",
                    "min_action_value",
                    "trigger_interval",
                    "action_interval",
                    "action_conditional_interval",
                    "action_active_time"
            };

            Set<String> expected = new HashSet<>(Arrays.asList(expected_a));
            // The keys present must all be in the allowed set. Any extra key, such as "foo",
            // rejects the whole variation, while missing keys are accepted.
            if (!expected.containsAll(actual)) {
                Logger3.logError(context, "err: unsupported variation in occasion constraint management topic, "
                        + "please upgrade the Autopilot SDK to the latest version.");
                return false;
            }

        }

        return true;
    }

    @Override
    public List<TopicType> getTopics() {
        return Collections.singletonList(TopicType.OCCASION_CONSTRAINT_MGT);
    }

    @Override
    public boolean shouldHandle(@NonNull final Context context, @NonNull final TopicCase topicCase) {
        final boolean isRuleCase = topicCase.isRuleCase();
        final JsonObject variation = topicCase.getVariation();

        if (isRuleCase) {
            return validateIntervals(context, variation);

        } else {
            return validateVariation(context, variation);
        }
    }

}
