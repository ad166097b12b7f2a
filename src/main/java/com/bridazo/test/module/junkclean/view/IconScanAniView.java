/*
 * Plays a scanning animation over three icons in turn. Each icon slides to a shared anchor with
 * its caption, a light bar sweeps it one or more times, and it fades out as the next one slides
 * in. scanNextIcon drives the cycle: it advances currentIndex, swaps icons through
 * animateIconSwap, and when the swap ends it builds a sweep whose end asks shouldRepeatScan
 * whether to sweep again or call scanNextIcon. anchorX comes from onLayout, so the swaps rely on
 * the view having been laid out. The last icon keeps sweeping until stop or cancel is called.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

import java.util.Random;

public class IconScanAniView extends RelativeLayout {

    public Context context;

    public View scanLightView;
    public TextView contentText;
    public AppCompatImageView[] iconViews;

    @StringRes
    public int[] textIds;

    public int currentIndex = -1; // -1 for none icon visible
    public float anchorX;
    /**
     * Sweep passes finished for the current icon. It is reset to 0 for each new icon.
     */
    public int scanCount;

    /**
     * The two-way sweep for the current icon. Restarting it replays a full pass.
     */
    public AnimatorSet currentAnimator;
    /**
     * Set only after the last icon has faded out and the caption has been cleared.
     */
    public boolean textHidden;
    /**
     * cancel ends the repeats but lets the cycle advance. stop also makes scanNextIcon return at
     * once.
     */
    public boolean cancelled;
    public boolean stopped;

    public IconScanAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    /**
     * Expects currentIndex to be -1, so the first call slides in the first icon with no outgoing
     * view.
     */
    public void startScan() {
        scanNextIcon();
    }

    public final void initViews() {
        inflate(context, R.layout.icon_scan_layout, this);

        scanLightView = findViewById(R.id.view_scan_light);
        contentText = findViewById(R.id.tv_scan_content);

        iconViews = new AppCompatImageView[3];
        iconViews[0] = findViewById(R.id.system_icon_iv);
        iconViews[1] = findViewById(R.id.app_icon_iv);
        iconViews[2] = findViewById(R.id.ads_icon_iv);

        textIds = new int[3];
        textIds[0] = R.string.system_junk;
        textIds[1] = R.string.app_junk_cache_install;
        textIds[2] = R.string.path_rule_file_cache;
    }

    public final void scanNextIcon() {
        if (stopped) {
            return;
        }

        // Java evaluates arguments left to right, so getPreAniView takes the old icon and
        // increments currentIndex before getCurrentAniView reads the new index. From index 0 this
        // passes icon 0 out and icon 1 in, and from index 2 it passes icon 2 and null.
        animateIconSwap(getPreAniView(), getCurrentAniView(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the last icon fades out, currentIndex equals the icon count, so nothing
                // more is built and the cycle ends.
                if (currentIndex < iconViews.length) {
                    contentText.setText(textIds[currentIndex]);
                    contentText.setAlpha(1);
                    scanCount = 0;
                    // A new sweep is built for each icon. Its end replays it while
                    // shouldRepeatScan allows, otherwise it moves on to the next icon.
                    currentAnimator = createSweepAnimationFor(IconScanAniView.this, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            scanCount++;
                            if (canRepeatScan(IconScanAniView.this)) {
                                currentAnimator.start();
                            } else {
                                advanceScan(IconScanAniView.this);
                            }
                        }
                    });

                    // Posting defers the first sweep to a later pass of the main loop, outside
                    // this swap's end callback.
                    scanLightView.post(() -> startCurrentAnimator());
                }
            }

            private void startCurrentAnimator() {
                currentAnimator.start();
            }
        });
    }

    /**
     * Static pass-through used by the inner listeners, like advanceScan and canRepeatScan below.
     * Each only forwards to the instance method.
     */
    public static AnimatorSet createSweepAnimationFor(IconScanAniView view, AnimatorListenerAdapter listener) {
        return view.createSweepAnimation(listener);
    }

    public static void advanceScan(IconScanAniView view) {
        view.scanNextIcon();
    }

    public static boolean canRepeatScan(IconScanAniView view) {
        return view.shouldRepeatScan();
    }

    /**
     * Builds one pass as two chained 800 ms sets. The returned set sweeps the light from 2 dp to
     * 18 dp. Its end flips the bar 180 degrees and starts the inner set, which sweeps it back from
     * 18 dp to 2 dp. A pass therefore takes 1600 ms, and only the inner set's end reaches
     * listener.
     */
    public final AnimatorSet createSweepAnimation(AnimatorListenerAdapter listener) {
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(scanLightView, "translationX", DimensionUtils.dpToPx(18), DimensionUtils.dpToPx(2));
        // scaleX goes from a sliver to full width and back, so the bar widens in mid-sweep and
        // narrows at each end.
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(scanLightView, "scaleX", 0.01f, 1f, 0.01f);

        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, animator2);
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanLightView.setVisibility(View.INVISIBLE);
                // The rotation reset and the listener run on a later main-loop pass. A replay of
                // the returned set therefore starts outside this end callback and with the bar
                // facing the original way.
                scanLightView.post(new Runnable() {
                    @Override
                    public void run() {
                        scanLightView.setRotation(0);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scanLightView.setVisibility(View.VISIBLE);
            }
        });

        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(scanLightView, "translationX", DimensionUtils.dpToPx(2), DimensionUtils.dpToPx(18));
        final ObjectAnimator animator4 = ObjectAnimator.ofFloat(scanLightView, "scaleX", 0.01f, 1f, 0.01f);

        final AnimatorSet set2 = new AnimatorSet();
        set2.setInterpolator(new AccelerateInterpolator());
        set2.setDuration(800);
        set2.playTogether(animator3, animator4);
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanLightView.setVisibility(View.INVISIBLE);
                // Rotating by 180 degrees turns the bar to face the other way for the return
                // sweep.
                scanLightView.setRotation(180);
                set.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scanLightView.setVisibility(View.VISIBLE);
            }
        });
        return set2;
    }

    public static View getScanLightView(IconScanAniView view) {
        return view.scanLightView;
    }

    /**
     * Handles three cases. With no outgoing view, the incoming icon only slides in. With both
     * views, one fades out while the other slides in. With no incoming view, the last icon fades
     * out and then the caption is cleared. listener is called in every case without a null check.
     */
    public final void animateIconSwap(View outgoing, View incoming, AnimatorListenerAdapter listener) {
        AnimatorSet animator = null;
        if (outgoing == null) {
            animator = createSlideInAnimation(incoming, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onAnimationEnd(animation);
                }
            });
        } else if (incoming != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    createFadeOutAnimation(outgoing),
                    createSlideInAnimation(incoming, null)
            );

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onAnimationEnd(animation);
                }
            });
            set.start();
            // This branch starts its own set and returns, so the start call below serves only the
            // other two cases.
            return;
        } else {
            animator = createFadeOutAnimation(outgoing);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onAnimationEnd(animation);
                    // These steps run after listener, so the caption is blanked once the final
                    // fade is done.
                    contentText.setAlpha(0);
                    textHidden = true;
                    contentText.setText("");
                }
            });
        }
        animator.start();
    }

    public static int getCurrentIndex(IconScanAniView view) {
        return view.currentIndex;
    }

    public static AppCompatImageView[] getIconViews(IconScanAniView view) {
        return view.iconViews;
    }

    public static TextView getContentText(IconScanAniView view) {
        return view.contentText;
    }

    public static int[] getTextIds(IconScanAniView view) {
        return view.textIds;
    }

    public static AnimatorSet getCurrentAnimator(IconScanAniView view) {
        return view.currentAnimator;
    }

    public static int setScanCount(IconScanAniView view, int count) {
        view.scanCount = count;
        return count;
    }

    public static AnimatorSet setCurrentAnimator(IconScanAniView view, AnimatorSet animator) {
        view.currentAnimator = animator;
        return animator;
    }

    /**
     * Returns the value before the increment.
     */
    public static int incrementScanCount(IconScanAniView view) {
        return view.scanCount++;
    }

    public static boolean setTextHidden(IconScanAniView view, boolean textHidden) {
        view.textHidden = textHidden;
        return textHidden;
    }

    /**
     * Moves the outgoing icon 48 dp left of anchorX while it and the caption fade out. Each child
     * keeps its own 800 ms because the set has no duration of its own.
     */
    public final AnimatorSet createFadeOutAnimation(View outgoing) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(outgoing, "x",
                anchorX, anchorX - DimensionUtils.dpToPx(48));
        animator1.setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(outgoing, "alpha", 1, 0);
        animator2.setDuration(800);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(contentText, "alpha", 1, 0);
        animator3.setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator2, animator1, animator3);
        return set;
    }

    /**
     * Slides the icon from wherever it sits now to anchorX while its alpha steps from 0 to 1 over
     * 800 ms. listener may be null.
     */
    public final AnimatorSet createSlideInAnimation(View incoming, AnimatorListenerAdapter listener) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(incoming, "x", incoming.getX(), anchorX);
        animator1.setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(incoming, "alpha",
                0, 0.1f, 0.2f, 0.5f, 0.8f, 1f);
        animator2.setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator2, animator1);
        return set;
    }

    public boolean isTextHidden() {
        return textHidden;
    }

    /**
     * Called after scanCount has been incremented. The first icon gets 2 passes, the last icon
     * repeats until stop or cancel, and the middle icon uses a random limit.
     */
    public final boolean shouldRepeatScan() {
        if (cancelled || stopped) {
            return false;
        }

        if (currentIndex == 0) {
            return scanCount < 2;
        }

        if (isLastIcon()) {
            return true;
        }

        Random random = new Random();
        // nextFloat is in [0, 1), so each check draws a new limit in [3, 6). Counts up to 2 always
        // repeat and 6 never does, so the middle icon gets 3 to 6 passes. With a limit of 4.5, for
        // example, it stops after pass 5.
        return scanCount < ((random.nextFloat() + 1) * 3);
    }

    public final boolean isLastIcon() {
        return currentIndex == iconViews.length - 1;
    }

    private View getCurrentAniView() {
        // Returns null once currentIndex has passed the last icon, which animateIconSwap treats as
        // the final fade-out.
        if (currentIndex < iconViews.length) {
            return iconViews[currentIndex];
        }
        return null;
    }

    private View getPreAniView() {
        final View view;
        // Returns the icon at the old index and then advances currentIndex, so it has to run
        // before getCurrentAniView.
        if (currentIndex == -1) {
            view = null;
        } else {
            view = iconViews[currentIndex];
        }
        currentIndex++;
        return view;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final AppCompatImageView anchor = findViewById(R.id.transform_anchor);
        // anchorX is refreshed on each layout pass. It is the x the icons slide to and fade out
        // from, read whenever an animator is built.
        anchorX = anchor.getX();
        anchor.getMeasuredWidth();
    }

    /**
     * The current pass finishes, after which no repeat or swap follows, so the current icon and
     * caption stay on screen.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Stops repeats but not advancing, so each remaining icon gets one pass before the last one
     * fades out and the caption is cleared.
     */
    public void cancel() {
        cancelled = true;
    }
}
