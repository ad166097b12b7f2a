/*
 * Holds a name and a label; both fields are public, so the getters and setters are not the only
 * way in.
 */
package com.drabevik.max.core;

public class ItemInfo {
    public String name;

    public String label;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String url) {
    }

    public void setDuration(long duration) {
    }
}
