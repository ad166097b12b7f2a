package com.drabevik.max.core;

import android.graphics.drawable.Drawable;

/**
 * What one themed plant-tree prompt shows: picture, title (with the part to highlight),
 * description and button text.
 */
public class PlantTreeDialogInfo {
    private final Drawable icon;
    private final String title;
    private final String highlight;
    private final String desc;
    private final String button;

    public PlantTreeDialogInfo(Drawable icon, String title, String highlight, String desc, String button) {
        this.icon = icon;
        this.title = title;
        this.highlight = highlight;
        this.desc = desc;
        this.button = button;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getDesc() {
        return desc;
    }

    public String getButton() {
        return button;
    }
}
