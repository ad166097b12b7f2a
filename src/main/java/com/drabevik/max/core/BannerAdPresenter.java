/*
 * Renders the ad already loaded into a BannerView and reports the outcome through the view's
 * listener. showAd uses the web view for ads with isadm == 1, loading ad.adm as HTML, and the
 * image view otherwise, loading the first URL from ad.ad.urls. showAdInContainer first moves the
 * banner into a given container and always takes the image path. Each path hides the banner and
 * calls onNoAdAvailable when no ad is present, or calls onFail when any step throws.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.banner.BannerView;

public class BannerAdPresenter {
    public Ad ad;
    public BannerView bannerView;
    public Context context;
    public BannerView.BannerAdListener listener;
    public AdPresenter presenter;

    /**
     * The listener is cached at construction; the no-ad and failure paths use this cached one,
     * while the success paths ask the view again.
     */
    public BannerAdPresenter(Context context, BannerView bannerView) {
        this.context = context;
        this.bannerView = bannerView;
        this.listener = bannerView.getBannerAdListener();
        this.presenter = new AdPresenter(this.context);
    }

    public void showAd(String placementId, String extra) {
        try {
            // Overwrites any earlier ad in the field, even with null.
            this.ad = this.bannerView.getAdDisplayed();
            if (this.ad != null) {
                // Exactly one of the image and web views is left visible, so the two kinds of
                // content never overlap.
                if (this.ad.isadm == 1) {
                    this.bannerView.setVisibility(View.VISIBLE);
                    this.bannerView.getImageView().setVisibility(View.GONE);
                    this.bannerView.getWebView().setVisibility(View.VISIBLE);
                    WebContentLoader.loadHtml(this.bannerView.getWebView(), this.ad.adm);
                    this.bannerView.getTracker().sx(this.ad, placementId, extra);
                    this.bannerView.getBannerAdListener().onShow(this.bannerView);
                    return;
                }
                this.bannerView.setVisibility(View.VISIBLE);
                this.bannerView.getImageView().setVisibility(View.VISIBLE);
                this.bannerView.getWebView().setVisibility(View.GONE);
                // urls.get(0) throws on an empty list; the catch below turns that into onFail with
                // the banner hidden.
                ImageLoader.with(this.context).load(this.ad.ad.urls.get(0)).into(this.bannerView.getImageView());
                this.bannerView.getTracker().sx(this.ad, placementId, extra);
                this.bannerView.getBannerAdListener().onShow(this.bannerView);
                return;
            }
            this.bannerView.setVisibility(View.GONE);
            // read but not used
            String sdkName = AdSdkInfo.name;
            BannerView.BannerAdListener bannerAdListener = this.listener;
            bannerAdListener.onNoAdAvailable(this.bannerView);
        } catch (Exception e) {
            this.bannerView.setVisibility(View.GONE);
            e.printStackTrace();
            String sdkName = AdSdkInfo.name;
            BannerView.BannerAdListener bannerAdListener = this.listener;
            bannerAdListener.onFail(e);
        }
    }

    public void onAdClicked(String placementId, String extra) {
    }

    public void showAdInContainer(String placementId, String extra, ViewGroup viewGroup) {
        try {
            this.ad = this.bannerView.getAdDisplayed();
            if (this.ad != null) {
                this.bannerView.setVisibility(View.VISIBLE);
                // A view can have only one parent and addView throws if it already has one, so the
                // banner is detached first.
                if (((ViewGroup) this.bannerView.getParent()) != null) {
                    ((ViewGroup) this.bannerView.getParent()).removeView(this.bannerView);
                }
                viewGroup.addView(this.bannerView);
                // The web view is not toggled here, so its visibility stays as an earlier showAd
                // left it.
                ImageLoader.with(this.context).load(this.ad.ad.urls.get(0)).into(this.bannerView.getImageView());
                this.bannerView.getTracker().sx(this.ad, placementId, extra);
                this.bannerView.getBannerAdListener().onShow(this.bannerView);
                return;
            }
            this.bannerView.setVisibility(View.GONE);
            String sdkName = AdSdkInfo.name;
            BannerView.BannerAdListener bannerAdListener = this.listener;
            bannerAdListener.onNoAdAvailable(this.bannerView);
        } catch (Exception e) {
            this.bannerView.setVisibility(View.GONE);
            e.printStackTrace();
            String sdkName = AdSdkInfo.name;
            BannerView.BannerAdListener bannerAdListener = this.listener;
            bannerAdListener.onFail(e);
        }
    }

    /**
     * Reporting is separate from showing and goes through AdPresenter rather than the banner's
     * tracker.
     */
    public void reportAdShow(String placementId, String extra) {
        this.presenter.reportShow(this.bannerView, placementId, extra);
    }
}
