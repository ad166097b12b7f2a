package com.drabevik.max.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.tormerio.device.common.HSAppInfo;

import java.util.List;

/** The grid of apps to add to the game accelerator; a tap picks the app. */
public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.AppHolder> {
    private final List<HSAppInfo> apps;
    private final Activity activity;
    private final AppSelectViewModel viewModel;

    public AppSelectAdapter(List<HSAppInfo> apps, Activity activity, AppSelectViewModel viewModel) {
        this.apps = apps;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.accelerator_add_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        HSAppInfo app = apps.get(position);
        holder.nameView.setText(AppNameUtils.getAppName(activity, app.getPackageName()));
        holder.iconView.setImageDrawable(DrawableUtils.getAppIcon(app.getPackageName()));
        holder.itemView.setOnClickListener(v -> viewModel.getSelectedApp().setValue(app.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        AppHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.add_game_icon);
            nameView = view.findViewById(R.id.add_game_name);
        }
    }
}
