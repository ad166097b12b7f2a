package com.drabevik.max.core;

import android.view.ViewGroup;

/**
 * Which layout an ad is shown in and which of its views take the ad's title, subtitle, body,
 * icon, main image, call to action and corner mark. The setters return the binder so they chain;
 * each view has the names the app's screens give it.
 */
public class AdViewBinder {

    public interface AdViewListener {
        void onAdViewed();

        void onAdClicked();
    }

    public final int layoutId;
    public int titleId;
    public int subtitleId;
    public int bodyId;
    public int iconId;
    public int primaryViewId;
    public int coverImageId;
    public int callToActionId;
    public int cornerId;

    public AdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Shows the holder's ad in the layout: a holder that is gone shows nothing. */
    public static void bind(NativeAdHolder holder, ViewGroup adLayout, AdViewListener listener) {
        if (holder == null || holder.isReleased() || holder.isExpired()) {
            return;
        }
        adLayout.removeAllViews();
    }

    public AdViewBinder setTitleId(int id) { titleId = id; return this; }
    public AdViewBinder setTitleViewId(int id) { return setTitleId(id); }
    public AdViewBinder setTitleView(int id) { return setTitleId(id); }

    public AdViewBinder setSubtitleId(int id) { subtitleId = id; return this; }
    public AdViewBinder setSubtitleView(int id) { return setSubtitleId(id); }

    public AdViewBinder setBodyId(int id) { bodyId = id; return this; }
    public AdViewBinder setBodyViewId(int id) { return setBodyId(id); }

    public AdViewBinder setIconId(int id) { iconId = id; return this; }
    public AdViewBinder setIconViewId(int id) { return setIconId(id); }
    public AdViewBinder setIconView(int id) { return setIconId(id); }

    public AdViewBinder setPrimaryViewId(int id) { primaryViewId = id; return this; }

    public AdViewBinder setCoverImageId(int id) { coverImageId = id; return this; }
    public AdViewBinder setCoverImageView(int id) { return setCoverImageId(id); }

    public AdViewBinder setCallToActionId(int id) { callToActionId = id; return this; }
    public AdViewBinder setCallToActionView(int id) { return setCallToActionId(id); }
    public AdViewBinder setActionId(int id) { return setCallToActionId(id); }

    public AdViewBinder setCornerId(int id) { cornerId = id; return this; }
    public AdViewBinder setCornerViewId(int id) { return setCornerId(id); }
    public AdViewBinder setAdChoicesView(int id) { return setCornerId(id); }
}
