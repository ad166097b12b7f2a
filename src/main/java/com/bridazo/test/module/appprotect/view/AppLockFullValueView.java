/*
 * Shows a full-screen ad card and, when the skip text is tapped, animates the enlarged ad image
 * into its resting card position. The title, icon and body are then restyled to match their *Copy
 * sibling views. On the first layout pass the collapsed start state is built for the current
 * orientation, and later orientation changes pick a reset or apply method depending on whether an
 * animation has begun. Each play method builds mainAnimator, which scales, translates and fades
 * the views. Its end handler starts contentAnimator, which shrinks the button and snaps the real
 * icon, title and body onto the *Copy views' size, margins and coordinates. An
 * AnimatorPlayListener is told when the first layout is ready, how far the image motion has
 * progressed, and when that motion has finished.
 */
package com.bridazo.test.module.appprotect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.NativeAdWrapper;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * Percent-based container that owns every child reference, both animators and the orientation
 * state that the layout methods and animation callbacks share.
 */
public class AppLockFullValueView extends PercentRelativeLayout {

    /**
     * Supplies the title and body text placed in the two *Copy text views, whether it is set
     * before or after inflation.
     */
    public NativeAdWrapper acbNativeAd;
    public View backgroundView;
    public View backgroundCover;
    public TextView skipText;
    public TextView selfAreaTitle;
    public View selfAreaIcon;
    public RelativeLayout adImageArea;
    public View adImageAreaBackground;
    /**
     * Layout targets only: their percent params and on-screen positions are copied onto
     * adIconView, adTitle and adBody when the content settles.
     */
    public View adIconCopy;
    public TextView adTitleCopy;
    public TextView adBodyCopy;
    public AcbNativeAdIconView adIconView;
    public TextView adTitle;
    public TextView adBody;
    public FlashButton adButton;

    /**
     * Cubic-bezier curves built in initialize; every play method and callback assumes they are
     * non-null.
     */
    public Interpolator standardInterpolator;
    public Interpolator accelerateInterpolator;
    public Interpolator decelerateInterpolator;
    /**
     * Rebuilt on each play call; mainAnimator drives image motion and fades, contentAnimator is
     * started only from mainAnimator's end handler.
     */
    public ValueAnimator mainAnimator;
    public ValueAnimator contentAnimator;
    /**
     * Negative until resetPortraitLayout's posted runnable measures it, and that negative value is
     * what makes the measurement run.
     */
    public float translationOffset = -1f;
    /**
     * Ratio of this view's width to the ad image's width, found in the same posted runnable;
     * portrait animation starts scaling from it.
     */
    public float initialScale = -1f;
    /**
     * Landscape start scale; playScaleAnimation eases the image from this value down to 1.
     */
    public float maxScale = 1.1f;
    /**
     * Stays true until a play method runs; an orientation change then chooses a reset (start
     * state) method while true and an apply (final state) method once false.
     */
    public boolean collapsed = true;
    /**
     * Every play, reset and apply-portrait method returns early when set, and listener callbacks
     * are skipped.
     */
    public boolean destroyed;
    public AnimatorPlayListener animatorPlayListener;
    /**
     * Set by the one-shot global layout listener and cleared whenever onPlayEnd is delivered.
     */
    public boolean layoutDone;
    // -1 until the first layout pass records the orientation
    public int lastOrientation = -1;

    /**
     * Both constructors end with initialize, which registers listeners and interpolators only;
     * child references stay null until onFinishInflate runs.
     */
    public AppLockFullValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AppLockFullValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Landscape skip animation. The linear 0→960 value over 960 ms makes one unit one millisecond:
     * the image shrinks from maxScale to 1 during 0–360, onPlayEnd fires in 360–460, and the
     * chrome fades out during 0–280 and is held at zero through 380.
     */
    public final void playScaleAnimation() {
        if (destroyed) {
            return;
        }

        collapsed = false;
        // The value range equals the duration, so the thresholds below can be read directly as
        // milliseconds after the start delay.
        mainAnimator = ValueAnimator.ofFloat(0, 960);
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                float f;
                // Example: at value 180 the fraction 0.5 goes through the standard curve to f, and
                // the scale is 1.1 − 0.1·f, reaching exactly 1 at value 360.
                if (animatedValue <= 360) {
                    f = standardInterpolator.getInterpolation(animatedValue / 360.f);
                    adImageArea.setScaleX(maxScale - (maxScale - 1) * f);
                    adImageArea.setScaleY(maxScale - (maxScale - 1) * f);
                    if (null != animatorPlayListener && !destroyed) {
                        // The progress reported is the eased value f in 0..1, not elapsed time.
                        animatorPlayListener.onAnimationProgress(f);
                    }
                } else if (animatedValue > 360 && animatedValue <= 460) {
                    // Every frame whose value falls in this window calls onPlayEnd, so a listener
                    // can receive it more than once.
                    if (null != animatorPlayListener && !destroyed) {
                        animatorPlayListener.onPlayEnd();
                        layoutDone = false;
                    }
                }
                // The f from this branch is reused by the shared alpha lines below; the 280–380
                // branch forces f to 1 so they write 0, and past 380 the method returns early,
                // leaving every alpha at 0.
                if (animatedValue <= 280) {
                    f = standardInterpolator.getInterpolation(animatedValue / 280.f);
                    backgroundView.setAlpha(1 - f);
                } else if (animatedValue > 280 && animatedValue <= 380) {
                    f = 1;
                    backgroundView.setAlpha(0);
                } else {
                    invalidate();
                    return;
                }
                // These alphas stay at 0 after the animation; the posted runnable in
                // contentAnimator's start handler restores only the icon, title and body.
                backgroundCover.setAlpha(1 - f);
                adIconView.setAlpha(1 - f);
                adTitle.setAlpha(1 - f);
                adBody.setAlpha(1 - f);
                selfAreaTitle.setAlpha(1 - f);
                selfAreaIcon.setAlpha(1 - f);
                skipText.setAlpha(1 - f);

                invalidate();
            }
        });
        // Hides the start-state chrome, removes the scale, and snaps the image onto
        // adImageAreaBackground, which carries identical percent params, before revealing that
        // background and chaining the content animation.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selfAreaTitle.setVisibility(GONE);
                selfAreaIcon.setVisibility(GONE);
                skipText.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                backgroundCover.setVisibility(GONE);
                adImageArea.setScaleX(1);
                adImageArea.setScaleY(1);
                // Setting absolute X/Y rather than clearing translation aligns the image with the
                // background's current laid-out position.
                adImageArea.setX(adImageAreaBackground.getX());
                adImageArea.setY(adImageAreaBackground.getY());
                adImageAreaBackground.setVisibility(VISIBLE);

                if (!destroyed && null != contentAnimator) {
                    contentAnimator.start();
                }
            }
        });
        mainAnimator.setInterpolator(new LinearInterpolator());
        // mainAnimator starts 500 ms after the tap, so the whole sequence is 500 + 960 ms, then a
        // further 200 + 360 ms for the content.
        mainAnimator.setStartDelay(500);
        mainAnimator.setDuration(960);

        // Captured once, and the update listener mutates this same PercentLayoutInfo object;
        // reassigning the params is what makes the layout re-measure the button.
        final LayoutParams adButtonParams = (LayoutParams) adButton.getLayoutParams();
        final PercentLayoutHelper.PercentLayoutInfo buttonInfo = adButtonParams.getPercentLayoutInfo();

        contentAnimator = ValueAnimator.ofFloat(0, 1);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width falls linearly in the eased fraction from 100% to about 20.56% of the
                // parent; at fraction 0.5 it is 1 − 0.3972 ≈ 60.28%.
                float widthPercent = 1 - animation.getAnimatedFraction() * 0.79444444f;
                buttonInfo.widthPercent = widthPercent;
                adButton.setLayoutParams(adButtonParams);
            }
        });
        // Runs before the first content frame: copies size and percent margins from each *Copy
        // view onto its real counterpart, then restyles the title and body as single ellipsized
        // lines.
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
                LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
                // Both the raw width/height and the percent values are copied because
                // PercentRelativeLayout derives the final size from the percent info when it is
                // set.
                adIconParams.width = adIconCopyParams.width;
                adIconParams.height = adIconCopyParams.height;
                PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
                adIconInfo.widthPercent = adIconCopyInfo.widthPercent;
                adIconInfo.heightPercent = adIconCopyInfo.heightPercent;
                adIconInfo.leftMarginPercent = adIconCopyInfo.leftMarginPercent;
                adIconInfo.rightMarginPercent = adIconCopyInfo.rightMarginPercent;
                adIconInfo.topMarginPercent = adIconCopyInfo.topMarginPercent;
                adIconInfo.bottomMarginPercent = adIconCopyInfo.bottomMarginPercent;

                adIconView.setLayoutParams(adIconParams);

                LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
                LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
                adTitleParams.width = adTitleCopyParams.width;
                PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
                adTitleInfo.widthPercent = adTitleCopyInfo.widthPercent;
                adTitleInfo.leftMarginPercent = adTitleCopyInfo.leftMarginPercent;
                adTitleInfo.rightMarginPercent = adTitleCopyInfo.rightMarginPercent;
                adTitleInfo.topMarginPercent = adTitleCopyInfo.topMarginPercent;
                adTitle.setLayoutParams(adTitleParams);
                adTitle.setGravity(Gravity.LEFT);
                // getDimensionPixelSize already returns pixels, so the unit must be
                // COMPLEX_UNIT_PX to avoid scaling it twice.
                adTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.full_screen_value_title_final_text_size));
                adTitle.setTextColor(getResources().getColor(R.color.black_100_transparent));
                adTitle.setLines(1);
                // The copy's measured width caps the text, so this relies on adTitleCopy having
                // been laid out already.
                adTitle.setMaxWidth(adTitleCopy.getWidth());
                adTitle.setEllipsize(TextUtils.TruncateAt.END);

                LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
                LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
                adBodyParams.width = adBodyCopyParams.width;
                PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
                adBodyInfo.widthPercent = adBodyCopyInfo.widthPercent;
                adBodyInfo.leftMarginPercent = adBodyCopyInfo.leftMarginPercent;
                adBodyInfo.rightMarginPercent = adBodyCopyInfo.rightMarginPercent;
                adBodyInfo.topMarginPercent = adBodyCopyInfo.topMarginPercent;
                adBody.setLayoutParams(adBodyParams);
                adBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.full_screen_value_body_final_text_size));
                adBody.setTextColor(getResources().getColor(R.color.black_54_transparent));
                adBody.setLines(1);
                adBody.setMaxWidth(adBodyCopy.getWidth());
                adBody.setEllipsize(TextUtils.TruncateAt.END);

                // Deferred so the coordinates are read after the layout pass triggered by the
                // setLayoutParams calls above; it also restores the alphas that mainAnimator drove
                // to 0.
                post(new Runnable() {
                    @Override
                    public void run() {
                        adIconView.setX(adIconCopy.getX());
                        adIconView.setY(adIconCopy.getY());
                        adTitle.setX(adTitleCopy.getX());
                        adTitle.setY(adTitleCopy.getY());
                        adBody.setX(adBodyCopy.getX());
                        adBody.setY(adBodyCopy.getY());
                        adIconView.setAlpha(1);
                        adTitle.setAlpha(1);
                        adBody.setAlpha(1);
                    }
                });
            }
        });
        // Begins 200 ms after mainAnimator ends and eases over 360 ms on the same curve as
        // standardInterpolator.
        contentAnimator.setStartDelay(200);
        contentAnimator.setInterpolator(PathInterpolatorCompat.create(.4f, 0, .2f, 1));
        contentAnimator.setDuration(360);

        // Only mainAnimator is started here; contentAnimator waits for its end handler and is
        // skipped if destroyed is set by then.
        mainAnimator.start();
    }

    /**
     * Portrait skip animation. The image slides from translationOffset up to 0 during 0–360 and
     * its scale goes initialScale→0.9 (80–400), 0.9→1.03 (400–720) and 1.03→1 (720–960), while the
     * chrome fades during 0–280.
     */
    public final void playTranslateAnimation() {
        if (destroyed) {
            return;
        }

        collapsed = false;
        mainAnimator = ValueAnimator.ofFloat(0, 960);
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                float f;
                if (animatedValue <= 360) {
                    f = standardInterpolator.getInterpolation(animatedValue / 360.f);
                    // At f = 0 the image sits at the offset set by resetPortraitLayout, and at f =
                    // 1 it is at its laid-out position.
                    adImageArea.setTranslationY(translationOffset * (1 - f));
                    if (null != animatorPlayListener && !destroyed) {
                        animatorPlayListener.onAnimationProgress(f);
                    }
                } else if (animatedValue > 360 && animatedValue <= 460) {
                    // Pins translation to exactly 0, since the last frame at or below 360 need not
                    // land on f = 1.
                    adImageArea.setTranslationY(0);
                    if (null != animatorPlayListener && !destroyed) {
                        animatorPlayListener.onPlayEnd();
                        layoutDone = false;
                    }
                }
                // Before value 80 the scale is untouched and stays at initialScale. Example: at
                // 560 the fraction is (560 − 400)/320 = 0.5 through the accelerate curve, giving a
                // scale between 0.9 and 1.03.
                if (animatedValue > 80 && animatedValue <= 400) {
                    f = standardInterpolator.getInterpolation((animatedValue - 80) / 320.f);
                    adImageArea.setScaleX(initialScale + (0.9f - initialScale) * f);
                    adImageArea.setScaleY(initialScale + (0.9f - initialScale) * f);
                } else if (animatedValue > 400 && animatedValue <= 720) {
                    f = accelerateInterpolator.getInterpolation((animatedValue - 400) / 320.f);
                    // Ends at 0.9 + 0.13 = 1.03, the exact start of the next segment, so the scale
                    // has no jump.
                    adImageArea.setScaleX(0.9f + 0.13f * f);
                    adImageArea.setScaleY(0.9f + 0.13f * f);
                } else if (animatedValue > 720 && animatedValue <= 960) {
                    f = decelerateInterpolator.getInterpolation((animatedValue - 720) / 240.f);
                    // 1.03 − 0.03 = 1, so the image comes to rest at its natural size.
                    adImageArea.setScaleX(1.03f - 0.03f * f);
                    adImageArea.setScaleY(1.03f - 0.03f * f);
                }

                // Unlike the scale variant, both ranges set every alpha explicitly; past 380
                // nothing is written and all stay at 0.
                if (animatedValue <= 280) {
                    f = standardInterpolator.getInterpolation(animatedValue / 280.f);
                    backgroundView.setAlpha(1 - f);
                    backgroundCover.setAlpha(1 - f);
                    adIconView.setAlpha(1 - f);
                    adTitle.setAlpha(1 - f);
                    adBody.setAlpha(1 - f);
                    selfAreaTitle.setAlpha(1 - f);
                    selfAreaIcon.setAlpha(1 - f);
                    skipText.setAlpha(1 - f);
                } else if (animatedValue > 280 && animatedValue <= 380) {
                    adIconView.setAlpha(0);
                    adTitle.setAlpha(0);
                    adBody.setAlpha(0);
                    selfAreaTitle.setAlpha(0);
                    selfAreaIcon.setAlpha(0);
                    skipText.setAlpha(0);
                    backgroundView.setAlpha(0);
                    backgroundCover.setAlpha(0);
                }

                invalidate();
            }
        });
        // Same end handling as the scale variant, plus clearing the translation this variant uses.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selfAreaTitle.setVisibility(GONE);
                selfAreaIcon.setVisibility(GONE);
                skipText.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                backgroundCover.setVisibility(GONE);
                adImageArea.setScaleX(1);
                adImageArea.setScaleY(1);
                adImageArea.setTranslationY(0);
                adImageArea.setX(adImageAreaBackground.getX());
                adImageArea.setY(adImageAreaBackground.getY());
                adImageAreaBackground.setVisibility(VISIBLE);

                if (!destroyed && null != contentAnimator) {
                    contentAnimator.start();
                }
            }
        });
        mainAnimator.setInterpolator(new LinearInterpolator());
        mainAnimator.setStartDelay(500);
        mainAnimator.setDuration(960);

        // The button shrink and the snapping of the icon, title and body onto the *Copy views are
        // identical to those built in playScaleAnimation.
        final LayoutParams adButtonParams = (LayoutParams) adButton.getLayoutParams();
        final PercentLayoutHelper.PercentLayoutInfo buttonInfo = adButtonParams.getPercentLayoutInfo();

        contentAnimator = ValueAnimator.ofFloat(0, 1);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float widthPercent = 1 - animation.getAnimatedFraction() * 0.79444444f;
                buttonInfo.widthPercent = widthPercent;
                adButton.setLayoutParams(adButtonParams);
            }
        });
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
                LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
                adIconParams.width = adIconCopyParams.width;
                adIconParams.height = adIconCopyParams.height;
                PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
                adIconInfo.widthPercent = adIconCopyInfo.widthPercent;
                adIconInfo.heightPercent = adIconCopyInfo.heightPercent;
                adIconInfo.leftMarginPercent = adIconCopyInfo.leftMarginPercent;
                adIconInfo.rightMarginPercent = adIconCopyInfo.rightMarginPercent;
                adIconInfo.topMarginPercent = adIconCopyInfo.topMarginPercent;
                adIconInfo.bottomMarginPercent = adIconCopyInfo.bottomMarginPercent;

                adIconView.setLayoutParams(adIconParams);

                LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
                LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
                adTitleParams.width = adTitleCopyParams.width;
                PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
                adTitleInfo.widthPercent = adTitleCopyInfo.widthPercent;
                adTitleInfo.leftMarginPercent = adTitleCopyInfo.leftMarginPercent;
                adTitleInfo.rightMarginPercent = adTitleCopyInfo.rightMarginPercent;
                adTitleInfo.topMarginPercent = adTitleCopyInfo.topMarginPercent;
                adTitle.setLayoutParams(adTitleParams);
                adTitle.setGravity(Gravity.LEFT);
                adTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.full_screen_value_title_final_text_size));
                adTitle.setTextColor(getResources().getColor(R.color.black_100_transparent));
                adTitle.setLines(1);
                adTitle.setMaxWidth(adTitleCopy.getWidth());
                adTitle.setEllipsize(TextUtils.TruncateAt.END);

                LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
                LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
                adBodyParams.width = adBodyCopyParams.width;
                PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
                PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
                adBodyInfo.widthPercent = adBodyCopyInfo.widthPercent;
                adBodyInfo.leftMarginPercent = adBodyCopyInfo.leftMarginPercent;
                adBodyInfo.rightMarginPercent = adBodyCopyInfo.rightMarginPercent;
                adBodyInfo.topMarginPercent = adBodyCopyInfo.topMarginPercent;
                adBody.setLayoutParams(adBodyParams);
                adBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.full_screen_value_body_final_text_size));
                adBody.setTextColor(getResources().getColor(R.color.black_54_transparent));
                adBody.setLines(1);
                adBody.setMaxWidth(adBodyCopy.getWidth());
                adBody.setEllipsize(TextUtils.TruncateAt.END);

                // Posted so the *Copy coordinates reflect the relayout caused by the new params.
                post(new Runnable() {
                    @Override
                    public void run() {
                        adIconView.setX(adIconCopy.getX());
                        adIconView.setY(adIconCopy.getY());
                        adTitle.setX(adTitleCopy.getX());
                        adTitle.setY(adTitleCopy.getY());
                        adBody.setX(adBodyCopy.getX());
                        adBody.setY(adBodyCopy.getY());
                        adIconView.setAlpha(1);
                        adTitle.setAlpha(1);
                        adBody.setAlpha(1);
                    }
                });
            }
        });
        contentAnimator.setStartDelay(200);
        contentAnimator.setInterpolator(PathInterpolatorCompat.create(.4f, 0, .2f, 1));
        contentAnimator.setDuration(360);

        mainAnimator.start();
    }

    /**
     * Final landscape state, used when rotating after expansion. The image and its background get
     * the same 50%×60% box, and the *Copy views are resized; the real icon, title and body then
     * take the copies' percents and, after layout, their coordinates.
     */
    public final void applyLandscapeLayout() {
        LayoutParams adImageParams = (LayoutParams) adImageArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adImageInfo = adImageParams.getPercentLayoutInfo();
        adImageInfo.widthPercent = 0.5f;
        adImageInfo.heightPercent = 0.6f;
        adImageInfo.topMarginPercent = 0.28f;
        adImageInfo.leftMarginPercent = 0.0194f;
        adImageInfo.rightMarginPercent = 0.0194f;
        adImageArea.setLayoutParams(adImageParams);

        LayoutParams adBackgroundParams = (LayoutParams) adImageAreaBackground.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBackgroundInfo = adBackgroundParams.getPercentLayoutInfo();
        adBackgroundInfo.widthPercent = 0.5f;
        adBackgroundInfo.heightPercent = 0.6f;
        adBackgroundInfo.topMarginPercent = 0.28f;
        adBackgroundInfo.leftMarginPercent = 0.0194f;
        adBackgroundInfo.rightMarginPercent = 0.0194f;
        adImageAreaBackground.setLayoutParams(adBackgroundParams);

        LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
        adIconCopyInfo.widthPercent = 0.0563f;
        adIconCopyInfo.heightPercent = 0.1032f;
        adIconCopy.setLayoutParams(adIconCopyParams);

        LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
        // The icon takes over only the size and the left/top margins; the right and bottom margin
        // percents keep whatever values they already had.
        adIconInfo.widthPercent = adIconCopyInfo.widthPercent;
        adIconInfo.heightPercent = adIconCopyInfo.heightPercent;
        adIconInfo.leftMarginPercent = adIconCopyInfo.leftMarginPercent;
        adIconInfo.topMarginPercent = adIconCopyInfo.topMarginPercent;
        adIconView.setLayoutParams(adIconParams);

        LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
        // A right margin of 60% of the parent width bounds the text copies' right edge for
        // landscape.
        adTitleCopyInfo.rightMarginPercent = 0.6f;
        adTitleCopy.setLayoutParams(adTitleCopyParams);

        LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
        adTitleInfo.leftMarginPercent = adTitleCopyInfo.leftMarginPercent;
        adTitleInfo.rightMarginPercent = adTitleCopyInfo.rightMarginPercent;
        adTitle.setLayoutParams(adTitleParams);

        LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
        adBodyCopyInfo.rightMarginPercent = 0.6f;
        adBodyCopy.setLayoutParams(adBodyCopyParams);

        LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
        adBodyInfo.leftMarginPercent = adBodyCopyInfo.leftMarginPercent;
        adBodyInfo.rightMarginPercent = adBodyCopyInfo.rightMarginPercent;
        adBody.setLayoutParams(adBodyParams);

        // Positions are read after the pending relayout, so the real views land exactly on the
        // copies.
        post(new Runnable() {
            @Override
            public void run() {
                adIconView.setX(adIconCopy.getX());
                adIconView.setY(adIconCopy.getY());
                adTitle.setX(adTitleCopy.getX());
                adTitle.setY(adTitleCopy.getY());
                adBody.setX(adBodyCopy.getX());
                adBody.setY(adBodyCopy.getY());
            }
        });
    }

    /**
     * Collapsed landscape start state. Transforms are cleared, the real icon and text get their
     * own start percents and the *Copy views are prepared for later, and the image is finally
     * enlarged to maxScale over a hidden background.
     */
    public final void resetLandscapeLayout() {
        if (destroyed) {
            return;
        }
        // Clears any scale or translation left by an earlier state before the new percents apply.
        adImageArea.setScaleX(1);
        adImageArea.setScaleY(1);
        adImageArea.setTranslationY(0);
        adImageAreaBackground.setVisibility(VISIBLE);

        final LayoutParams adImageParams = (LayoutParams) adImageArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adImageInfo = adImageParams.getPercentLayoutInfo();
        adImageInfo.widthPercent = 0.5f;
        adImageInfo.heightPercent = 0.6f;
        adImageInfo.topMarginPercent = 0.28f;
        adImageInfo.leftMarginPercent = 0.0194f;
        adImageInfo.rightMarginPercent = 0.0194f;
        adImageArea.setLayoutParams(adImageParams);

        final LayoutParams adBackgroundParams = (LayoutParams) adImageAreaBackground.getLayoutParams();
        final PercentLayoutHelper.PercentLayoutInfo adBackgroundInfo = adBackgroundParams.getPercentLayoutInfo();
        adBackgroundInfo.widthPercent = 0.5f;
        adBackgroundInfo.heightPercent = 0.6f;
        adBackgroundInfo.topMarginPercent = 0.28f;
        adBackgroundInfo.leftMarginPercent = 0.0194f;
        adBackgroundInfo.rightMarginPercent = 0.0194f;
        adImageAreaBackground.setLayoutParams(adBackgroundParams);

        // The start-state icon and text sit in the right part of the screen (icon at 72% from the
        // left, text between 56% and 2.82%).
        LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
        adIconInfo.widthPercent = 0.0704f;
        adIconInfo.heightPercent = 0.128f;
        adIconInfo.leftMarginPercent = 0.72f;
        adIconInfo.topMarginPercent = 0.3f;
        adIconView.setLayoutParams(adIconParams);

        LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
        adTitleInfo.leftMarginPercent = 0.56f;
        adTitleInfo.rightMarginPercent = 0.0282f;
        adTitle.setLayoutParams(adTitleParams);

        LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
        adBodyInfo.leftMarginPercent = 0.56f;
        adBodyInfo.rightMarginPercent = 0.0282f;
        adBody.setLayoutParams(adBodyParams);

        LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
        adIconCopyInfo.widthPercent = 0.0563f;
        adIconCopyInfo.heightPercent = 0.1032f;
        adIconCopy.setLayoutParams(adIconCopyParams);

        LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
        adTitleCopyInfo.rightMarginPercent = 0.6f;
        adTitleCopy.setLayoutParams(adTitleCopyParams);

        LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
        adBodyCopyInfo.rightMarginPercent = 0.6f;
        adBodyCopy.setLayoutParams(adBodyCopyParams);

        // Starting at maxScale is what playScaleAnimation later eases down to 1.
        adImageArea.setScaleX(maxScale);
        adImageArea.setScaleY(maxScale);
        adImageAreaBackground.setVisibility(INVISIBLE);
    }

    /**
     * Final portrait state, the counterpart of applyLandscapeLayout: the image is full-width at
     * 38.73% height, the *Copy views get portrait sizes, and the real views follow their percents
     * and, after layout, their positions.
     */
    public final void applyPortraitLayout() {
        if (destroyed) {
            return;
        }

        LayoutParams adImageParams = (LayoutParams) adImageArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adImageInfo = adImageParams.getPercentLayoutInfo();
        adImageInfo.widthPercent = 1f;
        adImageInfo.heightPercent = 0.3873f;
        adImageInfo.topMarginPercent = 0.09f;
        adImageInfo.leftMarginPercent = 0.0305f;
        adImageInfo.rightMarginPercent = 0.0305f;
        adImageArea.setLayoutParams(adImageParams);

        LayoutParams adBackgroundParams = (LayoutParams) adImageAreaBackground.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBackgroundInfo = adBackgroundParams.getPercentLayoutInfo();
        adBackgroundInfo.widthPercent = 1f;
        adBackgroundInfo.heightPercent = 0.3873f;
        adBackgroundInfo.topMarginPercent = 0.09f;
        adBackgroundInfo.leftMarginPercent = 0.0305f;
        adBackgroundInfo.rightMarginPercent = 0.0305f;
        adImageAreaBackground.setLayoutParams(adBackgroundParams);

        LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
        adIconCopyInfo.widthPercent = 0.0888f;
        adIconCopyInfo.heightPercent = 0.0563f;
        adIconCopy.setLayoutParams(adIconCopyParams);

        LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
        adIconInfo.widthPercent = adIconCopyInfo.widthPercent;
        adIconInfo.heightPercent = adIconCopyInfo.heightPercent;
        adIconInfo.topMarginPercent = adIconCopyInfo.topMarginPercent;
        adIconInfo.leftMarginPercent = adIconCopyInfo.leftMarginPercent;
        adIconView.setLayoutParams(adIconParams);

        LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
        // In portrait the text copies stop 24% of the parent width from the right edge.
        adTitleCopyInfo.rightMarginPercent = 0.24f;
        adTitleCopy.setLayoutParams(adTitleCopyParams);

        LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
        adTitleInfo.leftMarginPercent = adTitleCopyInfo.leftMarginPercent;
        adTitleInfo.rightMarginPercent = adTitleCopyInfo.rightMarginPercent;
        adTitle.setLayoutParams(adTitleParams);

        LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
        adBodyCopyInfo.rightMarginPercent = 0.24f;
        adBodyCopy.setLayoutParams(adBodyCopyParams);

        LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
        adBodyInfo.leftMarginPercent = adBodyCopyInfo.leftMarginPercent;
        adBodyInfo.rightMarginPercent = adBodyCopyInfo.rightMarginPercent;
        adBody.setLayoutParams(adBodyParams);

        post(new Runnable() {
            @Override
            public void run() {
                adIconView.setX(adIconCopy.getX());
                adIconView.setY(adIconCopy.getY());
                adTitle.setX(adTitleCopy.getX());
                adTitle.setY(adTitleCopy.getY());
                adBody.setX(adBodyCopy.getX());
                adBody.setY(adBodyCopy.getY());
            }
        });
    }

    /**
     * Collapsed portrait start state. It applies portrait percents immediately, then after layout
     * scales the image to the parent width and pushes it down by translationOffset, which
     * playTranslateAnimation later animates back to 0.
     */
    public final void resetPortraitLayout() {
        if (destroyed) {
            return;
        }
        adImageArea.setScaleX(1);
        adImageArea.setScaleY(1);
        adImageArea.setTranslationY(0);
        adImageAreaBackground.setVisibility(VISIBLE);

        final LayoutParams adImageParams = (LayoutParams) adImageArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adImageInfo = adImageParams.getPercentLayoutInfo();
        adImageInfo.widthPercent = 1f;
        adImageInfo.heightPercent = 0.3873f;
        adImageInfo.topMarginPercent = 0.09f;
        adImageInfo.leftMarginPercent = 0.0305f;
        adImageInfo.rightMarginPercent = 0.0305f;
        adImageArea.setLayoutParams(adImageParams);

        LayoutParams adBackgroundParams = (LayoutParams) adImageAreaBackground.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBackgroundInfo = adBackgroundParams.getPercentLayoutInfo();
        adBackgroundInfo.widthPercent = 1f;
        adBackgroundInfo.heightPercent = 0.3873f;
        adBackgroundInfo.topMarginPercent = 0.09f;
        adBackgroundInfo.leftMarginPercent = 0.0305f;
        adBackgroundInfo.rightMarginPercent = 0.0305f;
        adImageAreaBackground.setLayoutParams(adBackgroundParams);

        LayoutParams adIconParams = (LayoutParams) adIconView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconInfo = adIconParams.getPercentLayoutInfo();
        // The start-state icon is centered horizontally (44.44% + 11.11% / 2 ≈ 50%), with text
        // spanning between 4.44% margins.
        adIconInfo.widthPercent = 0.1111f;
        adIconInfo.heightPercent = 0.0704f;
        adIconInfo.leftMarginPercent = 0.4444f;
        adIconInfo.topMarginPercent = 0.1743f;
        adIconView.setLayoutParams(adIconParams);

        LayoutParams adTitleParams = (LayoutParams) adTitle.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleInfo = adTitleParams.getPercentLayoutInfo();
        adTitleInfo.leftMarginPercent = 0.0444f;
        adTitleInfo.rightMarginPercent = 0.0444f;
        adTitle.setLayoutParams(adTitleParams);

        LayoutParams adBodyParams = (LayoutParams) adBody.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyInfo = adBodyParams.getPercentLayoutInfo();
        adBodyInfo.leftMarginPercent = 0.0444f;
        adBodyInfo.rightMarginPercent = 0.0444f;
        adBody.setLayoutParams(adBodyParams);

        LayoutParams adIconCopyParams = (LayoutParams) adIconCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adIconCopyInfo = adIconCopyParams.getPercentLayoutInfo();
        adIconCopyInfo.widthPercent = 0.0888f;
        adIconCopyInfo.heightPercent = 0.0563f;
        adIconCopy.setLayoutParams(adIconCopyParams);

        LayoutParams adTitleCopyParams = (LayoutParams) adTitleCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adTitleCopyInfo = adTitleCopyParams.getPercentLayoutInfo();
        adTitleCopyInfo.rightMarginPercent = 0.24f;
        adTitleCopy.setLayoutParams(adTitleCopyParams);

        LayoutParams adBodyCopyParams = (LayoutParams) adBodyCopy.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo adBodyCopyInfo = adBodyCopyParams.getPercentLayoutInfo();
        adBodyCopyInfo.rightMarginPercent = 0.24f;
        adBodyCopy.setLayoutParams(adBodyCopyParams);

        // Posted because the measurements below need the image's size and position after these new
        // params are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // Measures only while either value is still negative, so later orientation changes
                // reuse the first measurement.
                if (initialScale < 0 || translationOffset < 0) {
                    // Example: a 1080 px wide parent and a 1000 px wide image give a scale of
                    // 1.08.
                    initialScale = getWidth() * 1.f / adImageArea.getWidth();
                    // With the default centered pivot, scaling by s moves the bottom edge down by
                    // half of (s − 1)·h. Example: height 1920, y 173, h 744, s 1.08 gives 1920 −
                    // 173 − 773.76 = 973.24, minus a 126 px navigation bar = 847.24 px of downward
                    // shift. The navigation bar is subtracted only on API 21 and above.
                    translationOffset = getHeight() - adImageArea.getY() - adImageArea.getHeight() * (1 + 0.5f * (initialScale - 1))
                            - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? DimensionUtils.getNavigationBarHeight() : 0);
                }
                adImageArea.setScaleX(initialScale);
                adImageArea.setScaleY(initialScale);
                adImageArea.setTranslationY(translationOffset);
                adImageAreaBackground.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Does nothing unless the configuration orientation differs from the last recorded one, so
     * repeated layout passes cost one comparison.
     */
    public final void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (lastOrientation == orientation) {
            return;
        }

        lastOrientation = orientation;
        // Any orientation other than landscape, including undefined, takes the portrait branch.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (collapsed) {
                resetPortraitLayout();
            } else {
                applyPortraitLayout();
            }
        } else {
            if (collapsed) {
                resetLandscapeLayout();
            } else {
                applyLandscapeLayout();
            }
        }
    }

    /**
     * Binds the child views by id; the casts require the inflated layout to use those view types.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        backgroundView = findViewById(R.id.full_value_background);
        backgroundCover = findViewById(R.id.full_value_background_cover);
        skipText = (TextView) findViewById(R.id.full_value_skip_text);
        selfAreaTitle = (TextView) findViewById(R.id.full_value_self_area_title);
        selfAreaIcon = findViewById(R.id.full_value_self_area_icon);
        adImageArea = (RelativeLayout) findViewById(R.id.ad_image_area);
        adImageAreaBackground = findViewById(R.id.ad_image_area_background);
        adIconCopy = findViewById(R.id.ad_icon_copy);
        adTitleCopy = (TextView) findViewById(R.id.ad_title_copy);
        adBodyCopy = (TextView) findViewById(R.id.ad_body_copy);
        adIconView = (AcbNativeAdIconView) findViewById(R.id.ad_icon_view);
        adTitle = (TextView) findViewById(R.id.ad_title);
        adBody = (TextView) findViewById(R.id.ad_body);
        adButton = (FlashButton) findViewById(R.id.ad_button);

        // A one-element array lets the anonymous listener flip the flag, so only the first tap
        // starts an animation or logs the event.
        final boolean[] hasClickedSkip = {false};
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasClickedSkip[0]) {
                    return;
                }
                hasClickedSkip[0] = true;
                if (!destroyed) {
                    // Chooses by the recorded orientation, not the live configuration; before the
                    // first layout lastOrientation is −1 and the portrait translate animation is
                    // used.
                    if (lastOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                        playTranslateAnimation();
                    } else {
                        playScaleAnimation();
                    }
                }
                // Logged even when destroyed blocks the animation.
                AnalyticsLogger.logEvent("AppLock_PageUnlock_FullScreenAds_SkipButton_Clicked");
            }
        });

        // Covers an ad supplied before inflation; setAcbNativeAd handles the opposite order.
        if (null != acbNativeAd) {
            adTitleCopy.setText(acbNativeAd.getAd().getTitle());
            adBodyCopy.setText(acbNativeAd.getAd().getBody());
        }
    }

    /**
     * Creates the three bezier curves and registers two layout hooks: a one-shot readiness notice
     * and a listener that sets the orientation layout on every layout change.
     */
    public final void initialize() {
        standardInterpolator = PathInterpolatorCompat.create(.4f, 0, .2f, 1);
        accelerateInterpolator = PathInterpolatorCompat.create(.17f, 0, .67f, 1);
        decelerateInterpolator = PathInterpolatorCompat.create(.17f, 0, .83f, 1);

        // Removes itself on the first global layout, so onLayoutReady is delivered only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; older releases only have the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (null != animatorPlayListener) {
                    animatorPlayListener.onLayoutReady();
                }

                layoutDone = true;
            }
        });

        // The first layout change records the orientation and builds the collapsed start state;
        // later ones go through updateLayoutForOrientation, which only acts on a real orientation
        // change.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastOrientation < 0) {
                    lastOrientation = getResources().getConfiguration().orientation;
                    // An undefined orientation is still recorded, but no reset method runs for it.
                    if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        resetLandscapeLayout();
                    } else if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        resetPortraitLayout();
                    }
                    return;
                }

                updateLayoutForOrientation();
            }
        });
    }

    /**
     * Stores the ad and, if the *Copy text views are already bound, updates their text
     * immediately; otherwise onFinishInflate does it.
     */
    public void setAcbNativeAd(NativeAdWrapper acbNativeAd) {
        this.acbNativeAd = acbNativeAd;
        if (null != adTitleCopy && null != adBodyCopy) {
            adTitleCopy.setText(acbNativeAd.getAd().getTitle());
            adBodyCopy.setText(acbNativeAd.getAd().getBody());
        }
    }

    public void setAnimatorPlayListener(AnimatorPlayListener animatorPlayListener) {
        this.animatorPlayListener = animatorPlayListener;
    }

    /**
     * Despite the name it installs a drawable as the full-screen background view's background, so
     * it must be called after onFinishInflate.
     */
    public void setBackgroundColor(Drawable background) {
        backgroundView.setBackgroundDrawable(background);
    }

    public void setProtectedAppLabel(String label) {
    }

    /**
     * Callbacks from this view: onLayoutReady once after the first global layout,
     * onAnimationProgress with the eased 0..1 value during the first 360 ms of motion, and
     * onPlayEnd in the 360–460 window.
     */
    public interface AnimatorPlayListener {
        void onLayoutReady();
        void onAnimationProgress(float progress);
        void onPlayEnd();
    }
}
