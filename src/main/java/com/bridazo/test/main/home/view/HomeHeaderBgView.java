/*
 * Draws the animated home header background: a two-color gradient behind a dotted image and an arc
 * image pinned to the bottom, with four HomeCircleView layers on top that run as one looping
 * AnimatorSet. setColorData rewrites the gradient colors in place and tints the optional
 * action-bar view. playAnimation and stopAnimation share the animatorSet field, so at most one set
 * is kept running.
 */
package com.bridazo.test.main.home.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.HeaderStyle;
import com.drabevik.max.core.PageItem;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;

public final class HomeHeaderBgView extends FrameLayout {

    /**
     * Children are added in this order: point image, arc image, then these four circles, so the
     * circles draw over the images.
     */
    public final HomeCircleView circleOne;
    public final HomeCircleView circleTwo;
    public final HomeCircleView circleThree;
    public final HomeCircleView circleFour;

    /**
     * Shared with gradientDrawable: setColorData writes into this array and then calls setColors
     * again so the drawable picks up the new values.
     */
    public final int[] colors;
    public final GradientDrawable gradientDrawable;

    public final PageItem colorData = new PageItem();
    public AnimatorSet animatorSet;

    public View actionbarBgView;

    public HomeHeaderBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        AppCompatImageView pointView = new AppCompatImageView(context);
        // Heights scale with screen width. On a 1080 px wide screen this image is 120 * 1080 / 360
        // = 360 px tall and the arc below is 75 * 1080 / 360 = 225 px. Multiplying before dividing
        // keeps integer math from truncating 120 / 360 to 0.
        LayoutParams pointLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 120 * DensityUtils.getScreenWidth() / 360);
        pointLayoutParams.gravity = Gravity.BOTTOM;
        pointView.setLayoutParams(pointLayoutParams);
        pointView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.img_main_page_header_multi_point));
        addView(pointView);

        AppCompatImageView bottomArcView = new AppCompatImageView(context);
        LayoutParams bottomArcViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 75 * DensityUtils.getScreenWidth() / 360);
        bottomArcViewLayoutParams.gravity = Gravity.BOTTOM;
        bottomArcView.setLayoutParams(bottomArcViewLayoutParams);
        bottomArcView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.img_main_page_header_arc));
        addView(bottomArcView);

        HomeCircleView circle = new HomeCircleView(context, null, 0, 6, null);
        addView(circle, getCircleViewParams());

        this.circleOne = circle;
        circle = new HomeCircleView(context, null, 0, 6, null);
        addView(circle, getCircleViewParams());

        this.circleTwo = circle;
        circle = new HomeCircleView(context, null, 0, 6, null);
        addView(circle, getCircleViewParams());

        this.circleThree = circle;
        circle = new HomeCircleView(context, null, 0, 6, null);
        addView(circle, getCircleViewParams());

        this.circleFour = circle;
        this.gradientDrawable = new GradientDrawable();

        // The starting gradient uses the blue style's background and accent colors, running from
        // top-right to bottom-left, until setColorData replaces them.
        HeaderStyle.Blue blueStyle = new HeaderStyle.Blue();
        int startColor = ContextCompat.getColor(context, blueStyle.backgroundColorId());
        int endColor = ContextCompat.getColor(context, blueStyle.accentColorId());
        this.colors = new int[]{startColor, endColor};
        this.gradientDrawable.setColors(this.colors);
        this.gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        setBackground(this.gradientDrawable);
    }

    private final FrameLayout.LayoutParams getCircleViewParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Each circle fills the frame but starts below the status bar.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(getContext());
        return layoutParams;
    }

    public final View getActionbarBgView() {
        return actionbarBgView;
    }

    public final void setActionbarBgView(View view) {
        actionbarBgView = view;
    }

    public final PageItem getColorData() {
        return this.colorData;
    }

    public final void setColorData(PageItem pageItem) {
        // actionbarBgView is optional and receives only the background color.
        if (this.actionbarBgView != null) {
            this.actionbarBgView.setBackgroundColor(pageItem.getBackgroundColor());
        }
        this.colors[0] = pageItem.getBackgroundColor();
        this.colors[1] = pageItem.getAccentColor();
        this.gradientDrawable.setColors(this.colors);
        setBackground(this.gradientDrawable);
        this.colorData.copyFrom(pageItem);
    }

    public final void playAnimation() {
        // A running set is cancelled first so its LoopingAnimatorListener stops restarting it
        // before a new set takes its place.
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.animatorSet = null;
        AnimatorSet playTogether = new AnimatorSet();
        // The four circle animators get rising second arguments (0, 710, 1670, 2800), so their
        // runs are staggered; the set ends when the last one finishes, and the listener then
        // starts it again.
        playTogether.playTogether(this.circleOne.createFractionAnimator(1380, 0L), this.circleTwo.createFractionAnimator(1380, 710L), this.circleThree.createFractionAnimator(1780, 1670L), this.circleFour.createFractionAnimator(1780, 2800L));
        playTogether.addListener(new LoopingAnimatorListener(playTogether));
        playTogether.start();
        this.animatorSet = playTogether;
    }

    public final void stopAnimation() {
        AnimatorSet animatorSet = this.animatorSet;
        // Cancelling marks the listener as cancelled, which stops the loop, and clearing the field
        // lets a later playAnimation build a fresh set.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.animatorSet = null;
    }
}
