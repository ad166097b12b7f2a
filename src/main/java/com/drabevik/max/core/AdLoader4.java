package com.drabevik.max.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Puts an express ad view for a placement into a container and starts loading it. The view is
 * returned so the screen can release it.
 */
public class AdLoader4 {

    public static ExpressAdWrapperView loadExpressAd(Context context, String placement, ViewGroup container,
                                                     ExpressAdWrapperView.ExpressAdInteractionListener listener) {
        ExpressAdWrapperView adView = new ExpressAdWrapperView(context, placement, false);
        adView.setExpressAdViewListener(listener);
        container.removeAllViews();
        container.addView(adView);
        return adView;
    }
}
