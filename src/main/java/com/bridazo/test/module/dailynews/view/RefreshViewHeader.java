/*
 * A pull-to-refresh header that inflates a rocket, its shadow and a fly-line view, then moves them
 * through a fixed cycle. start() shows the shadow and arms scale tracking. Each later
 * updateScale() call resizes the rocket and fades in the shadow, and a scale of exactly 1.0 calls
 * startFloat(). startFloat() builds the bobbing animators and posts a message whose handler
 * replays them every animationDuration while running stays true. stop() clears running, so the
 * next handled message calls flyAway(), which sends both views upward and resets the shared state
 * for the next pull.
 */
package com.bridazo.test.module.dailynews.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bridazo.test.R;

public class RefreshViewHeader extends LinearLayout {
    public ImageView rocket;
    public ImageView rocketShadow;
    public ObjectAnimator rocketAnimator;
    public ObjectAnimator shadowAnimator;
    public boolean running;
    public FlyLineView flyLine;

    /**
     * Length in milliseconds of one bob; the handler also reposts at this interval, so each bob
     * starts as the previous one ends.
     */
    public static long animationDuration = 600;

    public RefreshViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshViewHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RefreshViewHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Set by start() and cleared when flyAway() finishes; while it is false, updateScale() only
     * scales the rocket.
     */
    public boolean shadowVisible = false;
    /**
     * Scale seen on the first updateScale() after start(); zero means not yet recorded.
     */
    public double baseScale;

    /**
     * Only clears the flag; the float loop sees it on its next message, so the fly-away can start
     * up to one animationDuration later.
     */
    public void stop() {
        flyLine.startAnimations();
        running = false;
    }

    public void showRocket() {
        rocket.setVisibility(VISIBLE);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.refreshview_header, this);
        rocket = findViewById(R.id.header_rocket);
        rocketShadow = findViewById(R.id.header_rocket_shadow);
        flyLine = findViewById(R.id.fly_line);
    }

    public void updateScale(double scale) {
        rocket.setScaleX((float) scale);
        rocket.setScaleY((float) scale);

        if (shadowVisible) {
            if (baseScale == 0) {
                baseScale = scale;
            }

            // Fades the shadow in linearly as scale moves from baseScale toward 1: with baseScale
            // 2, scale 1.5 gives alpha 0.5 and scale 1 gives alpha 1, while the very first call
            // gives 0.
            float alpha = (float) (1.0 - (scale - 1.0) / (baseScale - 1.0));

            rocketShadow.setAlpha(alpha);
            rocketShadow.setScaleX((float) scale);
            rocketShadow.setScaleY((float) scale);
            // Exact comparison: the float loop starts only if the caller passes precisely 1.0.
            if (scale == 1.0) {
                startFloat();
            }
        }
    }

    public void start() {
        rocketShadow.setVisibility(VISIBLE);
        rocketShadow.setAlpha(0);
        shadowVisible = true;
        running = true;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

    public void showRocketView() {
        rocket.setVisibility(VISIBLE);
    }

    public final void startFloat() {
        rocketAnimator = ObjectAnimator.ofFloat(rocket, "translationY", new float[]{0, 30, 0});
        shadowAnimator = ObjectAnimator.ofFloat(rocketShadow, "translationY", new float[]{0, 30, 0});

        rocketAnimator.setInterpolator(new LinearInterpolator());
        rocketAnimator.setDuration(animationDuration);

        shadowAnimator.setInterpolator(new LinearInterpolator());
        shadowAnimator.setDuration(animationDuration);

        flyLine.resumeLines();

        // Both animators must exist before this message is handled, which is why they are built
        // first.
        messageHandler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * builds the view; only message 0 is acted on.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (running) {
                    rocketAnimator.start();
                    shadowAnimator.start();
                    messageHandler.sendEmptyMessageDelayed(0, animationDuration);
                } else {
                    flyAway();
                }
            }
        }
    };

    public final void flyAway() {
        // These local animators hide the fields of the same name, so the float animators are left
        // untouched.
        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(rocket, "translationY", new float[]{0, -300});

        ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(rocketShadow, "translationY", new float[]{0, -300});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rocketAnimator, shadowAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rocket.setTranslationY(0);
                rocket.setVisibility(GONE);

                rocketShadow.setTranslationY(0);
                rocketShadow.setVisibility(GONE);

                // Clearing these lets the next start() record a fresh baseScale.
                shadowVisible = false;

                baseScale = 0;
            }
        });

        animatorSet.start();
    }
}
