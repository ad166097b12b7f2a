/*
 * Topic service that answers config, status and resource queries for topics and applies remote
 * config updates. initServices must succeed first, because it fills the store, cache, resolver and
 * callback fields that nearly every other method dereferences. updateTopics passes incoming cases
 * through event reporting, a possible flush of the event callback, and the variation resolver. It
 * then sends two intents naming the fetched topics and the preload-ready topics. Preloading loads
 * a topic's resources and downloads them; on completion it applies the case and sends the
 * fetch-finished intent. Topics queued in pendingPreloadTopics are preloaded together by
 * preloadTopics.
 */
package com.drabevik.max.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;
import net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig.TopicConfig;

public class TopicConfigServiceImpl extends TopicProvider implements ResourceObserver {
    /**
     * All module and service fields below stay null until initServices sets them.
     */
    public LocalConfigStore remoteConfigStore;
    public ResourceCache resourceCache;
    public VariationResolver variationResolver;
    public AbstractResourceStore topicMetaStore;
    public AutopilotCallback eventCallback;
    public PrefsStore eventLogger;
    public TopicStatusStore topicStatusStore;
    public PreferenceModule preloadManager;

    /**
     * Filled by addPreloadTopics and read by preloadTopics. Being a set, it holds each topic ID
     * once.
     */
    public Set<String> pendingPreloadTopics = new HashSet<>();

    @Override
    public void preloadTopic(String topicId) {
        // Null or empty IDs, and topics for which the resolver finds no case, are ignored.
        if (!TextUtils.isEmpty(topicId)) {
            final TopicCase propertySet = this.variationResolver.findCase(topicId);
            if (propertySet != null) {
                List<Resource> resources = new ArrayList<>();
                // The loader's callback adds every reported resource to the list and returns false
                // each time.
                ResourceLoader.loadResources(this.context, propertySet, new ResourceLoader.ResourceCallback() {
                    @Override
                    public boolean onResource(@NonNull Resource resource) {
                        resources.add(resource);
                        return false;
                    }
                });
                // Nothing is downloaded when the case has no resources. After the download
                // completes, the case is applied with true and the fetch-finished intent is sent,
                // but only if the topic's meta is still found. A non-OBJECTS topic also has its
                // stored config value read first.
                if (!resources.isEmpty()) {
                    ResourceDownloader.getInstance().downloadResources(resources, topicId, new Runnable() {
                        public void run() {
                            ContextProvider topicMeta = TopicConfigServiceImpl.this.topicMetaStore.findResource(topicId);
                            if (topicMeta != null) {
                                if (topicMeta.getType() != TopicType.OBJECTS) {
                                    TopicConfigServiceImpl.this.remoteConfigStore.getConfigValue(topicId);
                                }
                                TopicConfigServiceImpl.this.variationResolver.apply(propertySet, true);
                                TopicConfigServiceImpl.this.broadcastConfigFetchFinished(Collections.singletonList(topicId));
                            }

                        }
                    });
                }
            }
        }
    }


    @Override
    public boolean initServices() {
        this.remoteConfigStore = this.getModule(LocalConfigStore.class);
        if (this.remoteConfigStore == null) {
            return false;
        } else {
            this.resourceCache = this.getModule(ResourceCache.class);
            if (this.resourceCache == null) {
                return false;
            } else {
                BaseAppModule baseModule = this.getModule(BaseAppModule.class);
                if (baseModule == null) {
                    return false;
                } else {
                    this.topicMetaStore = this.getModule(AbstractResourceStore.class);
                    if (this.topicMetaStore == null) {
                        return false;
                    } else {
                        this.topicStatusStore = this.getModule(TopicStatusStore.class);
                        if (this.topicStatusStore == null) {
                            return false;
                        } else {
                            this.preloadManager = this.getService(PreferenceModule.class);
                            if (this.preloadManager == null) {
                                return false;
                            } else {
                                this.eventCallback = this.getService(AutopilotCallback.class);
                                if (this.eventCallback == null) {
                                    return false;
                                } else {
                                    this.eventLogger = this.getService(PrefsStore.class);
                                    if (this.eventLogger == null) {
                                        return false;
                                    } else {
                                        this.variationResolver = new VariationResolverImpl(this.context, this.remoteConfigStore, this.resourceCache, baseModule, new RtotTopicFilter());
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    @NonNull
    public TopicStatusImpl getTopicStatus(String topicId) {
        // Before initServices has set the status store, both flags are false. Otherwise a status
        // exists when the store holds a record, and enabled comes from isTopicEnabled.
        if (this.topicStatusStore == null) {
            return new TopicStatusImpl(false, false);
        } else {
            boolean statusExist = this.topicStatusStore.getStatus(topicId) != null;
            boolean isEnabled = this.isTopicEnabled(topicId);
            return new TopicStatusImpl(statusExist, isEnabled);
        }
    }

    @Override
    @Nullable
    public TopicConfig getTopicConfig(String topicIdent) {
        // Same lookup as getTopicConfigVariation, with no event tag.
        return this.getTopicConfigVariation(topicIdent, null);
    }

    @Override
    @NonNull
    public List<Resource> getResources(List<String> topics) {
        // Needs initServices to have built the resolver.
        return this.variationResolver.resolveResources(topics);
    }


    @Override
    public void resetTopics(List<String> topics) {
        // A null or empty list does nothing. Each stored status is rewritten with its ID and
        // expire time kept and an empty string as the second constructor argument.
        if (!CollectionUtils.isEmpty(topics)) {
            List<TopicStatusRecord> statuses = this.topicStatusStore.getStatuses(topics);
            List<TopicStatusRecord> updatedStatuses = new ArrayList<>();
            Iterator<TopicStatusRecord> iterator = statuses.iterator();

            while (iterator.hasNext()) {
                TopicStatusRecord status = iterator.next();
                updatedStatuses.add(new TopicStatusRecord(status.getId(), "", status.getExpireTime()));
            }

            this.topicStatusStore.saveStatuses(updatedStatuses);
            // The resolver is reset after the status write. The ActionModule is notified only if
            // that service is available.
            this.variationResolver.reset(topics);
            ActionModule actionModule = this.getService(ActionModule.class);
            if (actionModule != null) {
                actionModule.notifyTopicsChanged(topics);
            }

        }
    }

    @Override
    @NonNull
    public String getTopicValue(String key) {
        return this.topicMetaStore.resolveKey(key);
    }

    @Override
    @Nullable
    public TopicConfig getTopicConfigVariation(final String topicId, final String eventTag) {
        // Returns null before initServices has set both stores, when the topic's meta is missing,
        // or when the resolver has no default case for the topic.
        if (this.topicMetaStore != null && this.topicStatusStore != null) {
            ContextProvider topicMeta = this.topicMetaStore.findResource(topicId);
            if (topicMeta == null) {
                DebugLog.d(this.context, "getVariation error: topic '" + topicId + "' is not found.");
                return null;
            } else {
                final TopicCase propertySet = this.variationResolver.getDefaultCase(topicId);
                if (propertySet == null) {
                    DebugLog.w(this.context, "getVariation error: default case of topic '" + topicId + "' not found.");
                    return null;
                } else {
                    TopicFetchState topicState = this.preloadManager.getState();
                    // setFetchRequired receives whether the topic is of type OBJECTS. A true
                    // result only logs a warning, and the config is still returned.
                    if (topicState.setFetchRequired(topicMeta.getType() == TopicType.OBJECTS)) {
                        LogUtils.w("Autopilot-Warning", "Topic: " + topicId + " gets variation before the SDK successfully fetched the remote config.");
                    }

                    final TopicConfig config = new TopicConfig(this.getAccountKey(), propertySet, topicMeta);
                    config.setEventTag(eventTag);
                    // Topics that are not preloadable run config.reportIfEligible on the scheduler here.
                    // Preloadable ones get it in notifyTopicConfigs when configs arrive.
                    if (!topicMeta.getType().isPreloadable()) {
                        TaskScheduler.execute(new Runnable() {
                            public void run() {
                                config.reportIfEligible(TopicConfigServiceImpl.this.eventCallback, TopicConfigServiceImpl.this.topicStatusStore);
                            }
                        });
                    }

                    return config;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public void updateTopics(TopicConfigUpdate configUpdate) {
        final List<TopicCase> propertySets = configUpdate.getBanners();
        // With no banners the resolver is still updated, but no events, flush or intents follow.
        if (CollectionUtils.isEmpty(propertySets)) {
            this.variationResolver.update(configUpdate);
        } else {
            // notifyTopicConfigs does its work later on the scheduler. reportRemoteConfigEvent and
            // triggerPreload check the cache and stored config right away, before
            // variationResolver.update below.
            this.notifyTopicConfigs((propertySets));
            this.reportRemoteConfigEvent(propertySets);
            this.triggerPreload(propertySets);
            this.variationResolver.update(configUpdate);
            List<String> updatedTopics = new ArrayList<>();
            List<String> readyTopics = new ArrayList<>();
            // Topics without a cached case are announced as fetched, the others as ready to preload
            for (TopicCase set : propertySets) {
                // Default cases are neither announced nor offered for preload. Example: cases A
                // (default), B (nothing cached) and C (cached) give updatedTopics [B] and
                // readyTopics [C].
                if (set.isDefault()) {
                    continue;
                }
                // The cache is checked after variationResolver.update has run.
                TopicCase cachedSet = this.resourceCache.getResource(set.getTopicId());
                String id = set.getTopicId();
                if (cachedSet == null) {
                    updatedTopics.add(id);
                    continue;
                }
                readyTopics.add(id);
            }
            this.broadcastConfigFetchFinished(updatedTopics);
            this.broadcastPreloadReady(readyTopics);
        }
    }

    @Override
    public void addPreloadTopics(Collection<? extends String> topics) {
        // Duplicates collapse, and nothing is preloaded until preloadTopics runs.
        this.pendingPreloadTopics.addAll(topics);
    }

    @Override
    public void removePreloadTopics(Collection<? extends String> topics) {
        this.pendingPreloadTopics.removeAll(topics);
    }

    @Override
    public void preloadTopics() {
        // Logs only when topics are queued.
        if (this.pendingPreloadTopics.size() > 0) {
            LogUtils.d("Autopilot-Preload", "autoPreloadResource autoPreloadTopics = " + this.pendingPreloadTopics.toString());
        }

        // Topics stay queued after preloading, so every call preloads the whole set again until
        // removePreloadTopics drops them.
        Iterator<String> iterator = this.pendingPreloadTopics.iterator();

        while (iterator.hasNext()) {
            String topic = iterator.next();
            this.preloadTopic(topic);
        }

    }

    public final void broadcastConfigFetchFinished(@NonNull List<String> updatedTopics) {
        // An empty list sends nothing. The intent is built on the scheduler, limited to this app's
        // package, and carries the topic IDs plus a true result flag. Failures are only logged.
        if (updatedTopics.size() != 0) {
            TaskScheduler.execute(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
                        intent.setPackage(TopicConfigServiceImpl.this.context.getPackageName());
                        intent.putExtra("EXTRA_UPDATE_TOPICS", (String[]) updatedTopics.toArray(new String[0]));
                        intent.putExtra("EXTRA_RESULT", true);
                        SensitivityChecker.startService(TopicConfigServiceImpl.this.context, intent);
                    } catch (Exception e) {
                        LogUtils.e("TopicConfigServiceImpl", "RemoteConfig.exception:" + e.getMessage());
                    }
                }
            });
        }
    }

    public final void broadcastPreloadReady(@NonNull List<String> preloadableTopics) {
        // Unlike broadcastConfigFetchFinished, this sends on the calling thread and sets no result
        // flag. An empty list sends nothing.
        if (preloadableTopics.size() != 0) {
            try {
                Intent preloadReadyIntent = new Intent("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE");
                preloadReadyIntent.setPackage(this.context.getPackageName());
                preloadReadyIntent.putExtra("EXTRA_UPDATE_TOPICS", (String[]) preloadableTopics.toArray(new String[0]));
                SensitivityChecker.startService(this.context, preloadReadyIntent);
            } catch (Exception e) {
                LogUtils.e("TopicConfigServiceImpl", "notifyReadyToPreloadResource.exception:" + e.getMessage());
            }

        }
    }

    /**
     * Runs on the scheduler. Each case with preloadable meta gets a TopicConfig and its reportIfEligible call.
     * Missing meta is only logged.
     */
    public final void notifyTopicConfigs(final List<TopicCase> propertySets) {
        // The list is iterated on the scheduler thread, after this method has returned.
        TaskScheduler.execute(new Runnable() {
            public void run() {
                Iterator<TopicCase> iterator = propertySets.iterator();

                while (iterator.hasNext()) {
                    TopicCase propertySet = iterator.next();
                    ContextProvider topicMeta = TopicConfigServiceImpl.this.topicMetaStore.findResource(propertySet.getTopicId());
                    if (topicMeta == null) {
                        DebugLog.d(TopicConfigServiceImpl.this.context, "TopicMeta of topic '" + propertySet.getTopicId() + "' is nil");
                    } else if (topicMeta.getType().isPreloadable()) {
                        TopicConfig config = new TopicConfig(TopicConfigServiceImpl.this.getAccountKey(), propertySet, topicMeta);
                        config.reportIfEligible(TopicConfigServiceImpl.this.eventCallback, TopicConfigServiceImpl.this.topicStatusStore);
                    }
                }

            }
        });
    }

    public final boolean isTopicEnabled(String topicIdent) {
        // A topic counts as enabled only when the resolver has a default case for it and that case
        // is not marked default. A missing case gives false.
        TopicCase propertySet = this.variationResolver.getDefaultCase(topicIdent);
        if (propertySet == null) {
            return false;
        } else {
            return !propertySet.isDefault();
        }
    }

    public final void reportRemoteConfigEvent(List<TopicCase> propertySets) {
        // A topic qualifies only if its case is not default, its meta exists with a type other
        // than OBJECTS, and it has neither a cached case nor a stored config value.
        final List<String> topicIds = new ArrayList<>();
        for (TopicCase propertySet : propertySets) {
            if (!propertySet.isDefault()) {
                ContextProvider topicMeta = this.topicMetaStore.findResource(propertySet.getTopicId());
                // Only topics with no config in memory or in storage are reported
                if (topicMeta == null
                        || topicMeta.getType() == TopicType.OBJECTS
                        || this.resourceCache.getResource(propertySet.getTopicId()) != null
                        || this.remoteConfigStore.getConfigValue(propertySet.getTopicId()) != null) {
                    continue;
                }
                topicIds.add(propertySet.getTopicId());
            }
        }

        // One get_remote_config event is logged per call, however many topics qualify. Its value
        // is the session value from eventLogger, read on the scheduler.
        if (topicIds.isEmpty()) {
            return;
        }

        TaskScheduler.execute(new Runnable() {
            public void run() {
                AutopilotCallback callback = TopicConfigServiceImpl.this.eventCallback;
                AutopilotEvent.SimpleEventBuilder builder = AutopilotEvent.builder("get_remote_config");
                builder.setValue(TopicConfigServiceImpl.this.eventLogger.getSessionValue());
                callback.logEvent(builder.build());
            }
        });
    }

    public final void triggerPreload(List<TopicCase> propertySets) {
        // isLog becomes true at the first non-default, preloadable topic whose incoming case
        // differs, per isSameConfig, from both the stored config and the cached case. The scan
        // stops there.
        boolean isLog = false;
        Iterator<TopicCase> iterator = propertySets.iterator();

        while (iterator.hasNext()) {
            TopicCase set = iterator.next();
            if (!set.isDefault()) {
                ContextProvider meta = this.topicMetaStore.findResource(set.getTopicId());
                if (meta != null && meta.getType().isPreloadable() && isSameConfig(set, this.remoteConfigStore.getConfigValue(set.getTopicId())) && isSameConfig(set, this.resourceCache.getResource(set.getTopicId()))) {
                    isLog = true;
                    break;
                }
            }
        }

        // A match flushes the event callback once, on the scheduler.
        if (isLog) {
            TaskScheduler.execute(new Runnable() {
                public void run() {
                    TopicConfigServiceImpl.this.eventCallback.flush();
                }
            });
        }

    }


    // True when the two cases differ or only one of them is present
    public static boolean isSameConfig(@Nullable TopicCase propertySet1, @Nullable TopicCase propertySet2) {
        // Identical references, including two nulls, give false. Two distinct cases with equal
        // case IDs also give false, while a case compared against null gives true.
        if (propertySet1 == propertySet2) {
            return false;
        } else {
            return propertySet1 != null && propertySet2 != null ? !propertySet1.getCaseId().equals(propertySet2.getCaseId()) : true;
        }
    }
}
