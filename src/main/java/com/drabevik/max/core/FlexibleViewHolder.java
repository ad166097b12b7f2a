package com.drabevik.max.core;

import android.view.View;

/** Another name of {@link ItemViewHolder}. */
public class FlexibleViewHolder extends ItemViewHolder {

    public FlexibleViewHolder(View view, ItemAdapter adapter) {
        super(view, adapter);
    }
}
