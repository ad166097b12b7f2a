package com.drabevik.max.core;

import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * The videos of the last short-video scan, for the gallery, and their deletion.
 */
public class ShortVideoViewModel extends ViewModel {

    public List<JunkItem> getJunkItems() {
        return JunkScanManager.getInstance().getJunkItems();
    }

    /** Deletes the videos and forgets them. */
    public void removeItems(List<JunkItem> items) {
        for (JunkItem item : items) {
            item.delete();
        }
        JunkScanManager.getInstance().removeJunkItems(items);
    }
}
