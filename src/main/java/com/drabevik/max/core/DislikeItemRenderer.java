/*
 * Describes one row type of a RecyclerView dislike list: its layout, how holders are created and
 * bound, whether it is enabled, and a release step.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public interface DislikeItemRenderer<VH extends RecyclerView.ViewHolder> {
    /**
     * Receives the base holder type rather than VH, so implementations cast it back to their own
     * holder.
     */
    void bindViewHolder(Context context, IDislikeContext callback, RecyclerView.ViewHolder holder, int position);

    VH createViewHolder(Context context, IDislikeContext callback, ViewGroup parent);

    @LayoutRes
    int getLayoutRes();

    boolean isEnabled();

    void release();
}
