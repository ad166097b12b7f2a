/*
 * A list footer item whose text depends on hasMore. Because hasMore is a public mutable field, the
 * item must be rebound after it changes for the text to update. Its attach, bind-listener and
 * release hooks do nothing.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

public class LoadMoreItem implements AdapterItem<RecyclerView.ViewHolder> {
    public boolean hasMore;

    public LoadMoreItem(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isLoadMoreItem() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_more_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        // The holder wraps a freshly inflated layout each time it is created.
        return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (!(viewHolder instanceof LoadMoreViewHolder)) {
            return;
        }
        LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
        holder.statusText.setText(hasMore ? context.getString(R.string.loading_more)
                : context.getString(R.string.no_more_data));
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBind(@Nullable ItemListener provider) {

    }

    @Override
    public void release() {

    }
}
