/*
 * Models a header row that groups the notifications of one app package, keeping its child items,
 * an expanded flag and a three-state check summary. Binding in ed fills the icon, a title built
 * from the app name and child count, the arrow rotation and divider visibility from expanded, and
 * wires the header checkbox. A header checkbox click pushes the new value down to every child
 * through setAllChecked and then tells the listener. Child changes flow back up through
 * refreshCheckedState, which recounts them. checkedState is a cached summary, so after children
 * change, updateCheckedState or refreshCheckedState must run before getUncheckedIds, isChecked or
 * a rebind can reflect them.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class NotificationBlockHeaderItem
        extends p93<NotificationBlockHeaderItem.HeaderViewHolder>
        implements r93<NotificationBlockHeaderItem.HeaderViewHolder, NotificationItem2>
        , u93<NotificationBlockHeaderItem.HeaderViewHolder> {

    /**
     * Starts true; c stores it and z reports it, and ed reads it to set the arrow and divider
     * without animation.
     */
    public boolean expanded = true;

    public NotificationInfo info;
    // 0 = none checked, 1 = some checked, 2 = all checked
    public int checkedState = 2;
    /**
     * addItem appends without deduplicating or recounting, so a duplicate item counts twice in the
     * title and in both id lists.
     */
    public List<NotificationItem2> items = new ArrayList<>();
    @Nullable
    public CheckedChangeListener listener;


    public NotificationBlockHeaderItem(NotificationInfo info) {
        this.info = info;
    }


    public void addItem(NotificationItem2 item) {
        items.add(item);
    }

    @Override
    public void c(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean z() {
        return this.expanded;
    }

    @Override
    public List<NotificationItem2> w() {
        return items;
    }

    @Override
    public NotificationBlockHeaderItem.HeaderViewHolder d(h93 adapter, LayoutInflater inflater, ViewGroup parent) {
        // The layout comes from h() and is inflated with attachToRoot false, leaving attachment to
        // the parent.
        return new HeaderViewHolder(inflater.inflate(this.h(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality paired with the inherited hashCode, so two headers for the same
        // package are never equal.
        return (this == obj);
    }

    @Override
    public int e() {
        return 0;
    }

    @Override
    public void ed(h93 adapter, NotificationBlockHeaderItem.HeaderViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        String name;
        // Only this literal package name gets the bundled drawable and this app's own name; any
        // other package has its icon loaded by ImageLoader and its label from AppNameUtils.
        if (TextUtils.equals(info.getPackageName(), "EXAMPLE_PACKAGE_NAME")) {
            HeaderViewHolder.getIcon(holder)
                    .setImageDrawable(AppCompatResources.getDrawable(context, com.bridazo.test.R.drawable.ic_noti_example));
            name = context.getString(R.string.app_name);
        } else {
            ImageLoader.with(context)
                    .load(info.getPackageName())
                    .into(HeaderViewHolder.getIcon(holder));

            name = AppNameUtils.getAppName(context, info.getPackageName());
        }
        // The format string receives the name and the child count, for example "Mail" and 3.
        HeaderViewHolder.getTitleView(holder).setText(context.getString(com.bridazo.test.R.string.notification_block_name_header_text, name, items.size()));
        // Setting both rotation and divider on every bind keeps a recycled holder from showing the
        // previous row's state; these end values match what f (0, hidden) and cr (180, shown)
        // animate to.
        if (expanded) {
            HeaderViewHolder.
                    getArrow(holder).
                    setRotation(0);
            HeaderViewHolder.getDivider(holder)
                    .setVisibility(View.INVISIBLE);
        } else {
            HeaderViewHolder.
                    getArrow(holder).
                    setRotation(180);
            HeaderViewHolder.getDivider(holder)
                    .setVisibility(View.VISIBLE);
        }
        HeaderViewHolder.getCheckBox(holder)
                .setCheckedState(checkedState);
        // The click listener is replaced on each bind so a recycled checkbox routes to this
        // header; the lambda's checkedState argument is passed through but unused by
        // onCheckBoxClicked.
        HeaderViewHolder.getCheckBox(holder)
                .setOnCheckBoxClickListener((threeStatesCheckBox, checkedState) -> onCheckBoxClicked(threeStatesCheckBox, checkedState));
    }

    @Override
    public int h() {
        return com.bridazo.test.R.layout.layout_organizer_list_sort_name_header_item;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Nullable
    public List<Long> getUncheckedIds() {
        // Returns null whenever checkedState is 2; a list is built when checkedState is 0 or
        // 1.
        if (!isNotFullyChecked()) {
            // Returns null rather than an empty list, and decides from the cached checkedState,
            // not from the items.
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (NotificationItem2 item : items) {
            if (!item.isChecked()) {
                ids.add(item.getNotification().id);
            }
        }
        return ids;
    }

    @NonNull
    public List<Long> getCheckedIds() {
        // Scans the children directly, so the result holds even when checkedState is stale; empty
        // when nothing is checked.
        List<Long> ids = new ArrayList<>();
        for (NotificationItem2 item : items) {
            if (item.isChecked()) {
                ids.add(item.getNotification().id);
            }
        }
        return ids;
    }

    private void onCheckBoxClicked(ThreeStatesCheckBox threeStatesCheckBox, int checkedState) {
        // Uses the box's checked flag after the click: true checks every child and sets 2, false
        // clears them and sets 0.
        setAllChecked(threeStatesCheckBox.isChecked());
        if (this.listener != null) {
            listener.onCheckedChanged(threeStatesCheckBox.isChecked());
        }
    }

    public void setAllChecked(boolean isChecked) {
        // Never yields 1; with no items, true still gives 2.
        checkedState = isChecked ? 2 : 0;

        for (NotificationItem2 item : items) {
            item.setChecked(isChecked);
        }
    }


    public void updateCheckedState() {
        int checkCount = 0;
        for (NotificationItem2 item : items) {
            if (item.isChecked()) {
                checkCount++;
            }
        }
        // With 3 items, 0 checked gives 0, 2 gives 1 and 3 gives 2; with no items the count is 0,
        // so this branch gives 0.
        if (checkCount == 0) {
            checkedState = 0;
        } else {
            checkedState = checkCount == items.size() ? 2
                    : 1;
        }
    }

    public boolean isNotFullyChecked() {
        return this.checkedState != 2;
    }

    public boolean isChecked() {
        // A partial state of 1 counts as checked, so the listener receives true for it.
        return this.checkedState != 0;
    }

    /**
     * Recounts then notifies, but does not touch the view; the checkbox shows the new state on the
     * next bind.
     */
    public void refreshCheckedState() {
        updateCheckedState();
        if (this.listener != null) {
            listener.onCheckedChanged(isChecked());
        }
    }

    public void setListener(@Nullable CheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The child views are looked up once in the constructor; the static getters only return those
     * fields.
     */
    public static class HeaderViewHolder extends y93 {
        public ThreeStatesCheckBox checkBox;
        public ImageView icon;
        public ImageView arrow;
        public TextView title;
        public View divider;


        public static TextView getTitleView(HeaderViewHolder holder) {
            return holder.title;
        }

        public static View getDivider(HeaderViewHolder holder) {
            return holder.divider;
        }

        public static ThreeStatesCheckBox getCheckBox(HeaderViewHolder holder) {
            return holder.checkBox;
        }

        public static ImageView getIcon(HeaderViewHolder holder) {
            return holder.icon;
        }

        public static ImageView getArrow(HeaderViewHolder holder) {
            return holder.arrow;
        }

        public HeaderViewHolder(View view, h93 adapter) {
            super(view, adapter);
            checkBox = view.findViewById(R.id.checkBox);
            icon = view.findViewById(R.id.iconView);
            arrow = view.findViewById(R.id.arrowView);
            title = view.findViewById(R.id.titleView);
            divider = view.findViewById(R.id.dividerView);
        }

        @Override
        public void cr(int position) {
            super.cr(position);
            divider.setVisibility(View.VISIBLE);
            arrow.animate().rotation(180).setDuration(100).start();
        }

        @Override
        public void f(int position) {
            // Hides the divider and turns the arrow back to 0 over 100 ms, the end state ed sets
            // when expanded is true.
            super.f(position);
            divider.setVisibility(View.INVISIBLE);
            arrow.animate().rotation(0).setDuration(100).start();
        }
    }
}
