package com.drabevik.max.core;

/** One row of the settings list: a group title (titleRes) or a setting (renderer). */
public class SettingItem {
    public final int titleRes;
    public final DislikeItemRenderer renderer;

    public SettingItem(int titleRes) {
        this.titleRes = titleRes;
        this.renderer = null;
    }

    public SettingItem(DislikeItemRenderer renderer) {
        this.titleRes = 0;
        this.renderer = renderer;
    }

    public void onDestroy() {
        if (renderer != null) {
            renderer.release();
        }
    }
}
