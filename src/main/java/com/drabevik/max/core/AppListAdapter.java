package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The uninstaller's app list: one row per app with icon, name, size and last use, and a check box.
 * Sort modes: 0 by size (largest first), 1 by name, 2 by last use (least recently used first).
 */
public class AppListAdapter extends BaseAdapter {

    public interface ItemListener {
        void onItemClicked(AppItem model);

        void onSelectionChanged(int flag, boolean causedByUser);
    }

    private final Context context;
    private final ItemListener listener;
    private final List<AppItem> items = new ArrayList<>();
    private final Set<String> selected = new HashSet<>();
    private int sortMode;
    private boolean loaded;

    public AppListAdapter(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setData(List<AppItem> models, int sortMode) {
        items.clear();
        items.addAll(models);
        Set<String> present = new HashSet<>();
        for (AppItem item : items) {
            present.add(item.getAppInfo().getPackageName());
        }
        selected.retainAll(present);
        setSortMode(sortMode);
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem l, AppItem r) {
                if (AppListAdapter.this.sortMode == 0) {
                    return Long.compare(r.getAppInfo().getSize(), l.getAppInfo().getSize());
                } else if (AppListAdapter.this.sortMode == 2) {
                    return Long.compare(l.getLastUsedTime(), r.getLastUsedTime());
                }
                return String.valueOf(l.getAppInfo().getAppName()).compareToIgnoreCase(String.valueOf(r.getAppInfo().getAppName()));
            }
        });
        notifyDataSetChanged();
    }

    public void addItem(AppItem item) {
        items.add(item);
        setSortMode(sortMode);
    }

    public List<AppItem> getSelectedItems() {
        List<AppItem> result = new ArrayList<>();
        for (AppItem item : items) {
            if (selected.contains(item.getAppInfo().getPackageName())) {
                result.add(item);
            }
        }
        return result;
    }

    public long getSelectedSize() {
        long size = 0;
        for (AppItem item : getSelectedItems()) {
            size += item.getAppInfo().getSize();
        }
        return size;
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
        listener.onSelectionChanged(0, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_manager_app, parent, false);
        }
        final AppItem item = items.get(position);
        final String packageName = item.getAppInfo().getPackageName();
        ImageView icon = convertView.findViewById(R.id.app_icon);
        TextView name = convertView.findViewById(R.id.app_name);
        TextView size = convertView.findViewById(R.id.app_size);
        TextView lastUsed = convertView.findViewById(R.id.app_last_used);
        CheckBox checkBox = convertView.findViewById(R.id.app_checkbox);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        name.setText(item.getAppInfo().getAppName());
        size.setText(new FileSizeFormatter(item.getAppInfo().getSize()).sizeText);
        lastUsed.setText(item.getLastUsedTime() <= 0 ? "" : DateUtils.getRelativeTimeSpanString(item.getLastUsedTime()));
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(packageName));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selected.add(packageName);
            } else {
                selected.remove(packageName);
            }
            listener.onSelectionChanged(isChecked ? 1 : 0, true);
        });
        convertView.setOnClickListener(v -> listener.onItemClicked(item));
        return convertView;
    }
}
