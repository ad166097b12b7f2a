package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/**
 * A scan row: icon and title, a spinner until its scan has finished, then the size it found.
 */
public class ScanningItem extends AbstractFlexibleItem<ScanningItem.ViewHolder> {

    public final int titleRes;
    public final int iconRes;
    private boolean dividerHidden;
    private ScanResult2 loadState;

    public ScanningItem(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public void setDividerHidden(boolean dividerHidden) {
        this.dividerHidden = dividerHidden;
    }

    public void setLoadState(ScanResult2 loadState) {
        this.loadState = loadState;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_short_video_item_scanning;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.icon.setImageResource(iconRes);
        holder.title.setText(titleRes);
        holder.divider.setVisibility(dividerHidden ? View.GONE : View.VISIBLE);
        boolean finished = loadState != null && loadState.isFinished();
        holder.progressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
        holder.size.setVisibility(finished ? View.VISIBLE : View.GONE);
        if (finished) {
            holder.size.setText(new FileSizeFormatter(loadState.getSize()).sizeText);
        }
    }

    public static class ViewHolder extends ItemViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView size;
        public final ProgressBar progressBar;
        public final View divider;

        public ViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            size = view.findViewById(R.id.size);
            progressBar = view.findViewById(R.id.progress_bar);
            divider = view.findViewById(R.id.divider);
        }
    }
}
