package com.drabevik.max.core;

import org.json.JSONObject;

/**
 * What an ad dialog reads of one native ad (NativeAdInfo holds it).
 */
public interface AdInfoContract {
    String getDescription();

    void setRating(int rating);

    void setTag(String tag);

    String getTitle();

    String getSource();

    String getBody();

    String getImageUrl();

    String getIconUrl();

    String getMediaUrl();

    String getCallToAction();

    String getAdvertiser();

    Object getNativeAd();

    int getRating();

    boolean isClosable();

    boolean isClickable();

    JSONObject getExtras();

    JSONObject getRawData();
}
