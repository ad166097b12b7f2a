/*
 * Mutable holder for a notification's title, summary, visibility, enabled flag and level. Each
 * setter returns the same instance, so calls chain, as in new
 * NotificationConfig().setTitle(t).setLevel(2). Fields start as null, false and 0 until they are
 * set.
 */
package com.drabevik.max.core;

public class NotificationConfig {
    public String title;
    public boolean visible;
    public boolean enabled;
    public String summary;
    public int level;

    public NotificationConfig setTitle(String title) {
        this.title = title;

        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSummary() {
        return summary;
    }

    // the priority is not stored
    public NotificationConfig setPriority(int priority) {

        return this;
    }

    public NotificationConfig setEnabled(boolean enabled) {
        this.enabled = enabled;

        return this;
    }

    public NotificationConfig setSummary(String summary) {
        this.summary = summary;

        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public NotificationConfig setVisible(boolean visible) {
        this.visible = visible;

        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NotificationConfig setLevel(int level) {
        this.level = level;

        return this;
    }
}
