/*
 * Shows a lock-screen panel with an app's icon and name above a two-page ad pager, where page 0 is
 * the app info and page 1 the ad. initPanel must run first: it finds the child views, builds the
 * AdsPagerAdapter, swaps in a slower scroller and sizes the panel. The other methods assume those
 * fields are set, and most ad methods forward straight to the adapter. As the pager leaves page 0,
 * the icon and name area fade out, and each scroll or selection is passed on to the AdPageListener
 * when one is set.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AdsPagerAdapter;
import com.drabevik.max.core.NativeAdWrapper;
import com.bridazo.test.R;

import java.lang.reflect.Field;

public class PresentationPanelArea extends RelativeLayout {
    /**
     * Shared by every panel: computed once in initPanel from the screen width and then reused; -1
     * means it has not been computed yet.
     */
    public static int adHeight = -1;
    /**
     * Quintic ease-out: with t = input - 1 the result is t^5 + 1, so 0 maps to 0 and 1 maps to 1.
     * At 0.5 it gives 1 - 0.03125 = 0.96875, so most of the motion happens early.
     */
    public static final Interpolator decelerateInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            float t = input - 1;
            return t * t * t * t * t + 1.0f;
        }
    };
    public ViewGroup appNameArea;
    public ImageView appIcon;
    public TextView appNameView;
    public AdsPagerAdapter adsAdapter;
    public ViewPager adsPager;
    public AdPageListener pageListener;

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the ad to the adapter, then scrolls to page 1. Content ads wait 500 ms before the
     * scroll; other ads scroll at once.
     */
    public void showAd(NativeAdWrapper nativeAdWrapper, boolean isContentAd) {
        adsAdapter.setAd(nativeAdWrapper);
        if (isContentAd) {
            // switch to the ad page after 500ms
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adsPager.setCurrentItem(1, true);
                }
            }, 500);
        } else {
            adsPager.setCurrentItem(1, true);
        }

    }

    /**
     * The same Animation instance drives both views, so they move in step.
     */
    public void animateAppInfo(Animation animation) {
        if (appIcon != null) {
            appIcon.startAnimation(animation);
        }
        if (appNameView != null) {
            appNameView.startAnimation(animation);
        }
    }

    public void setAppInfo(Drawable appIconDrawable, String appName) {
        if (appIcon != null) {
            appIcon.setImageDrawable(appIconDrawable);
        }
        if (appNameView != null) {
            appNameView.setText(appName);
        }
    }

    public void resumeAds() {
        adsAdapter.resume();
    }

    public void pauseAds() {
        adsAdapter.pause();
    }

    /**
     * Returns -1 while initPanel has not yet found the pager.
     */
    public int getAdsPagerCurrentItem() {
        if (adsPager == null) {
            return -1;
        }
        return adsPager.getCurrentItem();
    }

    /**
     * Hands the adapter a ready-made ad view and jumps to the ad page.
     */
    public void onAdClick(View view) {
        adsAdapter.setAdView(view);
        adsPager.setCurrentItem(1, true);
    }

    public void stopAds() {
        adsAdapter.stop();
    }

    public void setAppNameColor(int color) {
        if (appNameView != null) {
            appNameView.setTextColor(color);
        }
    }

    public boolean hasAds() {
        return adsAdapter.hasAd();
    }

    public void destroyAds() {
        adsAdapter.destroy();
    }

    public void initPanel(Context context, AdPageListener pageListener, boolean needDisplayAd) {
        this.pageListener = pageListener;
        appIcon = (ImageView) findViewById(R.id.lock_panel_app_icon);
        appNameArea = (ViewGroup) findViewById(R.id.lock_panel_app_name_area);
        appNameView = (TextView) findViewById(R.id.lock_panel_app_name);

        adsPager = (ViewPager) findViewById(R.id.lock_ads_pager);
        // Replaces ViewPager's private mScroller field by reflection, so smooth page changes use
        // InterpolatedScroller. If the field cannot be found or set, the exception is printed and
        // the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            InterpolatedScroller
                    scroller = new InterpolatedScroller(context,
                    decelerateInterpolator);
            mScroller.set(adsPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adsAdapter = new AdsPagerAdapter(context);
        adsPager.setAdapter(adsAdapter);
        adsPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // Keeps up to three pages on each side alive, so the ad page is not rebuilt when swiping
        // back and forth.
        adsPager.setOffscreenPageLimit(3);
        adsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.ad_item_margin));

        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On page 0 the offset grows from 0 to 1 as the pager moves toward page 1, so
                // alpha falls from 1 to 0; for example, offset 0.25 gives alpha 0.75. Any later
                // position keeps the app info fully hidden.
                if (position == 0) {
                    float alpha = 1f - positionOffset;
                    appIcon.setAlpha(alpha);
                    appNameArea.setAlpha(alpha);
                } else {
                    appIcon.setAlpha(0f);
                    appNameArea.setAlpha(0f);
                }
                if (PresentationPanelArea.this.pageListener != null) {
                    PresentationPanelArea.this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps alpha to its end value instead of relying on the last scrolled offset.
                float alpha = position == 0 ? 1f : 0f;
                appIcon.setAlpha(alpha);
                appNameArea.setAlpha(alpha);

                if (PresentationPanelArea.this.pageListener != null) {
                    PresentationPanelArea.this.pageListener.onPageSelected(position);
                }
            }
        });

        // Lets the adapter ask for the ad page itself through this callback; needDisplayAd is
        // passed through to the adapter unchanged.
        adsAdapter.init(new AdsPagerAdapter.PageSwitchListener() {
            @Override
            public void onSwitchToAdPage() {
                adsPager.setCurrentItem(1, true);
            }
        }, needDisplayAd);

        // Keeps a 1.48 to 1 ratio over the screen width minus the pager padding on both sides. For
        // example, a 1080 px screen with 24 px padding gives (1080 - 48) / 1.48, which truncates
        // to 697 px.
        if (adHeight <= 0) {
            WindowManager wm = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            int adViewPagerPadding = getResources().getDimensionPixelSize(R.dimen.ad_view_pager_padding);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            adHeight = (int) ((screenWidth - 2 * adViewPagerPadding) / 1.48f);
        }
        // Relies on this view already having layout params from its parent. The whole panel, not
        // just the pager, gets the adHeight height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = adHeight;
        setLayoutParams(layoutParams);
    }

    public void recycleAds() {
        adsAdapter.recycle();
    }

    public interface AdPageListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Both startScroll overloads pass 1000 ms whatever duration is asked for, so every page change
     * made through startScroll uses the same slow, eased motion.
     */
    public static class InterpolatedScroller extends Scroller {

        public InterpolatedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 1000);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 1000);
        }
    }
}
