package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/** One feature the done page recommends: its type (the feature it opens), icon and texts. */
public class RecommendItem {

    private final String type;
    private final int iconRes;
    private final int titleRes;
    private final int descRes;
    private final int actionRes;

    public RecommendItem(String type, int iconRes, int titleRes, int descRes, int actionRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.actionRes = actionRes;
    }

    public String getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return HSApplication.getContext().getString(titleRes);
    }

    public String getDescription() {
        return HSApplication.getContext().getString(descRes);
    }

    public String getActionText() {
        return HSApplication.getContext().getString(actionRes);
    }
}
