/*
 * Wraps one loaded ad, either a banner view or a native feed ad. Which one it holds depends on the
 * constructor that ran and is recorded in isNativeAd. createView returns the banner itself, or a
 * new FeedNativeView filled with the native data. Clicks on that native view go to the ad first
 * and are then reported via notifyAdClicked. doRelease drops both references on the main handler;
 * after that, createView returns null for a banner.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.component.FeedNativeView;

public class BaiduAdItem extends AdItem {

    public BaiduBannerView bannerAd;
    public BaiduNativeAd nativeAd;

    public boolean isNativeAd;
    public Activity activity;

    public BaiduAdItem(AdData adData, BaiduBannerView bannerAd, Activity activity) {
        super(adData);
        this.bannerAd = bannerAd;
        this.activity = activity;
        isNativeAd = false;
    }

    public BaiduAdItem(AdData adData, @NonNull BaiduNativeAd nativeAd, Activity activity) {
        super(adData);
        this.nativeAd = nativeAd;
        isNativeAd = true;
        this.activity = activity;
    }

    @Override
    public Activity getLoadActivity() {
        return activity;
    }

    @Override
    public void doRelease() {
        super.doRelease();
        AdHandlers.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerAd != null) {
                    bannerAd = null;
                }
                if (nativeAd != null) {
                    nativeAd = null;
                }
            }
        });
    }

    @Override
    public View createView(Context context) {
        AdLog.log("AcbBaiducn : isNativeAd" + isNativeAd);
        if (isNativeAd) {
            AdLog.log("AcbBaiducn : native : onAdShow");
            // A fresh view is built on each call, and it uses the stored activity rather than the
            // context passed in.
            FeedNativeView nativeView = new FeedNativeView(activity);
            if (nativeView.getParent() != null) {
                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
            }
            if (nativeAd != null) {
                // Because of the cast, nativeAd must also be a BaiduFeedAdData, or a
                // ClassCastException is thrown here.
                nativeView.setAdData((BaiduFeedAdData) nativeAd);
            }
            nativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdLog.log("AcbBaiducn : onAdClick");
                    if (nativeAd != null) {
                        nativeAd.handleClick(view);
                    }
                    // onCloseAd just forwards to notifyAdClicked, so each click is reported after
                    // the ad has handled it.
                    onCloseAd();
                }
            });
            return nativeView;
        } else {
            AdLog.log("AcbBaiducn : banner : onAdShow");
            if (bannerAd != null) {
                return bannerAd;
            }
        }
        return null;
    }

    @Override
    public boolean isExpired() {
        return super.isExpired();
    }

    public void onCloseAd() {
        super.notifyAdClicked();
    }
}
