/*
 * Models one RecyclerView row for the call-assistant lists, holding a title, subtitle, number,
 * spam flag and count, and a checked state. Mode picks the layout: mode 0 uses the category layout
 * and every other mode uses the switch cell layout. The adapter calls onCreateViewHolder and then
 * onBindViewHolder, which hands off to bindItem; bindItem switches on mode to fill the views and
 * wire taps to ItemActionListener. Setters only store values and do not notify the adapter, so
 * they must run before the row is bound, or the caller must rebind.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.AdapterItem;
import com.drabevik.max.cn.BaseViewHolder;
import com.drabevik.max.cn.BlacklistDataItem;
import com.drabevik.max.cn.CallAssistantHelper;
import com.drabevik.max.cn.DimensionUtils;
import com.drabevik.max.cn.ItemAdapter;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BlacklistSubCategoryItem extends AdapterItem {
    private String title;
    private String subTitle;
    /**
     * Only stored and returned here; binding never reads it.
     */
    private BlacklistDataItem dataItem;
    /**
     * Shown only in mode 0, when spam info is enabled and spam is true.
     */
    private long spamCount;
    private ItemActionListener listener;
    private boolean spam;
    private String number;
    /**
     * Drives the switch in modes 1, 2, 3 and 5; mode 0 ignores it.
     */
    private boolean checked;
    /**
     * Fixed by the constructor, it picks the layout, which views the holder looks up and which
     * bind branch runs.
     */
    @ModuleType
    private int mode;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {}

    public BlacklistSubCategoryItem(@ModuleType int moduleType) {
        mode = moduleType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    public BlacklistDataItem getDataItem() {
        return dataItem;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Equality is identity, so two items with the same title and number still count as different.
     * The inherited hashCode stays consistent with that.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public interface ItemActionListener {
        void onCategoryClick(BlacklistSubCategoryItem item);

        void onItemClick();

        void onSpamToggled(boolean toggle);
    }

    @Override
    public int getLayoutRes() {
        // For example, mode 0 gives call_assistant_sub_category, and modes 1 to 5 all give
        // blocker_mode_cell_layout.
        return mode == 0 ? R.layout.call_assistant_sub_category : R.layout.blocker_mode_cell_layout;
    }

    public SubCategoryViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params but
        // leaves attaching to RecyclerView.
        return new SubCategoryViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public void setSpamCount(long spamCount) {
        this.spamCount = spamCount;
    }

    public void setDataItem(BlacklistDataItem dataItem) {
        this.dataItem = dataItem;
    }

    /**
     * An inner class so its constructor can read the outer mode. The views of the other layout
     * stay null, for example switchView in mode 0 and icon otherwise, so bindItem must touch only
     * the views of its own mode.
     */
    class SubCategoryViewHolder extends BaseViewHolder {
        AppCompatImageView icon;
        TextView titleView;
        TextView subTitleView;
        TextView spamInfoView;
        LinearLayout messageContainer;
        AppCompatImageView checkedIcon;
        SwitchCompat switchView;

        public SubCategoryViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            if (mode == 0) {
                icon = itemView.findViewById(R.id.missied_calls_sub_category_icon);
                checkedIcon = itemView.findViewById(R.id.call_assistant_sub_category_checked);
                titleView = itemView.findViewById(R.id.main_title);
                spamInfoView = itemView.findViewById(R.id.spam_info_below);
                messageContainer = itemView.findViewById(R.id.sub_message_container);
                subTitleView = itemView.findViewById(R.id.sub_title);
                // Replaces the subtitle's XML params with wrap-content and zero margins. This
                // relies on its parent being a LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                subTitleView.setLayoutParams(params);
                // The category layout's sub icon and call count are hidden for every row built in
                // mode 0.
                itemView.findViewById(R.id.sub_icon).setVisibility(View.GONE);
                itemView.findViewById(R.id.number_of_calls).setVisibility(View.GONE);
            } else {
                titleView = itemView.findViewById(R.id.blocker_mode_cell_main_title);
                subTitleView = itemView.findViewById(R.id.blocker_mode_cell_sub_title);
                switchView = itemView.findViewById(R.id.blocker_mode_cell_switch);
            }
        }

        @Override
        public float getItemElevation() {
            // 4 dp converted to pixels for the row's raised look.
            return DimensionUtils.dpToPx(4);
        }

        /**
         * Adds no animators, so this row runs no custom swipe or move animation.
         */
        @Override
        public void collectAnimators(List<Animator> animators, int direction, boolean wasSwiped) {
        }

        @Override
        public void onItemPressed(int position) {
            // The true payload asks for a partial rebind, but bindItem ignores payloads and redoes
            // the whole bind.
            super.onItemPressed(position);
            // Rebind the row if it is not selected.
            if (!adapter.isSelected(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        public void onItemReleased(int position) {
            super.onItemReleased(position);
            // Rebind the row if it is selected.
            if (adapter.isSelected(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (SubCategoryViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter adapter, SubCategoryViewHolder holder, int position, List payloads) {
        // Modes 1, 2, 3 and 5 share the switch branch, mode 4 is the plain clickable cell, and any
        // other value binds nothing.
        switch (mode) {
            case 0:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onCategoryClick(BlacklistSubCategoryItem.this);
                    }
                });
                // Hidden whatever the checked field says, so mode 0 never shows a check mark.
                holder.checkedIcon.setVisibility(View.GONE);
                holder.titleView.setText(title);
                holder.subTitleView.setText(subTitle);
                // When spam info is disabled, neither view's visibility is set, so a recycled view
                // keeps the state from its last bind or from the layout.
                if (CallAssistantHelper.isSpamInfoEnabled()) {
                    if (spam) {
                        // spamCount fills the string's format argument; a count of 3 is formatted
                        // into the spam-call text as 3.
                        holder.spamInfoView.setText(HSApplication.getContext().getString(R.string.call_assistant_fragment_spam_call_info, spamCount));
                        holder.spamInfoView.setVisibility(View.VISIBLE);
                        holder.messageContainer.setVisibility(View.GONE);
                    } else {
                        holder.spamInfoView.setVisibility(View.GONE);
                        holder.messageContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Passes the raw field, which may be null, unlike getNumber, which returns "".
                CallAssistantHelper.loadIcon(holder.icon, number);
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                holder.titleView.setText(title);
                holder.subTitleView.setText(subTitle);
                // The state is set before the listener and the callback is a click listener, not a
                // checked-change listener. So this programmatic setChecked never fires
                // onSpamToggled; only a user tap does.
                holder.switchView.setChecked(checked);
                holder.switchView.setVisibility(View.VISIBLE);
                // Clears a row click left by an earlier mode-4 bind on a recycled holder.
                holder.itemView.setOnClickListener(null);
                holder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The switch has already flipped by the time onClick runs, so
                            // isChecked reports the new state.
                            listener.onSpamToggled(((SwitchCompat) (view)).isChecked());
                        }
                    }
                });
                break;
            case 4:
                holder.titleView.setText(title);
                holder.subTitleView.setText(subTitle);
                // Hides the switch that a switch-mode bind may have made visible on this recycled
                // holder.
                holder.switchView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpam(boolean spam) {
        this.spam = spam;
    }

    /**
     * The getters map null to "", so callers can compare or display without null checks.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }
}
