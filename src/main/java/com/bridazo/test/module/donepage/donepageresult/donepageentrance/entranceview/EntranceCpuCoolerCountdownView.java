/*
 * Shows a 60-second countdown that is tied to a start time stored in shared preferences. When the
 * countdown runs out, it swaps the countdown for a result label that fades and slides in.
 * Construction inflates the layout and posts one runnable. That runnable works out how many
 * seconds remain, then either shows the result at once or starts a once-a-second tick, and it
 * starts the thermometer and snow animations. The entrance callbacks report ready or dismissed at
 * once unless stop() has been called.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.EntranceListener;
import com.drabevik.max.cn.EntranceView;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.SharedPrefs;
import com.bridazo.test.R;

/**
 * The type Entrance cpu cooler countdown view.
 */
public class EntranceCpuCoolerCountdownView extends LinearLayout implements EntranceView {
    private EntranceListener entranceListener;

    private TextView countdownTextView;
    private LinearLayout countdownLayout;
    private TextView subtitleView;
    /**
     * Cast from the ImageView's drawable, so the layout must give that view an Animatable drawable
     * or construction throws ClassCastException.
     */
    private Animatable thermometerAnimation;
    private ObjectAnimator snowAnimator;

    /**
     * Set by stop(). Only onEntranceShow and runEntranceAnimation check it, so the countdown tick
     * and the animations keep running after a stop.
     */
    private boolean stopped;

    /**
     * Instantiates a new Entrance cpu cooler countdown view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EntranceCpuCoolerCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Instantiates a new Entrance cpu cooler countdown view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public EntranceCpuCoolerCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.promote_ad_pre_view_countdown, this);
        countdownTextView = (TextView) findViewById(R.id.countdown_text_view);
        countdownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
        subtitleView = (TextView) findViewById(R.id.promote_list_header_sub_label);

        final ImageView thermometerView = (ImageView) findViewById(R.id.thermometer_anim_view);
        thermometerAnimation = (Animatable) thermometerView.getDrawable();

        final ImageView snowView = (ImageView) findViewById(R.id.snow_view);
        // Fades the snow image from transparent to opaque over 2 s. The posted runnable starts it,
        // and runPendingAction starts it again.
        snowAnimator = ObjectAnimator.ofFloat(snowView, "alpha", 0.0f, 1.0f);
        snowAnimator.setDuration(2000);
        snowAnimator.setInterpolator(new FastOutLinearInInterpolator());


        // Posted so the preference read and the first display run from the view's message queue
        // after the constructor returns, not during inflation.
        post(new Runnable() {
            @Override
            public void run() {
                // This class only reads this timestamp and never writes it. When the key is absent
                // the default 0 is used.
                long startTime = SharedPrefs.get(getContext(), "optimizer_done_page_entrance_cpu_cooler_countdown_view")
                        .getLong("PREF_KEY_CURRENT_COUNTDOWN_CYCLE_START_TIME", 0L);
                // Remaining whole seconds, using integer division. For example, 15,400 ms elapsed
                // gives 60 - 15 = 45. With the default start time of 0 the elapsed value is huge,
                // so the result is negative and the result is shown immediately.
                final long duration = 60 - (System.currentTimeMillis() - startTime) / 1000;

                if (duration <= 0) {
                    showResult();
                } else {
                    startCountdown(startTime, duration);
                }
                thermometerAnimation.start();
                snowAnimator.start();
            }
        });
    }

    /**
     * Shows the first value at once, then reschedules the same runnable every second until the
     * count leaves the 1..60 range.
     */
    private void startCountdown(final long startTime, long duration) {
        countdownTextView.setText(String.valueOf(duration));
        countdownTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Recomputed from the clock on each tick rather than decremented, so a late tick
                // does not make the display drift.
                long currentCount = 60 - (System.currentTimeMillis() - startTime) / 1000;
                // A value above 60 only happens if the stored start time is later than the current
                // clock. That case ends the countdown just like reaching zero.
                if (currentCount > 0 && currentCount <= 60) {
                    countdownTextView.setText(String.valueOf(currentCount));
                    countdownTextView.postDelayed(this, 1000);
                } else {
                    showResult();
                }
            }
        }, 1000);
    }

    private void showResult() {
        // Hides the whole countdown block so the result text takes its place.
        countdownLayout.setVisibility(GONE);

        TextView resultTextView = (TextView) findViewById(R.id.cpu_result_text);
        resultTextView.setVisibility(VISIBLE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultTextView, "alpha", 0.5f, 1.0f);
        // Moves from 10 dp above its resting place down to 0 while the alpha rises from 0.5, both
        // over 375 ms.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(resultTextView, "translationY", DimenUtils.dpToPx(-10), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.setDuration(375);
        animatorSet.setInterpolator(new FastOutLinearInInterpolator());
        animatorSet.start();

    }

    /**
     * This is an overload taking an int, so calls with a float still reach View.setTranslationY.
     * It actually sets the top padding in dp, posted so it applies after pending layout work.
     */
    public void setTranslationY(final int paddingTopDp) {
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(0, DimenUtils.dpToPx(paddingTopDp), 0, 0);
            }
        });
    }

    @Override
    public void onEntranceShow() {
        // After stop() no ready callback is sent. Otherwise the view reports ready at once, since
        // it needs no preparation.
        if (stopped) {
            return;
        }
        if (this.entranceListener != null) {
            this.entranceListener.onReady();
        }
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return this;
    }

    @Override
    public View getLabelTitleView() {
        // The countdown text stands in as the label title view.
        return countdownTextView;
    }

    @Override
    public void setLabelTitle(CharSequence text) {

    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelSubtitle(CharSequence text) {

    }

    @Override
    public void runPendingAction() {
        // Restarts the thermometer and snow animations rather than running a stored action.
        thermometerAnimation.start();
        snowAnimator.start();
    }

    @Override
    public void runEntranceAnimation() {
        if (stopped) {
            return;
        }
        if (this.entranceListener != null) {
            // No exit animation of its own; dismissal is reported immediately.
            this.entranceListener.onDismissed();
        }
    }

    @Override
    public void setEntranceListener(EntranceListener entranceListener) {
        this.entranceListener = entranceListener;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
