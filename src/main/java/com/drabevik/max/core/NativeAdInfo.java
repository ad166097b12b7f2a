/*
 * Holds the display fields of one native ad and exposes them through AdInfoContract. A Builder
 * collects values in public fields, and build passes the builder to the constructor, which copies
 * the fields this class exposes. Source, extras and raw data always come back null, rating is
 * always 0, and setRating and setTag have no effect. The underlying ad object is kept untyped and
 * handed back unchanged.
 */
package com.drabevik.max.core;

import org.json.JSONObject;

@Deprecated
public class NativeAdInfo implements AdInfoContract {
    public boolean closable;
    public boolean clickable;
    public String title;
    public String body;
    public String callToAction;
    public String description;
    public String iconUrl;
    public String mediaUrl;
    public String imageUrl;
    /**
     * Untyped handle to the underlying ad, returned by getNativeAd with no checks or casts.
     */
    public Object nativeAd;
    public String advertiser;

    /**
     * Leaves every field at its default, which is null for strings and the ad object and false for
     * both flags.
     */
    public NativeAdInfo() {
    
    }

    /**
     * Reads each value through the Builder's static getters at construction time. Later changes to
     * the builder do not affect this object, though the nativeAd reference is the same object the
     * builder holds.
     */
    public NativeAdInfo(Builder builder) {
        title = Builder.getTitle(builder);
        closable = Builder.isClosable(builder);
        body = Builder.getBody(builder);
        imageUrl = Builder.getImageUrl(builder);
        iconUrl = Builder.getIconUrl(builder);
        mediaUrl = Builder.getMediaUrl(builder);
        callToAction = Builder.getCallToAction(builder);
        Builder.getTag(builder);
        Builder.getSource(builder);
        advertiser = Builder.getAdvertiser(builder);
        Builder.getLandingUrl(builder);
        nativeAd = Builder.getNativeAd(builder);
        clickable = Builder.isClickable(builder);
        Builder.isRewarded(builder);
        Builder.isAutoPlay(builder);
        Builder.getSubtitle(builder);
        description = Builder.getDescription(builder);
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Does nothing, so getRating keeps returning 0.
     */
    @Override
    public void setRating(int rating) {
    
    }

    /**
     * Does nothing, and the builder's tag is not stored either.
     */
    @Override
    public void setTag(String tag) {
    
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always null, even when the builder had a source set.
     */
    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    @Override
    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public int getRating() {
        return 0;
    }

    @Override
    public boolean isClosable() {
        return closable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    /**
     * Extras and raw data are not kept, so both getters return null.
     */
    @Override
    public JSONObject getExtras() {
        return null;
    }

    @Override
    public JSONObject getRawData() {
        return null;
    }

    /**
     * Builder
     */
    public static final class Builder {
        /**
         * Callers set these public fields directly; there are no setters, and unset values stay
         * null or false.
         */
        public String title;
        public String imageUrl;
        public String iconUrl;
        public String body;
        public String callToAction;
        public String mediaUrl;
        public String description;
        public String tag;
        public Object nativeAd;
        public String source;
        public String advertiser;
        public boolean closable;
        public boolean clickable;
        public boolean rewarded;
        public boolean autoPlay;
        public String landingUrl;
        public String subtitle;
        
        /**
         * Static getters take the builder as an argument; they are what the NativeAdInfo
         * constructor reads from.
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }
        
        public static String getIconUrl(Builder builder) {
            return builder.iconUrl;
        }
        
        public static String getImageUrl(Builder builder) {
            return builder.imageUrl;
        }
        
        public static String getBody(Builder builder) {
            return builder.body;
        }
        
        public static String getCallToAction(Builder builder) {
            return builder.callToAction;
        }
        
        public static String getMediaUrl(Builder builder) {
            return builder.mediaUrl;
        }
        
        public static String getDescription(Builder builder) {
            return builder.description;
        }
        
        public static String getTag(Builder builder) {
            return builder.tag;
        }
        
        public static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }
        
        public static Object getNativeAd(Builder builder) {
            return builder.nativeAd;
        }
        
        public static String getSource(Builder builder) {
            return builder.source;
        }
        
        public static String getAdvertiser(Builder builder) {
            return builder.advertiser;
        }
        
        public static String getLandingUrl(Builder builder) {
            return builder.landingUrl;
        }
        
        public static boolean isClosable(Builder builder) {
            return builder.closable;
        }
        
        public static boolean isClickable(Builder builder) {
            return builder.clickable;
        }
        
        public static boolean isRewarded(Builder builder) {
            return builder.rewarded;
        }
        
        public static boolean isAutoPlay(Builder builder) {
            return builder.autoPlay;
        }

        /**
         * Each call creates a new NativeAdInfo from the builder's current values, so one builder
         * can produce several objects.
         */
        public NativeAdInfo build() {
            return new NativeAdInfo(this);
        }
    }
}
