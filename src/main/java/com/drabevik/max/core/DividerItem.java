package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/**
 * A thin separator row between list sections.
 */
public class DividerItem extends AbstractFlexibleItem<RecyclerView.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_list_divider;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(getLayoutId(), parent, false)) {
        };
    }
}
