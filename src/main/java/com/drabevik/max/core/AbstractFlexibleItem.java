package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An {@link ItemAdapter} row: it inflates its layout into a holder and binds it through
 * bindViewHolder (or onBindViewHolder), and keeps its enabled/selectable/hidden/drag/swipe flags.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements AdapterItem<VH> {

    protected boolean enabled = true;
    protected boolean hidden = false;
    protected boolean selectable = true;
    protected boolean draggable = false;
    protected boolean swipeable = false;

    @Override
    public int getLayoutRes() {
        return getLayoutId();
    }

    @Override
    public abstract VH createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public void bindViewHolder(ItemAdapter adapter, VH holder, int position, List payloads) {
        onBindViewHolder(adapter, holder, position, payloads);
    }

    public void onBindViewHolder(ItemAdapter adapter, VH holder, int position, List payloads) {
        bindViewHolder(adapter, holder, position);
    }

    /** Rows that don't use payloads bind here. */
    public void bindViewHolder(ItemAdapter adapter, VH holder, int position) {
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
