/*
 * Models one row of a junk ignore list that can be expanded to show child entries, and renders it
 * according to a category key. Binding sets the description, the icon and the visibility of the
 * delete button for each known category. Tapping delete removes the row from the adapter and its
 * parent group. For the residual and ad categories it also removes the stored ignore entry, and it
 * unchecks the parent group once that group has no sub items left. The nested view holder finds
 * the row's views and refreshes the row when it is expanded or collapsed.
 */
package com.drabevik.max.core;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class JunkCategoryItem extends AbstractListItem<JunkCategoryItem.JunkCategoryViewHolder> implements ExpandableItem<JunkCategoryItem.JunkCategoryViewHolder, JunkCategoryChildItem> {

    /**
     * Compared against fixed keys such as "CATEGORY_RESIDUAL_JUNK" in `bindViewHolder`; it must
     * not be null, because `hashCode` and the switch dereference it.
     */
    public String category;
    public String desc;
    /**
     * For residual junk this is the key passed to `removeLocalIgnoreApp` and the fallback display
     * text; for cache junk it is the image source loaded into the icon.
     */
    public String path;
    public boolean checked = false;
    /**
     * Must be set before delete is tapped, since the click handler calls `removeSubItem` on it
     * directly.
     */
    public JunkCategoryGroupItem parentGroup;
    public List<JunkCategoryChildItem> children = new ArrayList<>();

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JunkCategoryItem(String category) {
        this.category = category;
    }

    public JunkCategoryGroupItem getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(JunkCategoryGroupItem group) {
        parentGroup = group;
    }

    @Override
    public List<JunkCategoryChildItem> getChildren() {
        return children;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public void addChild(JunkCategoryChildItem recycleLeaf) {
        children.add(recycleLeaf);
    }

    public void removeChild(JunkCategoryChildItem child) {
        children.remove(child);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getLayoutId() {
        return com.bridazo.test.R.layout.item_junk_ignore_sub_category;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity, so two items with the same category stay distinct, and removal
        // that relies on `equals` matches only the exact instance. Hashing by category stays
        // consistent, because equal instances share a category.
        return this == o;
    }

    @Override
    public int hashCode() {
        return category.hashCode();
    }

    @Override public JunkCategoryViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkCategoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override public void bindViewHolder(final ItemAdapter adapter, JunkCategoryViewHolder holder, int position, List payloads) {
        // The tag carries the bound item, so the listener reads the current item from the view;
        // each bind replaces both the tag and the listener.
        holder.deleteView.setTag(this);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkCategoryItem item = (JunkCategoryItem) view.getTag();
                // Order of steps: remove the row from the adapter, remove it from the parent
                // group, update the store, then refresh the whole list.
                adapter.removeItemWithDelay(item, 0L, true);
                JunkCategoryGroupItem parentDeleteItem = item.getParentGroup();
                parentDeleteItem.removeSubItem(item);

                // Only these two categories change stored data; every other category hides the
                // delete button during binding.
                if (TextUtils.equals("CATEGORY_RESIDUAL_JUNK", JunkCategoryItem.this.category)) {
                    JunkCleanStore.removeLocalIgnoreApp(JunkCategoryItem.this.path);
                    // Once the last sub item is removed, the group is unchecked.
                    if (parentDeleteItem.getSubItemCount() == 0) {
                        getParentGroup().setChecked(false);
                    }
                } else if (TextUtils.equals("CATEGORY_AD_JUNK", JunkCategoryItem.this.category)) {
                    JunkCleanStore.removeAdCacheDir(JunkCategoryItem.this.desc);
                    if (parentDeleteItem.getSubItemCount() == 0) {
                        getParentGroup().setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // A default icon is set first, so the ad and system categories keep the fold icon, and
        // cache junk shows it until the image from `path` is loaded over it.
        holder.iconView.setImageResource(com.bridazo.test.R.drawable.ic_list_fold_junk);
        // An unknown category matches no case and leaves the text and delete visibility from
        // whatever row this recycled view showed before.
        switch (category) {
            case "CATEGORY_RESIDUAL_JUNK":
                holder.deleteView.setVisibility(View.VISIBLE);
                // Residual entries show `path` when `isNoneValue` reports that `desc` is empty of
                // meaning.
                String tempDesc = desc;
                if (JunkCleanStore.isNoneValue(desc)) {
                    tempDesc = path;
                }
                holder.descView.setText(tempDesc);
                holder.iconView.setImageResource(com.bridazo.test.R.drawable.ic_list_uninstall_app_junk);
                break;
            case "CATEGORY_AD_JUNK":
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.descView.setText(desc);
                break;
            case "CATEGORY_APK_JUNK":
                holder.deleteView.setVisibility(View.GONE);
                holder.descView.setText(HSApplication.getContext().getString(com.bridazo.test.R.string.apk_junk));
                holder.iconView.setImageResource(com.bridazo.test.R.drawable.ic_list_apk_junk);
                break;
            case "CATEGORY_SYSTEM_JUNK":
                holder.deleteView.setVisibility(View.GONE);
                holder.descView.setText(HSApplication.getContext().getString(R.string.app_system_cache));
                break;
            case "CATEGORY_CACHE_JUNK":
                holder.deleteView.setVisibility(View.GONE);
                holder.descView.setText(desc);
                ImageLoader.with(adapter.getRecyclerView().getContext()).load(path).into(holder.iconView);
                break;
        }
    }

    public static class JunkCategoryViewHolder extends ExpandableItemViewHolder {

        public AppCompatImageView deleteView;
        public AppCompatImageView iconView;
        public TextView descView;

        public JunkCategoryViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            descView = (TextView) view.findViewById(R.id.junk_ignore_sub_category_desc_view);
            iconView = (AppCompatImageView) view.findViewById(R.id.junk_ignore_sub_category_icon);
            deleteView = (AppCompatImageView) view.findViewById(R.id.junk_ignore_sub_category_delete_view);
        }

        /**
         * After the base expand, if the adapter reports the position as expanded, the row is
         * notified with the payload `true` so it rebinds.
         */
        @Override public void expandView(int position) {
            super.expandView(position);

            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        /**
         * Mirrors `expandView`: it notifies only if the position really ended up collapsed.
         */
        @Override public void collapseView(int position) {
            super.collapseView(position);

            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isSelected) {
            // Adds one slide animator for this row's view, tied to the adapter's RecyclerView;
            // position and selection are not used.
            AnimationUtils2.addSlideAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        @Override
        public float getActivationElevation() {
            // Converts 4 dp to pixels for the current screen density.
            return DimensionUtils.dpToPx(4);
        }
    }
}
