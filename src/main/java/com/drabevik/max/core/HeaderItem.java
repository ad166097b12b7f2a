package com.drabevik.max.core;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A section header row of an {@link ItemAdapter}: a title (or an item count), the size of what is
 * selected, and a select-all check box when a listener is set. Its children are shown under it
 * (it starts expanded).
 */
public class HeaderItem extends AbstractFlexibleItem<HeaderItem.ViewHolder> {

    private final String title;
    private final int count;
    private long size = -1;
    private boolean checked;
    private CheckedChangeListener listener;
    private final List<AdapterItem> children = new ArrayList<>();
    private ItemAdapter boundAdapter;

    public HeaderItem() {
        this(null, -1);
    }

    public HeaderItem(String title) {
        this(title, -1);
    }

    /** A header that shows how many rows it heads. */
    public HeaderItem(int count) {
        this(null, count);
    }

    private HeaderItem(String title, int count) {
        this.title = title;
        this.count = count;
        setSelectable(false);
    }

    public void addChild(AdapterItem child) {
        children.add(child);
    }

    @Override
    public List<AdapterItem> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return true;
    }

    /** Shows the header's (and its children's) current state again. */
    public void refresh() {
        if (boundAdapter != null) {
            boundAdapter.notifyDataSetChanged();
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        // One view type for all headers; the view is built in code.
        return HeaderItem.class.hashCode();
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        boundAdapter = adapter;
        String text = title != null ? title : (count >= 0 ? String.valueOf(count) : "");
        holder.titleView.setText(text);
        holder.sizeView.setVisibility(size >= 0 ? View.VISIBLE : View.GONE);
        if (size >= 0) {
            holder.sizeView.setText(new FileSizeFormatter(size).sizeText);
        }
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            checked = isChecked;
            if (listener != null) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    public static class ViewHolder extends ItemViewHolder {
        public final TextView titleView;
        public final TextView sizeView;
        public final CheckBox checkBox;

        ViewHolder(ViewGroup parent, ItemAdapter adapter) {
            this(new LinearLayout(parent.getContext()), adapter);
        }

        private ViewHolder(LinearLayout row, ItemAdapter adapter) {
            super(row, adapter);
            int pad = DimensionUtils.dpToPx(row.getContext(), 16);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = new TextView(row.getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            sizeView = new TextView(row.getContext());
            row.addView(sizeView);
            checkBox = new CheckBox(row.getContext());
            row.addView(checkBox);
        }
    }
}
