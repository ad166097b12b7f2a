package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/** A titled group of settings rows. */
public class SettingGroup {
    public final int titleRes;
    public final List<DislikeItemRenderer> items = new ArrayList<>();

    public SettingGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public void addItem(DislikeItemRenderer item) {
        items.add(item);
    }
}
