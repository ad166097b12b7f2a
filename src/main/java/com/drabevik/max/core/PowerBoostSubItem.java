/*
 * Represents one app row in the power boost details list, identified by package name, with a check
 * state mirrored into NormalBoostProvider's selected and unselected app lists. bindViewHolder
 * fills the row and wires the three-state checkbox and the row click. Toggling the box updates
 * checked, the head item, the adapter and the activity's result views. Clicking a checked row
 * opens an ignore dialog whose callback unchecks the item and moves the app to the unselected
 * list. The head item must be set through setController before any click, since refreshController
 * calls it without a null check.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;
import java.util.Objects;

public class PowerBoostSubItem extends AbstractFlexibleItem<PowerBoostSubItem.ViewHolder> implements ItemBindable<PowerBoostSubItem.ViewHolder, ItemController>, Filterable {
    public String packageName;
    public PowerBoostDetailsActivity activity;
    public boolean checked;
    public PowerBoostHeadItem controller;

    public long size;
    public String appName;
    public PowerBoostSubItem(PowerBoostDetailsActivity activity, String packageName, long size, boolean checked) {
        this.activity = activity;
        this.packageName = packageName;
        this.checked = checked;
        this.size = size;
        // The lookup runs once, here, and may yield null; bindViewHolder then falls back to the
        // package name.
        this.appName = AppConfigProvider.getInstance().getAppName(packageName);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public ItemController getController() {
        return controller;
    }

    /**
     * Equality and hash use only the package name, so two rows for the same package are equal
     * whatever their size or check state.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PowerBoostSubItem && Objects.equals(packageName, ((PowerBoostSubItem) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    public final void refreshController() {
        controller.updateHeadState();
    }

    /**
     * Returns false for every query.
     */
    @Override
    public boolean matchesFilter(String packageName) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return com.bridazo.test.R.layout.power_boost_list_sub_item_layout;
    }

    @Override
    public void setController(ItemController controller) {
        this.controller = (PowerBoostHeadItem) controller;
    }

    /**
     * Only checked rows open the dialog. The row's tag holds this item, set in bindViewHolder, and
     * the lambda's packageName parameter is the value the dialog passes back, not the field.
     */
    private void onDeleteClick(ItemAdapter adapter, View v) {
        if (checked) {
            PowerBoostIgnoreDialog dialog = new PowerBoostIgnoreDialog(activity, packageName, size);
            activity.showDialog(dialog);
            PowerBoostSubItem item = (PowerBoostSubItem) v.getTag();
            dialog.setCallback(packageName -> removeItem(item, adapter, packageName));
        }
    }

    /**
     * Checked state 2 counts as checked and any other state as unchecked. The selection is saved
     * after the UI refresh. Checking an app that is in the unselected list only removes it from
     * there, otherwise the app is added to the selected list; unchecking works the other way
     * round. For example, re-checking an app that was unchecked earlier removes it from the
     * unselected list without adding it to the selected list.
     */
    private void onCheckChanged(ItemAdapter adapter, ThreeStatesCheckBox checkBox, int checkedState) {
        checked = checkedState == 2;
        PowerBoostSubItem item = (PowerBoostSubItem) checkBox.getTag();
        item.refreshController();
        adapter.notifyDataSetChanged();
        activity.refreshResultViews();
        if (checked) {
            if (NormalBoostProvider.getUnselectedApps(activity).contains(packageName)) {
                NormalBoostProvider.removeUnselectedApp(activity, packageName);
            } else {
                NormalBoostProvider.addSelectedApp(activity, packageName);
            }
        } else {
            if (NormalBoostProvider.getSelectedApps(activity).contains(packageName)) {
                NormalBoostProvider.removeSelectedApp(activity, packageName);
            } else {
                NormalBoostProvider.addUnselectedApp(activity, packageName);
            }
        }
    }

    /**
     * The row stays in the adapter and is only unchecked. The app always ends up in the unselected
     * list, after being taken out of the selected list if it was there.
     */
    private void removeItem(PowerBoostSubItem item, ItemAdapter adapter, String packageName) {
        item.setChecked(false);

        if (NormalBoostProvider.getSelectedApps(activity).contains(packageName)) {
            NormalBoostProvider.removeSelectedApp(activity, packageName);
        }
        NormalBoostProvider.addUnselectedApp(activity, packageName);
        refreshController();
        adapter.notifyDataSetChanged();
        activity.refreshResultViews();
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        ImageLoader.with(activity).load(packageName).into(holder.icon);
        if (appName == null) {
            appName = packageName;
        }
        holder.nameView.setText(appName);
        holder.checkBox.setTag(this);
        // Checked maps to state 2 and unchecked to state 0. Listeners are attached again on every
        // bind because holders are reused across rows.
        holder.checkBox.setCheckedState(checked ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener((checkBox, checkedState) -> onCheckChanged(adapter, checkBox, checkedState));
        holder.container.setTag(this);
        holder.container.setOnClickListener(v -> onDeleteClick(adapter, v));
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static class ViewHolder extends ItemViewHolder {
        public TextView nameView;
        public ImageView icon;
        public ThreeStatesCheckBox checkBox;
        public LinearLayout container;

        /**
         * The view ids come from power_boost_list_sub_item_layout, inflated in createViewHolder.
         */
        public ViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            icon = itemView.findViewById(R.id.max_boost_app_icon);
            nameView = itemView.findViewById(R.id.app_name);
            checkBox = itemView.findViewById(R.id.max_boost_sub_item_checkbox);
            container = itemView.findViewById(R.id.power_boost_list_sub_item_container);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int dragFromPosition, boolean isDropped) {
            AnimationUtils2.addItemAnimator(animators, itemView, 1f, 0.2f);
        }
    }
}
