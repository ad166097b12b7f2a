package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps' mobile data in a billing cycle, one row per app (the apps' background data together
 * in one row): icon, name, bytes and a bar of the share of the cycle's total.
 */
public class DataUsageAdapter extends BaseAdapter {
    private static final String SYSTEM_ROW = "DataMonitorMainActivitySystemApplications";

    private final Context context;
    private final List<HSAppMobileUsageInfo> usage = new ArrayList<>();
    private long totalBytes;

    public DataUsageAdapter(Context context) {
        this.context = context;
    }

    public void updateUsage(List<HSAppMobileUsageInfo> list, long total) {
        usage.clear();
        usage.addAll(list);
        totalBytes = total;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usage.size();
    }

    @Override
    public HSAppMobileUsageInfo getItem(int position) {
        return usage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_data_monitor_app_usage, parent, false);
        HSAppMobileUsageInfo info = usage.get(position);
        ImageView icon = view.findViewById(R.id.data_monitor_app_icon);
        TextView name = view.findViewById(R.id.data_monitor_app_name);
        if (SYSTEM_ROW.equals(info.packageName)) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
            name.setText(R.string.data_monitor_background_apps);
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                icon.setImageDrawable(pm.getApplicationIcon(info.packageName));
                name.setText(pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, 0)));
            } catch (Exception e) {
                icon.setImageResource(android.R.drawable.sym_def_app_icon);
                name.setText(info.packageName);
            }
        }
        ((TextView) view.findViewById(R.id.data_monitor_app_bytes)).setText(Formatter.formatFileSize(context, info.getUsageBytes()));
        ((ProgressBar) view.findViewById(R.id.data_monitor_app_share)).setProgress(
                totalBytes <= 0 ? 0 : (int) (info.getUsageBytes() * 100 / totalBytes));
        return view;
    }
}
