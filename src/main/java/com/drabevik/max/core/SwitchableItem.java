/*
 * Titled item whose checked state can be read and set.
 */
package com.drabevik.max.core;

public interface SwitchableItem {
    String getTitle();

    boolean isChecked();

    void setChecked(boolean checked);
}
