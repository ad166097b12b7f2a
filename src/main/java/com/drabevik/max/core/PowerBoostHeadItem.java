/*
 * Header row of an expandable list whose sub-items each carry a checked flag, shown as a
 * three-state checkbox that summarizes them. On each bind, updateHeadState recomputes
 * headCheckedState from the sub-items. A click on the checkbox sets every sub-item to the new
 * state, rebinds the whole adapter and asks the activity to refresh its result views. Sub-items
 * are added through addItem and exposed through getSubItems as the same list.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostHeadItem extends AbstractFlexibleItem<PowerBoostHeadItem.HeadViewHolder> implements ExpandableHeader<PowerBoostHeadItem.HeadViewHolder, PowerBoostSubItem>, ItemController<PowerBoostHeadItem.HeadViewHolder> {
    public PowerBoostDetailsActivity activity;

    /**
     * The same list instance is returned by getSubItems and walked by setAllSelected and
     * updateHeadState.
     */
    public List<PowerBoostSubItem> items = new ArrayList<>();
    public boolean selectable = false;
    // 0: none checked, 1: some checked, 2: all checked
    public int headCheckedState = 2;

    /**
     * Field initializers run before the constructor body, so the overridden setSelectable(true)
     * leaves selectable true despite its false initializer.
     */
    public PowerBoostHeadItem(PowerBoostDetailsActivity activity) {
        this.activity = activity;
        setHidden(false);
        setSelectable(true);
    }

    @Override
    public PowerBoostHeadItem.HeadViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PowerBoostHeadItem.HeadViewHolder(inflater.inflate(this.getLayoutId(), parent, false), adapter);
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Any two header items compare equal, whatever their activity or sub-items.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PowerBoostHeadItem;
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, PowerBoostHeadItem.HeadViewHolder holder, int position, List payloads) {
        updateHeadState();
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(headCheckedState);
        holder.checkBox.setOnCheckBoxClickListener((checkBox, type) -> onHeadCheckChanged(adapter, checkBox, type));
    }

    @Override
    public int getLayoutId() {
        return com.bridazo.test.R.layout.power_boost_list_head_item_layout;
    }

    @Override
    public List<PowerBoostSubItem> getSubItems() {
        return items;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    public static class HeadViewHolder extends FlexibleViewHolder {
        public ThreeStatesCheckBox checkBox;

        public HeadViewHolder(View view, final ItemAdapter adapter) {
            super(view, adapter);
            checkBox = view.findViewById(R.id.head_checkbox);
        }

        @Override
        public void onBindPosition(int position) {
            super.onBindPosition(position);
            // An unselected position is refreshed with a TRUE payload when bound, unless the bind
            // comes from a layout pass: RecyclerView throws on a change notice during layout.
            if (!adapter.isSelected(position) && !adapter.getRecyclerView().isComputingLayout()) {
                adapter.notifyItemChanged(position, Boolean.TRUE);
            }
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isForward){
            AnimationUtils2.addItemAnimator(animators, itemView, 1f, 0.2f);
        }

        @Override
        public boolean canDrag() {
            return false;
        }

        @Override
        public boolean canSwipe() {
            return false;
        }

        @Override
        public void onRecycle(int position) {
            // A selected position is refreshed with a TRUE payload as its holder is recycled.
            super.onRecycle(position);
            if (adapter.isSelected(position)) {
                adapter.notifyItemChanged(position, Boolean.TRUE);
            }
        }
    }

    public final void setAllSelected(boolean selected) {
        for (PowerBoostSubItem item : items) {
            item.setChecked(selected);
        }
    }

    /**
     * A type of 2 checks every sub-item, and any other type unchecks them all.
     * notifyDataSetChanged then rebinds every row, including this header, whose bind recomputes
     * the summary state.
     */
    private void onHeadCheckChanged(final ItemAdapter adapter, final ThreeStatesCheckBox checkBox, int type) {
        PowerBoostHeadItem headItem = (PowerBoostHeadItem) checkBox.getTag();
        headItem.setAllSelected(type == 2);
        adapter.notifyDataSetChanged();
        activity.refreshResultViews();
    }

    public void addItem(PowerBoostSubItem subItem) {
        items.add(subItem);
    }

    /**
     * Example: sub-items [checked, unchecked] give 1, all checked give 2, and all unchecked give
     * 0. An empty list leaves both flags false and falls through to the last branch, giving 1.
     */
    public void updateHeadState() {
        boolean hasCheck = false;
        boolean hasUnCheck = false;
        for (PowerBoostSubItem item : items) {
            if (item.isChecked()) {
                hasCheck = true;
            } else {
                hasUnCheck = true;
            }
        }

        if (hasCheck && !hasUnCheck) {
            headCheckedState = 2;
        } else if (!hasCheck && hasUnCheck) {
            headCheckedState = 0;
        } else {
            headCheckedState = 1;
        }
    }
}
