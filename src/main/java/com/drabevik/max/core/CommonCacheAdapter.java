/*
 * Backs a two-group expandable list of file caches split by install state, with a select-all
 * checkbox on each header and a tap-to-toggle checkbox on each row. setCaches and removeCaches
 * rebuild the two lists while keeping selections that are still valid, and every change recomputes
 * the per-group all-selected flags by comparing set size with list size. Clicks update the path
 * sets, refresh the views and notify the SelectionListener. getSelectedCaches turns the path sets
 * back into entries for the caller.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fixed two-group list: group 0 holds caches whose getApkInfo().isInstalled() is true, group 1 the rest. Selection is
 * kept as sets of getPath() keys plus one all-selected flag per group.
 */
public class CommonCacheAdapter extends BaseExpandableListAdapter {

    /**
     * Receives click notifications: row taps call onSelectionCleared, and header select-all taps
     * call onSelectionChanged.
     */
    public interface SelectionListener {
        void onSelectionCleared();

        void onSelectionChanged();
    }

    public Context context;
    /**
     * Must be set before any click, since both click handlers call it without a null check.
     */
    public SelectionListener listener;
    public List<HSCommonFileCache> installedCaches;
    public List<HSCommonFileCache> uninstalledCaches;
    /**
     * Selected getPath() keys, one set per group; a key selects every entry in that group with the
     * same path.
     */
    public Set<String> selectedInstalled;
    public Set<String> selectedUninstalled;
    /**
     * Tracks whether every entry of the group is selected, and sets the header checkbox state on
     * each bind.
     */
    public boolean installedAllSelected;
    public boolean uninstalledAllSelected;

    public static class ChildViewHolder {
        public TextView leftTopText;
        public TextView leftBottomText;
        public TextView rightText;
        public ImageView icon;
        public CheckBox checkBox;
        public ImageView divider;
        /**
         * Rewritten on every bind because rows are recycled; the click listener reads it at click
         * time.
         */
        public int groupPosition;
        public int childPosition;
    }

    public static class GroupViewHolder {
        public TextView leftText;
        public TextView rightText;
        public CheckBox checkBox;
        public ViewGroup divider;
        public int groupPosition;
    }

    public CommonCacheAdapter(Context context) {
        this.installedCaches = new ArrayList<>();
        this.uninstalledCaches = new ArrayList<>();
        this.selectedInstalled = new HashSet<>();
        this.selectedUninstalled = new HashSet<>();
        this.context = context;
    }

    /**
     * Entries with a null getApkInfo() are dropped. Only selected keys still present survive, so keys of
     * vanished entries are forgotten.
     */
    public void setCaches(List<HSCommonFileCache> caches) {
        installedCaches.clear();
        uninstalledCaches.clear();
        List<String> installedSelect = new ArrayList<>();
        List<String> uninstalledSelect = new ArrayList<>();
        for (HSCommonFileCache cache : caches) {
            HSApkInfo apkInfo = cache.getApkInfo();
            if (apkInfo == null) continue;
            if (apkInfo.isInstalled()) {
                installedCaches.add(cache);
                if (selectedInstalled.contains(cache.getPath())) {
                    installedSelect.add(cache.getPath());
                }
            } else {
                uninstalledCaches.add(cache);
                if (selectedUninstalled.contains(cache.getPath())) {
                    uninstalledSelect.add(cache.getPath());
                }
            }
        }
        selectedInstalled.clear();
        selectedInstalled.addAll(installedSelect);
        selectedUninstalled.clear();
        selectedUninstalled.addAll(uninstalledSelect);

        // Sizes are compared, so an empty group counts as all selected. Entries sharing one getPath()
        // count once in the set.
        installedAllSelected = selectedInstalled.size() == installedCaches.size();
        uninstalledAllSelected = selectedUninstalled.size() == uninstalledCaches.size();
        notifyDataSetChanged();
    }

    /**
     * Matches by getPath(), not by identity, and drops those keys from the selection. Removals are
     * gathered first so the lists are not changed while being iterated.
     */
    public void removeCaches(List<HSCommonFileCache> caches) {
        List<HSCommonFileCache> installedToRemove = new ArrayList<>();
        List<HSCommonFileCache> uninstalledToRemove = new ArrayList<>();
        for (HSCommonFileCache cache : caches) {
            // Every stored entry whose path matches is removed, so several entries sharing one
            // path all go at once.
            for (HSCommonFileCache cache1 : installedCaches) {
                if (cache1.getPath().equals(cache.getPath())) {
                    installedToRemove.add(cache1);
                    selectedInstalled.remove(cache1.getPath());
                }
            }

            for (HSCommonFileCache cache2 : uninstalledCaches) {
                if (cache2.getPath().equals(cache.getPath())) {
                    uninstalledToRemove.add(cache2);
                    selectedUninstalled.remove(cache2.getPath());
                }
            }

        }
        installedCaches.removeAll(installedToRemove);
        uninstalledCaches.removeAll(uninstalledToRemove);
        // Same size test as in setCaches, run after the removals so the flags match the shrunk
        // lists.
        installedAllSelected = selectedInstalled.size() == installedCaches.size();
        uninstalledAllSelected = selectedUninstalled.size() == uninstalledCaches.size();
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // Both groups always exist; an empty one is hidden in getGroupView instead of being
        // dropped.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any position other than 0 reads the uninstalled list.
        return groupPosition == 0 ? installedCaches.size() : uninstalledCaches.size();
    }

    @Override
    public List<HSCommonFileCache> getGroup(int groupPosition) {
        return groupPosition == 0 ? installedCaches : uninstalledCaches;
    }

    @Override
    public HSCommonFileCache getChild(int groupPosition, int childPosition) {
        return this.getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, and hasStableIds() reports false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(com.bridazo.test.R.layout.list_item_apkfiles_group, null);
            holder = new GroupViewHolder();
            holder.leftText = convertView.findViewById(R.id.activity_apkfiles_installed_left_text_view);
            holder.rightText = convertView.findViewById(R.id.activity_apkfiles_installed_right_text_view);
            holder.checkBox = convertView.findViewById(R.id.activity_apkfiles_installed_checkbox);
            final GroupViewHolder holder1 = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the holder's current group, not the one it was created for, because
                    // the listener is attached only once per inflated view.
                    if (holder1.groupPosition == 0) {
                        // Flips select-all: turning it on adds every path of the group, and
                        // turning it off empties the set, which drops single picks too.
                        installedAllSelected = !installedAllSelected;
                        if (installedAllSelected) {
                            for (HSCommonFileCache cache : installedCaches) {
                                selectedInstalled.add(cache.getPath());
                            }
                        } else {
                            selectedInstalled.clear();
                        }
                    } else {
                        uninstalledAllSelected = !uninstalledAllSelected;
                        if (uninstalledAllSelected) {
                            for (HSCommonFileCache uninstalledCache : uninstalledCaches) {
                                selectedUninstalled.add(uninstalledCache.getPath());
                            }
                        } else {
                            selectedUninstalled.clear();
                        }
                    }
                    notifyDataSetChanged();
                    listener.onSelectionChanged();
                }
            });
            holder.divider = convertView.findViewById(R.id.activity_apkfiles_group_divider);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Updated before the header is bound so the checkbox listener acts on this group.
        holder.groupPosition = groupPosition;

        String leftText = groupPosition == 0 ? context.getString(com.bridazo.test.R.string.am_installed) : context.getString(com.bridazo.test.R.string.am_uninstalled);
        holder.leftText.setText(leftText);

        String rightText = context.getString(com.bridazo.test.R.string.am_selectall);
        holder.rightText.setText(rightText);

        holder.checkBox.setChecked(groupPosition == 0 ? installedAllSelected : uninstalledAllSelected);

        // The separator shows only on the second header, and only when the first group has entries
        // above it.
        if (groupPosition != 0 && !installedCaches.isEmpty()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // An empty group's header shrinks to 1 pixel and is hidden; a later bind with entries
        // restores full size and visibility.
        if (getChildrenCount(groupPosition) == 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching it gives the row the list's layout
            // params.
            convertView = LayoutInflater.from(this.context).inflate(com.bridazo.test.R.layout.list_item_apkfiles, parent, false);
            holder = new ChildViewHolder();
            holder.icon = convertView.findViewById(R.id.item_apkfiles_iv_icon);
            holder.icon.setImageResource(R.mipmap.ic_launcher);
            holder.checkBox = convertView.findViewById(R.id.item_apkfiles_checkbox);
            holder.leftTopText = convertView.findViewById(R.id.item_apkfiles_tv_lefttop);
            holder.leftBottomText = convertView.findViewById(R.id.item_apkfiles_tv_leftbottom);
            holder.rightText = convertView.findViewById(R.id.item_apkfiles_tv_right);
            holder.divider = convertView.findViewById(R.id.item_apkfiles_iv_divider);
            final ChildViewHolder clicked = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Looks up the entry by the holder's current position, toggles its path and
                    // recomputes the flag. For example, with 3 rows and 2 picked, picking the
                    // third gives 3 == 3 and checks the header.
                    if (clicked.groupPosition == 0) {
                        if (selectedInstalled.contains(installedCaches.get(clicked.childPosition).getPath())) {
                            selectedInstalled.remove(installedCaches.get(clicked.childPosition).getPath());
                        } else {
                            selectedInstalled.add(installedCaches.get(clicked.childPosition).getPath());
                        }
                        installedAllSelected = selectedInstalled.size() == installedCaches.size();
                    } else {
                        if (selectedUninstalled.contains(uninstalledCaches.get(clicked.childPosition).getPath())) {
                            selectedUninstalled.remove(uninstalledCaches.get(clicked.childPosition).getPath());
                        } else {
                            selectedUninstalled.add(uninstalledCaches.get(clicked.childPosition).getPath());
                        }
                        uninstalledAllSelected = selectedUninstalled.size() == uninstalledCaches.size();
                    }
                    listener.onSelectionCleared();
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // getApkInfo() is non-null here because setCaches drops entries without it.
        HSCommonFileCache entry = groupPosition == 0 ? installedCaches.get(childPosition) : uninstalledCaches.get(childPosition);
        HSApkInfo apkInfo = entry.getApkInfo();

        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;

        // The default icon is set first so a recycled row does not keep the previous entry's icon;
        // only a valid apk gets its icon loaded from the file path.
        holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        if (apkInfo.isValid()) {
            ImageLoader.with(context).load(entry.getPath()).into(holder.icon);
        }
        Set<String> selectedPathSet = groupPosition == 0 ? selectedInstalled : selectedUninstalled;

        holder.checkBox.setChecked(selectedPathSet.contains(entry.getPath()));
        // Reset to visible on every bind so a recycled row that used to be last shows its divider
        // again.
        holder.divider.setVisibility(View.VISIBLE);

        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(entry.getSize());
        // Number and unit are joined with no space between them.
        holder.rightText.setText(String.format("%s%s", fileSizeFormatter.size, fileSizeFormatter.unit));
        // The upgradable label needs a non-empty installed version name and an installed version
        // code lower than this file's code; otherwise the file's own version name is shown.
        if (!TextUtils.isEmpty(apkInfo.getInstalledVersionName()) && (apkInfo.getInstalledVersionCode() < apkInfo.getVersionCode())) {
            // 设备存在版本更高的apk
            holder.leftBottomText.setText(context.getString(com.bridazo.test.R.string.am_version_upgradable, apkInfo.getVersionName()));
        } else {
            holder.leftBottomText.setText(apkInfo.getVersionName());
        }
        holder.leftTopText.setText(entry.getFileName());
        // The last row of a group drops its divider and gets 4 dp elevation, while other rows
        // reset elevation to 0. Below Lollipop neither happens, so the divider stays visible.
        if (childPosition == (groupPosition == 0 ? installedCaches.size() : uninstalledCaches.size()) - 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.divider.setVisibility(View.INVISIBLE);
            convertView.setElevation(DimensionUtils.dpToPx(4));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertView.setElevation(0);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * True only when both lists are empty; the adapter still reports two groups then.
     */
    public boolean isEmpty() {
        return installedCaches.isEmpty() && uninstalledCaches.isEmpty();
    }

    public boolean hasSelection() {
        return !selectedInstalled.isEmpty() || !selectedUninstalled.isEmpty();
    }

    public int getInstalledCount() {
        return installedCaches.size();
    }

    public int getUninstalledCount() {
        return uninstalledCaches.size();
    }

    public int getSelectedInstalledCount() {
        return selectedInstalled.size();
    }

    public int getSelectedUninstalledCount() {
        return selectedUninstalled.size();
    }

    /**
     * Returns installed entries first, then uninstalled ones, each in list order; all entries
     * sharing a selected path are included.
     */
    public List<HSCommonFileCache> getSelectedCaches() {
        List<HSCommonFileCache> caches = new ArrayList<>();
        for (HSCommonFileCache cache : installedCaches) {
            if (selectedInstalled.contains(cache.getPath())) {
                caches.add(cache);
            }
        }
        for (HSCommonFileCache cache : uninstalledCaches) {
            if (selectedUninstalled.contains(cache.getPath())) {
                caches.add(cache);
            }
        }
        return caches;
    }

    /**
     * Does not call the listener; only the views are refreshed.
     */
    public void clearSelection() {
        installedAllSelected = false;
        uninstalledAllSelected = false;
        selectedInstalled.clear();
        selectedUninstalled.clear();
        notifyDataSetChanged();
    }
}
