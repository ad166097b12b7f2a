package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/** The settings list: group titles and the rows their renderers draw. */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDislikeContext {
    public final Context context;
    public final List<SettingItem> items;

    public SettingAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<SettingItem>();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own type, so a renderer always creates the holder it binds.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SettingItem item = items.get(viewType);
        if (item.renderer == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.setting_item_group_title, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return item.renderer.createViewHolder(context, this, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        if (item.renderer == null) {
            ((TextView) holder.itemView).setText(item.titleRes);
        } else {
            item.renderer.bindViewHolder(context, this, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
