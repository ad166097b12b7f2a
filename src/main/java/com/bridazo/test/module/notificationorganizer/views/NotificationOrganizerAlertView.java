/*
 * Shows a full-screen overlay window that summarises blocked notifications: the background fades
 * dark, a card slides down, and an optional native ad then grows the card. show() tallies the
 * provider's blocked notifications per key into blockedCounts, fills the text and icons, and adds
 * the view through the WindowManager. The first layout pass then starts the fade, and when the
 * fade ends slideIn() and loadAd() start together. Slide-in builds slideAnimator, and the card
 * expands once both the slide and an ad load have finished, in either order. dismiss() clears the
 * counts and ads, slides the card up and removes the window.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AdError;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BlockSettingsHelper;
import com.drabevik.max.core.BlockedNotification;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ImageLoader;
import com.drabevik.max.core.NativeAdManager;
import com.drabevik.max.core.NativeAdRequest;
import com.drabevik.max.core.NativeAdView;
import com.drabevik.max.core.NativeAdWrapper;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NotificationOrganizerAlertView extends RelativeLayout {

    /**
     * True from a successful addView until dismiss(); show() uses it to avoid adding the window
     * twice, and onAdReceived uses it to drop ads that arrive after dismissal.
     */
    public boolean added;
    public ViewGroup adContainer;
    public ImageView moduleIcon;
    public ImageView closeIcon;
    public TextView titleView;
    public TextView contentText;
    public ViewGroup appIconGroup;
    public ImageView appIconView1;
    public ImageView appIconView2;
    public ImageView appIconView3;
    public TextView readNowText;
    public ImageView triplePointIcon;
    public Button laterButton;
    public Button readButton;
    public View rootView;
    public View animationLayout;
    public View whiteLayout;
    public View gapView;

    /**
     * Extra height, together with half the card's width, that the expansion adds to make room for
     * the ad.
     */
    public static final int topPadding = DimensionUtils.dpToPx(64);
    public static final int bottomPadding = DimensionUtils.dpToPx(42);
    /**
     * Built by startExpandAnimation() when slide-in ends; it is null before that and again after
     * dismiss().
     */
    public ValueAnimator slideAnimator;
    /**
     * Set once an ad view is placed in adContainer, so the end of slide-in knows to start the
     * expansion at once.
     */
    public boolean adLoaded;

    /**
     * Non-null while a request is in flight; loadAd() returns early in that state, and both
     * callbacks reset it.
     */
    public NativeAdRequest adLoader;
    /**
     * Every received wrapper is kept so that dismiss() can destroy it, even though only the first
     * one is displayed.
     */
    public List<NativeAdWrapper> ads = new ArrayList<>();
    /**
     * Maps a notification key to the number of blocked notifications with that key; it keeps
     * growing across show() calls until dismiss() clears it.
     */
    public HashMap<String, Integer> blockedCounts = new HashMap<>();
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;

    public NotificationOrganizerAlertView(Context context) {
        super(context);
        initViews(context);
    }

    public NotificationOrganizerAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NotificationOrganizerAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have some, as
     * views from an inflated layout do.
     */
    public final void setViewHeight(View view, int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The counting runs on every call, even while the alert is already showing, so a second call
     * adds the provider's list again. Example: keys A, A, B give {A:2, B:1}.
     */
    public void show() {
        List<BlockedNotification> blockedNotifications = BlockedNotificationProvider.getBlockedNotifications(true);
        for (BlockedNotification notification : blockedNotifications) {
            if (blockedCounts.get(notification.key) == null) {
                blockedCounts.put(notification.key, 1);
            } else {
                blockedCounts.put(notification.key, blockedCounts.get(notification.key) + 1);
            }
        }
        updateContent();
        // If the alert is already on screen, only the content is refreshed; there is no second
        // addView and no entrance animation.
        if (added) {
            return;
        }

        setTranslationY(0.0f);
        try {
            // If addView throws, added stays false, no event is logged and no listener is
            // registered, so a later show() tries again from the start.
            windowManager.addView(this, windowParams);
            added = true;
            Analytics.logEvent("NotiOrganizer_Alert_Viewed");

            // The entrance needs measured heights, so it waits for the first layout pass.
            getViewTreeObserver().addOnGlobalLayoutListener(getListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-shot listener: it unregisters itself and then runs the background fade, which
     * leads into the slide-in and the ad load.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int sdk = Build.VERSION.SDK_INT;
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }
                // The card stays hidden until the slide-in's onAnimationStart shows it, so it
                // never appears at its resting place before sliding.
                animationLayout.setVisibility(INVISIBLE);

                // Collapses the animated container to the white card's height; the expansion later
                // grows from this base height.
                setViewHeight(animationLayout, whiteLayout.getHeight());

                final ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0, 1);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setDuration(333);
                alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // Scales the animated value to an alpha from 0 to 138, rounding to the
                        // nearest integer. At 0.5 this gives (int)(69 + 0.5) = 69, so the backdrop
                        // ends at about 54% black.
                        int c = (int) (138 * ((float) animation.getAnimatedValue()) + 0.5f);
                        int color = Color.argb(c, 0, 0, 0);
                        rootView.setBackgroundColor(color);
                    }
                });
                alphaAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The ad request starts alongside the slide so that an ad may already be
                        // loaded by the time the slide ends.
                        slideIn();
                        loadAd();
                    }
                });

                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    animationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    animationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                alphaAnimation.start();
            }
        };
    }

    /**
     * Does nothing unless the alert is showing, so repeated taps on close, later or read cannot
     * remove the window twice.
     */
    public void dismiss() {
        if (!added) {
            return;
        }
        added = false;
        blockedCounts.clear();
        // Destroys and forgets the ads so that the next show() starts without an ad and must load
        // a new one.
        for (NativeAdWrapper nv : ads) {
            nv.destroy();
        }
        ads.clear();
        adLoaded = false;
        if (slideAnimator != null) {
            slideAnimator = null;
        }

        // Moves the card up by the whole view's height over 300 ms; the window is removed only
        // after that.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animationLayout, "translationY", 0, -getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restores the collapsed height and hides the ad area, so that the next show()
                // starts from the compact card.
                setViewHeight(animationLayout, whiteLayout.getHeight());
                adContainer.setVisibility(GONE);
                gapView.setVisibility(GONE);
                try {
                    windowManager.removeViewImmediate(NotificationOrganizerAlertView.this);
                } catch (Exception ignored) {
                }
            }
        });
        animator.start();
    }

    /**
     * The title and button labels are refreshed on every call; the message and icons need at least
     * one counted key.
     */
    public final void updateContent() {

        titleView.setText(BlockSettingsHelper.getAlertTitle());
        laterButton.setText(R.string.later);
        readButton.setText(R.string.read);

        Set<String> packages = blockedCounts.keySet();
        // With no counts, the message and icons keep whatever the previous call left in them.
        if (packages.isEmpty()) {
            return;
        }

        List<String> packageList = new ArrayList<>();
        packageList.addAll(packages);
        // The total is the sum over all keys, so {A:2, B:1} displays 3.
        int totalCount = 0;
        for (String pkg : packageList) {
            totalCount += blockedCounts.get(pkg);
        }

        String messageNumText = getResources().getString(R.string.notification_organizer_block_message, totalCount);
        // Finds the first place where the count's digits appear in the formatted message and
        // styles them bold and green. If the digits are not found (idx is -1), the message is
        // shown without styling.
        final int idx = messageNumText.indexOf(String.valueOf(totalCount));
        SpannableString spaStr = new SpannableString(messageNumText);
        if (idx >= 0) {
            spaStr.setSpan(new TypefaceSpan("sans-serif"), idx, idx + String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spaStr.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4ebc56")), idx, idx + String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentText.setText(spaStr);

        // Chooses the layout by the number of distinct keys, each of which is passed to
        // ImageLoader as an image source. One key shows its icon as the main icon, two show a pair
        // of small icons, and three or more show the first three in HashMap order, which is
        // unspecified, plus the dots. readNowText is hidden in every case.
        switch (packageList.size()) {
            case 1:
                ImageLoader.with(getContext()).load(packageList.get(0)).into(moduleIcon);
                readNowText.setVisibility(GONE);
                appIconGroup.setVisibility(GONE);
                triplePointIcon.setVisibility(GONE);
                break;
            case 2:
                moduleIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_notification_organizer_alert, null));
                appIconGroup.setVisibility(VISIBLE);
                readNowText.setVisibility(GONE);
                triplePointIcon.setVisibility(GONE);
                ImageLoader.with(getContext()).load(packageList.get(0)).into(appIconView1);
                ImageLoader.with(getContext()).load(packageList.get(1)).into(appIconView2);
                appIconView3.setImageDrawable(null);
                break;
            default:
                moduleIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_notification_organizer_alert, null));
                appIconGroup.setVisibility(VISIBLE);
                readNowText.setVisibility(GONE);
                triplePointIcon.setVisibility(VISIBLE);
                ImageLoader.with(getContext()).load(packageList.get(0)).into(appIconView1);
                ImageLoader.with(getContext()).load(packageList.get(1)).into(appIconView2);
                ImageLoader.with(getContext()).load(packageList.get(2)).into(appIconView3);
                break;
        }
    }

    /**
     * Every constructor calls this method. It prepares the overlay window params, then inflates
     * the layout into this view and binds the child views the other methods use.
     */
    public final void initViews(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for this kind of window; older
        // versions use TYPE_PHONE.
        windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Lollipop and later also get translucent status and navigation bars. FLAG_NOT_FOCUSABLE
        // is not set, so the window can take key focus, which lets dispatchKeyEvent see the back
        // key.
        windowParams.flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                : WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        LayoutInflater.from(context).inflate(R.layout.notification_organizer_alert_layout, this);
        rootView = findViewById(R.id.notification_organizer_alert_root_view);
        whiteLayout = findViewById(R.id.notification_organizer_alert_white_layout);
        gapView = rootView.findViewById(R.id.gap);
        animationLayout = findViewById(R.id.notification_organizer_alert_animation_layout);
        adContainer = findViewById(R.id.notification_organizer_alert_ad_container);
        moduleIcon = findViewById(R.id.module_icon);
        closeIcon = findViewById(R.id.notification_organizer_alert_close_icon);
        // The close icon is wired immediately, but the expansion animation makes it unclickable
        // while it runs.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = findViewById(R.id.notification_organizer_alert_title_name);
        contentText = findViewById(R.id.content_text);
        appIconGroup = findViewById(R.id.content_app_icon_group);
        appIconView1 = findViewById(R.id.app_icon1);
        appIconView2 = findViewById(R.id.app_icon2);
        appIconView3 = findViewById(R.id.app_icon3);
        readNowText = findViewById(R.id.content_text_read_now);
        triplePointIcon = findViewById(R.id.triple_gray_point);

        // The buttons are given listeners only when the slide-in ends, so taps during the entrance
        // do nothing.
        laterButton = findViewById(R.id.button_later);
        readButton = findViewById(R.id.button_read);
    }


    public final void slideIn() {
        int screenHeight = ((WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        float targetY = 0;
        // Starts the card fully above the screen. Example: screen height 1920, card y 200 and
        // height 600 give -(1920 - 200 + 600) = -2320.
        float sourceY = -(screenHeight - animationLayout.getY() + animationLayout.getHeight());

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(sourceY, targetY);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(667);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationLayout.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The buttons are wired only now, after the slide has finished.
                laterButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEventWithParam("NotiOrganizer_Alert_Clicked", "ClickContent", "later");
                        dismiss();
                    }
                });
                readButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEventWithParam("NotiOrganizer_Alert_Clicked", "ClickContent", "read");
                        Intent intent = new Intent(HSApplication.getContext(), OrganizerBlockedActivity.class);
                        // The activity is started from the application context rather than an
                        // activity, so it needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HSApplication.getContext().startActivity(intent);
                        dismiss();
                    }
                });
                // Builds the expansion animator. It starts here only if the ad already arrived;
                // otherwise onAdReceived starts it.
                startExpandAnimation();
                if (adLoaded) {
                    slideAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The card has been invisible since the first layout and becomes visible only once
                // it is off-screen at the start of the slide.
                animationLayout.setVisibility(VISIBLE);
            }
        });
        valueAnimator.start();
    }

    // Prepares (without starting) the animation that grows the card to make room for the ad.
    public final void startExpandAnimation() {
        // Grows the card from its current height by half its width plus both paddings. Example at
        // density 2: width 1000 and height 600 give 600 + 500 + 128 + 84 = 1312.
        slideAnimator = ValueAnimator.ofInt(animationLayout.getHeight(), animationLayout.getHeight() + (animationLayout.getWidth() / 2) + topPadding + bottomPadding);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(667);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The controls become clickable again only after the growth finishes, so the card
                // cannot be dismissed halfway through resizing.
                closeIcon.setClickable(true);
                laterButton.setClickable(true);
                readButton.setClickable(true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Making adContainer visible here also marks the expansion as started, which is
                // what stops onAdReceived from starting it a second time.
                adContainer.setVisibility(View.VISIBLE);
                gapView.setVisibility(View.VISIBLE);
                closeIcon.setClickable(false);
                laterButton.setClickable(false);
                readButton.setClickable(false);
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(animationLayout, (Integer) animation.getAnimatedValue());
            }
        });
    }

    public final void loadAd() {
        // Allows only one request at a time.
        if (adLoader != null) {
            return;
        }
        NativeAdManager.recordShown("NotificationOrganizerAlert");
        adLoader = NativeAdManager.newRequest("NotificationOrganizerAlert");
        adLoader.load(new NativeAdRequest.AdListener() {
            @Override
            public void onAdFailed(@Nullable AdError adError) {
                // Clearing the loader lets a later loadAd(), such as the one an ad click triggers,
                // issue a new request.
                adLoader = null;
            }

            @Override
            public void onAdReceived(List<NativeAdWrapper> list) {
                adLoader = null;
                String val = "onAdReceived list = " + list;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The alert was dismissed while the request was running, so the ads are destroyed
                // instead of displayed.
                if (!added) {
                    for (NativeAdWrapper nv : list) {
                        nv.destroy();
                    }
                    return;
                }
                ads.addAll(list);
                NativeAdView nav = new NativeAdView(HSApplication.getContext());
                View adView = LayoutInflater.from(HSApplication.getContext()).
                        inflate(R.layout.item_notification_organizer_alert_ad_layout, null);
                nav.setContentView(adView);
                nav.setAdActionView(adView.findViewById(R.id.message_security_alert_ad_action));
                nav.setAdBodyView((TextView) adView.findViewById(R.id.message_security_alert_ad_subtitle));
                AcbNativeAdIconView adIconView = (AcbNativeAdIconView) adView.findViewById(R.id.message_security_alert_ad_icon);
                adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                nav.setAdIconView(adIconView);
                nav.setAdTitleView((TextView) adView.findViewById(R.id.message_security_alert_ad_title));
                AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.message_security_alert_ad_image);
                // Sizes the ad image from the card's width, for example 1000 / 1.9 = 526 px.
                setViewHeight(adPrimaryView, (int) (animationLayout.getWidth() / 1.9f));
                adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                nav.setAdPrimaryView(adPrimaryView);
                nav.setAdChoiceView((ViewGroup) adView.findViewById(R.id.ad_conner));
                // An ad click requests a replacement ad, which takes the place of this one in
                // adContainer when it arrives.
                list.get(0).setClickListener(new NativeAdWrapper.OnAdClickListener() {
                    @Override
                    public void onAdClick() {
                        loadAd();
                        Analytics.logEvent("NotiOrganizer_Alert_Ads_Viewed");
                    }
                });
                nav.setNativeAd(list.get(0));
                // Removes any previous ad view, so the container only ever holds the latest ad.
                adContainer.removeAllViews();
                adContainer.addView(nav);
                adLoaded = true;

                // Starts the expansion only if slide-in has built the animator, the alert is still
                // showing, and the expansion has not begun; on a reload the container is already
                // visible, so the card does not grow again.
                if (slideAnimator != null && added && adContainer.getVisibility() != View.VISIBLE) {
                    slideAnimator.start();
                }
                Analytics.logEvent("NotiOrganizer_Alert_Ads_Viewed");
            }
        });
    }

    // The back key is swallowed while the alert is on screen.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key code is checked, so both the down and the up back event are consumed, while
        // every other key is handled normally.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
