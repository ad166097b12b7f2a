/*
 * Draws one tool row. The constructor inflates the row, applies the theme's selectable background
 * and looks up the icon, title and badge views. bindData copies a MoreToolData into these views
 * and records its module name. updateReminder later matches that name against a list to show or
 * hide the badge.
 */
package com.bridazo.test.main.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.MoreToolData;
import com.bridazo.test.R;

import java.util.List;

public final class MoreNormalToolView extends ConstraintLayout {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView reminderView;
    /**
     * Starts as the empty string so that updateReminder can run before bindData without a null
     * lookup; bindData and setModuleName replace it.
     */
    public String moduleName;

    /**
     * The badge is visible only when the list contains this view's module name, and gone
     * otherwise. Call this after bindData has set the name.
     */
    public final void updateReminder(final List<String> redReminders) {
        Intrinsics.checkNotNullParameter(redReminders, "redReminders");
        reminderView.setVisibility(redReminders.contains(moduleName) ? View.VISIBLE : View.GONE);
    }

    public final String getModuleName() {
        return moduleName;
    }

    public final void setModuleName(final String moduleName) {
        Intrinsics.checkNotNullParameter(moduleName, "<set-?>");
        this.moduleName = moduleName;
    }

    public MoreNormalToolView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreNormalToolView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        moduleName = "";

        inflate(context, R.layout.main_view_more_normal_tool, this);

        // Resolves selectableItemBackground from the current theme so the row shows touch
        // feedback; any failure is swallowed and the row keeps its default background.
        try {
            final int[] androidAttr = {android.R.attr.selectableItemBackground};
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(androidAttr);
            setBackground(typedArray.getDrawable(0));
            typedArray.recycle();
        } catch (final Exception ignore) { }


        // Each lookup fails fast with a NullPointerException if the inflated layout lacks the id,
        // rather than leaving a null field.
        final View foundIconView = findViewById(R.id.iconView);
        Intrinsics.checkNotNullExpressionValue(foundIconView, "findViewById(R.id.iconView)");
        iconView = (ImageView) foundIconView;

        final View foundTitleView = findViewById(R.id.titleView);
        Intrinsics.checkNotNullExpressionValue(foundTitleView, "findViewById(R.id.titleView)");
        titleView = (TextView) foundTitleView;

        final View foundReminderView = findViewById(R.id.reminderView);
        Intrinsics.checkNotNullExpressionValue(foundReminderView, "findViewById(R.id.reminderView)");
        reminderView = (TextView) foundReminderView;
    }

    public final void bindData(final MoreToolData toolData) {
        Intrinsics.checkNotNullParameter(toolData, "toolData");
        moduleName = toolData.getModuleName();
        titleView.setText(toolData.getTitle());
        // Only the badge text is set here; whether it shows is left to updateReminder.
        reminderView.setText(toolData.getReminderText());
        // The icon drawable is loaded again on each bind from the resource id carried in the data.
        iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), toolData.getIconRes()));
    }
}
