package com.drabevik.max.core;

import androidx.recyclerview.widget.RecyclerView;

/** A row bound to the {@link ItemController} that heads it. */
public interface ItemBindable<VH extends RecyclerView.ViewHolder, C extends ItemController> extends AdapterItem<VH> {

    default C getController() {
        return null;
    }

    default void setController(C controller) {
    }

    default C getAdapter() {
        return getController();
    }

    default void setAdapter(C controller) {
        setController(controller);
    }
}
