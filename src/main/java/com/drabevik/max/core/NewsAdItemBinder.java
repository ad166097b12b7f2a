/*
 * Binds NewsAdData list items to an ad slot. bind gets an AdLoader from AdManager for adConfig,
 * starts a load with the item view's Activity, and places the loader's current view into the
 * item's ad frame. adConfig comes from setAdConfig. When a load fails, the item's position is
 * reported to the listener as a click with a null view.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;

public class NewsAdItemBinder extends BaseItemBinder {
    public NewsAdCallbacks.Listener listener;
    public AdRequestConfig adConfig;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_ad;
    }

    @Override
    public boolean matches(Object item, int position) {
        return item instanceof NewsAdData;
    }

    @Override
    public void bind(ViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = (FrameLayout) holder.findViewById(R.id.ttdp_news_item_ad_frame);
        AdLoader adLoader = AdManager.getInstance().getLoader(adConfig);
        if (adLoader == null) {
            return;
        }
        // The load starts before getView is read, so the view placed here is whatever the loader
        // holds at that moment. onAdLoaded is empty, so a view that arrives later is not added by
        // this binder.
        bindAd(holder, adLoader, position);

        View adView = adLoader.getView();
        if (adView != null) {
            // Clears a view left from an earlier bind before adding the new one. When getView is
            // null, the old view stays.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }

    }

    public final void bindAd(final ViewHolder holder, AdLoader adLoader, final int position) {
        if (adLoader == null || holder == null) {
            return;
        }
        Activity activity = null;
        // Loading needs an Activity. With any other context nothing is loaded, and the listener is
        // never told.
        if (holder.getItemView() != null && holder.getItemView().getContext() instanceof Activity) {
            activity = (Activity) holder.getItemView().getContext();
        }
        if (activity == null) {
            return;
        }
        adLoader.load(activity, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onItemClick(null, position);
                }
            }
        });
    }

    /**
     * Replaces the request used by later bind calls; items already bound are not reloaded.
     */
    public void setAdConfig(String codeId, String scene, int exportAdCount) {
        this.adConfig = new AdRequestConfig(codeId, scene, exportAdCount);
    }


    public void setListener(NewsAdCallbacks.Listener listener) {
        this.listener = listener;
    }
}
