/*
 * Vertical list that plays a scan checklist one row at a time. setCustomScanItemViewList stores
 * the items and wires their tip-animation callbacks, and startScan must come afterwards to add
 * them as children, restart their progress animators and fade in the first two. When a tip
 * animation ends on any item but the last, the item at topIndex fades up and is removed, the next
 * two items slide up one row, and topIndex advances. The last item's tip end is only forwarded to
 * onLastItemTipEnd.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.drabevik.max.core.ScanItemView;
import com.bridazo.test.view.ScanItemProgressUpdateListener;
import com.bridazo.test.view.ScanItemProgressView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanView extends LinearLayout {

    /**
     * Every constructor sets vertical stacking and creates the empty item list; items arrive later
     * through setCustomScanItemViewList.
     */
    public SecurityScanView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
    }

    public SecurityScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
    }

    public SecurityScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
    }

    List<ScanItemView> itemViews;
    /**
     * Index in itemViews of the item shown at the top. It only grows, by one each time the next
     * item finishes sliding into place.
     */
    int topIndex;
    public ScanItemView getCurrentTopItemView() {
        return itemViews.isEmpty() ? null : itemViews.get(topIndex);
    }
    ListItemListener listItemListener; // 监听列表的回调

    public interface ListItemListener {
        void onLastItemTipEnd();
        void onItemScrollToTop(int currentIndexAtTop);
    }

    /**
     * 启动扫描：添加所有扫描项并显示前两项
     */
    public final void startScan() {
        for (int i = 0; i < itemViews.size(); i++) {
            final ScanItemView itemView = itemViews.get(i);
            addView(itemView);
            itemView.setVisibility(INVISIBLE);
            // 重新启动该项的循环进度动画
            ScanItemProgressView progressView = itemView.progressView;
            // Listeners are removed before cancel so that the old animator's end callbacks do not
            // run; then a fresh linear progress animator replaces it.
            if (progressView.progressAnimator != null) {
                progressView.progressAnimator.removeAllListeners();
                progressView.progressAnimator.cancel();
            }
            progressView.progressAnimator = ValueAnimator.ofInt(0, (ScanItemProgressView.segmentLength + ScanItemProgressView.gapLength) * 1000);
            progressView.progressAnimator.setDuration(700000L);
            progressView.progressAnimator.setInterpolator(new LinearInterpolator());
            progressView.progressAnimator.addUpdateListener(new ScanItemProgressUpdateListener(progressView));
            progressView.progressAnimator.start();
        }
        // Reveals the first two items over 200 ms. It reads indices 0 and 1 directly, so fewer
        // than two items throws IndexOutOfBoundsException as the animation starts.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                // Item 0 fades to full opacity and item 1 to half, while both rise 30 px into
                // place. At offset 0.5 they are at alpha 0.5 and 0.25, 15 px below.
                itemViews.get(0).setContentViewAlpha(0f + 1.0f * offset);
                itemViews.get(0).setTranslationY(30 * (1.0f - offset));
                itemViews.get(1).setContentViewAlpha(0f + 0.5f * offset);
                itemViews.get(1).setTranslationY(30 * (1.0f - offset));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                itemViews.get(0).setVisibility(VISIBLE);
                itemViews.get(0).setContentViewAlpha(0 * 1.0f);
                itemViews.get(1).setVisibility(VISIBLE);
                itemViews.get(1).setContentViewAlpha(0 * 0.5f);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (listItemListener != null) {
                    listItemListener.onItemScrollToTop(0);
                }
            }
        });
        animator.start();
    }

    /**
     * 设置监听器
     * @param listItemListener 监听器
     */
    public void setListItemListener(ListItemListener listItemListener) {
        this.listItemListener = listItemListener;
    }

    /**
     * 设置列表项
     * @param customScanItemViewList 列表项
     */
    public void setCustomScanItemViewList(List<ScanItemView> customScanItemViewList) {
        // Empty lists are ignored. Items are appended after their callbacks are wired, and
        // topIndex is not reset.
        if (customScanItemViewList.isEmpty()) {
            return;
        }
        for (int i = 0; i < customScanItemViewList.size(); i++) {
            if (i < customScanItemViewList.size() - 1) {
                customScanItemViewList.get(i).setTipViewAnimationListener(new ScanItemView.TipViewAnimationListener() {
                    @Override
                    public void onTipAnimationEnd() {
                        if (itemViews.isEmpty()) {
                            return;
                        }
                        // topIndex is copied because it changes only when the first follower's
                        // slide ends 200 ms later. The item acted on is the one at topIndex, not
                        // the one whose tip ended.
                        final int currentIndexAtTop = topIndex;
                        final ScanItemView topScanItemView = itemViews.get(topIndex);
                        // The top item fades from its current alpha to 0 and rises 30 px, then is
                        // removed from the layout.
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(topScanItemView,
                                PropertyValuesHolder.ofFloat("alpha", topScanItemView.getAlpha(), 0),
                                PropertyValuesHolder.ofFloat("translationY", 0f, -30f));
                        animator.setDuration(200);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                removeView(topScanItemView);
                            }
                        });
                        animator.start();

                        for (int i = currentIndexAtTop + 1; i < itemViews.size(); i++) {
                            final ScanItemView scanItemView = itemViews.get(i);
                            final int animatorNum = i - (currentIndexAtTop + 1);
                            // Only the two items below the old top move; the rest stay invisible
                            // until a later step reaches them.
                            if (animatorNum < 2) {
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                                valueAnimator.setDuration(200);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        float animatorOffset = (float) animation.getAnimatedValue();
                                        scanItemView.setTranslationY(-1 * animatorOffset * scanItemView.getHeight());

                                        // The first follower becomes the new top, going from half
                                        // to full content alpha. The second becomes the
                                        // half-visible next row, and its progress view fades in.
                                        if (animatorNum == 0) {
                                            scanItemView.setContentViewAlpha(0.5f + 0.5f * animatorOffset);
                                        } else if (animatorNum == 1) {
                                            scanItemView.setProgressViewAlpha(1f * animatorOffset);
                                            scanItemView.setContentViewAlpha(0f + 0.5f * animatorOffset);
                                        }
                                    }
                                });
                                valueAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        scanItemView.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // Translation is reset because removing the old top, after
                                        // the same 200 ms, shifts the layout up by one row.
                                        scanItemView.setTranslationY(0);
                                        if (animatorNum == 0) {
                                            // Only the first follower advances topIndex, so it
                                            // moves by one per step.
                                            topIndex++;
                                            if (listItemListener != null) {
                                                new StringBuilder("scrollItemView onItemScrollToTop currentIndexAtTop:").append(topIndex);
                                                listItemListener.onItemScrollToTop(topIndex);
                                            }
                                        }
                                    }
                                });
                                valueAnimator.start();
                            }
                        }
                    }
                });
            } else {
                //最后一项的监听
                customScanItemViewList.get(i).setTipViewAnimationListener(new ScanItemView.TipViewAnimationListener() {
                    @Override
                    public void onTipAnimationEnd() {
                        if (listItemListener != null) {
                            listItemListener.onLastItemTipEnd();
                        }
                    }
                });
            }
        }
        itemViews.addAll(customScanItemViewList);
    }

}
