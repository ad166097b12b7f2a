/*
 * Plays a short boost animation and then turns it into a result card that holds an ad. show()
 * inflates the layout and posts the entrance. The entrance schedules markReadyToAnimate after 3 s
 * and an empty message after 12 s, and postMessage feeds showMessage, so the exit sequence starts
 * once both a message and the ready flag exist. The exit chains animator end callbacks: outer fan,
 * inner fan, check-mark drawing, card fill, check-mark shrink and card scale-in. The state field
 * (0 new, 1 shown, 2 released) is shared by all of these, and each step returns early through
 * isInactive once release() has run.
 */
package com.bridazo.test.module.fastboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.NativeAdCallback;
import com.drabevik.max.core.NativeAdHolder;
import com.drabevik.max.core.NativeAdLayoutBinder;
import com.drabevik.max.core.NativeAdManager;
import com.bridazo.test.R;

public class FastBoostView extends FrameLayout {

    /**
     * Delay in milliseconds between filling the card and starting to shrink the check mark.
     */
    private static final long COLOR_TRANSITION_DEFAULT_DURATION = 320;

    private static final long START_LAYOUT_TIME = 120;
    private static final long INNER_LAYOUT_TIME = 240;
    private static final long FAN_LAYOUT_TIME = 280;
    private static final long FINISH_LAYOUT_TIME = 400;
    private static final long INNER_ANIMATION_TIME = 120;
    private static final long EXTERNAL_ANIMATION_TIME = 160;
    /**
     * Target scale for the inner circle and the inner fan as they collapse.
     */
    private static final float SCALE_ANIMATION_CHANGE_RATE = 0.5f;
    public ViewGroup cardLayout;
    public ViewGroup animationLayout;
    public ImageView innerBackground;
    public ImageView innerCircle;
    public ImageView innerFan;
    public ImageView outerFan;
    public CheckMarkAnimationView checkMark;
    public ViewGroup rotateLayout;
    public ViewGroup cardContentLayout;
    public TextView cardSubMessage;
    public ExpressAdWrapperView expressAd;
    public Handler handler = new Handler();
    public NativeAdHolder loadedAd;
    /**
     * Set once the 3 s entrance wait ends; the exit animation needs this flag and a pending
     * message.
     */
    public boolean readyToAnimate;
    /**
     * Once true, later messages are ignored, so the exit sequence can start only once.
     */
    public boolean messagePending;
    /**
     * Turns true when the card is filled; it gates back and menu dismiss requests and the
     * express-ad path in showDoneCard.
     */
    public boolean dismissable;
    public CharSequence message;
    public AdClickListener adClickListener;
    public boolean noAdSupport;
    public BoostListener boostListener;

    public String source;

    /**
     * 0 before show, 1 while showing, 2 after release; show and release each act only from the
     * state before theirs.
     */
    public int state = 0;

    public Context context;

    public FastBoostView(Context context) {
        super(context);
        this.context = context;
    }

    public FastBoostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FastBoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void startEntrance() {
        if (isInactive()) {
            return;
        }
        playEntranceAnimation();
    }

    /**
     * Runs on the handler through postMessage. The first message wins; if the entrance wait is
     * still running, markReadyToAnimate starts the exit later.
     */
    private void showMessage(@Nullable CharSequence message) {
        if (messagePending) {
            return;
        }

        if (isInactive()) {
            return;
        }

        messagePending = true;
        this.message = message;
        if (readyToAnimate) {
            playExitAnimation();
        }
    }

    /**
     * The outer fan runs first. Its end callback cancels the entrance animations and starts the
     * inner fan, whose end starts the check-mark drawing, whose end posts showCard.
     */
    public final void playExitAnimation() {

        if (isInactive()) {
            return;
        }

        final ValueAnimator innerAnimator = ValueAnimator.ofFloat(0f, 1f);
        innerAnimator.setInterpolator(new LinearInterpolator());
        innerAnimator.setDuration(INNER_ANIMATION_TIME);
        innerAnimator.addUpdateListener(FastBoostView.this::onInnerFanUpdate);
        innerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isInactive()) {
                    return;
                }

                // Drives checkMark.setProgress from 0 to 1 over INNER_LAYOUT_TIME through
                // updateCheckMark.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(INNER_LAYOUT_TIME);
                animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 0.1f));
                animator.addListener(new AnimatorListenerAdapter() {
                    // Scales and fades the check mark and its background together; used only by
                    // the shrink, where the value runs from 1 to 0.
                    private void updateCheckAndBackground(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        checkMark.setAlpha(value);
                        checkMark.setScaleX(value);
                        checkMark.setScaleY(value);
                        innerBackground.setAlpha(value);
                        innerBackground.setScaleX(value);
                        innerBackground.setScaleY(value);
                    }

                    private void shrinkCheckMark() {

                        if (isInactive()) {
                            return;
                        }

                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
                        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.61f, 0f, 0.83f, 1f));
                        valueAnimator.setDuration(FAN_LAYOUT_TIME);
                        valueAnimator.addUpdateListener(this::updateCheckAndBackground);
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                if (isInactive()) {
                                    return;
                                }

                                // With the mark gone, the card grows from the 1.2 scale set in
                                // showCard back to 1 after a 120 ms delay, and then the fan area
                                // is removed from the layout.
                                cardLayout.animate().scaleX(1).scaleY(1).alpha(1)
                                        .setInterpolator(PathInterpolatorCompat.create(0.12f, 0.00f, 0.35f, 1.00f))
                                        .setDuration(FINISH_LAYOUT_TIME)
                                        .setStartDelay(START_LAYOUT_TIME)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                animationLayout.setVisibility(View.GONE);
                                            }
                                        }).start();
                            }
                        });
                        valueAnimator.start();
                    }

                    // The ad is placed before onStart is called, and an empty message hides the
                    // sub-message line.
                    private void showCard() {
                        if (isInactive()) {
                            return;
                        }

                        cardLayout.setScaleX(1.2f);
                        cardLayout.setScaleY(1.2f);
                        dismissable = true;
                        showDoneCard();
                        if (boostListener != null) {
                            boostListener.onStart();
                        }
                        if (!TextUtils.isEmpty(message)) {
                            cardSubMessage.setText(message);
                        } else {
                            cardSubMessage.setVisibility(View.GONE);
                        }
                        // startTime is read just before the delay is computed, so the elapsed part
                        // is about zero and the shrink starts roughly 320 ms later.
                        long startTime = System.currentTimeMillis();
                        handler.postDelayed(this::shrinkCheckMark,
                                Math.max(0L, COLOR_TRANSITION_DEFAULT_DURATION - (System.currentTimeMillis() - startTime)));
                        AnalyticsLogger.logEventWithParam("PromoteCardViewed", "from", source);
                        AnalyticsLogger.logEventWithParam("OneTapBoost_Card_Viewed", "From", source);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (isInactive()) {
                            return;
                        }

                        // Posting runs the card setup on a later pass of the handler's queue
                        // instead of inside the animator callback.
                        handler.post(this::showCard);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The check mark is made visible only when its path starts to draw.
                        checkMark.setVisibility(View.VISIBLE);
                    }
                });
                animator.addUpdateListener(this::updateCheckMark);
                animator.start();
            }

            private void updateCheckMark(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                checkMark.setProgress(value);
            }
        });
        ValueAnimator outerAnimator = ValueAnimator.ofFloat(0f, 1f);
        outerAnimator.setInterpolator(new LinearInterpolator());
        outerAnimator.setDuration(EXTERNAL_ANIMATION_TIME);
        outerAnimator.addUpdateListener(FastBoostView.this::onOuterFanUpdate);
        outerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (isInactive()) {
                    return;
                }

                // Stops the entrance scale and the long rotation so the fans stop turning during
                // the collapse.
                animationLayout.animate().cancel();
                rotateLayout.animate().cancel();
                innerCircle.animate().scaleX(SCALE_ANIMATION_CHANGE_RATE).scaleY(SCALE_ANIMATION_CHANGE_RATE).alpha(0f)
                        .setDuration(INNER_ANIMATION_TIME).start();
                innerAnimator.start();
            }
        });
        outerAnimator.start();
    }

    private void clearMessage() {
        postMessage("");
    }

    private void onOuterFanUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        // A value from 0 to 1 grows the outer fan from scale 1 to 1.1 while fading it out; at 0.5
        // the scale is 1.05 and the alpha is 0.5.
        float animateValue = 0.1f * value + 1f;
        outerFan.setScaleX(animateValue);
        outerFan.setScaleY(animateValue);
        outerFan.setAlpha(1 - value);
    }

    private void onInnerFanUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        // The scale falls linearly from 1 to SCALE_ANIMATION_CHANGE_RATE; at value 0.5 it is 1 +
        // 0.5 × (0.5 - 1) = 0.75.
        float animateValue = 1f + (value) * (SCALE_ANIMATION_CHANGE_RATE - 1);
        innerFan.setScaleX(animateValue);
        innerFan.setScaleY(animateValue);
        innerFan.setAlpha(1 - value);
    }

    /**
     * Called 3 s after the entrance starts; if a message has already arrived, the exit begins now,
     * otherwise showMessage starts it later.
     */
    private void markReadyToAnimate() {
        readyToAnimate = true;
        if (messagePending) {
            playExitAnimation();
        }
    }

    private void onCloseClicked(View v) {
        fadeOutCard();
    }

    /**
     * Fades the card out over 195 ms and then reports onFinish; used by the close button and by
     * native ad clicks.
     */
    public final void fadeOutCard() {
        if (isInactive()) {
            return;
        }
        cardLayout.animate().alpha(0f).setDuration(195).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyFinish();
            }
        }).start();
    }

    /**
     * Without express-ad support a native ad is loaded regardless of dismissable. Otherwise the
     * card must already be dismissable, and an express ad is used when the "BoostWidget" placement
     * has ads available, a native ad when it does not.
     */
    public final void showDoneCard() {
        AnalyticsLogger.logEvent("Widget_OneTapBoost_Donepage_Viewed");
        if (noAdSupport) {
            loadNativeAd();
            return;
        }

        if (!dismissable) {
            return;
        }

        if (AdAnalytics.getAvailableAdCount("BoostWidget") > 0) {
            showExpressAd();
        } else {
            loadNativeAd();
        }
    }

    /**
     * Takes a ready ad from NativeAdManager; when it has none, nothing is added and the card keeps
     * its layout content.
     */
    public final void loadNativeAd() {
        if (state == 2) {
            return;
        }

        final NativeAdHolder adWrapper = NativeAdManager.getInstance().getAd();
        if (adWrapper == null) {
            return;
        }

        View adView = adWrapper.createAdView(new NativeAdCallback() {
            @Override
            public String getPlacement() {
                return source + "_FastBoost";
            }

            @Override
            public void onAdClicked(String title) {
                // A click first notifies adClickListener and then fades the card, which ends in
                // onFinish.
                synchronized (FastBoostView.class) {
                    if (adClickListener != null) {
                        adClickListener.onAdClicked();
                    }
                }
                fadeOutCard();
            }
        });
        // Stored before the view check so release() still frees the ad when no view was created.
        loadedAd = adWrapper;
        if (adView == null) {
            return;
        }
        cardContentLayout.removeAllViews();
        cardContentLayout.addView(adView);
    }

    public final void showExpressAd() {
        if (state == 2) {
            return;
        }
        AdAnalytics.activate("BoostWidget");
        expressAd = new ExpressAdWrapperView(getContext(), "BoostWidget", false);
        NativeAdLayoutBinder adMapping = new NativeAdLayoutBinder(R.layout.acb_expressad_native_layout);
        adMapping.setSubtitleId(R.id.ad_subtitle);
        adMapping.setTitleId(R.id.ad_title);
        adMapping.setIconId(R.id.ad_icon);
        adMapping.setActionButtonId(R.id.ad_call_to_action);
        adMapping.setCoverImageId(R.id.ad_cover_img);
        adMapping.setCornerId(R.id.ad_conner);
        expressAd.setCustomLayout(adMapping);
        expressAd.setAutoSwitchAd(3);
        expressAd.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
                AnalyticsLogger.logEvent("Widget_OneTapBoost_Ad_Viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("Widget_OneTapBoost_Ad_Clicked");
            }
        });
        cardContentLayout.removeAllViews();
        // Replaces any earlier card content with the express ad, at full width and 235 dp tall.
        cardContentLayout.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(235));
    }

    public final void notifyFinish() {
        if (boostListener != null) {
            boostListener.onFinish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Only key releases count, and only after the card is filled; the event always continues
        // to the normal dispatch.
        if (action == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU: {
                    if (dismissable) {
                        if (boostListener != null) {
                            boostListener.onDismissRequested();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only a shown view moves to state 2, after which each isInactive check stops the remaining
     * callbacks; a call before show changes nothing.
     */
    public synchronized void release() {
        if (state != 1) {
            return;
        }

        state = 2;

        if (handler != null) {
            // A null token removes every pending runnable on this handler, including the delayed
            // ready and clear-message calls.
            handler.removeCallbacksAndMessages(null);
        }
        if (rotateLayout != null) {
            rotateLayout.animate().cancel();
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (loadedAd != null) {
            loadedAd.release();
        }
    }

    /**
     * Always goes through the handler, so showMessage runs on the handler's thread after the
     * caller returns.
     */
    public void postMessage(@Nullable final CharSequence message) {
        handler.post(() -> showMessage(message));
    }

    /**
     * Only the first call has an effect; later calls return at once. Every view field is looked up
     * here, so the animation and card code depend on show() having run first.
     */
    public synchronized void show(final String source, final CharSequence title,
                                  final CharSequence doneMessage, final BoostListener listener) {
        if (state != 0) {
            return;
        }
        state = 1;

        this.source = source;
        this.boostListener = listener;

        // Asks the ad layer to prepare one ad for the placement, so that one may be ready by the
        // time the card appears.
        AdAnalytics.preload("BoostWidget", 1);

        addView(inflate(getContext(), R.layout.activity_one_tap_boost, null));

        findViewById(R.id.one_tap_boost_close).setOnClickListener(v -> FastBoostView.this.onCloseClicked(v));

        animationLayout = findViewById(R.id.one_tap_boost_animation_layout);
        rotateLayout = findViewById(R.id.one_tap_boost_rotate_layout);
        outerFan = findViewById(R.id.one_tap_boost_outer_fan);
        innerFan = findViewById(R.id.one_tap_boost_inner_fan);
        innerCircle = findViewById(R.id.one_tap_boost_inner_circle);
        innerBackground = findViewById(R.id.one_tap_boost_inner_background);
        checkMark = findViewById(R.id.one_tap_boost_inner_check_mark);

        cardLayout = findViewById(R.id.one_tap_boost_card_layout);
        cardSubMessage = findViewById(R.id.one_tap_boost_card_sub_message);
        cardContentLayout = findViewById(R.id.one_tap_boost_card_content_layout);

        innerFan.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_fan_blue));
        innerCircle.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_circle_blue));
        innerBackground.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_background_blue));

        final TextView cardMessage = findViewById(R.id.one_tap_boost_card_title);
        cardMessage.setText(title);
        final TextView cardMainMessage = findViewById(R.id.one_tap_boost_card_main_message);
        cardMainMessage.setText(doneMessage);

        // Decided once here, so showDoneCard knows whether to skip the express-ad path.
        noAdSupport = !NativeAdManager.getInstance().isExpressAdEnabled();

        AnalyticsLogger.logEventWithParam("OneTapBoost_Anim_Start", "From", source);

        // Posting to the view runs the entrance later from the view's message queue, after this
        // call returns.
        this.post(() -> startEntrance());
    }

    public final void playEntranceAnimation() {
        animationLayout.animate().scaleX(1).scaleY(1).alpha(1)
                .setInterpolator(PathInterpolatorCompat.create(0.11f, 0.00f, 0.35f, 1.00f))
                .setDuration(FAN_LAYOUT_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (isInactive()) {
                    return;
                }

                // A rotation of -100000 degrees over 20 s keeps the fans spinning until the exit
                // sequence cancels it.
                rotateLayout.animate().rotation(-100000).setDuration(20000)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }).start();
        // The exit waits at least 3 s; if no message has arrived by 12 s, an empty one is posted
        // so the exit still runs.
        handler.postDelayed(FastBoostView.this::markReadyToAnimate, 3000);
        handler.postDelayed(FastBoostView.this::clearMessage, 12000);
    }

    /**
     * True before show and after release; each asynchronous step checks it before touching views.
     */
    public synchronized boolean isInactive() {
        return state == 0 || state == 2;
    }

    public synchronized void setAdListener(AdClickListener listener) {
        adClickListener = listener;
    }

    public interface AdClickListener {

        void onAdClicked();
    }

    public interface BoostListener {

        void onStart();

        void onFinish();

        void onDismissRequested();
    }
}
