/*
 * Builds one bottom navigation tab as a RelativeLayout that holds a title, a 32dp icon and a small
 * count badge. The Factory creates the home and more tabs, each with a selected and an unselected
 * icon drawable, and starts them unselected. showSelectedState and showUnselectedState swap the
 * icon and the title color, while setBadgeCount drives the badge separately. An optional
 * TabCallback is told when the window gains focus and when the tab is selected.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.TabCallback;
import com.bridazo.test.R;

public final class BottomTabView extends RelativeLayout {


    public final AppCompatTextView titleView;
    public final AppCompatImageView iconView;
    /**
     * The Factory sets both icons after construction, so until then they are null and the icon
     * view shows no image.
     */
    public Drawable unselectedIcon;
    public Drawable selectedIcon;
    public final AppCompatTextView badgeView;
    /**
     * This is optional, and when it is null, focus and selection events are not forwarded and
     * selection leaves the badge as it is.
     */
    public TabCallback tabCallback;

    public static final Factory factory = new Factory(null);


    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0, so mask 6
     * gives (context, null, 0), as the Factory uses, while mask 4 keeps attrs.
     */
    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus is ignored, and only gaining focus is forwarded.
        if (hasWindowFocus) {
            TabCallback callback = this.tabCallback;
            if (callback != null) {
                callback.onWindowFocused();
            }
        }
    }

    public final void showUnselectedState() {
        this.iconView.setImageDrawable(this.unselectedIcon);
        this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_tab_unselected));
    }

    public final void showSelectedState() {
        this.iconView.setImageDrawable(this.selectedIcon);
        this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_tab_selected));
        TabCallback callback = this.tabCallback;
        if (callback != null) {
            // The badge is hidden on selection only when a callback is set, and the callback runs
            // after it is hidden.
            this.badgeView.setVisibility(View.GONE);
            callback.onSelected();
        }
    }

    /**
     * Zero hides the badge. Any other value, including a negative one, is shown unclamped as
     * decimal text. For example, 120 shows "120".
     */
    public final void setBadgeCount(int count) {
        TextView badge;
        int visibility;
        if (count == 0) {
            badge = this.badgeView;
            visibility = View.GONE;
        } else {
            this.badgeView.setText(String.valueOf(count));
            badge = this.badgeView;
            visibility = View.VISIBLE;
        }

        badge.setVisibility(visibility);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and uses 0 as the default style.
        this(context, attrs, 0, 4, null);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppCompatTextView title = new AppCompatTextView(context);
        title.setId(R.id.tab_button_item_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The icon below has no vertical rule and so sits at the top, which puts this title start
        // 30dp down, 2dp above the bottom edge of the 32dp icon.
        titleParams.topMargin = DensityUtils.dpToPx(30);
        title.setLayoutParams(titleParams);
        this.addView(title);
        this.titleView = title;
        AppCompatImageView icon = new AppCompatImageView(context);
        icon.setId(R.id.tab_button_item_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(32), DensityUtils.dpToPx(32));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        icon.setLayoutParams(iconParams);
        this.addView(icon);
        this.iconView = icon;
        // Badge pinned to the top right corner of the icon
        AppCompatTextView badge = new AppCompatTextView(context);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
        // These rules resolve against the icon id set above, so the 15dp badge shares the icon's
        // top and right edges.
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_button_item_icon);
        badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_button_item_icon);
        badge.setLayoutParams(badgeParams);
        // The badge starts hidden, and its placeholder text is replaced by setBadgeCount.
        badge.setVisibility(View.GONE);
        badge.setText("9");
        badge.setTextSize(10.0F);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(ContextCompat.getColor(context, R.color.white_primary));
        badge.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_main_bottom_red_point));
        this.addView(badge);
        this.badgeView = badge;
    }

    /**
     * Both methods differ only in the title string and drawables, and each returns a tab already
     * unselected, so the caller must select one itself.
     */
    public static final class Factory {
        public final BottomTabView createHomeTab(Context context) {
            BottomTabView tab = new BottomTabView(context, null, 0, 6, null);
            tab.titleView.setText(context.getString(R.string.main_bottom_tab_home));
            tab.selectedIcon = AppCompatResources.getDrawable(context, R.drawable.main_bottom_ic_home_selected);
            tab.unselectedIcon = AppCompatResources.getDrawable(context, R.drawable.main_bottom_ic_home_unselected);
            tab.showUnselectedState();
            return tab;
        }

        public final BottomTabView createMoreTab(Context context) {
            BottomTabView tab = new BottomTabView(context, null, 0, 6, null);
            tab.titleView.setText(context.getString(R.string.main_bottom_tab_more));
            tab.selectedIcon = AppCompatResources.getDrawable(context, R.drawable.main_bottom_ic_more_selected);
            tab.unselectedIcon = AppCompatResources.getDrawable(context, R.drawable.main_bottom_ic_more_unselected);
            tab.showUnselectedState();
            return tab;
        }

        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
