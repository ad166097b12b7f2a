/*
 * Checks a topic event before upload and fills the record builder when the event passes.
 * prepareEvent() looks up the topic in topicRegistry and the user data in userSource. It drops
 * events from users who are neither sampled nor have a usable case id, then runs validateEvent(),
 * then writes the topic, object name and parameters to the builder. prepareEvent() returns true
 * only when the builder was filled; each rejection logs a message and returns false.
 * validateEvent() uses the opposite sense and returns true when the event is invalid.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class EventLogger extends AbstractEventLogger {
    /**
     * Event names in this list skip the event-meta lookup and the event-name check in
     * validateEvent(); their parameters and object name are still checked.
     */
    public static final List<String> TEST_EVENTS = Collections.unmodifiableList(Arrays.asList("test", "test_sent"));

    @NonNull
    public final AbstractResourceStore topicRegistry;
    @NonNull public final TopicUserStore userSource;
    @NonNull public final Sampler sampler;
    @NonNull public final TopicMetaStore topicMetaSource;

    public EventLogger(@NonNull Context context, @NonNull TextKey sessionIds,
                @NonNull PreferenceModule preferenceModule, @NonNull AppLifecycle appLifecycle,
                @NonNull PrefsStore prefs, @NonNull AbstractResourceStore topicRegistry,
                @NonNull TopicUserStore userSource, @NonNull Sampler sampler,
                @NonNull TopicMetaStore topicMetaSource) {
        super(context, sessionIds, preferenceModule, appLifecycle, prefs);
        this.topicRegistry = topicRegistry;
        this.userSource = userSource;
        this.sampler = sampler;
        this.topicMetaSource = topicMetaSource;
    }

    @Override
    public boolean prepareEvent(AutopilotEvent event, EventRecord.Builder builder) {
        String topicName = event.x();
        String eventName = event.getName();
        Map<String, String> params = event.getParams();
        String objectName = event.w();

        ContextProvider topic = topicRegistry.getTopic(topicName);
        if (topic == null) {
            Logger3.logError(context, "logTopicEvent error: topic '" + topicName + "' is not found.");
            return false;
        }

        TopicUserData userData = userSource.getUserData(topicName);
        if (userData == null) {
            Logger3.logError(context, "logTopicEvent error : PLEASE CALL (getString/getDouble/getBoolean/getMember/getResource) WITH topic '"
                    + topicName + "'  FIRST!!!");
            return false;
        }

        // An event goes on when the sampler selects it, or when the user has a non-empty case id
        // that CaseIdUtils accepts. Only an unsampled event from a user with an empty or invalid
        // case id is dropped.
        if (!sampler.isSampled(topicName, eventName) &&
                (TextUtils.isEmpty(userData.getCaseId()) || CaseIdUtils.isInvalid(userData.getCaseId()))) {
            LogUtils.debug("EventLogger ", "NoSampleUser does not upload app_event with empty case_id");
            return false;
        }

        // The case id is passed to TopicInfo together with the topic name and the topic type's
        // name.
        String uuid = userData.getCaseId();

        TopicType topicType = topic.getType();
        ParamMeta meta = topic.getParamMeta();
        boolean isObjectType = topicType == TopicType.OBJECTS;
        if (validateEvent(topicName, eventName, params, objectName, isObjectType, meta)) {
            return false;
        }

        builder.setTopic(new TopicInfo(topicName, uuid, topicType.getName()));
        if (isObjectType) {
            builder.setObjectName(objectName);
        }
        // The builder first receives the full parameter list from meta, then each supplied value
        // is set at its index in that list. For example, if meta lists a, b, c and params is {c:
        // "1"}, then "1" is set at index 2. Keys that meta does not know are skipped here.
        if (params != null && params.size() > 0 && meta != null) {
            builder.setParams(meta.getParams());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                int index = meta.indexOf(entry.getKey());
                if (index != -1) {
                    builder.setParam(index, entry.getValue());
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the event name is missing from the topic's declared event names, logging
     * an error in that case.
     */
    public final boolean isUnknownEvent(String eventName, @NonNull TopicEventMeta eventMeta) {
        boolean unknownEvent = !eventMeta.getEventNames().contains(eventName);
        if (unknownEvent) {
            Logger3.logError(context, "logTopicEvent error: topic event '" + eventName + "' is not found in topic '"
                    + eventMeta.getTopicName() + "'.");
        }

        return unknownEvent;
    }

    /**
     * Returns true at the first problem, checked in this order: empty topic name, missing event
     * meta or undeclared event, unknown parameter name, then object-name mismatch.
     */
    public final boolean validateEvent(String topicName, String eventName, Map<String, String> params,
                                  String objectName, boolean isObjectType, ParamMeta topicMeta) {
        if (TextUtils.isEmpty(topicName)) {
            Logger3.logError(context, "EventLogger topic_id not found");
            return true;
        }
        //test event , no check
        if (!TEST_EVENTS.contains(eventName)) {
            TopicEventMeta eventMeta = topicMetaSource.getEventMeta(topicName);
            if (eventMeta == null) {
                Logger3.logWarning(context, "EventLogger topicEventMeta is null");
                return true;
            }

            // Exit immediately if event is not found
            if (isUnknownEvent(eventName, eventMeta)) {
                return true;
            }
        }

        boolean invalidParams = false;
        String invalidParamName = "";
        // Null or empty params always pass this check. Without topic meta, any non-empty params
        // fail, and the whole key set is logged.
        if (params != null && params.size() > 0) {
            Set<String> paramNames = params.keySet();
            if (topicMeta != null) {
                for (String paramName : paramNames) {
                    if (topicMeta.indexOf(paramName) == -1) {
                        invalidParams = true;
                        invalidParamName = paramName;
                        break;
                    }
                }
            } else {
                invalidParams = true;
                invalidParamName = paramNames.toString();
            }
        }

        if (invalidParams) {
            Logger3.logError(context, "logTopicEvent error: parameter/s '" + invalidParamName + "' is not found in topic '"
                    + topicName + "'.");
            return true;
        }

        // Objects topic
        if (isObjectType && TextUtils.isEmpty(objectName)) {
            Logger3.logError(context, "logTopicEvent error: topic event '" + eventName + "' in objects topic '"
                    + topicName + "' should be logged by using AutopilotObject");
            return true;
        }

        // Normal topic
        if (!isObjectType && !TextUtils.isEmpty(objectName)) {
            Logger3.logError(context, "logTopicEvent error: topic event '" + eventName + "' in topic '"
                    + topicName + "' should not be logged by using AutopilotObject");
            return true;
        }
        return false;
    }
}
