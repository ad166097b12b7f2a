/*
 * Shows a sort menu with a group row and a time row, where exactly one row is marked selected by a
 * visible check icon and a selected title. Tapping a row that is not already selected swaps the
 * marks and reports 1 for group or 0 for time to the listener. Any tap on a row or on the frame
 * itself then hides the menu. After inflation the time row starts selected, and the listener is
 * not notified of that.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

public final class NotificationSwitchMenuView extends FrameLayout {

    /**
     * May be null; clicks still update the marks and hide the menu, but nothing is reported.
     */
    public OnSortListener checkedListener;

    public interface OnSortListener {
        void onSortChanged(int sortType);
    }

    public NotificationSwitchMenuView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NotificationSwitchMenuView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Taps that land on the frame outside the two rows only close the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                hide();
            }
        });
    }

    public final OnSortListener getCheckedListener() {
        return checkedListener;
    }

    public final void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated children must include these IDs, because they are looked up once here and
        // captured by the row listeners.
        final ImageView groupCheckIcon = (ImageView) findViewById(R.id.groupCheckView);
        final TextView groupTitle = (TextView) findViewById(R.id.groupTitleView);
        final ImageView timeCheckIcon = (ImageView) findViewById(R.id.timeCheckView);
        final TextView timeTitle = (TextView) findViewById(R.id.timeTitleView);
        findViewById(R.id.groupSortMenuView).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The selected flag on the title holds the state, so tapping the row that is
                // already selected only hides the menu.
                if (!groupTitle.isSelected()) {
                    setItemChecked(true, groupCheckIcon, groupTitle);
                    setItemChecked(false, timeCheckIcon, timeTitle);
                    OnSortListener checkedListener = getCheckedListener();
                    if (checkedListener != null) {
                        checkedListener.onSortChanged(1);
                    }
                }
                hide();
            }
        });

        findViewById(R.id.timeSortMenuView).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!timeTitle.isSelected()) {
                    setItemChecked(false, groupCheckIcon, groupTitle);
                    setItemChecked(true, timeCheckIcon, timeTitle);
                    OnSortListener checkedListener = getCheckedListener();
                    if (checkedListener != null) {
                        checkedListener.onSortChanged(0);
                    }
                }
                hide();
            }
        });
        // Sets the default time-sorted marks directly, without calling the listener.
        setItemChecked(false, groupCheckIcon, groupTitle);
        setItemChecked(true, timeCheckIcon, timeTitle);
    }

    public final void setCheckedListener(OnSortListener onSortListener) {
        this.checkedListener = onSortListener;
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The check icon is made INVISIBLE rather than GONE, so it keeps its space and the row layout
     * does not shift.
     */
    public final void setItemChecked(boolean checked, View view, View firstLine) {
        view.setVisibility(checked ? VISIBLE : INVISIBLE);
        firstLine.setSelected(checked);
    }
}
