package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

public class DailyNewsAdItem implements AdapterItem<RecyclerView.ViewHolder> {

    public String placementId;
    public ExpressAdWrapperView adView;
    @Nullable
    public NewsAdListener listener;
    public String sourceTag;
    public boolean released = false;

    public DailyNewsAdItem(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public int getLayoutId() {
        return com.bridazo.test.R.layout.daily_news_ad_container;
    }

    @Override
    public void release() {
        // After nulling the view, repeated calls do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean isReleased() {
        // Only onItemShown sets this flag, so it turns true after the first show, not after
        // release().
        return released;
    }

    @Override
    public AdViewHolder createViewHolder(Context context) {
        // With a null parent, the root layout params of the inflated file are ignored.
        return new AdViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left untouched.
        if (!(holder instanceof AdViewHolder)) {
            return;
        }

        // Every bind reports a request and builds a new ad view.
        AdAnalytics.reportRequest(placementId);
        release();
        adView = new ExpressAdWrapperView(context, placementId, false);
        AdViewBinder mViewBinder = new AdViewBinder(com.bridazo.test.R.layout.acb_expressad_native_layout);
        // Set the subtitle, the ID is the View ID in the layout file
        mViewBinder.setSubtitleId(R.id.ad_subtitle);
        // Set the title, the ID is the View ID in the layout file
        mViewBinder.setTitleId(R.id.ad_title);
        // Set the icon, the ID is the View ID in the layout file
        mViewBinder.setIconId(R.id.ad_icon);
        // Set the Call-To-Action button, the ID is the View ID in the layout file
        mViewBinder.setCallToActionId(R.id.ad_call_to_action);
        // Set the cover, the ID is the View ID in the layout file
        mViewBinder.setCoverImageId(R.id.ad_cover_img);
        // Set the corner, the ID is the View ID in the layout file
        mViewBinder.setCornerId(R.id.ad_conner);
        adView.setCustomLayout(mViewBinder);
        //  Set ad auto-upating time
        adView.setAutoSwitchAd(0);

        adView.setBackgroundColor(ContextCompat.getColor(context, com.bridazo.test.R.color.transparent_background));
        adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                adView.release();
                if (listener != null) {
                    listener.onAdClick(1, sourceTag);
                }

                AnalyticsLogger.logEvent("Hotpoint_Newsad_Clicked");
            }

            @Override
            public void onAdShown() {
                AnalyticsLogger.logEvent("Hotpoint_Newsad_Viewed");
            }

        });

        adView.setLoadListener(new ExpressAdWrapperView.ExpressAdLoadListener() {
            @Override
            public void onAdLoaded(ExpressAdWrapperView expressAdView, float price) {
            }

            @Override
            public void onAdError(AdContainer adView, AdLoadError error) {
                // A failed load hides the container, so the list shows no empty slot.
                AnalyticsLogger.logEvent("NewsFeed_Ad_Viewed_Failed");
                ((AdViewHolder) holder).adContainer.setVisibility(View.GONE);
            }
        });
        AdViewHolder adHolder = (AdViewHolder) holder;
        adHolder.adContainer.setVisibility(View.VISIBLE);
        // A recycled holder may still hold an earlier ad view.
        adHolder.adContainer.removeAllViews();
        adHolder.adContainer.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.release();
    }

    @Override
    public void setListener(@Nullable NewsAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemShown() {
        // Ensures onAdShow fires at most once per item.
        if (released)
            return;
        released = true;
        if (listener != null)
            listener.onAdShow(1, sourceTag);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
