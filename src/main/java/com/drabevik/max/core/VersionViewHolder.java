package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A settings row with a label and a subtitle, used for the build information rows. */
public class VersionViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView versionView;
    public TextView subtitleView;

    public VersionViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        versionView = itemView.findViewById(R.id.setting_item_title);
        subtitleView = itemView.findViewById(R.id.setting_item_subtitle);
    }

    public static int getLayoutRes() {
        return R.layout.setting_item_info;
    }

    public static View createItemView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutRes(), null);
    }
}
