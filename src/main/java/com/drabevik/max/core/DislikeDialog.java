/*
 * Shows a dimmed, full-screen dialog with a content panel placed beside an anchor view. The panel
 * has an arrow above or below it and a page flipper inside. The constructor inflates the layout,
 * finds the arrows and flipper, builds the pages, and makes the window fill the screen from its
 * top-right corner. Callers place the panel with showAt or updatePosition, and showAt also runs a
 * clip reveal. switchPage animates the flipper height between pages and asks DislikeAnimator to
 * recompute the panel placement into positionInfo. show registers the dialog in
 * DislikeDialogRegistry and dismiss unregisters it.
 */
package com.drabevik.max.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.dislike.DPDislikeDialogLinear;
import com.bytedance.sdk.dp.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.view.dislike.DPNewDPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.view.dislike.DPPageFlipper;

public class DislikeDialog extends ThemedDialog implements DislikeLayer, DislikeOwner.PageListener {

    /**
     * Sets the reveal direction in animateShow: true grows the drawing clip from 0 to the content
     * height, and false shrinks it from that height to 0.
     */
    public boolean animateUp;

    public DPPageFlipper flipper;
    public ImageView topArrow;
    public ImageView bottomArrow;
    public WindowManager.LayoutParams windowParams;

    public boolean focused = false;
    public DislikeLayer.DislikeLayerCallback callback;

    /**
     * Set through setAnchorPosition; animateHeight reads this page's height as its starting
     * height, and switchPage does not move it to the new page afterward.
     */
    public int anchorPosition = 0;// page index the height animation starts from

    /**
     * Has three slots, but initPages fills only index 0, so getPage returns null for 1 and 2
     * unless other code fills them.
     */
    public DislikePage[] pages;

    /**
     * The same object as flipper, seen through DislikeOwner; animateHeight asks it for page
     * heights.
     */
    public DislikeOwner pageManager;

    public DislikeInfo dislikeInfo;
    public View anchorView;
    /**
     * Passed to DislikeAnimator.computePosition; inside animateHeight a local showTop taken from
     * positionInfo.atTop shadows this field.
     */
    public boolean showTop;

    public DislikeHolder holder;
    public Resources resources;
    public DPDislikeDialogLinear dialogLayout;

    public DPNewDPDislikeRelativeLayout contentLayout;

    /**
     * Filled by DislikeAnimator.computePosition; animateHeight reads its shownBottom and bottomY
     * before and after recomputing and compares them.
     */
    public DislikeAnimator.PositionInfo positionInfo;

    /**
     * Order matters: initViews needs contentLayout to be found first, and the window attributes
     * are set after setContentView. Two close paths are wired: the root layout's listener calls
     * cancel, and the content layout's callback calls onDismissRequested, which does nothing in
     * this class.
     */
    public DislikeDialog(Activity context, DislikeInfo info, View anchorV) {
        super(context, R.style.ttdp_dislike_dialog_style);
        // The translucent status flag is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dislikeInfo = info;
        this.anchorView = anchorV;
        holder = new DislikeHolder(info);
        resources = AppContext2.getContext().getResources();
        dialogLayout = (DPDislikeDialogLinear) ((LayoutInflater) AppContext2.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ttdp_dislike_dialog_layout, null);
        contentLayout = (DPNewDPDislikeRelativeLayout) dialogLayout.findViewById(R.id.content_view);

        initViews();
        dialogLayout.setListenerView(contentLayout);
        dialogLayout.setListener(new DPDislikeDialogLinear.a() {
            @Override
            public void a() {
                cancel();
            }
        });
        positionInfo = new DislikeAnimator.PositionInfo();
        setContentView(dialogLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        windowParams = window.getAttributes();
        // Top-right gravity, zero offsets and MATCH_PARENT size make the window cover the screen,
        // so the panel is placed by its own x and y rather than by the window's.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.alpha = 1f;
        windowParams.windowAnimations = 0; // disable dialog animation
        // Darkens what lies behind the window with a dim amount of 0.3.
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
        contentLayout.setCallback(new DPDislikeRelativeLayout.a() {
            @Override
            public void a() {
                onDismissRequested();
            }
        });
    }


    @Override
    public void setCallback(DislikeLayer.DislikeLayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null for a null or empty array and for any pos outside 0 to length-1 (with three
     * slots, pos 3 or -1), so callers must check the result.
     */
    public final DislikePage getPage(int pos) {
        if (pages != null && pages.length > 0 && pos < pages.length && pos >= 0) {
            return pages[pos];
        }
        return null;
    }

    @Override
    public View getPageView(int pos) {
        DislikePage page = getPage(pos);
        if (page != null) {
            return page.getView();
        }
        return null;
    }

    /**
     * Sends cancel through dismiss, so a back press, an outside touch or the root listener also
     * unregisters the dialog.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    public void setAnimateUp(boolean animateUp) {
        this.animateUp = animateUp;
    }

    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }


    public int getBottomArrowHeight() {
        return bottomArrow.getHeight();
    }


    /**
     * Does nothing for a pos that getPage rejects. It turns off the clip animation that
     * animateShow turned on, then animates the flipper from the anchor page's height to this
     * page's height.
     */
    @Override
    public void switchPage(int pos) {
        DislikePage page = getPage(pos);
        if (page != null) {
            page.onShow();
            contentLayout.setClipAnimationEnable(false);
            animateHeight(pos);
        }
    }


    /**
     * Unregisters after the superclass dismiss and clears host, so a later show registers the
     * dialog again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DislikeDialogRegistry.getInstance().unregister(this);
        host = null;
    }

    @Override
    public void setAnchorPosition(int pos) {
        anchorPosition = pos;
    }

    @Override
    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {
    }


    /**
     * Returns false without animating while the content has no measured size, for example before
     * its first layout. With show false it returns true and does nothing. Both directions run for
     * 300 ms with the same path interpolator and pass each animated value to setDrawingClip,
     * followed by an invalidate and a relayout. Example: for a content height of 400, the clip
     * runs 0 to 400 when animateUp is true and 400 to 0 otherwise, and setFromBottomToTop gets the
     * opposite of animateUp.
     */
    public final boolean animateShow(final boolean show, final Animation.AnimationListener listener) {
        if (!isContentMeasured()) {
            return false;
        }
        contentLayout.setClipAnimationEnable(true);
        int contentHeight = contentLayout.getMeasuredHeight();
        if (show) {
            ValueAnimator animator;
            ValueAnimator.AnimatorUpdateListener updateListener;
            if (animateUp) {
                animator = ValueAnimator.ofInt(0, contentHeight).setDuration(300);
                contentLayout.setFromBottomToTop(false);
                animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        getContentLayout(DislikeDialog.this).setDrawingClip(value);
                        getContentLayout(DislikeDialog.this).invalidate();
                        getContentLayout(DislikeDialog.this).requestLayout();
                    }
                };
            } else {
                animator = ValueAnimator.ofInt(contentHeight, 0).setDuration(300);
                contentLayout.setFromBottomToTop(true);
                animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        getContentLayout(DislikeDialog.this).setDrawingClip(value);
                        getContentLayout(DislikeDialog.this).invalidate();
                        getContentLayout(DislikeDialog.this).requestLayout();
                    }
                };
            }
            animator.addUpdateListener(updateListener);
            animator.start();
            return true;
        }
        return true;
    }

    /**
     * Static accessor that the anonymous animator listeners use to reach the dialog's views.
     */
    public static DPPageFlipper getFlipper(DislikeDialog dislikeDialog) {
        return dislikeDialog.flipper;
    }

    public static DPNewDPDislikeRelativeLayout getContentLayout(DislikeDialog dislikeDialog) {
        return dislikeDialog.contentLayout;
    }

    /**
     * The content panel's right margin; the arrow setters subtract it so that arrow offsets are
     * measured relative to the panel.
     */
    public int getArrowMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        return lp.rightMargin;
    }

    public DislikeAnimator.PositionInfo getPositionInfo() {
        return positionInfo;
    }

    public void hideArrows() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    /**
     * Needs flipper to be found first, which initViews ensures. pageManager.setup receives this
     * dialog as an argument.
     */
    public final void initPages() {
        pageManager = flipper;
        pages = new DislikePage[3];
        pages[0] = new DislikeDialogView(flipper, this, holder);
        pageManager.setup(1, this, true);
    }

    public void onDismissRequested() {
    }

    /**
     * dismissOnClick is not read; every call dismisses the dialog.
     */
    public void onBack(boolean dismissOnClick) {
        dismiss();
    }


    /**
     * The callback runs before focused changes, so if it reads this dialog's focused field it sees
     * the previous value.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChanged(this);
        }
        setFocused(hasFocus);
    }


    /**
     * Sets the arrow's right margin so its midpoint lands at x. An arrow that has no width yet
     * (width 0) is measured first. Example: x 200, width 20 and panel margin 16 give 200 - 10 - 16
     * = 174. For x 30 the result is 4; if that is below a corner radius of, say, 12, the margin
     * becomes 12 / 2 = 6.
     */
    public void setBottomArrowX(int x) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        int w;
        if (bottomArrow.getWidth() == 0) {
            bottomArrow.measure(0, 0);
            w = bottomArrow.getMeasuredWidth();
        } else {
            w = bottomArrow.getWidth();
        }
        lp.rightMargin = x - w / 2 - getArrowMargin();
        int arrowCorner = AppContext2
                .getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (lp.rightMargin < arrowCorner) {
            lp.rightMargin = arrowCorner / 2;
        }
        bottomArrow.setLayoutParams(lp);
    }

    /**
     * Adds the root's and the panel's left and top margins to x and y before show, then starts the
     * reveal. If the panel has not been measured yet, animateShow returns false and the panel
     * appears without animation.
     */
    public void showAt(int x, int y) {
        ViewGroup.MarginLayoutParams containerLp = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        contentLayout.setX(x + containerLp.leftMargin + contentLp.leftMargin);
        contentLayout.setY(y + containerLp.topMargin + contentLp.topMargin);
        show();
        animateShow(true, null);
    }


    /**
     * Registers the dialog after the superclass show.
     */
    @Override
    public void show() {
        super.show();
        DislikeDialogRegistry.getInstance().register(this);
    }

    /**
     * true shows only the top arrow and false shows only the bottom arrow.
     */
    public void setArrowVisible(boolean show) {
        ViewUtils.setVisibility(topArrow, show ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomArrow, show ? View.GONE : View.VISIBLE);
        contentLayout.requestLayout();
    }


    public int getContentHeight() {
        return contentLayout.getMeasuredHeight();
    }


    /**
     * Mirrors setBottomArrowX for the top arrow, with the same half-width offset and the same
     * corner-radius floor.
     */
    public void setTopArrowX(int x) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        int w;
        if (topArrow.getWidth() == 0) {
            topArrow.measure(0, 0);
            w = topArrow.getMeasuredWidth();
        } else {
            w = topArrow.getWidth();
        }
        lp.rightMargin = x - w / 2 - getArrowMargin();
        int arrowCorner = AppContext2
                .getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (lp.rightMargin < arrowCorner) {
            lp.rightMargin = arrowCorner / 2;
        }
        topArrow.setLayoutParams(lp);
    }

    public boolean isContentMeasured() {
        return contentLayout.getMeasuredWidth() > 0 && contentLayout.getMeasuredHeight() > 0;
    }

    /**
     * Uses the maximum width from resources unless the screen is no wider than that width plus the
     * horizontal padding on both sides; in that case the flipper stretches between both parent
     * edges. Example: a 300 px maximum and 16 px padding give 332, so a 320 px screen gets
     * MATCH_PARENT.
     */
    public void adjustFlipperWidth() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flipper.getLayoutParams();
        int flipperDstWidth = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_max_width);
        int screenWidth = ViewUtils.getScreenWidth(AppContext2.getContext());
        int shownWidth = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_list_item_horizontal_outside_padding) * 2 + flipperDstWidth;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (screenWidth <= shownWidth) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            flipperDstWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        lp.width = flipperDstWidth;
        flipper.setLayoutParams(lp);
    }

    /**
     * Returns early, without building pages, if the content layout was not found. contentLayout.h
     * receives the flipper before initPages builds the pages on it.
     */
    public final void initViews() {
        if (contentLayout == null) {
            return;
        }
        topArrow = contentLayout.findViewById(R.id.top_arrow);
        flipper = contentLayout.findViewById(R.id.main_layout);
        bottomArrow = contentLayout.findViewById(R.id.bottom_arrow);
        contentLayout.h(flipper);
        initPages();
    }


    public void setFocused(boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
    }

    public void setContentPosition(float x, float y) {
        contentLayout.setX(x);
        contentLayout.setY(y);
    }


    /**
     * Places the panel the same way as showAt but shows it without the reveal; backgroundOffset is
     * not read.
     */
    public void updatePosition(int x, int y, int backgroundOffset) {
        ViewGroup.MarginLayoutParams containerLp = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        contentLayout.setX(x + containerLp.leftMargin + contentLp.leftMargin);
        contentLayout.setY(y + containerLp.topMargin + contentLp.topMargin);
        //直接展示
        show();
    }

    /**
     * Reads the previous shownBottom and bottomY from positionInfo before recomputing, so it
     * relies on an earlier computePosition having filled them.
     */
    public final void animateHeight(int pos) {
        final boolean showTop = positionInfo.atTop;

        final float posX = contentLayout.getX();
        final float posY = contentLayout.getY();

        int oldHeight = pageManager.getPageHeight(anchorPosition);
        int newHeight = pageManager.getPageHeight(pos);
        boolean lastShownBottom = positionInfo.shownBottom;
        int oldBottomY = positionInfo.bottomY;
        // Predicts the panel height after the change as the current content height plus the height
        // difference, e.g. 400 + (300 - 200) = 500.
        int newBottomOffset = getContentHeight() + (newHeight - oldHeight);
        DislikeAnimator.getInstance().computePosition(AppContext2.getContext(),
                this, anchorView, this.showTop, newBottomOffset);
        boolean shownBottom = positionInfo.shownBottom;
        int newBottomY = positionInfo.bottomY;
        int disY = 0;
        // Only when shownBottom changes from true to false are the arrows hidden and the bottomY
        // shift recorded; otherwise dis stays 0.
        if (lastShownBottom && !shownBottom) {
            hideArrows();
            disY = newBottomY - oldBottomY;
        }
        final int dis = disY;
        ValueAnimator animator = ValueAnimator.ofInt(oldHeight, newHeight).setDuration(300);
        animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getFlipper(DislikeDialog.this).getLayoutParams();
                lp.height = v;
                getFlipper(DislikeDialog.this).setLayoutParams(lp);
                // When the heights are equal, the fraction below would divide by zero, so only the
                // height is set.
                if (newHeight == oldHeight) {
                    return;
                }
                // The share of the change done so far, from 0 to 1: with heights 200 to 300, v 250
                // gives 0.5.
                float f = (float) (1.0 * Math.abs(v - oldHeight) / Math.abs(newHeight - oldHeight));
                if (showTop) {

                    // When bottomY shifted, the panel moves by that share of dis. Otherwise, with
                    // atTop set, the panel moves up by the growth so far (50 px at v 250), which
                    // keeps its bottom edge where it was.
                    if (dis != 0) {
                        setContentPosition(posX, posY + dis * f);
                    } else {
                        setContentPosition(posX, posY - (v - oldHeight));
                    }
                } else {
                    // Without atTop, the panel moves only when dis is non-zero, so it grows
                    // downward from a fixed top.
                    if (dis != 0) {
                        setContentPosition(posX, posY + dis * f);
                    }
                }
            }
        });
        animator.start();
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    /**
     * Stored by the dialog and wrapped in a DislikeHolder that is handed to the first page.
     */
    public static abstract class DislikeInfo {
        public static class Bounds {
            public int left;
            public int right;
            public int top;
            public int bottom;
        }

        public abstract void update();

        public abstract Bounds getBounds();
    }

    /**
     * Wraps the DislikeInfo given to the constructor so that it can be passed to
     * DislikeDialogView.
     */
    public static class DislikeHolder {
        public DislikeInfo info;


        public DislikeHolder(DislikeInfo info) {
            this.info = info;
        }
    }
}
