/*
 * Base for the bottom bar tool items: it inflates the shared item layout into itself, finds the
 * icon and name views, and on click logs an analytics event before running the subclass action.
 * Its look follows HotToolPrefs: updateState shows the optimized or normal icon, text colour and
 * label for the subclass's tool name.
 */
package com.bridazo.test.main.home.data.hot.opt.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.core.HotToolPrefs;
import com.bridazo.test.R;

public abstract class BottomOptItemView extends FrameLayout {
    public final AppCompatActivity activity;
    public ImageView iconView;
    public TextView nameText;

    public abstract Runnable getAction();

    @DrawableRes
    public abstract int getNormalIcon();

    @DrawableRes
    public abstract int getOptimizedIcon();

    public abstract String getToolName();

    public BottomOptItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * updateState runs inside this constructor, before any subclass constructor body, so overrides
     * of the abstract getters must not depend on subclass fields; the shown ones return constants.
     */
    public BottomOptItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Requires an AppCompatActivity context; any other context throws ClassCastException.
        activity = (AppCompatActivity) context;
        FrameLayout.inflate(context, R.layout.layout_hot_tools_opt_bottom_item, this);
        // Before the view is attached, getRootView returns this view itself, so the lookup
        // searches the layout that was just inflated.
        View foundView = getRootView().findViewById(R.id.icon);
        this.iconView = (ImageView) foundView;
        foundView = getRootView().findViewById(R.id.name);
        this.nameText = (TextView) foundView;
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Analytics.logEvent("topic-7wbmd2h6f", "mainbuttom_icon_clicked");
                getAction().run();
            }
        });
        updateState();
    }

    public final AppCompatActivity getActivity() {
        return activity;
    }

    public final boolean isToolOptimized() {
        return HotToolPrefs.INSTANCE.isOptimized(getToolName());
    }

    /**
     * Only the constructor calls this here; call it again after the stored optimized flag changes
     * to refresh the item.
     */
    public final void updateState() {
        if (isToolOptimized()) {
            showOptimizedState();
        } else {
            showNormalState();
        }
    }

    public final void showNormalState() {
        this.iconView.setImageResource(getNormalIcon());
        this.nameText.setTextColor(ColorUtils.getColor(R.color.side_bar_item_title));
        this.nameText.setText(ColorUtils.getString(R.string.main_hot_bottom_normal));
    }

    public final void showOptimizedState() {
        this.iconView.setImageResource(getOptimizedIcon());
        this.nameText.setTextColor(ColorUtils.getColor(R.color.news_content_title_bg));
        this.nameText.setText(ColorUtils.getString(R.string.main_hot_bottom_optimized));
    }
}
