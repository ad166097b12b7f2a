package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the settings screen.
 */
public class SettingGroup {

    public final int titleRes;
    public final List<Object> items = new ArrayList<>();

    public SettingGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public void addItem(Object item) {
        items.add(item);
    }
}
