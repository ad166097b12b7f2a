package com.drabevik.max.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GitBranchInfoItem implements DislikeItemRenderer<VersionViewHolder> {

    /**
     * This renderer always reports itself disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public VersionViewHolder createViewHolder(Context context, IDislikeContext callback, ViewGroup parent) {
        return new VersionViewHolder(VersionViewHolder.createItemView(context));
    }

    @Override
    public int getLayoutRes() {
        return VersionViewHolder.getLayoutRes();
    }

    @Override
    public void bindViewHolder(Context context, IDislikeContext callback, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are ignored, so binding one is a no-op.
        if (!(holder instanceof VersionViewHolder)) return;

        final VersionViewHolder version = (VersionViewHolder) holder;

        // The version label is a fixed string. The subtitle is cleared and the row is made
        // non-clickable so taps do nothing.
        version.versionView.setText("Branch: release");
        version.subtitleView.setText("");

        version.rootView.setClickable(false);
    }

    @Override
    public void release() {

    }
}
