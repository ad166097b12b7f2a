/*
 * Fluent holder for an item's text, icon resource, gravity and padding; each setter returns this
 * so calls can be chained.
 */
package com.drabevik.max.core;

public class ItemBuilder {
    /**
     * Until set, gravity is 2, padding is 0, text is null and the icon resource is 0.
     */
    public int gravity = 2;
    public int iconRes;
    public int padding = 0;
    public CharSequence text = null;

    public int getPadding() {
        return this.padding;
    }

    public int getGravity() {
        return this.gravity;
    }

    public CharSequence getText() {
        return this.text;
    }

    public ItemBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ItemBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ItemBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public ItemBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }
}
