package com.bridazo.test.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.Analytics;
import com.drabevik.max.cn.JunkCleanLauncher;
import com.drabevik.max.cn.JunkCleanSetup;
import com.drabevik.max.cn.PermissionChecker;
import com.drabevik.max.cn.PermissionRequester;
import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

/**
 * Junk Clean button animation view.
 */

@SuppressWarnings("unused")
public class MainAnimationView extends ConstraintLayout {

    /**
     * Four identical rings centered behind the fan icon. startAnimation expands them one after
     * another.
     */
    private MainCircleView ringView1;
    private MainCircleView ringView2;
    private MainCircleView ringView3;
    private MainCircleView ringView4;
    private AnimatorSet animatorSet;

    AppCompatImageView fansView;

    AnimatorSet idleAnimatorSet;
    ObjectAnimator pulseAnimator;
    Activity activity;

    // Title and description views
    View backgroundView;
    LinearLayout textContainer;
    TextView titleView;
    TextView descView;

    public MainAnimationView(Context context) {
        super(context);
        initViews(context);
    }

    public MainAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        // This view must be inflated with an Activity context. Any other context throws
        // ClassCastException here.
        activity = (Activity) context;

        // Children draw in the order they are added, so the rings sit under the fan, the oval and
        // the text.
        ringView1 = createRingView(context);
        addView(ringView1);

        ringView2 = createRingView(context);
        addView(ringView2);

        ringView3 = createRingView(context);
        addView(ringView3);

        ringView4 = createRingView(context);
        addView(ringView4);

        ConstraintLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        // All four sides are pinned to the parent.
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.dimensionRatio = "1"; // Width: height = 1:1
        // "fansView" is nearly centered and takes up 64% of the width
        layoutParams.horizontalBias = 0.494f;
        // With a 1:1 ratio the fan is square. For example, a 500 px wide parent gives a 320 x 320
        // px fan. A ring at fraction 0 has the same diameter.
        layoutParams.matchConstraintPercentWidth = 0.64f;

        fansView = new AppCompatImageView(context);
        fansView.setLayoutParams(layoutParams);
        fansView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_circle_fans_blue));
        addView(fansView);

        // Background oval takes up 66% of the width
        layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.dimensionRatio = "1"; // Width: height = 1:1
        // In a 500 px parent the oval is 330 px, 10 px wider than the fan. It is added after the
        // fan, so it draws over it.
        layoutParams.matchConstraintPercentWidth = 0.66f;

        backgroundView = new View(context);
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.img_oval_with_shadow_blue));

        addView(backgroundView);

        // Horizontal guideline the text views are placed below
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The guideline sits 42% of the way down the parent, e.g. 210 px in a 500 px tall view.
        layoutParams.guidePercent = 0.42f;
        layoutParams.orientation = LayoutParams.HORIZONTAL;

        Guideline guideline_h1 = new Guideline(context);
        guideline_h1.setLayoutParams(layoutParams);
        // The id is required because the text container's top constraint refers to it.
        guideline_h1.setId(R.id.main_anim_view_guideline_h1);

        addView(guideline_h1);

        // Text views
        layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);

        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.topToTop = R.id.main_anim_view_guideline_h1; // top aligned to the guideline
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        // The text block is 52% of the parent width, centered between start and end.
        layoutParams.matchConstraintPercentWidth = 0.52f;

        textContainer = new LinearLayout(context);
        textContainer.setLayoutParams(layoutParams);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView = new AppCompatTextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(lLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleView.setText(context.getString(R.string.main_button_title_clean));
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        titleView.setTextColor(ContextCompat.getColor(context, R.color.main_circle_title_blue));

        textContainer.addView(titleView);

        lLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 4 dp gap between the title and the description.
        lLayoutParams.topMargin = ResourceStrings.dpToPxInt(context, 4);

        descView = new AppCompatTextView(context);
        descView.setGravity(Gravity.CENTER);
        descView.setLayoutParams(lLayoutParams);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setText(context.getString(R.string.main_button_desc_permission_needed));
        descView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        descView.setTextColor(ContextCompat.getColor(context, R.color.main_circle_desc_blue));

        textContainer.addView(descView);

        addView(textContainer);

        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("Main_Clean_Clicked");
                // Start Junk Clean
                if (!PermissionChecker.hasRequiredPermissions(context)
                        || !PermissionChecker.hasRuntimePermissions()) {
                    Runnable runAfter = new Runnable() {
                        @Override
                        public void run() {
                            JunkCleanSetup.prepare();
                            JunkCleanLauncher.launch(activity);
                        }
                    };
                    PermissionRequester.getInstance().request(runAfter, null,
                            context.getString(R.string.function_title_junk),
                            "JunkClean");
                } else {
                    JunkCleanSetup.prepare();
                    JunkCleanLauncher.launch(activity);
                }
            }
        });
    }

    public void startAnimation() {
        // Cancel any running set first, so two sets never drive the same rings.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        animatorSet = new AnimatorSet();

        // Ring timings: ring 1 runs 0–1380 ms, ring 2 710–2090, ring 3 1670–3450, ring 4
        // 2800–4580. One cycle ends at 4580 ms.
        ValueAnimator animator1 = createFractionAnimator(ringView1, 1380, 0);
        ValueAnimator animator2 = createFractionAnimator(ringView2, 1380, 710);
        ValueAnimator animator3 = createFractionAnimator(ringView3, 1780, 1670);
        ValueAnimator animator4 = createFractionAnimator(ringView4, 1780, 2800);

        animatorSet.playTogether(
                animator1,
                animator2,
                animator3,
                animator4
        );

        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // cancel() also triggers onAnimationEnd. This flag stops that end from restarting the
            // loop, and each restart resets it.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Each later cycle waits an extra 100 ms before replaying. The first run has
                    // no set-level delay.
                    animatorSet.setStartDelay(100);
                    animatorSet.start();
                }
            }
        });
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    public void setTexts(String titleText, String descText) {
        this.titleView.setText(titleText);
        this.descView.setText(descText);
    }

    private static MainCircleView createRingView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.dimensionRatio = "1"; // Width: height = 1:1

        MainCircleView circleView = new MainCircleView(context);
        circleView.setLayoutParams(layoutParams);

        return circleView;
    }

    private ValueAnimator createFractionAnimator(final MainCircleView ringView, long duration, long startDelay) {
        // Each ring grows from fraction 0 to 1 and slows toward the end. It is visible only while
        // its own animator runs, so rings still waiting on their start delay stay hidden.
        ValueAnimator fractionAnimator = ValueAnimator.ofFloat(0, 1);
        fractionAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        fractionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                ringView.setFraction(fraction);
            }
        });
        fractionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ringView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ringView.setVisibility(VISIBLE);
            }
        });
        fractionAnimator.setStartDelay(startDelay);
        return fractionAnimator;
    }
}
