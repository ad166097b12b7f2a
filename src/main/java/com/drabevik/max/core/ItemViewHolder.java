package com.drabevik.max.core;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The holder of an {@link ItemAdapter} row; it knows its adapter and gives the row's animators. */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ItemAdapter adapter;

    public ItemViewHolder(View view, ItemAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    public ItemViewHolder(View view, ItemAdapter adapter, boolean stickyHeader) {
        this(view, adapter);
    }

    public View getContentView() {
        return itemView;
    }

    /** Adds the animators played when the row first scrolls into view (animations enabled). */
    public void addAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    public void onBindPosition(int position) {
    }

    public void onRecycle(int position) {
    }

    public boolean canDrag() {
        return false;
    }

    public boolean canSwipe() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && adapter != null) {
            adapter.toggleSelection(position);
        }
    }

    public void onItemPressed(int position) {
    }

    public void onItemReleased(int position) {
    }
}
