package com.drabevik.max.core;

/**
 * What a promote item shows: icon, title, description, button text and the feature it opens.
 */
public class PromoteData {

    public final int iconRes;
    public final String title;
    public final String description;
    public final String buttonText;
    public final String target;

    public PromoteData(int iconRes, String title, String description, String buttonText, String target) {
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.target = target;
    }
}
