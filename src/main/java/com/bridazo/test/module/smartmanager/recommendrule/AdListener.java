/*
 * Reports interaction with an express ad to analytics. A click logs one event; a shown ad logs a
 * view event and then records the placement string given at construction.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ExpressAdWrapperView;

final class AdListener implements ExpressAdWrapperView.ExpressAdInteractionListener {
    private final String tag;

    AdListener(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onAdClicked() {
        Analytics.logEvent("topic-7v66pyr9r", "reminder_ad_clicked");
    }

    @Override
    public final void onAdShown() {
        Analytics.logEvent("topic-7v66pyr9r", "reminder_ad_viewed");
        AdAnalytics.recordPlacement(tag);
    }
}
