package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-cache group of the short-video clean list: a title with the selected size; clicking it
 * shows or hides the apps.
 */
public class TotalGroupItem extends AbstractFlexibleItem<QQRowViewHolder> {

    private final String title;
    private final List<AppSizeItem> children = new ArrayList<>();
    private boolean checkable = true;
    private long totalSize;
    private long selectedSize;
    private boolean expanded;

    public TotalGroupItem(String title) {
        this.title = title;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void addChild(AppSizeItem child) {
        children.add(child);
    }

    public List<AppSizeItem> getChildren() {
        return children;
    }

    @Override
    public List<AppSizeItem> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** The height the group's selected rows take when they leave with the clean. */
    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    public boolean hasCheckedChildren() {
        for (AppSizeItem child : children) {
            if (child.getCheckState() == 2) {
                return true;
            }
        }
        return false;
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
        holder.icon.setImageResource(R.drawable.specific_clean_ic_color_dustbin);
        holder.title.setText(title);
        holder.size.setText(new FileSizeFormatter(totalSize).sizeText);
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = adapter.indexOf(this);
            if (adapter.isExpanded(index)) {
                adapter.collapse(index);
            } else {
                adapter.expand(index);
            }
            expanded = adapter.isExpanded(index);
        });
    }
}
