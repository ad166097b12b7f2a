/*
 * Applies remote configuration JSON to local state. onResult passes each payload to
 * handleRemoteConfig. That method turns the topics into filtered cases and publishes them as
 * banners, publishes the sampling rules, and stores the ids and the timestamp. When the source
 * needs a refresh, it also records the source id and enables preload. The same instance gates
 * event dispatch to its ConfigTask list. The gate depends on the id store's mode, the foreground
 * state and the per-event throttle times kept in two fields. As a session listener, it shows a
 * short device-id toast on each resume when SensitivityChecker allows it.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfigManager implements ResultCallback, SessionListener {
    public final @NonNull Context appContext;
    public final @NonNull ResourceObserver settings;
    public final @NonNull ConfigCallback callback;
    public final @NonNull PreferenceModule uidStore;
    public final @NonNull AbstractResourceStore topicRepo;
    public final @NonNull IdProvider idProvider;
    public final @NonNull LocalConfigStore localStore;
    public final @NonNull AutopilotCallback pilotUpdater;
    public final @NonNull AppLifecycle lifecycle;
    public final @NonNull PrefsStore prefs;
    public final @NonNull CaseFilter filter;

    /**
     * Holds the single ConfigTask created in the constructor; dispatchEvent and stopTasks act on
     * each entry.
     */
    public List<ConfigTask> tasks = new ArrayList<>();

    /**
     * Last accepted times, in epoch milliseconds, for events 1004 and 1005. They start at 0, so
     * the first event of each kind passes.
     */
    public long lastEvent1004Time;
    public long lastEvent1005Time;

    public RemoteConfigManager(@NonNull Context context, @NonNull ResourceObserver settings,
                        @NonNull CallbackConfig callback, @NonNull AutopilotCallback pilotUpdater,
                        @NonNull PreferenceModule uidStore, @NonNull AbstractResourceStore topicRepo,
                        @NonNull IdProvider idProvider, @NonNull LocalConfigStore localStore,
                        @NonNull TopicProvider topicProvider, @NonNull AppLifecycle lifecycle,
                        @NonNull PrefsStore prefs, @NonNull CaseFilter filter) {
        this.appContext = context.getApplicationContext();
        this.settings = settings;
        this.callback = callback;
        this.uidStore = uidStore;
        this.topicRepo = topicRepo;
        this.idProvider = idProvider;
        this.localStore = localStore;
        this.pilotUpdater = pilotUpdater;
        this.lifecycle = lifecycle;
        this.prefs = prefs;
        this.filter = filter;

        tasks.add(new ConfigTask(context, callback, this, topicProvider, prefs, false));
        lifecycle.addSessionListener(this);
    }

    @Override
    public void onResult(RemoteConfigSource source, @Nullable JsonObject data) {
        handleRemoteConfig(source, data);
    }

    public final void handleRemoteConfig(RemoteConfigSource source, JsonObject data) {
        if (data == null) {
            return;
        }

        // Computed once, before the source id is written below, and reused for lifetime pairing in
        // applyRemoteTopics and for the source id save at the end.
        boolean useLifetime = uidStore.getStore().shouldRefresh(source.getSourceId());
        applyRemoteTopics(source, data, useLifetime);
        parseSampleConfig(data);
        saveUids(data);

        PrefsStore.Editor editor = prefs.edit();
        // The timestamp is stored only when present, but the update mark is written on every
        // non-null payload.
        Long timestamp = JsonUtils.getLong(data, "timestamp");
        if (timestamp != null) {
            editor.putTimestamp(timestamp);
        }
        editor.markUpdated();
        editor.apply();

        if (useLifetime) {
            showDeviceIdToast();
            PreferenceModule.Editor prefEditor = uidStore.edit();
            prefEditor.putSourceId(source.getSourceId());
            prefEditor.apply();
            pilotUpdater.setPreloadEnabled(source.getSourceId());
        }
    }

    /**
     * Keys that are empty or whose values are not booleans are dropped. A topic whose rules are
     * all dropped is still added, with an empty list. A missing "default" counts as false.
     */
    public final void parseSampleConfig(JsonObject data) {
        JsonObject sample = JsonUtils.getObject(data, "sample");
        if (sample == null) {
            return;
        }

        final JsonObject event = JsonUtils.getObject(sample, "event");
        List<EventRule> appEvent = new ArrayList<>();
        JsonObject appEventObj = JsonUtils.getObject(event, "app_event");
        if (appEventObj != null) {
            for (Map.Entry<String, JsonElement> e : appEventObj.entrySet()) {
                String type = e.getKey();
                Boolean sampled = JsonUtils.toBoolean(e.getValue());
                if (!TextUtils.isEmpty(type) && sampled != null) {
                    appEvent.add(new EventRule(type, sampled));
                }
            }
        }

        List<TopicEventRule> topicEvent = new ArrayList<>();
        JsonObject topicEventObj = JsonUtils.getObject(event, "topic_event");
        if (topicEventObj != null) {
            for (Map.Entry<String, JsonElement> entry : topicEventObj.entrySet()) {
                String id = entry.getKey();
                JsonObject topicObj = JsonUtils.toObject(entry.getValue());
                if (!TextUtils.isEmpty(id) && topicObj != null) {
                    List<EventRule> topicRule = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> e : topicObj.entrySet()) {
                        String type = e.getKey();
                        Boolean sampled = JsonUtils.toBoolean(e.getValue());
                        if (!TextUtils.isEmpty(type) && sampled != null) {
                            topicRule.add(new EventRule(type, sampled));
                        }
                    }
                    topicEvent.add(new TopicEventRule(id, topicRule));
                }
            }
        }

        Boolean defaultSettings = JsonUtils.getBoolean(event, "default");
        boolean isDefaultSetting = defaultSettings == null ? false : defaultSettings;
        AdConfig6.Builder builder = new AdConfig6.Builder();
        builder.setPolicy(new PolicyConfig(appEvent, topicEvent, isDefaultSetting));
        AdConfig6 config = builder.build();
        settings.notifyChanged(config);
    }

    /**
     * A missing topics object becomes empty. Banners are then published as an empty list, and the
     * config-ready callback still fires.
     */
    public final void applyRemoteTopics(RemoteConfigSource source, JsonObject data, boolean useLifetime) {
        JsonObject topicsObj = JsonUtils.getObject(data, "topics");
        if (topicsObj == null) {
            Logger3.warn(appContext, "remoteAllTopics is null.");
            topicsObj = new JsonObject();
        }

        // Only the first RTOT popup topic is checked. If the remote payload contains its key, the
        // stored popup-shown flag is cleared.
        List<ContextProvider> rtots = topicRepo.queryResources(TopicType.RTOT_POPUP);
        if (rtots.size() > 0) {
            String key = rtots.get(0).getKey();
            if (topicsObj.has(key)) {
                PrefsStore.Editor editor = prefs.edit();
                editor.setRtotPopupShown(false);
                editor.apply();
            }
        }

        Map<String, String> topicPairs = new HashMap<>();
        Map<String, TopicCase> topicCaseMap = new HashMap<>();
        // Topics unknown locally, or whose case cannot be built, are skipped. The case filter
        // decides only banner membership; lifetime pairing below is applied whether or not the
        // case passed the filter.
        for (Map.Entry<String, JsonElement> topic : topicsObj.entrySet()) {
            String key = topic.getKey();
            JsonObject remoteTopic = JsonUtils.toObject(topic.getValue());
            ContextProvider localTopic = topicRepo.findResource(key);
            if (localTopic == null) {
                continue;
            }

            TopicCase topicCase = TestCaseFactory.create(key, remoteTopic, false, localTopic.getLanguage(), idProvider.getNextId());
            if (topicCase == null) {
                continue;
            }

            if (filter.matches(topicCase, localTopic.getType())) {
                topicCaseMap.put(key, topicCase);
            }

            if (useLifetime) {
                // Pairs a stored local non-rule case id with the incoming rule case id, for
                // local-lifetime topics only. A repeated local case id keeps the last pair.
                if (localTopic.getType() == TopicType.LOCAL_LIFE_TIME && topicCase.isRuleCase()) {
                    TopicCase localCase = localStore.getLocalCase(key);
                    if (localCase != null && !TextUtils.isEmpty(localCase.getCaseId()) && !localCase.isRuleCase()) {
                        topicPairs.put(localCase.getCaseId(), topicCase.getCaseId());
                    }
                }
            }
        }

        if (topicPairs.size() > 0) {
            pilotUpdater.logParams(topicPairs);
        }

        AdConfig6.Builder builder = new AdConfig6.Builder();
        builder.setBanners(new ArrayList<>(topicCaseMap.values()));
        AdConfig6 config = builder.build();

        settings.notifyChanged(config);
        LogUtils.log("RemoteConfigUpdateMgr", "updatePilotConfigFromRemote succeed.");
        callback.onConfigReady(source, topicCaseMap);
    }

    /**
     * Only non-empty values overwrite stored ids; an absent or empty device_id or ap_uid keeps the
     * previous value.
     */
    public final void saveUids(JsonObject data) {
        PreferenceModule.Editor uidEditor = uidStore.edit();
        JsonObject uids = JsonUtils.getObject(data, "uids");
        String deviceId = JsonUtils.getString(uids, "device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            uidEditor.putDeviceId(deviceId);
        }
        String apUid = JsonUtils.getString(uids, "ap_uid");
        if (!TextUtils.isEmpty(apUid)) {
            uidEditor.putApUid(apUid);
        }
        uidEditor.apply();
    }

    /**
     * The device id is read when the posted task runs, not when the toast is requested. Only its
     * first two characters are shown.
     */
    public final void showDeviceIdToast() {
        if (!SensitivityChecker.shouldShowToast(appContext)) {
            return;
        }

        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = uidStore.getStore().getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                Toast.makeText(appContext, "device_id前两位为: " + deviceId.substring(0, 2) + "...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every task receives the event only after shouldDispatch accepts it.
     */
    public void dispatchEvent(int eventId) {
        if (!shouldDispatch(eventId)) {
            return;
        }

        for (ConfigTask task : tasks) {
            task.dispatch(eventId);
        }
    }

    /**
     * Dispatch requires store mode 1. Events 1001, 1007 and 1008 are allowed in the background;
     * all others need the app in the foreground.
     */
    public final boolean shouldDispatch(int eventId) {
        AppUidStore store = uidStore.getStore();
        if (store.getMode() != 1) {
            return false;
        }

        boolean isEnabled = lifecycle.isForeground() || Arrays.asList(new Integer[]{1001, 1007, 1008}).contains(eventId);
        if (!isEnabled) {
            return false;
        }

        // Events 1004 and 1005 are throttled by their own configured intervals (in seconds)
        if (eventId == 1004) {
            // Example: with an interval of 60 s, events at t and t + 30 s leave the second
            // rejected. A rejected event does not update the time, so the window counts from the
            // last accepted event.
            long lastDispatchTime = getLastEvent1004Time();
            if (System.currentTimeMillis() - lastDispatchTime < idProvider.getInterval1004() * 1000L) {
                return false;
            }
            setLastEvent1004Time(System.currentTimeMillis());
        } else if (eventId == 1005) {
            long lastDispatchTime = getLastEvent1005Time();
            if (System.currentTimeMillis() - lastDispatchTime < idProvider.getInterval1005() * 1000L) {
                return false;
            }
            setLastEvent1005Time(System.currentTimeMillis());
        }

        return true;
    }

    @Override
    public void onResume() {
        showDeviceIdToast();
    }

    public void stopTasks() {
        for (ConfigTask task : tasks) {
            task.stop();
        }
    }

    /**
     * Registers this instance with the lifecycle again, through a different method from the
     * constructor's addSessionListener.
     */
    public void startSync() {
        lifecycle.registerSessionListener(this);
    }

    public final void setLastEvent1004Time(long newTime) {
        lastEvent1004Time = newTime;
    }

    public final long getLastEvent1004Time() {
        return lastEvent1004Time;
    }

    public void setLastEvent1005Time(long newTime) {
        lastEvent1005Time = newTime;
    }

    public long getLastEvent1005Time() {
        return lastEvent1005Time;
    }
}
