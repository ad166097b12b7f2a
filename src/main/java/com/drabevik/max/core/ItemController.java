package com.drabevik.max.core;

import androidx.recyclerview.widget.RecyclerView;

/** A row that heads and controls other rows (they reach it through ItemBindable). */
public interface ItemController<VH extends RecyclerView.ViewHolder> extends AdapterItem<VH> {
}
