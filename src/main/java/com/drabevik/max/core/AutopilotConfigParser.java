/*
 * Parses an autopilot JSON configuration into model objects and hands them to a ResourceObserver.
 * upgradePilotConfig is the entry point. It reads the settings and the "topics" node into
 * TopicInfo models. It then builds one AdConfig6 with tracking data, settings, event lists,
 * unsubscribed topics, app events, topic models, micro-lifetime variations and occasion data,
 * sends it, and then sends a second AdConfig6 that holds only the filtered TopicCase list. Most
 * problems in the config are reported through ConfigErrorReporter with the context instead of
 * being thrown.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 将 AutoPilot 相关的 json 结构 解析为 model
 */
public final class AutopilotConfigParser {

    /**
     * Used for every ConfigErrorReporter call and for the debuggable-build check in parseTopics.
     */
    @NonNull
    public final Context context;

    /**
     * Supplies the topics already known locally; parseUnsubscribedTopics compares them with the
     * config's topic keys.
     */
    @NonNull
    public final AbstractResourceStore store;

    /**
     * Receives two onConfigChanged calls per upgradePilotConfig run: the full config first, then
     * the topic cases.
     */
    @NonNull
    public final ResourceObserver eventSender;

    /**
     * Only upgradePilotConfig reads this field; the public parse methods work on whatever
     * JsonObject they are given.
     */
    @NonNull
    public final JsonObject config;

    /**
     * Decides, from a topic's params, whether each parsed TopicCase is kept in parseTopicConfigs.
     */
    @NonNull
    public final CaseFilter resolver;

    public AutopilotConfigParser(@NonNull Context context,
                          @NonNull AbstractResourceStore store,
                          @NonNull ResourceObserver sender,
                          @NonNull JsonObject config,
                          @NonNull CaseFilter resolver) {

        this.context = context;
        this.store = store;
        this.eventSender = sender;
        this.config = config;
        this.resolver = resolver;
    }

    /**
     * Read from the top level of the autopilot object, not from app_meta.
     */
    public static String getIntegrationSubmitUrl(JsonObject autoPilotJson) {
        return JsonUtils.getString(autoPilotJson, "integration_submit_url");
    }

    /**
     * Both interval objects sit under app_meta; parseAutopilotSettings reads its fetch thresholds
     * from them.
     */
    public static JsonObject getRemoteConfigTriggerInterval(JsonObject autoPilotJson) {
        return JsonUtils.getJsonObject(getAppMeta(autoPilotJson), "remote_config_trigger_interval_secs");
    }

    public static JsonObject getRemoteConfigGetInterval(JsonObject autoPilotJson) {
        return JsonUtils.getJsonObject(getAppMeta(autoPilotJson), "remote_config_get_interval_secs");
    }

    public static String getIntegrationGetUrl(JsonObject autoPilotJson) {
        return JsonUtils.getString(autoPilotJson, "integration_get_url");
    }

    public static JsonObject getAppMeta(JsonObject autoPilotJson) {
        return JsonUtils.getJsonObject(autoPilotJson, "app_meta");
    }

    /**
     * Builds a map from event name to the set of topic ids interested in it. Each event in a
     * topic's app_events adds that topic to its event's set. Every global event name is then
     * mapped to one shared set of ONE_DAY or lifetime topic ids, and that replaces any entry made
     * by a topic. Example: topic "t1" of type ONE_DAY lists event "a", and the top-level
     * app_events also lists "a". The map first holds "a" -> {"t1"}; the global pass then puts the
     * lifetime set there and reports the clash.
     */
    @NonNull
    public final Map<String, Set<String>> parseTopicEvents(JsonObject config) {
        Map<String, Set<String>> map = new HashMap<>();

        Set<String> ltTopicsEvents = new HashSet<>();
        JsonObject topicsJsonObject = JsonUtils.getJsonObject(config, "topics");
        if (topicsJsonObject != null) {
            for (Map.Entry<String, JsonElement> topicEntry : topicsJsonObject.entrySet()) {
                String topicId = topicEntry.getKey();
                JsonObject topicJsonObject = JsonUtils.toJsonObject(topicEntry.getValue());
                if (topicJsonObject == null) {
                    ConfigErrorReporter.report(context, "topicId : " + topicId + " topic json is invalid");
                    continue;
                }

                String topicTypeStr = JsonUtils.getString(topicJsonObject, "topic_type");
                TopicType topicType = TopicType.fromString(topicTypeStr);
                // These topic ids become the topic set attached to every global event below,
                // whether or not the topic lists those events itself.
                if (topicType == TopicType.ONE_DAY || topicType.isLifeTime()) {
                    ltTopicsEvents.add(topicId);
                }

                JsonArray appEvents = JsonUtils.getJsonArray(topicJsonObject, "app_events");
                if (appEvents != null) {
                    for (JsonElement jsonElement : appEvents) {
                        addEventTopic(map, parseEventName(jsonElement), topicId);
                    }
                }
            }
        }

        JsonArray jsonAppEvents = JsonUtils.getJsonArray(config, "app_events");

        // The four built-in names are always global events. The list is mutable so names from the
        // config can be appended, and the contains check keeps it free of duplicates.
        List<String> mutableDefaultAppEventNames = new ArrayList<>(Arrays.asList(
                "main_app_open",
                "get_remote_config",
                "active",
                "main_app_close"
        ));
        if (jsonAppEvents != null) {
            for (JsonElement jsonElement : jsonAppEvents) {
                String eventName = parseEventName(jsonElement);
                // parseEventName has already reported a bad entry and returned null, so such
                // entries are just skipped here.
                if (eventName != null && !TextUtils.isEmpty(eventName) && !mutableDefaultAppEventNames.contains(eventName)) {
                    mutableDefaultAppEventNames.add(eventName);
                }

            }
        }

        // One unmodifiable set instance is shared by all global events, so none of them can change
        // the others' topics.
        Set<String> defaultTopicsEvents = Collections.unmodifiableSet(ltTopicsEvents);
        for (String eventName : mutableDefaultAppEventNames) {
            // A non-null previous value means the same name also appeared in some topic's
            // app_events; the topic-level set is discarded.
            Set<String> previous = map.put(eventName, defaultTopicsEvents);
            if (previous != null) {
                ConfigErrorReporter.report(context,
                        "EventName : \"" + eventName
                                + "\" is defined in both global app event and topic app event node");
            }
        }

        return map;
    }

    /**
     * Adds topicId to the set for eventName, creating the set on first use. A null map, or an
     * empty or null event name or topic id, is ignored silently. Example: calling it for "a" with
     * "t1" and then "t2" leaves "a" -> {"t1","t2"}.
     */
    public final void addEventTopic(Map<String, Set<String>> map, String eventName, String topicId) {
        if (map == null) {
            return;
        }

        if (eventName == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        if (topicId == null || TextUtils.isEmpty(topicId)) {
            return;
        }

        Set<String> topics = map.get(eventName);
        if (topics == null) {
            topics = new HashSet<>();
        }

        topics.add(topicId);
        // Needed when the set was just created; for an existing set it stores the same instance
        // again.
        map.put(eventName, topics);
    }

    /**
     * Reads the four child objects of occasion_mgt. A missing or empty child ends up as null in
     * that slot of OccasionConfig, not as an empty map.
     */
    public final OccasionConfig parseOccasionManagement(JsonObject autoPilotJson) {
        JsonObject ocmNode = JsonUtils.getJsonObject(autoPilotJson, "occasion_mgt");

        JsonObject actionsNode = JsonUtils.getJsonObject(ocmNode, "actions");
        JsonObject archivedActionsNode = JsonUtils.getJsonObject(ocmNode, "archived_actions");
        JsonObject triggersNode = JsonUtils.getJsonObject(ocmNode, "triggers");
        JsonObject archivedTriggersNode = JsonUtils.getJsonObject(ocmNode, "archived_triggers");

        Map<String, String> actions = parseActions(actionsNode);
        Map<String, String> archivedActions = parseActions(archivedActionsNode);
        Map<String, String> triggers = parseTriggers(triggersNode);
        Map<String, String> archivedTriggers = parseTriggers(archivedTriggersNode);

        return new OccasionConfig(
                actions,
                archivedActions,
                triggers,
                archivedTriggers
        );
    }

    /**
     * Returns null when the node is missing or has no children. Otherwise it maps each child key
     * to that child's action_key and skips children whose action_key is empty or absent. Example:
     * {"a1":{"action_key":"k"},"a2":{}} gives {"a1":"k"}.
     */
    public final Map<String, String> parseActions(JsonObject actionsNode) {
        if (actionsNode == null || actionsNode.size() <= 0) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        for (String key : actionsNode.keySet()) {
            JsonObject actionNode = JsonUtils.getJsonObject(actionsNode, key);
            String actionKey = JsonUtils.getString(actionNode, "action_key");
            if (!TextUtils.isEmpty(actionKey)) {
                result.put(key, actionKey);
            }
        }

        return result;
    }

    /**
     * Same shape as parseActions but reads trigger_id. Example: {"x":{"trigger_id":"t"}} gives
     * {"x":"t"}; a missing or empty node gives null.
     */
    public final Map<String, String> parseTriggers(JsonObject triggersNode) {
        if (triggersNode == null || triggersNode.size() <= 0) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        for (String key : triggersNode.keySet()) {
            JsonObject actionNode = JsonUtils.getJsonObject(triggersNode, key);
            String triggerId = JsonUtils.getString(actionNode, "trigger_id");
            if (!TextUtils.isEmpty(triggerId)) {
                result.put(key, triggerId);
            }
        }

        return result;
    }

    /**
     * Parses a TopicCase only for topic ids that already have a model from parseTopics; other
     * entries are skipped. The topic type comes from the model, not from the JSON. A case is kept
     * only if TopicCaseParser returns a non-null value and the resolver accepts it with the
     * model's params. With no topics node the result is an immutable empty list.
     */
    public final List<TopicCase> parseTopicConfigs(JsonObject autoPilotJson, @NonNull Map<String, TopicInfo> topicModels, @NonNull PilotSettings settings) {
        JsonObject topicsJsonObject = JsonUtils.getJsonObject(autoPilotJson, "topics");
        if (topicsJsonObject == null) {
            return Collections.emptyList();
        }

        Boolean isSupportLanguages = settings.isSupportLanguages();
        // PilotSettings may carry null when app_meta has no is_support_languages; treat that as
        // false.
        if (isSupportLanguages == null) {
            isSupportLanguages = Boolean.FALSE;
        }

        List<TopicCase> topicConfigs = new ArrayList<>();
        for (Map.Entry<String, JsonElement> topicEntry : topicsJsonObject.entrySet()) {
            String topicId = topicEntry.getKey();
            JsonObject topicJsonObject = JsonUtils.toJsonObject(topicEntry.getValue());

            TopicInfo model = topicModels.get(topicId);
            if (model == null) {
                continue;
            }

            TopicCase topicConfig = TopicCaseParser.parse(topicId, topicJsonObject, true, model.getTopicType(), isSupportLanguages);
            if (topicConfig != null && resolver.accept(topicConfig, model.getParams())) {
                topicConfigs.add(topicConfig);
            }
        }

        return topicConfigs;
    }

    /**
     * Maps each topic whose topic_type is exactly "micro_life_time" to its first variation key.
     * Topics of other types, or with an empty variations object, or whose first key is empty, are
     * left out. A missing topics node gives an empty mutable map.
     */
    public final Map<String, String> parseMicroLifeTimeTopics(JsonObject autoPilotJson) {
        Map<String, String> result = new HashMap<>();

        JsonObject topicsEntries = JsonUtils.getJsonObject(autoPilotJson, "topics");
        if (topicsEntries == null) {
            return result;
        }

        for (Map.Entry<String, JsonElement> entry : topicsEntries.entrySet()) {
            String topicId = entry.getKey();
            JsonObject topicNode = JsonUtils.toJsonObject(entry.getValue());

            String topicTypeString = JsonUtils.getString(topicNode, "topic_type");

            if (!"micro_life_time".equals(topicTypeString)) {
                continue;
            }

            JsonObject variationNode = JsonUtils.getJsonObject(topicNode, "variations");
            if (JsonUtils.isEmpty(variationNode)) {
                continue;
            }

            // Takes the first key in the JsonObject's iteration order; Gson's JsonObject keeps
            // keys in the order they were added.
            String variationId = variationNode.keySet().iterator().next();
            if (TextUtils.isEmpty(variationId)) {
                continue;
            }

            result.put(topicId, variationId);
        }

        return result;
    }

    /**
     * Reads each topic's "events" array, which is a different key from the "app_events" used by
     * parseTopicEvents. Topics without that array get no entry. A topic whose array holds no valid
     * names still gets an entry with an empty list. Unnamed entries are dropped after
     * parseEventName reports them.
     */
    public final List<TopicEvents> parseTopicEventLists(JsonObject autoPilotJson) {
        JsonObject topics = JsonUtils.getJsonObject(autoPilotJson, "topics");
        if (topics == null) {
            return Collections.emptyList();
        }

        List<TopicEvents> eventLists = new ArrayList<>();

        for (Map.Entry<String, JsonElement> topicEntry : topics.entrySet()) {
            String topicId = topicEntry.getKey();
            JsonObject topicConfig = JsonUtils.toJsonObject(topicEntry.getValue());

            JsonArray appEvents = JsonUtils.getJsonArray(topicConfig, "events");
            if (appEvents == null) {
                continue;
            }

            List<String> events = new ArrayList<>();
            for (JsonElement eventNode : appEvents) {
                String eventName = parseEventName(eventNode);
                if (!TextUtils.isEmpty(eventName)) {
                    events.add(eventName);
                }
            }

            TopicEvents topicEvents = new TopicEvents(topicId, events);
            eventLists.add(topicEvents);
        }

        return eventLists;
    }

    /**
     * 升级 pilot 配置
     */
    public void upgradePilotConfig() {
        LogUtils.log("UpgradeUpdater", "upgradePilotConfigFromAsset start");
        // Start time for the duration that is logged at the end.
        final long start = System.currentTimeMillis();

        //处理json对象
        PilotSettings settings = parseAutopilotSettings(config);

        // topic_id + topic Object
        Map<String, TopicInfo> topicModels = parseTopics(config);
        // autopilot_name is only checked for presence here; its value is not used further.
        if (TextUtils.isEmpty(JsonUtils.getString(config, "autopilot_name"))) {
            ConfigErrorReporter.report(context, "Node 'autopilot_name' is missing, please update the SDK config file.");
        }

        // The first config carries everything except the topic cases; each set* value comes from
        // one parse method run on the same config.
        AdConfig6.Builder uploadConfigBuilder = new AdConfig6.Builder();
        uploadConfigBuilder.setTracking(parseIntegrationProperties(config));
        uploadConfigBuilder.setSettings(settings);
        uploadConfigBuilder.setEvents(parseTopicEventLists(config));
        uploadConfigBuilder.setUrls(parseUnsubscribedTopics(config));
        uploadConfigBuilder.setAdapters(parseAppEvents(config));

        // Copied into a new list so that AdConfig6 does not hold the map's live values view.
        uploadConfigBuilder.setAdUnits(new ArrayList<>(topicModels.values()));
        uploadConfigBuilder.setExtras(parseMicroLifeTimeTopics(config));
        uploadConfigBuilder.setOptions(parseOccasionManagement(config));
        AdConfig6 config6 = uploadConfigBuilder.build();

        //notify event sender manager
        eventSender.onConfigChanged(config6);

        // A separate builder, so the second onConfigChanged carries only the banners.
        // parseTopicConfigs needs the topicModels and settings parsed above.
        AdConfig6.Builder selectTopicsCompatBuilder = new AdConfig6.Builder();
        List<TopicCase> topics = parseTopicConfigs(config, topicModels, settings);
        selectTopicsCompatBuilder.setBanners(topics);
        config6 = selectTopicsCompatBuilder.build();

        eventSender.onConfigChanged(config6);

        // Elapsed wall-clock milliseconds for the whole upgrade, for the log line only.
        final long costTimeMs = System.currentTimeMillis() - start;
        LogUtils.log("UpgradeUpdater", "upgradePilotConfigFromAsset done: duration = " + costTimeMs);
    }

    /**
     * Turns parseTopicEvents entries into AppEvents marked false, each with a copy of its topic
     * set as a list. Each valid name in other_app_events is then added with no topics and marked
     * true. A name found in both places appears twice. Example: the four built-in events plus
     * other_app_events [{"name":"x"}] give five entries, with "x" last.
     */
    public final List<AppEvent> parseAppEvents(JsonObject config) {
        List<AppEvent> appEvents = new ArrayList<>();

        Map<String, Set<String>> events = parseTopicEvents(config);
        for (Map.Entry<String, Set<String>> entry : events.entrySet()) {
            appEvents.add(new AppEvent(entry.getKey(), new ArrayList<>(entry.getValue()), false));
        }

        JsonArray otherAppEvents = JsonUtils.getJsonArray(config, "other_app_events");
        if (otherAppEvents != null) {
            for (JsonElement eventNode : otherAppEvents) {
                String eventName = parseEventName(eventNode);
                if (!TextUtils.isEmpty(eventName)) {
                    appEvents.add(new AppEvent(eventName, Collections.<String>emptyList(), true));
                }
            }
        }

        return appEvents;
    }

    /**
     * Returns the element's non-empty "name" string. Otherwise it reports the element and returns
     * null, which every caller filters out with an empty or null check.
     */
    public final String parseEventName(JsonElement jsonElement) {
        JsonObject eventJson = JsonUtils.toJsonObject(jsonElement);
        String name = JsonUtils.getString(eventJson, "name");

        if (TextUtils.isEmpty(name)) {
            ConfigErrorReporter.report(context, " app event json is invalid eventJson :" + eventJson);
            return null;
        }

        return name;
    }

    /**
     * Lists the ids of topics in the store that are not keys of the config's topics node. Example:
     * the store holds t1 and t2 and the config has only t1, giving [t2]. If the topics node is
     * missing, the result is empty rather than every stored topic.
     */
    public final List<String> parseUnsubscribedTopics(JsonObject config) {
        List<String> unSubscribedTopics = new ArrayList<>();

        JsonObject topicsEntries = JsonUtils.getJsonObject(config, "topics");
        if (topicsEntries == null) {
            return unSubscribedTopics;
        }

        Set<String> subscribedTopics = topicsEntries.keySet();

        Collection<TopicInfo> allTopics = store.listAll();
        for (TopicInfo topicInfo : allTopics) {
            if (!subscribedTopics.contains(topicInfo.getTopicId())) {
                unSubscribedTopics.add(topicInfo.getTopicId());
            }
        }

        return unSubscribedTopics;
    }

    /**
     * Collects audience properties, user-behavior event names, json_id and autopilot_id. A missing
     * json_id is reported but passed on as read. A missing autopilot_id is reported and replaced
     * by 0.
     */
    public final IntegrationProperties parseIntegrationProperties(JsonObject config) {
        List<NotificationSettingField> audienceProperties = new ArrayList<>();

        String jsonId = JsonUtils.getString(config, "json_id");
        if (TextUtils.isEmpty(jsonId)) {
            ConfigErrorReporter.report(context, "Node 'json_id' is missing, please update the SDK config file.");
        }

        Integer autopilotId = JsonUtils.getInteger(config, "autopilot_id");
        if (autopilotId == null) {
            autopilotId = 0;
            ConfigErrorReporter.report(context, "Node 'autopilot_id' is missing, please update the SDK config file.");
        }

        JsonArray audienceEntries = JsonUtils.getJsonArray(config, "custom_audience_properties");
        if (audienceEntries != null) {
            for (JsonElement audienceElement : audienceEntries) {
                NotificationSettingField audienceProperty = NotificationSettingField.fromJson(JsonUtils.toJsonObject(audienceElement));
                audienceProperties.add(audienceProperty);
            }
        }

        // Stays null when the node is absent but becomes an empty list when the node exists with
        // no valid names, so IntegrationProperties can tell the two cases apart.
        List<String> userBehaviorAppEvents = null;
        JsonArray userBehaviorAppEventEntries = JsonUtils.getJsonArray(config, "user_behavior_app_events");
        if (userBehaviorAppEventEntries != null) {
            userBehaviorAppEvents = new ArrayList<>();
            for (JsonElement element : userBehaviorAppEventEntries) {
                String eventName = parseEventName(element);
                if (!TextUtils.isEmpty(eventName)) {
                    userBehaviorAppEvents.add(eventName);
                }
            }
        }

        return new IntegrationProperties(audienceProperties, userBehaviorAppEvents, jsonId, autopilotId);
    }

    /**
     * Builds a TopicInfo for each topic entry, keyed by topic id, using the type, name, params and
     * is_sp_lan flag. A missing topics node is reported and gives an immutable empty map, so
     * callers must not add to it.
     */
    public final Map<String, TopicInfo> parseTopics(JsonObject config) {
        JsonObject topicsEntries = JsonUtils.getJsonObject(config, "topics");
        if (topicsEntries == null) {
            ConfigErrorReporter.report(context, "Node 'topics' is missing, please update the SDK config file.");
            return Collections.emptyMap();
        }

        Map<String, TopicInfo> topics = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : topicsEntries.entrySet()) {
            String topicId = entry.getKey();
            JsonObject topicJson = JsonUtils.toJsonObject(entry.getValue());

            String topicTypeString = JsonUtils.getString(topicJson, "topic_type");
            TopicType type = TopicType.fromString(topicTypeString);

            // Only in debuggable builds: a type that resolved to LIFE_TIME while the raw string
            // differs from LIFE_TIME's own value is reported as unsupported.
            if (type == TopicType.LIFE_TIME && BuildUtils.isDebuggable(context) && !TextUtils.equals(topicTypeString, type.getValue())) {
                ConfigErrorReporter.report(context, "err: unsupported topic type '" + topicTypeString + "', please upgrade the Autopilot SDK to the latest version.");
            }

            String topicName = JsonUtils.getString(topicJson, "topic_name");

            JsonObject paramsJson = JsonUtils.getJsonObject(topicJson, "params");
            TopicParams params = TopicParams.fromJson(paramsJson);
            // An absent is_sp_lan is stored as false.
            Boolean isSpLan = JsonUtils.getBoolean(topicJson, "is_sp_lan");
            if (isSpLan == null) {
                isSpLan = Boolean.FALSE;
            }

            TopicInfo topicInfo = new TopicInfo(topicId, type, topicName, params, isSpLan);
            topics.put(topicId, topicInfo);
        }

        return topics;
    }

    /**
     * Gathers values from three places: the trigger-interval object (cus_audience, connectivity,
     * timer), app_meta (session_end_delay, is_support_languages) and the get-interval object
     * (rtot_popup, one_time, objects), plus the two integration URLs. Missing values are passed to
     * PilotSettings as null; no defaults are applied here.
     */
    public final PilotSettings parseAutopilotSettings(JsonObject config) {
        JsonObject triggerIntervalsJsonObject = AutopilotConfigParser.getRemoteConfigTriggerInterval(config);
        JsonObject intervalsJsonObject = AutopilotConfigParser.getRemoteConfigGetInterval(config);

        JsonObject appMeta = AutopilotConfigParser.getAppMeta(config);

        Integer audienceFetchThreshold = JsonUtils.getInteger(triggerIntervalsJsonObject, "cus_audience");
        Integer connectivityFetchThreshold = JsonUtils.getInteger(triggerIntervalsJsonObject, "connectivity");
        Integer timeFetchThreshold = JsonUtils.getInteger(triggerIntervalsJsonObject, "timer");

        Integer endSessionDelayThreshold = JsonUtils.getInteger(appMeta, "session_end_delay");

        Integer topicFetchThreshold = JsonUtils.getInteger(intervalsJsonObject, "rtot_popup");
        Integer topicDailyMaxLimit = JsonUtils.getInteger(intervalsJsonObject, "one_time");
        Integer promoteAdMaxLimit = JsonUtils.getInteger(intervalsJsonObject, "objects");

        String urlGet = AutopilotConfigParser.getIntegrationGetUrl(config);
        String urlSubmit = AutopilotConfigParser.getIntegrationSubmitUrl(config);

        Boolean supportLanguages = JsonUtils.getBoolean(appMeta, "is_support_languages");

        return new PilotSettings(
                audienceFetchThreshold,
                connectivityFetchThreshold,
                timeFetchThreshold,
                endSessionDelayThreshold,
                topicFetchThreshold,
                topicDailyMaxLimit,
                promoteAdMaxLimit,
                urlGet,
                urlSubmit,
                supportLanguages
        );
    }
}
