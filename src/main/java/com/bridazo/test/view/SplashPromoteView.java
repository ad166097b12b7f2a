/*
 * Shows a splash ad panel whose exit control is chosen from config at construction: a countdown
 * view, a skip button with a ticking seconds label, or a close cross. Construction wires the exit
 * control and, for the first two modes, prepares a countdown runnable. setAcbNativeAd then binds
 * the ad into the container and runs that runnable once. Exits and ad clicks are reported to the
 * optional ViewStateListener, and analytics events are logged along the way.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.ConfigReader;
import com.drabevik.max.cn.NativeAdBinder;
import com.drabevik.max.cn.NativeAdHolder;
import com.bridazo.test.R;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class SplashPromoteView extends RelativeLayout {
    /**
     * May be null. Every callback checks it before use.
     */
    private ViewStateListener viewStateListener;

    private ViewGroup adContainer;
    private CountDownView countDownView;

    /**
     * Set only by the skip click. It stops the skip ticker and its delayed exit from firing onExit
     * again.
     */
    private boolean stopped;
    private NativeAdHolder acbNativeAd;
    /**
     * Built in init for the countdown and skip modes, run on the first setAcbNativeAd, then
     * cleared.
     */
    private Runnable countDownRunnable;

    public SplashPromoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashPromoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void populateAd() {
        // Without an ad nothing is inflated, and the container keeps whatever it already shows.
        if (acbNativeAd == null) {
            return;
        }
        NativeAdBinder nativeAdBinder = new NativeAdBinder(getContext());

        // The ad layout is inflated without a parent. The binder takes it as content and is the
        // view that goes into the container.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_splash_sub_ad_view, null);
        nativeAdBinder.setContentView(view);
        nativeAdBinder.setAdTitleView((TextView) view.findViewById(R.id.promote_ad_title));
        nativeAdBinder.setAdBodyView((TextView) view.findViewById(R.id.promote_ad_body));

        AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) view.findViewById(R.id.promote_ad_primary_view);
        // RGB_565 uses two bytes per pixel instead of four, and drops alpha.
        acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        nativeAdBinder.setAdPrimaryView(acbNativeAdPrimaryView);

        AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) view.findViewById(R.id.ad_icon_view_promote_ad_icon);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        nativeAdBinder.setAdIconView(acbNativeAdIconView);

        ViewGroup adChoiceContainer = (ViewGroup) view.findViewById(R.id.promote_ad_choice);
        nativeAdBinder.setAdChoiceView(adChoiceContainer);
        nativeAdBinder.setAdActionView((Button) view.findViewById(R.id.promote_ad_button));
        acbNativeAd.setOnAdClickListener(new NativeAdHolder.OnAdClickListener() {
            @Override
            public void onAdClick() {
                if (viewStateListener != null) {
                    viewStateListener.onAdClicked();
                }
                AnalyticsLogger.logEvent("SplashAds_Ads_Clicked");
            }
        });

        // Clearing the container first keeps a single bound ad in it when this runs again.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdBinder);
        nativeAdBinder.bind(acbNativeAd);
        AnalyticsLogger.logEvent("SplashAds_Ads_Viewed");
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_splash_promote_view, this);
        adContainer = (ViewGroup) findViewById(R.id.splash_ad_container);
        final int AD_EXIT_TYPE_COUNT_DOWN = 1;
        final int AD_EXIT_TYPE_SKIP = 2;
        // Any value other than 1 or 2 selects the close-cross default branch.
        int exitType = ConfigReader.getInt(0, "Application", "Splash", "SplashAds", "AdsExitType");
        switch (exitType) {
            case AD_EXIT_TYPE_COUNT_DOWN: {
                countDownView = (CountDownView) findViewById(R.id.splash_count_down_view);
                countDownView.setVisibility(VISIBLE);
                countDownView.setCountDownListener(new CountDownView.CountDownListener() {
                    @Override
                    public void onCountDownFinished() {
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        AnalyticsLogger.logEvent("SplashAds_Exit_Clicked", "Key", "CountDown");
                    }
                });
                countDownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The seconds are read when the ad is set, not at construction, and then
                        // handed to the countdown view, whose finish callback reports the exit.
                        countDownView.setCountDownSeconds(ConfigReader.getInt(3, "Application", "Splash", "SplashAds", "CountDownSec"));
                    }
                };
            }
            break;
            case AD_EXIT_TYPE_SKIP: {
                View splashSkipView = findViewById(R.id.splash_skip_view);
                splashSkipView.setVisibility(VISIBLE);
                splashSkipView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This flag stops the pending tick and the final delayed exit, so only
                        // this click reports onExit.
                        stopped = true;
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        AnalyticsLogger.logEvent("SplashAds_Exit_Clicked", "Key", "CountDownSkip");
                    }
                });
                final TextView skipTimeView = (TextView) findViewById(R.id.splash_skip_time_view);
                countDownRunnable = new Runnable() {
                    // The start value is read once, when the runnable is created in init.
                    private int remainingSeconds = ConfigReader.getInt(3, "Application", "Splash", "SplashAds", "CountDownSkipSec");

                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        // With a start of 3, the label shows 3, 2 and 1 one second apart, then 0,
                        // and onExit follows one second after that.
                        if (remainingSeconds <= 0) {
                            skipTimeView.setText(String.valueOf(0));
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecking stopped covers a skip click made during the last
                                    // second.
                                    if (!stopped && viewStateListener != null) {
                                        viewStateListener.onExit();
                                    }
                                }
                            }, 1000);
                        } else {
                            // The postfix decrement shows the current value before lowering it.
                            skipTimeView.setText(String.valueOf(remainingSeconds--));
                            postDelayed(this, 1000);
                        }
                    }
                };
            }
            break;
            default: {
                View splashCloseView = findViewById(R.id.splash_close_view);
                splashCloseView.setVisibility(VISIBLE);
                splashCloseView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        AnalyticsLogger.logEvent("SplashAds_Exit_Clicked", "Key", "Cross");
                    }
                });
            }
            break;
        }
    }

    public void setAcbNativeAd(NativeAdHolder acbNativeAd) {
        this.acbNativeAd = acbNativeAd;
        populateAd();
        // The countdown starts on the first call even when the ad is null, and it never starts
        // again.
        if (countDownRunnable != null) {
            countDownRunnable.run();
            countDownRunnable = null;
        }
    }

    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    public interface ViewStateListener {
        void onExit();

        void onAdClicked();
    }
}
