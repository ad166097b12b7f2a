/*
 * One step row in a short-video scan list. It fills the title, content and icon from resource ids
 * and shows a spinner until markChecked switches it to a checked mark. The flag only goes from
 * false to true. markChecked changes no view, so the row shows the new state only when the adapter
 * binds it again.
 */
package com.drabevik.max.core;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bridazo.test.R;

import java.util.List;

public class ShortVideoScanItem extends AbstractFlexibleItem<ShortVideoScanItem.ShortVideoScanHolder> {

    public int titleRes;
    public int contentRes;
    public int iconRes;
    /**
     * Starts false, and no method here sets it back to false.
     */
    public boolean checked;

    public ShortVideoScanItem(int titleRes, int contentRes, int iconRes) {
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.iconRes = iconRes;
    }

    @Override
    public boolean equals(final Object o) {
        // Uses identity equality: two items built with the same resources still count as different
        // rows.
        return this == o;
    }

    @Override
    public ShortVideoScanHolder createViewHolder(final ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        return new ShortVideoScanHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public int getLayoutRes() {
        return com.bridazo.test.R.layout.specific_clean_short_video_item_scan;
    }

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, final ShortVideoScanHolder holder, final int position, final List payloads) {
        holder.title.setText(titleRes);
        holder.content.setText(contentRes);
        // The icon goes in as the view's background, not as its image content.
        holder.icon.setBackgroundResource(iconRes);
        // Each branch sets the visibility of both the spinner and the image, so a recycled holder
        // never keeps the state of an earlier row.
        if (checked) {
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setImageResource(com.bridazo.test.R.drawable.specific_clean_ic_round_checked);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void markChecked() {
        checked = true;
    }

    /**
     * Keeps the looked-up views so that binds do not search the layout again.
     */
    public static class ShortVideoScanHolder extends ItemViewHolder {

        public TextView title;
        public TextView content;
        public AppCompatImageView icon;
        public AppCompatImageView image;
        public ProgressBar progressBar;

        public ShortVideoScanHolder(final View itemView, final ItemAdapter adapter) {
            super(itemView, adapter);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            icon = itemView.findViewById(R.id.icon);
            image = itemView.findViewById(R.id.image);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public void addAnimators(@NonNull final List<Animator> animators, final int position, final boolean isScrollingUp) {
            AnimationUtils2.addItemAnimator(animators, itemView, 1f, 0.2f);
        }
    }
}
