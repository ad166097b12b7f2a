package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/** A kind of junk in the detail list (system, app, ad, memory, residual) over its sub-categories. */
public class JunkCategory implements ExpandableHeader<JunkRowHolder, JunkSubCategory>, JunkRowHolder.Selectable {

    private final String category;
    private final List<JunkSubCategory> subItems = new ArrayList<>();
    private boolean expanded = true;

    public JunkCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void addSubItem(JunkSubCategory subCategory) {
        subItems.add(subCategory);
    }

    @Override
    public List<JunkSubCategory> getSubItems() {
        return subItems;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public long getSelectedSize() {
        long size = 0;
        for (JunkSubCategory sub : subItems) {
            size += sub.getSelectedSize();
        }
        return size;
    }

    public boolean isSelected() {
        for (JunkSubCategory sub : subItems) {
            if (sub.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        for (JunkSubCategory sub : subItems) {
            sub.setSelected(selected);
        }
    }

    /** The category's title, by its kind. */
    public static String titleOf(String category) {
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK":
                return HSApplication.getContext().getString(R.string.system_junk);
            case "CATEGORY_APP_JUNK":
                return HSApplication.getContext().getString(R.string.app_junk_cache_install);
            case "CATEGORY_AD_JUNK":
                return HSApplication.getContext().getString(R.string.path_rule_file_cache);
            case "CATEGORY_MEMORY_JUNK":
                return HSApplication.getContext().getString(R.string.memory_junk);
            case "CATEGORY_RESIDUAL_JUNK":
                return HSApplication.getContext().getString(R.string.residual_junk);
            case "CATEGORY_APK_JUNK":
                return HSApplication.getContext().getString(R.string.apk_junk);
            default:
                return HSApplication.getContext().getString(R.string.junk_files);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_detail_category_item;
    }

    @Override
    public JunkRowHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkRowHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, JunkRowHolder holder, int position, List payloads) {
        holder.bind(titleOf(category), getSelectedSize(), isSelected(), adapter, this);
    }
}
