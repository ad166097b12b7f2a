package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.shortvideo.view.detail.ShortVideoGalleryDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The title row over one app's videos in the short-video clean list: the app, the size of its
 * videos and a check box for all of them, which follows their own check boxes. Clicking the row
 * opens the video gallery.
 */
public class AppGroupItem extends AbstractFlexibleItem<QQRowViewHolder> implements ItemController<QQRowViewHolder> {

    private final JunkItem firstItem;
    private final List<VideoCleanItem> children = new ArrayList<>();
    private long groupSize;
    private boolean checked;

    public AppGroupItem(JunkItem firstItem) {
        this.firstItem = firstItem;
    }

    public void addChild(VideoCleanItem child) {
        children.add(child);
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }

    /** Checked when every video of the app is. */
    public void refreshCheckState() {
        boolean all = !children.isEmpty();
        for (VideoCleanItem child : children) {
            if (child.getCheckState() != 2) {
                all = false;
                break;
            }
        }
        checked = all;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_qq_item_row;
    }

    @Override
    public QQRowViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new QQRowViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, QQRowViewHolder holder, int position, List payloads) {
        holder.showApp(firstItem.getPackageName());
        // The row opens the gallery of the found videos, by age.
        holder.itemView.setOnClickListener(v -> ShortVideoGalleryDetailActivity.start(v.getContext()));
        holder.size.setText(new FileSizeFormatter(groupSize).sizeText);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            for (VideoCleanItem child : children) {
                if ((child.getCheckState() == 2) != isChecked) {
                    child.setChecked(isChecked);
                }
            }
            checked = isChecked;
            adapter.notifyDataSetChanged();
        });
    }
}
