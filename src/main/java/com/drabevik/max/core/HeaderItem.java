package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list section whose rows are shown beneath the title, inside the section's own view.
 */
public class HeaderItem extends AbstractFlexibleItem<HeaderItem.ViewHolder> {

    public String title;
    public final List<AbstractFlexibleItem> children = new ArrayList<>();

    public HeaderItem(String title) {
        this.title = title;
    }

    @SuppressWarnings("rawtypes")
    public void addChild(AbstractFlexibleItem child) {
        children.add(child);
    }

    public List<AbstractFlexibleItem> getChildren() {
        return children;
    }

    /** Rebinds the section the next time the list draws it. */
    public void refresh() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_header;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.childContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (AbstractFlexibleItem child : children) {
            RecyclerView.ViewHolder childHolder = child.createViewHolder(adapter, inflater, holder.childContainer);
            child.bindViewHolder(adapter, childHolder, position, payloads);
            holder.childContainer.addView(childHolder.itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final LinearLayout childContainer;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_header_title);
            childContainer = itemView.findViewById(R.id.list_header_children);
        }
    }
}
