package com.drabevik.max.core;

/**
 * A video in the short-video gallery, with whether it is selected.
 */
public class ShortVideoItem {

    private final JunkItem junkItem;
    private boolean selected;

    public ShortVideoItem(JunkItem junkItem) {
        this.junkItem = junkItem;
    }

    public JunkItem getJunkItem() {
        return junkItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
