package com.drabevik.max.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the lock screen's presentation area: page 0 is empty (the locked app's icon and name
 * show through), page 1 the ad once one is set.
 */
public class AdsPagerAdapter extends PagerAdapter {

    public interface PageSwitchListener {
        void onSwitchToAdPage();
    }

    private final Context context;
    private PageSwitchListener switchListener;
    private boolean displayAd;
    private NativeAdWrapper ad;
    private View adView;

    public AdsPagerAdapter(Context context) {
        this.context = context;
    }

    public void init(PageSwitchListener listener, boolean needDisplayAd) {
        switchListener = listener;
        displayAd = needDisplayAd;
    }

    public void setAd(NativeAdWrapper nativeAdWrapper) {
        ad = nativeAdWrapper;
        notifyDataSetChanged();
        if (displayAd && switchListener != null) {
            switchListener.onSwitchToAdPage();
        }
    }

    public void setAdView(View view) {
        adView = view;
        notifyDataSetChanged();
    }

    public boolean hasAd() {
        return ad != null || adView != null;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void recycle() {
        destroy();
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        ad = null;
        adView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hasAd() ? 2 : 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = position == 1 && adView != null ? adView : new FrameLayout(context);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
