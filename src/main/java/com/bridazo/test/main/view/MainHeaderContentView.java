/*
 * Builds the main screen's header, which has a gradient background, a rotating wheel image, four
 * wave circles that expand one after another, a tappable centre button with title and description
 * text, and an up arrow. Callers drive it through onBarOffsetChanged, which maps the collapsing
 * bar's scroll onto the alpha, scale and offset of the header and its centre group. The text and
 * wave animations stop while the header is shrunk and the waves restart once it is fully open. The
 * wheel, wave and text animators are kept in fields, so a later call can cancel the running one.
 * Colours, theme and texts are set through separate setters.
 */
package com.bridazo.test.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.ColorTheme;
import com.drabevik.max.cn.EventTracker;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.CleanActivityLauncher;
import com.drabevik.max.cn.AnalyticsTracker;
import com.bridazo.test.R;

public class MainHeaderContentView extends ConstraintLayout {

    private MainCircleView circleView1;
    private MainCircleView circleView2;
    private MainCircleView circleView3;
    private MainCircleView circleView4;
    private AppCompatImageView circleWheelView;
    private View circleButtonView;
    private LinearLayout circleTextContainer;
    private TextView buttonTitleView;
    private TextView buttonDescView;
    private AppCompatImageView upArrowView;
    /**
     * Holds the latest text entrance set so that stopTextEnterAnim can cancel it while it runs.
     */
    private AnimatorSet textEnterAnimator;
    /**
     * Holds the looping set of four wave animators. startCircleWaveAnim replaces it and
     * cancelWaveAnim nulls it after cancelling.
     */
    private AnimatorSet waveAnimator;
    /**
     * Holds the current wheel rotation. Each start cancels the previous one, so only one rotation
     * ever drives the wheel.
     */
    private ObjectAnimator wheelAnimator;

    /**
     * Loaded the first time setWheelColor runs and reused after that, so later calls only change
     * its colour filter.
     */
    private Drawable wheelDrawable;
    private GradientDrawable gradientBackground;
    /**
     * This two-element array is allocated once and then overwritten in place on each
     * setGradientColors call.
     */
    private int[] gradientColors;
    /**
     * Used both to launch the clean screen on tap and to resolve theme colours.
     */
    private Activity activity;

    public MainHeaderContentView(Context context) {
        super(context);
        initViews(context);
    }

    public MainHeaderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainHeaderContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating this view from a context that is not an Activity throws ClassCastException
        // here.
        activity = (Activity) context;
        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById calls below resolve them.
        inflate(context, R.layout.main_layout_header_content, this);
        circleView1 = findViewById(R.id.circleView1);
        circleView2 = findViewById(R.id.circleView2);
        circleView3 = findViewById(R.id.circleView3);
        circleView4 = findViewById(R.id.circleView4);
        circleWheelView = findViewById(R.id.circleWheelImageView);
        circleButtonView = findViewById(R.id.circleButtonView);
        circleTextContainer = findViewById(R.id.circleTextContainer);
        buttonTitleView = findViewById(R.id.circleButtonTitleView);
        buttonDescView = findViewById(R.id.circleButtonDescView);
        upArrowView = findViewById(R.id.upArrowImageView);

        // Lifts the arrow 2dp above the recycler's top-margin dimension. This runs before the
        // first layout, so editing the params in place takes effect without calling
        // setLayoutParams.
        ConstraintLayout.LayoutParams upArrowParams = (ConstraintLayout.LayoutParams) upArrowView.getLayoutParams();
        upArrowParams.bottomMargin = DimenUtils.dpToPx(2) + context.getResources().getDimensionPixelOffset(R.dimen.main_recycler_view_margin_top_abs);

        circleButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap logs three analytics events and then opens the clean screen from the
                // stored activity.
                AnalyticsLogger.logEvent("Main_Clean_Clicked");
                AnalyticsTracker.logEvent("topic-7i6ykk5fn", "clean_click");

                EventTracker.logEvent("JunkClean");
                CleanActivityLauncher.start(activity);
            }
        });
    }


    /**
     * Animates a value from 0 to 1 with deceleration and passes each value to the circle through
     * setFraction. The circle is shown when its animator starts and hidden again when it ends.
     */
    private ValueAnimator createWaveAnimator(final MainCircleView view, long duration, long delay) {
        ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float) valueAnimator.getAnimatedValue();
                view.setFraction(fraction);
            }
        });
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }
        });
        // Inside the enclosing set, this delay is counted from the set's start, so the circles
        // appear in sequence.
        waveAnimator.setStartDelay(delay);
        return waveAnimator;
    }

    /**
     * The text fades in over 860ms after a 160ms delay. At the same time it scales over 1860ms,
     * starting after 400ms. Each call builds a new set and stores it for stopTextEnterAnim.
     */
    public void startTextEnterAnim() {
        AdLogger.log("MainHeaderContentView", "startTextEnterAnim: ");
        // The scale goes 0.99, overshoots to 1.08, then settles back at 1.
        PropertyValuesHolder circleTextContainerScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.99f, 1.08f, 1f);
        PropertyValuesHolder circleTextContainerScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.99f, 1.08f, 1f);
        ValueAnimator textScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(circleTextContainer, circleTextContainerScaleX, circleTextContainerScaleY);
        textScaleAnimator.setDuration(1860).setStartDelay(400);

        ValueAnimator textAlphaAnimator = ObjectAnimator.ofFloat(circleTextContainer, "alpha", 0f, 1f);
        textAlphaAnimator.setDuration(860).setStartDelay(160);

        textEnterAnimator = new AnimatorSet();
        textEnterAnimator.playTogether(textScaleAnimator, textAlphaAnimator);
        textEnterAnimator.start();
    }

    public void showUpArrow() {
        // Resetting alpha to 0 first makes the fade always start from hidden, even if the arrow
        // was already showing.
        upArrowView.setAlpha(0f);
        upArrowView.animate().alpha(1f).setDuration(200).start();
    }

    /**
     * The header stays opaque until slidingRatio reaches 0.8, then fades linearly to 0 at 1. For
     * example, 0.9 gives (1 - 0.9) * 5 = 0.5. The header also moves up by half the offset.
     */
    public void onBarOffsetChanged(float slidingRatio, float delta, int absVerticalOffset) {
        AdLogger.log("MainHeaderContentView", "onBarOffsetChanged slidingRatio=" + slidingRatio + ", delta=" + delta + ", absVerticalOffset=" + absVerticalOffset);
        MainHeaderContentView.this.setAlpha(slidingRatio < 0.8f ? 1f : (1f - slidingRatio) * 5f);
        MainHeaderContentView.this.setTranslationY(-absVerticalOffset * 0.5f);
        // A delta below 1 means the centre group is shrunk, so its animations stop and the arrow
        // is hidden. Any call with delta of 1 or more starts the wave cycle over from the first
        // circle.
        if (delta < 1f) {
            stopTextEnterAnim();
            cancelWaveAnim();
            upArrowView.setAlpha(0f);
        } else {
            startCircleWaveAnim();
            upArrowView.setAlpha(1f);
        }

        // At delta 1 the alpha is 1, at 0.6 it is 0.4, and at or below 1/3 it is 0. The group
        // therefore vanishes before it has shrunk away.
        float alpha = Math.max(1.5f * delta - 0.5f, 0f);

        circleWheelView.setAlpha(alpha);
        circleWheelView.setScaleX(delta);
        circleWheelView.setScaleY(delta);
        // Children move down by 0.8 of the offset inside a parent that moved up by 0.5, so on
        // screen they drift down by a net 0.3 of the offset.
        circleWheelView.setTranslationY(absVerticalOffset * 0.8f);

        circleButtonView.setAlpha(alpha);
        circleButtonView.setScaleX(delta);
        circleButtonView.setScaleY(delta);
        circleButtonView.setTranslationY(absVerticalOffset * 0.8f);

        circleTextContainer.setAlpha(alpha);
        circleTextContainer.setScaleX(delta);
        circleTextContainer.setScaleY(delta);
        circleTextContainer.setTranslationY(absVerticalOffset * 0.8f);
    }

    /**
     * SRC_ATOP paints the given colour, alpha included, over the drawable's opaque pixels. If the
     * resource fails to load, the method does nothing.
     */
    public void setWheelColor(int colorWithAlpha) {
        if (wheelDrawable == null) {
            wheelDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.svg_main_circle_wheel);
        }
        if (wheelDrawable != null) {
            wheelDrawable.setColorFilter(colorWithAlpha, PorterDuff.Mode.SRC_ATOP);
            circleWheelView.setImageDrawable(wheelDrawable);
        }
    }

    /**
     * Reuses one drawable whose gradient runs from top-right to bottom-left. setColors is called
     * again each time so the drawable picks up the overwritten array entries.
     */
    public void setGradientColors(int colorStart, int colorEnd) {
        if (gradientBackground == null) {
            gradientBackground = new GradientDrawable();
            gradientBackground.setOrientation(GradientDrawable.Orientation.TR_BL);
        }
        if (gradientColors == null) {
            gradientColors = new int[]{colorStart, colorEnd};
        } else {
            gradientColors[0] = colorStart;
            gradientColors[1] = colorEnd;
        }
        gradientBackground.setColors(gradientColors);
        MainHeaderContentView.this.setBackground(gradientBackground);
    }

    /**
     * The theme supplies resource ids, which are resolved to colours through the activity. The
     * button background is set directly from its resource id.
     */
    public void applyColorTheme(ColorTheme theme) {
        int textColor = ContextCompat.getColor(activity, theme.getTitleTextColor());
        int descColor = ContextCompat.getColor(activity, theme.getDescTextColor());
        buttonTitleView.setTextColor(textColor);
        buttonDescView.setTextColor(descColor);
        circleButtonView.setBackgroundResource(theme.getButtonBackground());
    }

    /**
     * The spanned description keeps its styling spans, unlike the plain-string overload below.
     */
    public void setButtonSpannedText(String title, SpannableString description) {
        buttonTitleView.setText(title);
        buttonDescView.setText(description);
    }

    public void setButtonText(String title, String description) {
        buttonTitleView.setText(title);
        buttonDescView.setText(description);
    }

    public void stopTextEnterAnim() {
        AdLogger.log("MainHeaderContentView", "stopTextEnterAnim: ");
        // Only a running set is cancelled, and the field is kept, so a later start simply replaces
        // it.
        if (textEnterAnimator != null && textEnterAnimator.isRunning()) {
            textEnterAnimator.cancel();
        }
    }

    public void cancelWaveAnim() {
        // The field is nulled after cancelling, so repeated calls are no-ops and the next start
        // builds a fresh set.
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    public void setUpArrowClickListener(OnClickListener listener) {
        upArrowView.setOnClickListener(listener);
    }

    public void setUpArrowTranslation(float translationY) {
        upArrowView.setTranslationY(translationY);
    }

    /**
     * The argument takes the View visibility constants VISIBLE, INVISIBLE or GONE.
     */
    public void setUpArrowVisible(int visibility) {
        upArrowView.setVisibility(visibility);
    }

    public void stopCircleWheelAnim() {
        AdLogger.log("MainHeaderContentView", "stopCircleWheelAnim: ");
        if (wheelAnimator != null) {
            wheelAnimator.cancel();
            wheelAnimator = null;
        }
    }

    /**
     * The wheel always turns from -360 to 204 degrees, 564 degrees in all, over 2250ms with
     * deceleration. Because the start value is fixed, it ends at 204 no matter where a cancelled
     * run stopped.
     */
    public void startCircleWheelAnim() {
        AdLogger.log("MainHeaderContentView", "startCircleWheelAnim: ");
        if (wheelAnimator != null) {
            wheelAnimator.cancel();
            wheelAnimator = null;
        }
        wheelAnimator = ObjectAnimator.ofFloat(circleWheelView, "rotation", -360f, 204f);
        wheelAnimator.setDuration(2250).setInterpolator(new DecelerateInterpolator());
        wheelAnimator.start();
    }

    /**
     * The circles start at 0, 710, 1670 and 2800ms. The first two last 1380ms and the last two
     * 1780ms, so one pass ends after 2800 + 1780 = 4580ms.
     */
    public void startCircleWaveAnim() {
        AdLogger.log("MainHeaderContentView", "startCircleWaveAnim: ");
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        waveAnimator = new AnimatorSet();
        waveAnimator.playTogether(
                createWaveAnimator(circleView1, 1380, 0),
                createWaveAnimator(circleView2, 1380, 710),
                createWaveAnimator(circleView3, 1780, 1670),
                createWaveAnimator(circleView4, 1780, 2800));
        waveAnimator.start();
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling a set fires onAnimationCancel before onAnimationEnd. This flag is what
            // stops a cancelled set from restarting itself.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // The loop restarts the set after a 100ms pause, and the flag is cleared again
                    // when the new pass starts.
                    waveAnimator.setStartDelay(100);
                    waveAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }
        });
    }
}
