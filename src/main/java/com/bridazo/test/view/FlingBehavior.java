package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior that turns the fling direction to match the last nested scroll direction.
 * A downward fling of a nested RecyclerView counts as consumed only once its first shown item is past position 3.
 */
    public final class FlingBehavior extends AppBarLayout.Behavior {

        public boolean scrollingDown;

        public FlingBehavior() {
        }

        public FlingBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View child,
                                 float vX, float vY, boolean consumed) {
        // Flip the sign so vY agrees with the direction seen in the last pre-scroll.
        if ((vY > 0 && !scrollingDown) || (vY < 0 && scrollingDown)) {
            // Change the direction
            vY = vY * -1;
        }
        // After the flip, for negative vY the fling is reported as consumed only when the first
        // shown child's adapter position is above 3. Nearer the top, false is passed on.
        if (child instanceof RecyclerView && vY < 0) {
            RecyclerView recyclerView = (RecyclerView) child;
            int threshold = 3;
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > threshold;
        }
        return super.onNestedFling(coordinatorLayout, abl, child, vX, vY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // Here dy of 0 counts as not scrolling down.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Keep track of the scrolling direction
        scrollingDown = dy > 0;
    }
}
