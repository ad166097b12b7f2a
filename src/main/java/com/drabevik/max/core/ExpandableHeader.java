package com.drabevik.max.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A row whose sub rows the {@link ItemAdapter} shows under it when expanded (from the start, unless it says otherwise). */
public interface ExpandableHeader<VH extends RecyclerView.ViewHolder, S extends AdapterItem> extends AdapterItem<VH> {

    @Override
    List<S> getSubItems();

    @Override
    default boolean isExpanded() {
        return true;
    }

    default int getItemType() {
        return 0;
    }
}
