/*
 * RecyclerView adapter over a list of AdapterItems, each of which binds its own holder.
 * getItemViewType records the first item seen for each view type in itemTypes, and
 * onCreateViewHolder later uses that item to build holders of that type, so a type must be
 * reported before holders are made for it. The constructor copies the given items into the
 * adapter's own list. Inserts notify the exact range; clearing releases every item and refreshes
 * all rows.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AdapterItem> items = new ArrayList<>();
    public Context context;
    public SparseArray<AdapterItem<? extends RecyclerView.ViewHolder>> itemTypes
            = new SparseArray<>();

    public MultiTypeAdapter(Context context, List<AdapterItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void clearItems() {
        try {
            releaseItems();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public AdapterItem<? extends RecyclerView.ViewHolder> getItem(int position) {
        // Only an empty list gives null; any other out-of-range position throws.
        if (items.isEmpty()) {
            return null;
        }
        return items.get(position);
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    public void releaseItems() {
        for (AdapterItem<? extends RecyclerView.ViewHolder> item : items) {
            item.release();
        }

        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem<? extends RecyclerView.ViewHolder> item = items.get(position);

        if (item == null) {
            // A null entry reports view type 0. Unless some real item uses type 0, no item is
            // registered for it, so it gets an EmptyViewHolder.
            return 0;
        }

        if (itemTypes.indexOfKey(item.getViewType()) < 0) {
            itemTypes.put(item.getViewType(), item);
        }

        return item.getViewType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = items.get(position);

        if (item == null) {
            return;
        }

        item.bindViewHolder(context, holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        AdapterItem<? extends RecyclerView.ViewHolder> item = itemTypes.get(viewType);

        if (item == null) {
            // A type with no registered item gets a holder on a blank View instead of failing.
            return new EmptyViewHolder();
        }

        return item.createViewHolder(context);
    }

    public void addItems(int start, List<AdapterItem> list) {
        // A negative position is clamped to 0; a position past the end still throws from the list.
        if (start < 0) {
            start = 0;
        }
        items.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(int position, AdapterItem<RecyclerView.ViewHolder> item) {
        if (position < 0) {
            position = 0;
        }
        items.add(position, item);
        notifyItemInserted(position);
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder() {
            super(new View(context));
        }
    }

}
