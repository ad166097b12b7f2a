package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;

import java.util.List;

/**
 * The permission center's rows: icon, title, description, and a "Fix" button while the permission
 * is not granted (tapping it goes to the permission's settings) or "Granted".
 */
public class PermissionItemAdapter extends RecyclerView.Adapter<PermissionItemAdapter.ViewHolder> {

    private final AuthorityCenterActivity activity;
    private final List<PermissionItem> items;

    public PermissionItemAdapter(AuthorityCenterActivity activity, List<PermissionItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_center, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PermissionItem item = items.get(position);
        boolean granted = item.getStatus() == 2;
        holder.icon.setImageResource(granted ? item.getIconRes() : item.getGreyIconRes());
        holder.title.setText(item.getTitle(activity));
        holder.description.setText(item.getDescription(activity));
        holder.action.setText(granted ? R.string.authority_item_granted : R.string.authority_item_fix);
        holder.action.setEnabled(!granted);
        holder.action.setOnClickListener(v -> item.handleClick(activity));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;
        final TextView action;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.permission_item_icon);
            title = itemView.findViewById(R.id.permission_item_title);
            description = itemView.findViewById(R.id.permission_item_description);
            action = itemView.findViewById(R.id.permission_item_action);
        }
    }
}
