package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.List;

/**
 * One installed app in the app-lock home: icon, label and a lock switch; flipping the switch locks
 * or unlocks the app and tells the listener, which moves the row to the other section.
 */
public class AppLockItem extends AbstractFlexibleItem<AppLockItem.ViewHolder> {

    public interface LockListener {
        void onUsageStatsPermissionNeeded();

        void onLockChanged(boolean locked, AppLockItem item);
    }

    public final Context context;
    public final ApplicationInfo info;
    public final String label;
    public boolean locked;
    public LockListener listener;

    public AppLockItem(Context context, ApplicationInfo info) {
        this.context = context;
        this.info = info;
        PackageManager pm = context.getPackageManager();
        CharSequence appLabel = pm.getApplicationLabel(info);
        this.label = appLabel == null ? info.packageName : appLabel.toString();
        this.locked = AppLockManager2.getInstance().isAppLocked(info.packageName);
    }

    public void setListener(LockListener listener) {
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return info.packageName;
    }

    public void refresh() {
        locked = AppLockManager2.getInstance().isAppLocked(info.packageName);
    }

    /** Locks or unlocks the app. */
    public void toggleLock() {
        if (locked) {
            AppLockManager2.getInstance().unlockApp(info.packageName);
        } else {
            AppLockManager2.getInstance().lockApp(info.packageName, System.currentTimeMillis());
        }
        locked = !locked;
        if (listener != null) {
            listener.onLockChanged(locked, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app_lock_app;
    }

    @Override
    public ViewHolder createViewHolder(com.drabevik.max.core.ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(com.drabevik.max.core.ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(info));
        holder.labelView.setText(label);
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setChecked(locked);
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView labelView;
        final SwitchCompat lockSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_lock_app_icon);
            labelView = itemView.findViewById(R.id.app_lock_app_label);
            lockSwitch = itemView.findViewById(R.id.app_lock_app_switch);
        }
    }
}
