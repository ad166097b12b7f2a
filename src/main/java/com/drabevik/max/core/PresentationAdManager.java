package com.drabevik.max.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads and promotions shown in the app lock's presentation area, and the contents registered
 * for it. Ads never fill in this build: every fetch answers "no ad".
 */
public class PresentationAdManager {

    /** A promotion or fallback shown in the presentation area. */
    public static class PresentationAd {
        public View content;
        private final int type;
        private final int showType;

        public PresentationAd(int type, int showType, View content) {
            this.type = type;
            this.showType = showType;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public int getShowType() {
            return showType;
        }

        public void release() {
            content = null;
        }
    }

    private static final PresentationAdManager INSTANCE = new PresentationAdManager();

    private final List<Object> contents = new ArrayList<>();
    private boolean presentationEnabled;
    private boolean adDisplayed;

    public static PresentationAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object content) {
        contents.add(content);
    }

    public void setPresentationEnabled(boolean enabled) {
        presentationEnabled = enabled;
    }

    public void setAdDisplayed(boolean displayed) {
        adDisplayed = displayed;
    }

    /** An ad may be shown while the presentation is on and none was shown yet. */
    public boolean canShowAd() {
        return presentationEnabled && !adDisplayed;
    }

    public boolean shouldHoldAds() {
        return false;
    }

    public boolean isLoadingAd() {
        return false;
    }

    public boolean isSensitiveApp(String packageName) {
        return false;
    }

    public NativeAdWrapper getNormalAd() {
        return null;
    }

    public NativeAdWrapper fetchNativeAd() {
        return null;
    }

    public PresentationAd getPromoteAd() {
        return null;
    }

    public PresentationAd getFallbackAd() {
        return null;
    }
}
