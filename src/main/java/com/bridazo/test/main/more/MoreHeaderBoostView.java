/*
 * Shows the memory-boost header card. The constructor inflates the shared header layout, wraps it
 * in a ProgressHeaderHolder, fills in placeholder values and sends taps to the memory boost
 * screen. bindMemoryData later overwrites the progress, percent, description, colours and title
 * from a MemoryBoostInfo. The holder field is the one handle both steps share, so binding works
 * only on a fully constructed view.
 */
package com.bridazo.test.main.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drabevik.max.core.ActivityLauncher;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.MemoryBoostInfo;
import com.drabevik.max.core.ProgressHeaderHolder;
import kotlin.NoWhenBranchMatchedException;
import com.bridazo.test.R;

public final class MoreHeaderBoostView extends ConstraintLayout {
    public final ProgressHeaderHolder viewHolder;
    public final AppCompatActivity activity;

    public MoreHeaderBoostView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreHeaderBoostView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The activity is taken by casting the context, so inflating this view from any context
        // that is not an AppCompatActivity throws ClassCastException during construction.
        activity = (AppCompatActivity) context;

        inflate(context, R.layout.main_view_more_header_item, this);

        viewHolder = new ProgressHeaderHolder(this);

        // The bar runs from 0 to 1000, ten steps per percent, so a percent of 42 later becomes
        // progress 420 in bindMemoryData.
        viewHolder.getProgressBar().setMaxProgress(10000 / 10);
        viewHolder.getProgressBar().setProgress(0);
        viewHolder.getPercentView().setText(String.valueOf(0));

        viewHolder.getTitleView().setText(context.getString(R.string.main_more_feature_boost_blue));
        // The description starts with an empty amount in its format slot until bindMemoryData
        // supplies the real available text.
        viewHolder.getDescView().setText(context.getString(R.string.main_more_feature_header_desc_available, ""));
        viewHolder.getActionButton().setText(context.getString(R.string.main_more_feature_header_action_boost));

        final OnClickListener clickListener = new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(final View it) {
                final AppCompatActivity activity = MoreHeaderBoostView.this.activity;

                ActivityLauncher.startMemoryBoost(activity);
            }
        };

        // The same listener goes on the button and on the whole card, so a tap anywhere on the
        // card opens the memory boost screen.
        viewHolder.getActionButton().setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public final void bindMemoryData(final MemoryBoostInfo memoryData) {
        Intrinsics.checkNotNullParameter(memoryData, "memoryData");
        // Scales the percent to the 1000-step bar set up in the constructor, for example 73
        // becomes 730.
        viewHolder.setProgressAnimated(memoryData.getPercent() * 10);
        viewHolder.getPercentView().setText(String.valueOf(memoryData.getPercent()));
        viewHolder.getDescView().setText(getContext().getString(R.string.main_more_feature_header_desc_available, memoryData.getAvailableText()));

        final ProgressHeaderHolder viewHolder = this.viewHolder;
        final Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");

        // The colours come from the same status that picks the title below, so colour and title
        // always match one status.
        viewHolder.applyStatusColors(context, memoryData.getStatus());
        final TextView titleView = viewHolder.getTitleView();
        final Context title;
        int id;

        // Only BLUE, YELLOW and RED have titles. Any other status throws NoWhenBranchMatchedException,
        // and a null status throws NullPointerException here.
        switch (memoryData.getStatus()) {
            case BLUE: {
                title = getContext();
                id = R.string.main_more_feature_boost_blue;
                break;
            }
            case YELLOW: {
                title = getContext();
                id = R.string.main_more_feature_boost_yellow;
                break;
            }
            case RED: {
                title = getContext();
                id = R.string.main_more_feature_boost_red;
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }

        titleView.setText(title.getString(id));
    }
}
