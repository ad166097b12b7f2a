package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingNotificationActivity;

/** Settings entry that opens the notification switches screen. */
public class FourthOtherSetting implements DislikeItemRenderer<VersionViewHolder> {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return VersionViewHolder.getLayoutRes();
    }

    @Override
    public VersionViewHolder createViewHolder(Context context, IDislikeContext callback, ViewGroup parent) {
        return new VersionViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(final Context context, IDislikeContext callback, RecyclerView.ViewHolder holder, int position) {
        VersionViewHolder row = (VersionViewHolder) holder;
        row.versionView.setText(R.string.setting_notification_title);
        row.subtitleView.setText("");
        row.rootView.setOnClickListener(v -> context.startActivity(new Intent(context, SettingNotificationActivity.class)));
    }

    @Override
    public void release() {
    }
}
