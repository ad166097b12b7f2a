/*
 * Scrolls vertical content and snaps it while the position is below a configurable offset. When a
 * drag ends below offsetY, onTouchEvent animates to offsetY if the drag moved at least 100 px down
 * the content, and scrolls to the top otherwise. After a fling, a lazily built Runnable polls
 * scrollY every 50 ms and, once it stops changing, lets ScrollSnapshot decide whether to scroll to
 * the top. Mostly horizontal gestures are not intercepted, and clearing scrollable turns off all
 * touch handling.
 */
package com.bridazo.test.main.home.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class HomeScrollView  extends NestedScrollView {
    /**
     * Scroll position from the previous poll; an equal reading means the fling has settled.
     */
    public int lastScrollY;
    /**
     * Position at the first move of the current drag, the baseline for the 100 px rule on release.
     */
    public int startScrollY;
    /**
     * Below this position, releases and settled flings snap; at or above it, a release is handled
     * by the parent class.
     */
    public int offsetY;
    public boolean scrollable = true;
    public boolean isDragging;

    /**
     * Each move adds the absolute distance from the down point, so the two sums only serve to
     * compare directions with each other.
     */
    public float totalMoveX, totalMoveY;
    public float downX, downY;

    public final ScrollSnapshot scrollSnapshot = new ScrollSnapshot();
    /**
     * Lazy, so getScrollChecker returns one Runnable instance for both postDelayed and
     * removeCallbacks.
     */
    public final Lazy scrollChecker;

    private final Runnable getScrollChecker() {
        return (Runnable) this.scrollChecker.getValue();
    }

    public final class ScrollSnapshot {
        public int savedScrollY;

        public final void saveScrollY() {
            this.savedScrollY = HomeScrollView.this.getScrollY();
        }

        public final void scrollToTopIfNeeded() {
            // Example: saved 300, offsetY 400, settled at 120: 120 < 400 and 300 - 120 = 180 > 0,
            // so the view scrolls to the top.
            if (HomeScrollView.this.getScrollY() < HomeScrollView.this.getOffsetY() && this.savedScrollY - HomeScrollView.this.getScrollY() > 0) {
                HomeScrollView.this.scrollToTop();
            }
        }
    }


    public HomeScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }


    public HomeScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.scrollChecker = LazyKt.lazy(new Function0<Runnable>() {
            @Override
            public final Runnable invoke() {
                // Polls every 50 ms until the scroll position stops changing after a fling.
                return new Runnable() {
                    @Override
                    public final void run() {
                        int scrollY = HomeScrollView.this.getScrollY();
                        // No change since the last poll: treat the fling as finished, check the
                        // snapshot and stop polling.
                        if (HomeScrollView.this.lastScrollY - scrollY == 0) {
                            HomeScrollView.this.scrollSnapshot.scrollToTopIfNeeded();
                            HomeScrollView.this.removeCallbacks(HomeScrollView.this.getScrollChecker());
                            return;
                        }
                        HomeScrollView.this.lastScrollY = scrollY;
                        HomeScrollView.this.postDelayed(HomeScrollView.this.getScrollChecker(), 50);
                    }
                };
            }
        });
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 the style attribute.
    public HomeScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void scrollToTop() {
        smoothScrollTo(0, 0);
    }

    public final void animateScrollTo(int scrollTo) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), scrollTo);
        Intrinsics.checkNotNullExpressionValue(animator, "ObjectAnimator.ofInt(thi\u2026ollY\", scrollY, scrollTo)");
        animator.setDuration(150L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final boolean getScrollable() {
        return scrollable;
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        try {
            if (!scrollable) {
                return false;
            }
            int action = motionEvent.getAction();
            // Action 0 is down: reset the sums and record the start point; action 2 is move.
            if (action == 0) {
                totalMoveX = 0.0f;
                totalMoveY = 0.0f;
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            } else if (action == 2) {
                totalMoveX += Math.abs(motionEvent.getX() - downX);
                totalMoveY += Math.abs(motionEvent.getY() - downY);
                // Mostly horizontal gestures are left to the children.
                if (totalMoveX > totalMoveY) {
                    return false;
                }
            }
        } catch (Exception ignored) {
        }
        // Exceptions above are swallowed and the choice falls to NestedScrollView.
        return super.onInterceptTouchEvent(motionEvent);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        if (!scrollable) {
            return false;
        }
        int action = motionEvent.getAction();
        // Actions 1 and 3 are up and cancel; returning false in the snap branches skips the
        // parent's release handling, including any fling it would start.
        if (action == 1 || action == 3) {
            isDragging = false;
            int scrollY = getScrollY();
            // Example: offsetY 500, drag began at 0. Release at 150 animates to 500; release at 60
            // scrolls to the top; release at 600 goes to the parent.
            if (scrollY - startScrollY >= 100 && scrollY < offsetY) {
                animateScrollTo(offsetY);
                return false;
            } else if (scrollY - startScrollY < 100 && scrollY < offsetY) {
                scrollToTop();
                return false;
            }
        } else if (action == 2) {
            if (!isDragging) {
                isDragging = true;
                startScrollY = getScrollY();
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // The snapshot is taken right after the fling starts, and the first poll runs on the next
        // turn of the message loop.
        scrollSnapshot.saveScrollY();
        getHandler().post(getScrollChecker());
    }

}
