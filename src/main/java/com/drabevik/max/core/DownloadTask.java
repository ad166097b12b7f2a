/*
 * Declares accessors for a loaded ad: its content (title, body, images, icon, call to action,
 * creative, URLs), its timing (load, show and expire times) and its origin (network, source,
 * placement). It also covers state (loaded, shown, expired, click count) and JSON forms.
 * withPlacement is the only member that takes an argument, and it returns a DownloadTask.
 */
package com.drabevik.max.core;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DownloadTask {
    int getPriority();
    StubProvider getAdType();
    boolean isClickable();
    AdStyle getAdStyle();
    boolean isExpired();
    int getWidth();
    int getHeight();
    String getTitle();
    String getBody();
    DownloadTask withPlacement(String placement);
    String getPlacement();
    List<String> getImageUrls();
    String getIconUrl();
    long getLoadTime();
    String getCallToAction();
    long getExpireTime();
    long getShowTime();
    String getAdChoicesUrl();
    String getAdId();
    Map<String, String> getExtras();
    boolean isVideo();
    boolean isNative();
    boolean isLoaded();
    String getNetwork();
    String getSource();
    JSONObject toJson();
    boolean isShown();
    int getClickCount();
    String getStatus();
    boolean isRewarded();
    String getCreative();
    String getLandingUrl();
    String getImpressionUrl();
    ImageInfo getImageInfo();
    List<String> getTags();
    JSONObject getMetaJson();
}
