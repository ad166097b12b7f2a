package com.bridazo.test.main.item;

import android.view.View;

import com.drabevik.max.cn.HotTool;

/**
 * Click listener bound to one HotTool; every click calls its listener's onToolClicked with no
 * arguments.
 */
public final class HotToolsItemView$1 implements View.OnClickListener {
    final HotTool model;
    final HotToolsItemView itemView;
    public HotToolsItemView$1(final HotToolsItemView itemView, HotTool model) {
        this.itemView = itemView;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        this.model.listener.onToolClicked();
    }
}
