package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;

import java.util.List;

/**
 * One app's cache in the short-video clean list: the app, its cache size and a check box.
 * Check state: 2 selected, 0 not.
 */
public class AppSizeItem extends AbstractFlexibleItem<QQRowViewHolder> {

    private final ShortVideoCleanViewModel viewModel;
    private final String packageName;
    private final long size;
    private TotalGroupItem parent;
    private long offset;

    public AppSizeItem(ShortVideoCleanViewModel viewModel, String packageName, long size) {
        this.viewModel = viewModel;
        this.packageName = packageName;
        this.size = size;
    }

    public void setParent(TotalGroupItem parent) {
        this.parent = parent;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public int getCheckState() {
        return viewModel.isPackageSelected(packageName) ? 2 : 0;
    }

    /** How far the row moves when it leaves with the clean. */
    public void setOffset(long offset) {
        this.offset = offset;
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
        holder.showApp(packageName);
        holder.size.setText(new FileSizeFormatter(size).sizeText);
        holder.itemView.setTranslationY(-offset);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(getCheckState() == 2);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> viewModel.setPackageSelected(packageName, isChecked));
    }
}
