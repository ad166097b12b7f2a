package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.model.JunkWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row under a junk category: one app's or folder's junk (its wrapper), or a group of items
 * (system caches), shown with its own items below it.
 */
public class JunkSubCategory implements ExpandableHeader<JunkRowHolder, JunkChildItem>, JunkRowHolder.Selectable {

    private final Context context;
    private final String category;
    private final List<JunkChildItem> subItems = new ArrayList<>();
    private JunkWrapper junkWrapper;
    private JunkCategory parent;
    private boolean expanded;
    private JunkChildItem.OnRemovedListener onRemovedListener;

    public JunkSubCategory(Context context, String category) {
        this.context = context;
        this.category = category;
    }

    public void addSubItem(JunkChildItem child) {
        subItems.add(child);
    }

    @Override
    public List<JunkChildItem> getSubItems() {
        return subItems;
    }

    public void setJunkWrapper(JunkWrapper wrapper) {
        this.junkWrapper = wrapper;
    }

    public JunkWrapper getJunkWrapper() {
        return junkWrapper;
    }

    public void setOnRemovedListener(JunkChildItem.OnRemovedListener listener) {
        this.onRemovedListener = listener;
    }

    public void setParent(JunkCategory parent) {
        this.parent = parent;
    }

    public JunkCategory getParent() {
        return parent;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    /** Its own junk when it has no items below it, otherwise the ticked items' junk. */
    public long getSelectedSize() {
        if (subItems.isEmpty()) {
            return junkWrapper != null && junkWrapper.isSelected() ? junkWrapper.getSize() : 0L;
        }
        long size = 0;
        for (JunkChildItem child : subItems) {
            if (child.getJunkWrapper().isSelected()) {
                size += child.getJunkWrapper().getSize();
            }
        }
        return size;
    }

    public boolean isSelected() {
        if (subItems.isEmpty()) {
            return junkWrapper != null && junkWrapper.isSelected();
        }
        for (JunkChildItem child : subItems) {
            if (child.getJunkWrapper().isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        if (junkWrapper != null) {
            junkWrapper.setSelected(selected);
        }
        for (JunkChildItem child : subItems) {
            child.getJunkWrapper().setSelected(selected);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_detail_sub_category_item;
    }

    @Override
    public JunkRowHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkRowHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, JunkRowHolder holder, int position, List payloads) {
        String title = junkWrapper != null ? junkWrapper.getTitle() : JunkCategory.titleOf(category);
        holder.bind(title, getSelectedSize(), isSelected(), adapter, this);
    }
}
