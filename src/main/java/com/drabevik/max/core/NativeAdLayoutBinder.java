package com.drabevik.max.core;

/** Which views of a native ad layout show the ad's title, subtitle, icon, button, cover and corner. */
public class NativeAdLayoutBinder {

    public final int layoutId;
    public int titleId;
    public int subtitleId;
    public int iconId;
    public int actionButtonId;
    public int coverImageId;
    public int cornerId;

    public NativeAdLayoutBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setSubtitleId(int subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setActionButtonId(int actionButtonId) {
        this.actionButtonId = actionButtonId;
    }

    public void setCoverImageId(int coverImageId) {
        this.coverImageId = coverImageId;
    }

    public void setCornerId(int cornerId) {
        this.cornerId = cornerId;
    }

    /** The body text of the ad: the subtitle slot. */
    public void setBodyId(int bodyId) {
        this.subtitleId = bodyId;
    }

    public void setActionId(int actionId) {
        this.actionButtonId = actionId;
    }

    /** The ad's main image: the cover slot. */
    public void setPrimaryViewId(int primaryViewId) {
        this.coverImageId = primaryViewId;
    }
}
