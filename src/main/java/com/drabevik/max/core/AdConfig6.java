/*
 * Holds one set of ad configuration: lists of ad units, adapters, events, URLs and three TopicCase
 * groups, plus settings, policy, tracking and a string map, any of which may be null. The nested
 * Builder collects values through chainable setters, and its build() passes them to the
 * constructor. The constructor wraps most lists as read-only views through unmodifiableOrNull.
 * Getters return the stored fields, which are also public and final.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AdConfig6 {
    @Nullable
    public final List<ContextProvider> adUnits;
    @Nullable
    public final List<AdapterConfig> adapters;
    @Nullable
    public final List<EventConfig> events;
    @Nullable
    public final List<String> urls;
    @Nullable
    public final List<TopicCase> banners;
    @Nullable
    public final List<TopicCase>  rewards;
    @Nullable
    public final List<TopicCase> callbacks;
    @Nullable
    public final SettingsConfig settings;
    @Nullable
    public final PolicyConfig policy;
    @Nullable
    public final TrackingConfig tracking;
    /**
     * Stored as the caller's map without wrapping, so later changes to that map are visible
     * through this field.
     */
    @Nullable
    public final Map<String, String> extras;

    /**
     * Parameter order differs from field order (events comes before adapters), so callers must
     * match positions, as build() does. Null arguments stay null. Lists passed through
     * unmodifiableOrNull become read-only views over the caller's list rather than copies, so
     * later changes to the original list still show through.
     */
    public AdConfig6(@Nullable final List<ContextProvider> adUnits,
                     @Nullable final List<EventConfig> events,
                     @Nullable final List<AdapterConfig> adapters,
                     @Nullable final List<String> urls,
                     @Nullable final List<TopicCase> banners,
                     @Nullable final List<TopicCase> rewards,
                     @Nullable final List<TopicCase> callbacks,
                     @Nullable final SettingsConfig settings,
                     @Nullable final PolicyConfig policy,
                     @Nullable final TrackingConfig tracking,
                     @Nullable final Map<String, String> extras,
                     @Nullable final OptionsConfig options) {

        this.adUnits = unmodifiableOrNull(adUnits);
        this.events = unmodifiableOrNull(events);
        this.adapters = unmodifiableOrNull(adapters);
        this.urls = unmodifiableOrNull(urls);
        this.banners = unmodifiableOrNull(banners);
        this.rewards = rewards;
        this.callbacks = unmodifiableOrNull(callbacks);
        this.settings = settings;
        this.policy = policy;
        this.tracking = tracking;
        this.extras = extras;
    }

    /**
     * Returns null for null input, otherwise a read-only view from Collections.unmodifiableList.
     * The wildcard lets a List of a subtype be exposed as List<T> without copying. Calling add or
     * set on the result throws UnsupportedOperationException.
     */
    public static <T> List<T> unmodifiableOrNull(@Nullable final List<? extends T> list) {
        return list == null ? null : Collections.unmodifiableList(list);
    }
    /**
     * Mutable collector for AdConfig6 values in which every field starts null. Each setter stores
     * its argument and returns this so calls can be chained, e.g. new
     * Builder().setUrls(list).setPolicy(p).build(). The fields are public, so they can also be
     * assigned directly before build().
     */
    public static final class Builder {
        @Nullable
        public List<ContextProvider> adUnits;
        @Nullable
        public List<AdapterConfig> adapters;
        @Nullable
        public List<TopicCase> callbacks;
        @Nullable
        public List<EventConfig> events;
        @Nullable
        public List<TopicCase> banners;
        @Nullable
        public  List<TopicCase> rewards;
        @Nullable
        public List<String> urls;
        @Nullable
        public Map<String, String> extras;
        @Nullable
        public SettingsConfig settings;
        @Nullable
        public TrackingConfig tracking;
        @Nullable
        public PolicyConfig policy;
        @Nullable
        public OptionsConfig options;

        public Builder setAdUnits(@Nullable final List<ContextProvider> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public Builder setAdapters(@Nullable final List<AdapterConfig> adapters) {
            this.adapters = adapters;
            return this;
        }

        public Builder setEvents(@Nullable final List<EventConfig> events) {
            this.events = events;
            return this;
        }

        public Builder setUrls(@Nullable final List<String> urls) {
            this.urls = urls;
            return this;
        }
        public Builder setBanners(@Nullable final List<TopicCase> banners) {
            this.banners = banners;
            return this;
        }

        public Builder setRewards(@Nullable final  List<TopicCase> rewards) {
            this.rewards = rewards;
            return this;
        }

        public Builder setCallbacks(@Nullable List<TopicCase> callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setSettings(@Nullable final SettingsConfig settings) {
            this.settings = settings;
            return this;
        }

        public Builder setPolicy(@Nullable final PolicyConfig policy) {
            this.policy = policy;
            return this;
        }

        public Builder setTracking(@Nullable final TrackingConfig tracking) {
            this.tracking = tracking;
            return this;
        }

        public Builder setExtras(@Nullable final Map<String, String> extras) {
            this.extras = extras;
            return this;
        }


        public Builder setOptions(@Nullable final OptionsConfig options) {
            this.options = options;
            return this;
        }

        /**
         * Creates a new AdConfig6 from whatever the fields hold at this moment, and unset fields
         * pass null. The builder keeps its values, so calling build() again yields another
         * instance sharing the same list objects.
         */
        public AdConfig6 build() {
            return new AdConfig6(adUnits, events, adapters, urls, banners, rewards, callbacks, settings, policy, tracking, extras, options);
        }
    }

    /**
     * The getters return the stored reference directly, so null means the value was never set or
     * was passed as null.
     */
    @Nullable
    public SettingsConfig getSettings() {
        return settings;
    }

    @Nullable
    public TrackingConfig getTracking() {
        return tracking;
    }

    @Nullable
    public List<ContextProvider> getAdUnits() {
        return adUnits;
    }

    @Nullable
    public List<AdapterConfig> getAdapters() {
        return adapters;
    }

    @Nullable
    public List<TopicCase> getCallbacks() {
        return callbacks;
    }

    @Nullable
    public List<String> getUrls() {
        return urls;
    }

    @Nullable
    public List<EventConfig> getEvents() {
        return events;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @Nullable
    public List<TopicCase> getBanners() {
        return banners;
    }

    @Nullable
    public List<TopicCase> getRewards() {
        return rewards;
    }

    @Nullable
    public PolicyConfig getPolicy() {
        return policy;
    }
}
