/*
 * Binds ad rows in a related-news list. setItem builds the ad request from the listener's feed;
 * onBind fetches an ad for that request from AdManager, registers a callback that removes the row
 * when loading fails, and places the ad's view in the row's frame.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class RelatedNewsAdItem extends BaseItemBinder {
    public AdRequestConfig adParams;
    public RelatedNewsAdapter.ItemListener item;


    public void setItem(RelatedNewsAdapter.ItemListener i) {
        item = i;
        if (i != null && i.getFeed() != null) {
            // Built only when the listener and its feed are both present, otherwise adParams keeps
            // its earlier value, null at first. The screen width in dp minus 8 is passed, and a
            // null extra hashes to 0.
            adParams = new AdRequestConfig(i.getAdCodeId(), ViewUtils.px2dp(ViewUtils.getScreenWidth(AppContext2.getContext())) - 8, 0, i.getFeed().groupId, i.getFeed().extra == null ? 0 : i.getFeed().extra.hashCode());
        }
    }

    @Override
    public void onBind(ViewHolder holder, Object data, int position) {
        FrameLayout frameLayout = (FrameLayout) holder.findView(com.bytedance.sdk.dp.R.id.ttdp_news_related_item_ad_frame);
        AdLoader adLoader = AdManager.getInstance().obtainAd(adParams);

        // Without an ad the row is left as it was, including any views still in the frame.
        if (adLoader == null) return;
        bindAdView(holder, adLoader, position);

        View adView = adLoader.getAdView();
        if (adView != null) {
            // Rows are reused, so earlier children are cleared before the new ad view is added.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    @Override
    public Object getLayout() {
        return com.bytedance.sdk.dp.R.layout.ttdp_item_news_related_ad;
    }

    @Override
    public boolean isMatch(Object data, int position) {
        return data instanceof NewsAdData;
    }

    public final void bindAdView(ViewHolder holder, AdLoader adLoader, final int position) {
        if (adLoader == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        Activity activity = null;
        // The callback needs an Activity, so a row whose context is not one gets no failure
        // handling.
        if (holder.getItemView() != null && holder.getItemView().getContext() instanceof Activity) {
            activity = (Activity) holder.getItemView().getContext();
        }
        if (activity != null) {
            adLoader.setCallback(activity, new AdLoader.AdLoadCallback() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onFailed(int code, String message) {
                    if (item != null) {
                        // Uses the position captured at bind time.
                        item.onItemRemove(null, position);
                    }
                }
            });
        }
    }
}
