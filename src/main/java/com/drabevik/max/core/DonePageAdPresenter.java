/*
 * Shows an express ad on a result page inside a ConstraintLayout container, optionally below a
 * recommendation card for another in-app feature. show delegates to renderAd, which forwards click
 * and view events to the ExpressAdListener, clears and pads the container, adds the card when
 * remote config allows it, and anchors the ad either to the parent's top or below the card. When
 * animation is requested, the container fades in and slides up once the ad view has been laid out.
 * release sets the released flag, drops the context and listener and destroys the ad view.
 * renderAd and the pending layout callback both return early once that flag is set.
 */
package com.drabevik.max.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

public class DonePageAdPresenter implements ExpressAd {

    public Context context;

    public ExpressAdWrapperView adView;

    public ViewGroup container;

    public ExpressAd.ExpressAdListener listener;

    /**
     * Set once by release; renderAd and the layout callback check it so nothing is drawn after
     * teardown.
     */
    public boolean released;

    /**
     * Item shown by the last addRecommendView call, or null when none was built; renderAd uses it
     * to choose the ad's top constraint, and the card's click handler reads its type.
     */
    public RecommendItem recommendItem;

    public DonePageAdPresenter(Context context, ExpressAdWrapperView adView, ViewGroup container) {
        this.context = context;
        this.adView = adView;
        this.container = container;
        this.adView.setAutoSwitchAd(3);
    }

    @Override
    public void setListener(ExpressAd.ExpressAdListener listener) {
        this.listener = listener;
    }

    public final void renderAd(boolean needAnim) {
        if (released) return;

        // The style is read once per render and captured by the shown callback, so the button
        // choice matches the layout rendered now.
        final int adType = DonePageStyle.getStyle();

        adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAdViewed();
                }
                try {
                    // Style 2 flashes flash_button and style 0 flashes promote_ad_button; any
                    // other style leaves buttonId at 0, so nothing flashes.
                    int buttonId = 0;
                    if (adType == 2) {
                        buttonId = R.id.flash_button;
                    } else if (adType == 0) {
                        buttonId = R.id.promote_ad_button;
                    }

                    if (buttonId > 0) {
                        FlashButton button = adView.findViewById(buttonId);
                        if (button != null) {
                            button.setRepeatCount(5);
                            button.startFlash();
                        }
                    }

                    // Only style 2 wires a negative view, and tapping it only reports a dismissal
                    // through the listener.
                    if (adType == 2) {
                        View buttonNegative = adView.findViewById(R.id.tv_negative);
                        if (buttonNegative != null) {
                            buttonNegative.setOnClickListener(view -> {
                                if (listener != null) {
                                    listener.onAdDismiss();
                                }
                            });
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Top padding is 90dp if ClickTracker reports a click and 85dp otherwise, converted to
        // pixels before use.
        int y = ClickTracker.hasClicked() ? 90 : 85;
        y = DimensionUtils.dpToPx(y);
        // Clearing first makes repeated renders replace the card and the ad instead of stacking
        // them.
        container.removeAllViews();
        container.setPadding(0, y, 0, 0);

        // This must run before the ad's params are built, because the recommendItem it sets
        // decides which top constraint the ad gets.
        addRecommendView();

        // Zero width and height with constraints on all four sides make the ad fill the space
        // between its top anchor and the parent's bottom.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        if (!isRecommendEnabled() || recommendItem == null) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.topToBottom = R.id.promote_item_layout;
        }
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        adView.setLayoutParams(params);

        container.addView(adView);
        // Alpha is zeroed at once so the ad stays invisible until the delayed animators run.
        if (needAnim) {
            container.setAlpha(0f);
            final ExpressAdWrapperView animatedView = adView;
            animatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener on the first pass starts the animation only once; the
                    // container height it needs is known only after layout.
                    animatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (released) return;
                    // Both animators wait 560 ms, then the container slides up from one full
                    // height below over 200 ms while alpha rises from 0 to 1 over 100 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY",
                            container.getHeight(), 0f);
                    animator.setDuration(200)
                            .setInterpolator(new LinearOutSlowInInterpolator());
                    animator.setStartDelay(560);
                    animator.start();

                    ObjectAnimator showAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
                    showAnimator.setDuration(100)
                            .setInterpolator(new LinearOutSlowInInterpolator());
                    showAnimator.setStartDelay(560);
                    showAnimator.start();
                }
            });
        }
    }

    public final void addRecommendView() {
        // When the feature is disabled, recommendItem keeps its earlier value; renderAd checks
        // isRecommendEnabled before reading it, so that stale value is ignored.
        if (!isRecommendEnabled()) return;
        recommendItem = RecommendManager.getInstance().nextRecommendItem();
        if (recommendItem == null) return;
        // The view event is logged only when a card is actually built.
        Analytics.logEvent("topic-7unepwkp6", "donepage_recommend_viewed");
        
        View recommendView = View.inflate(context, com.bridazo.test.R.layout.promote_recommend_layout, null);
        ImageView icon = recommendView.findViewById(R.id.promote_recommend_icon);
        TextView title = recommendView.findViewById(R.id.promote_recommend_title);
        TextView desc = recommendView.findViewById(R.id.promote_recommend_desc);
        Button button = recommendView.findViewById(R.id.promote_recommend_action);
        icon.setImageResource(recommendItem.getIconRes());
        title.setText(recommendItem.getTitle());
        desc.setText(recommendItem.getDescription());
        button.setText(recommendItem.getActionText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("topic-7unepwkp6", "donepage_recommend_clicked");
                // The handler casts context to Activity, finishes the current page with no
                // transition, and then launches the chosen feature from it.
                Activity activity = (Activity) context;
                activity.finish();
                activity.overridePendingTransition(com.bridazo.test.R.anim.none, com.bridazo.test.R.anim.none);
                // A type not listed here only finishes the page.
                switch (recommendItem.getType()) {
                    case "MemoryBoost":
                        ActivityLauncher.startMemoryBoost((Activity) context);
                        break;
                    case "CpuCooler":
                        ActivityLauncher.startPhoneCooler((Activity) context);
                        break;
                    case "JunkClean":
                        ActivityLauncher.openJunkResult((Activity) context);
                        break;
                    case "WeChatCleaner":
                        ActivityLauncher.openCleanup((Activity) context);
                        break;
                    case "ShortVideoClean":
                        ResourceUtils.startShortVideoClean((Activity) context);
                        break;
                    case "BatterySaver":
                        ActivityLauncher.startBatterySaver((Activity) context);
                        break;
                    case "WifiSafe":
                        WifiSafeNavigator.start((Activity) context);
                        break;
                    case "NotificationOrganizer":
                        BlockSettingsHelper.open(context);
                        break;
                }
            }
        });
        // The card is 80dp tall, spans the full width and sits at the parent's top; renderAd
        // places the ad below the view with id promote_item_layout.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, DimensionUtils.dpToPx(80));
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        recommendView.setLayoutParams(params);
        container.addView(recommendView);
    }

    /**
     * Both remote flags default to false, so the card appears only when each is switched on.
     */
    public final boolean isRecommendEnabled() {
        if (!RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            return false;
        }
        return RemoteConfig.getBoolean("topic-7unepwkp6", "if_donerecommend_open", false);
    }

    @Override
    public void clearNotification() {
        // Clears ClickTracker, which renderAd reads to choose between 90dp and 85dp of top
        // padding.
        ClickTracker.clear();
    }

    @Override
    public void show(boolean needAnim) {
        renderAd(needAnim);
    }

    @Override
    public void release() {
        // Repeated calls return early, so the ad view is destroyed only once.
        if (released) return;
        released = true;
        context = null;
        listener = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
