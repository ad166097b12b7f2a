package com.drabevik.max.core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The {@link VersionInfoDelegate} row, labelled with the git branch ("Branch: release").
 */
public class GitBranchInfoItem extends VersionInfoDelegate {

    @Override
    public void bindViewHolder(Context context, IDislikeContext callback, RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(context, callback, holder, position);
        if (holder instanceof VersionViewHolder) {
            ((VersionViewHolder) holder).versionView.setText("Branch: release");
        }
    }
}
