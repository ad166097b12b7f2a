package com.drabevik.max.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * bindViewHolder takes a plain RecyclerView.ViewHolder, so implementations cast it to VH
 * themselves.
 */
public interface DislikeItemRenderer<VH extends RecyclerView.ViewHolder> {
    void bindViewHolder(Context context, IDislikeContext iDislikeContext, RecyclerView.ViewHolder viewHolder, int i);

    VH createViewHolder(Context context, IDislikeContext iDislikeContext, ViewGroup viewGroup);

    @LayoutRes
    int getLayoutRes();

    boolean isEnabled();

    void release();
}
