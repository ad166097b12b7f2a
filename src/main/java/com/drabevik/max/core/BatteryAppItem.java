/*
 * A selectable list row for one app's battery use, showing its icon, its name and its share of
 * power next to a three-state checkbox. A tap on the row flips the item's checked flag and moves
 * the package between the selected and ignored lists in BatterySaverContentProvider. It then
 * refreshes the adapter, tells the listener that the selection changed and logs an analytics
 * event. The adapter must be given through setAdapter before any tap, because notifyAdapter calls
 * it directly.
 */
package com.drabevik.max.core;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class BatteryAppItem extends AbstractFlexibleItem<BatteryAppItem.BatteryAppViewHolder>
        implements ItemBindable<BatteryAppItem.BatteryAppViewHolder,ItemController>, Filterable
{
    /**
     * Drives only the shown check state. select and unselect also update the stored package lists;
     * setChecked does not.
     */
    public boolean checked;
    public Activity activity;
    public int index;
    public HSAppUsageInfo usageInfo;
    public BatteryDetailCallback listener;
    public BatteryDetailAdapter adapter;

    public BatteryAppItem(Activity activity,int batteryItemIndex, final HSAppUsageInfo usageInfo, BatteryDetailCallback listener) {
        this.activity = activity;
        index = batteryItemIndex;
        this.usageInfo = usageInfo;
        this.listener = listener;
        // Only the item at index 1 starts checked; every other index starts unchecked.
        checked = (index == 1);
    }


    @Override
    public BatteryAppViewHolder createViewHolder(ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        return new BatteryAppViewHolder(inflater.inflate(getLayoutRes(),parent,false),adapter);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean matchesFilter(final String filter) {
        // Rows of this type never match any filter string.
        return false;
    }

    @Override
    public void setAdapter(final ItemController adapter) { this.adapter = (BatteryDetailAdapter) adapter; }
    @Override
    public ItemController getAdapter() { return this.adapter; }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // Equality rests on index alone, so two items for different apps with the same index count
        // as equal.
        if (obj instanceof BatteryAppItem)
            return ((BatteryAppItem)obj).getIndex() == index;
         return false;
    }

    @Override
    public int getLayoutRes() {
        return com.bridazo.test.R.layout.battery_list_sub_item_layout;
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter,final BatteryAppViewHolder holder, int position, List payloads) {

        // The icon is looked up by package name, not by a resource id.
        ImageLoader.with(adapter.getRecyclerView().getContext())
                .load(usageInfo.getPackageName())
                .into(holder.appIcon);
        holder.appName.setText(usageInfo.getAppName());
        holder.powerProgress.setProgress((int) usageInfo.getPowerUsePercent());
        // The cast truncates, so a share of 37.8 shows as 37% and also sets the bar to 37.
        holder.powerPercent.setText((int)usageInfo.getPowerUsePercent() + "%");

        // On API 26 and newer, both the bar and the percent text are made invisible but still take
        // their space in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.powerProgress.setVisibility(View.INVISIBLE);
            holder.powerPercent.setVisibility(View.INVISIBLE);
        }

        // Tagging the checkbox with this item lets the click handler reach the item last bound to
        // this holder.
        holder.checkBox.setTag(this);
        // Taps are taken by the whole row through itemRoot rather than by the checkbox itself.
        holder.checkBox.setClickable(false);
        // 2 is the checked state, 0 the unchecked one
        holder.checkBox.setCheckedState(checked ? 2 : 0);
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so each tap toggles from the current state, not
                // from the state seen at bind.
                if (isChecked(BatteryAppItem.this)) {
                    BatteryAppItem.this.unselect();
                    holder.checkBox.setCheckedState(0);
                } else {
                    BatteryAppItem.this.select();
                    holder.checkBox.setCheckedState(2);
                }
                BatteryAppItem appItem = (BatteryAppItem) holder.checkBox.getTag();
                // The refresh comes after the state change so that the list redraws with the new
                // check.
                appItem.notifyAdapter();
                listener.onSelectionChanged();
                AnalyticsLogger.logEvent("Battery_DetailPage_Checkbox_Clicked");
            }
        });
    }

    public static boolean isChecked(final BatteryAppItem item) {
        return item.isSelected();
    }

    public static BatteryDetailCallback getListener(final BatteryAppItem item) {
        return item.listener;
    }

    // Moves the package from the selected list to the ignored list
    public void unselect() {
        checked = false;
        // The contains checks stop a package from being added twice or removed when it is absent
        // from a list.
        if (BatterySaverContentProvider.getSelectedPackages().contains(usageInfo.getPackageName())) {
            BatterySaverContentProvider.removeSelectedPackage(usageInfo.getPackageName());
        }
        if (!BatterySaverContentProvider.getIgnoredPackages().contains(usageInfo.getPackageName())) {
            BatterySaverContentProvider.addIgnoredPackage(usageInfo.getPackageName());
        }

    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    // Moves the package from the ignored list to the selected list
    public void select() {
        checked = true;

        if (!BatterySaverContentProvider.getSelectedPackages().contains(usageInfo.getPackageName())) {
            BatterySaverContentProvider.addSelectedPackage(usageInfo.getPackageName());
        }
        if (BatterySaverContentProvider.getIgnoredPackages().contains(usageInfo.getPackageName())) {
            BatterySaverContentProvider.removeIgnoredPackage(usageInfo.getPackageName());
        }
    }

    /**
     * Uses the adapter set through setAdapter; before that the field is null.
     */
    public void notifyAdapter() { this.adapter.refresh(); }

    public boolean isSelected() {
        return checked;
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds reuse them.
     */
    public static class BatteryAppViewHolder extends ItemViewHolder
    {
       public View itemRoot;
       public ImageView appIcon;
       public TextView appName;
       public TextView powerPercent;
       public ProgressBar powerProgress;
       public ThreeStatesCheckBox checkBox;

        public BatteryAppViewHolder(View view, final ItemAdapter adapter) {
            super(view,adapter);
            itemRoot = view.findViewById(R.id.item_root_view);
            appIcon = view.findViewById(R.id.battery_app_icon);
            appName = view.findViewById(R.id.app_name);
            powerPercent = view.findViewById(R.id.power_use_percent);
            powerProgress = view.findViewById(R.id.app_power_use_progressbar);
            checkBox = view.findViewById(R.id.battery_sub_item_checkbox);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, final int position, final boolean isScrollingUp) {
            AnimationUtils2.addItemAnimator(animators, itemView, 1f, 0.2f);
        }
    }
}
