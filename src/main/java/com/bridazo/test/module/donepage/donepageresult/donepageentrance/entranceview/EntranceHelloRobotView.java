/*
 * Shows a robot picture with a title and subtitle. Once the picture is prepared, it animates the
 * robot into a corner and moves the labels beside it. onEntranceShow asks the picture to prepare,
 * and when it is ready stores a pending action and reports ready to the listener. A later
 * runPendingAction or a direct runEntranceAnimation then starts one 800 ms move after an 800 ms
 * delay. The robot plays and dismissal is reported 650 ms after that move begins. A stopped flag
 * shared by all callbacks cuts off every stage once stop() is called.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cn.EntranceListener;
import com.drabevik.max.cn.EntranceView;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.view.HelloRobotView;

/**
 * The type Entrance hello robot view.
 */
public class EntranceHelloRobotView extends RelativeLayout implements EntranceView {
    private EntranceListener entranceListener;

    private TextView titleView;
    private TextView subtitleView;
    private HelloRobotView pictureView;

    /**
     * Holds the deferred call to runEntranceAnimation. It is set only after the picture reports
     * ready, and it is cleared when it runs or when the animation starts by another route.
     */
    private Runnable pendingAction;
    /**
     * Set once the move starts and never reset here, so the entrance animation runs at most once
     * per view.
     */
    private boolean animating;
    private boolean stopped;

    /**
     * Instantiates a new Entrance hello robot view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EntranceHelloRobotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Instantiates a new Entrance hello robot view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public EntranceHelloRobotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.promote_ad_pre_view_memory_clean, this);
        titleView = (TextView) findViewById(R.id.promote_ad_label_title);
        subtitleView = (TextView) findViewById(R.id.promote_ad_label_sub_tile);
        pictureView = (HelloRobotView) findViewById(R.id.promote_ad_picture);
    }

    @Override
    public void onEntranceShow() {
        if (stopped) {
            return;
        }

        // Readiness is reported only from the picture's callback, so the listener is not told
        // until the robot can play.
        pictureView.prepare(new HelloRobotView.Callback() {
            @Override
            public void onReady() {
                // Guards against a stop that arrives while the picture is still preparing.
                if (stopped) {
                    return;
                }

                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        runEntranceAnimation();
                    }
                };
                if (entranceListener != null) {
                    entranceListener.onReady();
                }
            }
        });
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
        return titleView;
    }

    @Override
    public void setLabelTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    @Override
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void runEntranceAnimation() {
        if (stopped || animating) {
            return;
        }
        animating = true;

        // Cleared so a later runPendingAction cannot call this method a second time.
        pendingAction = null;

        // Start and end positions are captured once. Layout changes during the animation are not
        // followed.
        final float beginRobotX = pictureView.getX();
        final float beginRobotY = pictureView.getY();
        // The robot's end position comes straight from dimension resources, measured as offsets
        // within this layout.
        final float endRobotX = getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_picture_end_margin_left);
        final float endRobotY = getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_picture_end_margin_top);

        final float beginTitleX = titleView.getX();
        final float beginTitleY = titleView.getY();

        // The title ends to the right of the robot: the robot's end X plus its unscaled width plus
        // a correction.
        final float endTitleX = endRobotX + pictureView.getWidth() + getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_title_left_correction_value);
        final float endTitleY;
        // A title with no subtitle uses its own vertical correction, so a single line can sit
        // differently beside the robot than a two-line label.
        if (TextUtils.isEmpty(subtitleView.getText())) {
            endTitleY = endRobotY + getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_single_title_up_correction_value);
        } else {
            endTitleY = endRobotY + getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_title_up_correction_value);
        }

        final float beginSubTitleX = subtitleView.getX();
        final float beginSubTitleY = subtitleView.getY();
        // The subtitle ends below the title: the title's end Y plus the title's height plus a
        // correction.
        final float endSubTitleY = endTitleY + titleView.getHeight() + getResources().getDimensionPixelSize(R.dimen.promote_ad_memory_clean_subtitle_up_correction_value);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.setStartDelay(800L);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped) {
                    return;
                }

                float progress = (float) animation.getAnimatedValue();

                pictureView.setX(beginRobotX + (endRobotX - beginRobotX) * progress);
                pictureView.setY(beginRobotY + (endRobotY - beginRobotY) * progress);
                // Scale shrinks linearly from 1.5 to 1.0. For example, progress 0.5 gives 1.25.
                pictureView.setScaleX(1.5f - 0.5f * progress);
                pictureView.setScaleY(1.5f - 0.5f * progress);

                titleView.setX(beginTitleX + (endTitleX - beginTitleX) * progress);
                titleView.setY(beginTitleY + (endTitleY - beginTitleY) * progress);

                // The subtitle reuses the title's end X, so both labels finish left-aligned.
                subtitleView.setX(beginSubTitleX + (endTitleX - beginSubTitleX) * progress);
                subtitleView.setY(beginSubTitleY + (endSubTitleY - beginSubTitleY) * progress);

            }
        });
        // onAnimationStart fires after the 800 ms start delay, so the robot plays 1450 ms after
        // this method is called.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stopped) {
                    return;
                }
                // The Handler is bound to the thread running this callback. The view checks
                // stopped again before playing, because stop() may come during the 650 ms wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }

                        pictureView.play();
                        if (entranceListener != null) {
                            entranceListener.onDismissed();
                        }
                    }
                }, 650);
            }
        });
        animator.start();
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
