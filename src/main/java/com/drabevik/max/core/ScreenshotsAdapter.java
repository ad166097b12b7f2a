package com.drabevik.max.core;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.Set;

/** The screenshots grid: photo grid over the manager's screenshots and their selection. */
public class ScreenshotsAdapter extends PhotoGridAdapter {
    public ScreenshotsAdapter(Activity activity, RecyclerView recyclerView, PhotoCategory category) {
        super(activity, null, PhotoCleanerManager.getInstance().getScreenshots());
    }

    @Override
    List<ImageInfo> load() {
        return PhotoCleanerManager.getInstance().getScreenshotsImages();
    }

    public List<ImageInfo> getSelectedImages() {
        return getSelected();
    }

    public void clearSelection() {
        selection.clearSelection();
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void removeSelectedImages(Set<ImageInfo> batch) {
        removeItems(batch);
    }

    public void selectImage(ImageInfo image) {
        selection.selectImage(image);
        notifyDataSetChanged();
    }
}
