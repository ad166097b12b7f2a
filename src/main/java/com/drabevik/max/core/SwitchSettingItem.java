package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A settings row with a title and a switch bound to one stored setting. */
public abstract class SwitchSettingItem implements DislikeItemRenderer<SwitchSettingItem.SwitchViewHolder> {

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public SwitchCompat switchView;

        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.setting_item_title);
            switchView = itemView.findViewById(R.id.setting_item_switch);
        }
    }

    public abstract int getTitleRes();

    public abstract boolean isChecked(Context context);

    public abstract void setChecked(Context context, boolean checked);

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.setting_item_switch;
    }

    @Override
    public SwitchViewHolder createViewHolder(Context context, IDislikeContext callback, ViewGroup parent) {
        return new SwitchViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(final Context context, final IDislikeContext callback, RecyclerView.ViewHolder holder, final int position) {
        final SwitchViewHolder switchHolder = (SwitchViewHolder) holder;
        switchHolder.titleView.setText(getTitleRes());
        switchHolder.switchView.setOnCheckedChangeListener(null);
        switchHolder.switchView.setChecked(isChecked(context));
        switchHolder.switchView.setOnCheckedChangeListener((buttonView, checked) -> setChecked(context, checked));
        switchHolder.itemView.setOnClickListener(v -> switchHolder.switchView.toggle());
    }

    @Override
    public void release() {
    }
}
