package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.R;

import java.util.List;

/**
 * A row of the QQ scan: the kind's name, a spinner while scanning, then the size found.
 */
public class QQCleanScanItem extends AbstractFlexibleItem<QQCleanScanItem.ViewHolder> {

    private static final int[] TITLES = {R.string.qq_type_group_chat, R.string.qq_type_chat, R.string.qq_type_received_files,
            R.string.qq_type_voice, R.string.qq_type_videos, R.string.qq_type_saved_pictures, R.string.qq_type_junk};

    public final int type;
    private final QQCleanViewModel viewModel;
    private final Observer<Long> sizeObserver;
    private Long size;
    private ItemAdapter adapter;
    private boolean released;

    public QQCleanScanItem(AppCompatActivity activity, int type) {
        this.type = type;
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
        sizeObserver = value -> {
            size = value;
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.indexOf(this));
            }
        };
        viewModel.getTypeSizeData(type).observe(activity, sizeObserver);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_qq_item_scan;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this.adapter = adapter;
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        this.adapter = adapter;
        holder.title.setText(TITLES[type]);
        if (size == null) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(new FormatSizeBuilder(size).sizeWithUnit);
        }
    }

    @Override
    public void release() {
        viewModel.getTypeSizeData(type).removeObserver(sizeObserver);
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    public static class ViewHolder extends ItemViewHolder {
        public final TextView title;
        public final TextView size;
        public final ProgressBar progressBar;

        public ViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            title = view.findViewById(R.id.title);
            size = view.findViewById(R.id.size);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }
}
