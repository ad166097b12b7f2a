package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list section: a title row that expands or collapses on click, showing its app rows beneath it
 * (inside the section's own view).
 */
public class ExpandableHeaderItem extends AbstractFlexibleItem<ExpandableHeaderItem.ViewHolder> {

    public final Context context;
    public final List<AppLockItem> childItems = new ArrayList<>();
    public String title = "";
    public boolean expanded;

    public ExpandableHeaderItem(Context context) {
        this.context = context;
    }

    public void addItem(AppLockItem item) {
        if (!childItems.contains(item)) {
            childItems.add(item);
        }
    }

    public void removeItem(AppLockItem item) {
        childItems.remove(item);
    }

    public List<AppLockItem> getChildItems() {
        return childItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Orders the apps by label. */
    public void sortItems() {
        Collections.sort(childItems, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
    }

    /** Re-reads each app's lock state. */
    public void refreshItems() {
        for (AppLockItem item : childItems) {
            item.refresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app_lock_section;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, final ViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.arrowView.setText(expanded ? "\u25B2" : "\u25BC");
        holder.childContainer.removeAllViews();
        if (expanded) {
            LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
            for (AppLockItem item : childItems) {
                AppLockItem.ViewHolder childHolder = item.createViewHolder(adapter, inflater, holder.childContainer);
                item.onBindViewHolder(adapter, childHolder, position, payloads);
                holder.childContainer.addView(childHolder.itemView);
            }
        }
        holder.titleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                int index = adapter.indexOf(ExpandableHeaderItem.this);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View titleRow;
        final TextView titleView;
        final TextView arrowView;
        final LinearLayout childContainer;

        ViewHolder(View itemView) {
            super(itemView);
            titleRow = itemView.findViewById(R.id.app_lock_section_title_row);
            titleView = itemView.findViewById(R.id.app_lock_section_title);
            arrowView = itemView.findViewById(R.id.app_lock_section_arrow);
            childContainer = itemView.findViewById(R.id.app_lock_section_children);
        }
    }
}
