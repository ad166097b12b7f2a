/*
 * Adapts a TTBaseAd to the TTNativeAd interface by forwarding each call to the wrapped ad,
 * returning a fixed fallback (null, 0, -1, false or an error code) when the ad is null. The AdSlot
 * is kept only to pass to AdEventReporter. AdEventReporter is told when views are bound and,
 * through the listener installed by setTTNativeAdListener, when the ad is clicked or shown; shows
 * are also recorded in AdShowStats. The network id and eCPM getters first check the manager from
 * AppContextHolder and report -3 before looking at the ad if it is not initialized.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdDislike;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.List;

public class NativeAdWrapper2 implements TTNativeAd {

    /**
     * Public and mutable: setting it to null makes every forwarding method fall back to its
     * default instead of throwing.
     */
    public TTBaseAd ad;

    public AdSlot adSlot;

    public NativeAdWrapper2(TTBaseAd baseAd, AdSlot adSlot) {
        this.ad = baseAd;
        this.adSlot = adSlot;
    }

    @Override
    public void destroy() {
        // Only forwards to onDestroy. The field is not cleared, so later calls still reach the
        // destroyed ad.
        if (ad != null) {
            ad.onDestroy();
        }
    }

    @Override
    public String getActionText() {
        if (ad != null) {
            return ad.getActionText();
        }
        return null;
    }

    @Override
    public int getAdImageMode() {
        if (ad != null) {
            return ad.getImageMode();
        }
        return -1;
    }

    @Override
    public int getAdNetworkPlatformId() {
        // -3: manager not initialized, -2: no ad
        if (!AppContextHolder.getManager().isInitialized()) {
            return -3;
        }
        // The initialization check comes first, so an uninitialized manager yields -3 even when an
        // ad is present.
        if (ad != null) {
            return ad.getAdNetworkPlatformId();
        } else {
            return -2;
        }
    }

    @Override
    public String getAdNetworkRitId() {
        // Uses string forms of the same codes as getAdNetworkPlatformId: "-3" when the manager is
        // not initialized, "-2" when no ad is held, otherwise the wrapped ad's network slot id.
        if (!AppContextHolder.getManager().isInitialized()) {
            return "-3";
        }
        if (ad != null) {
            return ad.getAdNetworkSlotId();
        } else {
            return "-2";
        }
    }

    @Override
    public String getDescription() {
        if (ad != null) {
            return ad.getAdDescription();
        }
        return null;
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity act) {
        if (ad != null) {
            return ad.getDislikeDialog(act);
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (ad != null) {
            return ad.getIconUrl();
        }
        return null;
    }

    @Override
    public int getImageHeight() {
        if (ad != null) {
            return ad.getImageHeight();
        }
        return 0;
    }

    @Override
    public List<String> getImageList() {
        if (ad != null) {
            return ad.getImages();
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        if (ad != null) {
            return ad.getImageUrl();
        }
        return null;
    }

    @Override
    public int getImageWidth() {
        if (ad != null) {
            return ad.getImageWidth();
        }
        return 0;
    }

    @Override
    public int getInteractionType() {
        if (ad != null) {
            return ad.getInteractionType();
        }
        return -1;
    }

    @Override
    public String getPackageName() {
        if (ad != null) {
            return ad.getPackageName();
        }
        return null;
    }

    @Override
    public String getPreEcpm() {
        // Uses the same "-3" and "-2" string codes as getAdNetworkRitId, so callers must check for
        // them before using the value as the network's CPM.
        if (!AppContextHolder.getManager().isInitialized()) {
            return "-3";
        }
        if (ad != null) {
            return ad.getNetWorkPlatFormCpm();
        }
        return "-2";
    }

    @Override
    public int getSdkNumType() {
        // Returns the same platform id as getAdNetworkPlatformId but skips the initialization
        // check, and uses -1 rather than -2 when no ad is held.
        if (ad != null) {
            return ad.getAdNetworkPlatformId();
        }
        return -1;
    }

    @Override
    public String getSource() {
        if (ad != null) {
            return ad.getSource();
        }
        return null;
    }

    @Override
    public double getStarRating() {
        if (ad != null) {
            return ad.getStarRating();
        }
        return 0;
    }

    @Override
    public String getTitle() {
        if (ad != null) {
            return ad.getAdTitle();
        }
        return null;
    }

    @Override
    public boolean hasDislike() {
        if (ad != null) {
            return ad.hasDislike();
        }
        return false;
    }

    @Override
    public boolean isExpressAd() {
        if (ad != null) {
            return ad.isExpressAd();
        }
        return false;
    }

    @Override
    public void onPause() {
        if (ad != null) {
            ad.onPause();
        }
    }

    @Override
    public void registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, TTViewBinder viewBinder) {
        // The view-bound report is sent only after registration and only when an ad is held. With
        // no ad, nothing is registered or reported.
        if (ad != null) {
            ad.registerViewForInteraction(container, clickViews, creativeViews, viewBinder);
            AdEventReporter.reportViewBound(ad, adSlot);
        }
    }

    @Override
    public void render() {
        if (ad != null) {
            ad.render();
        }
    }

    @Override
    public void resume() {
        if (ad != null) {
            ad.onResume();
        }
    }

    @Override
    public void setDislikeCallback(Activity act, TTDislikeCallback callback) {
        if (ad != null) {
            ad.setDislikeCallback(act, callback);
        }
    }

    @Override
    public void setTTNativeAdListener(final TTNativeAdListener adListener) {
        if (ad != null) {
            // The listener type follows the wrapped ad's express flag at the moment of this call.
            // Express ads get a TTNativeExpressAdListener so that render results can be passed on.
            if (ad.isExpressAd()) {
                ad.setTTNativeAdListener(new TTNativeExpressAdListener() {
                    @Override
                    public void onAdClick() {
                        // Each callback notifies the caller's listener first, if any, and then
                        // reports the event, so reporting happens even when adListener is null.
                        if (adListener != null) {
                            adListener.onAdClick();
                        }
                        AdEventReporter.reportClick(ad, adSlot);
                    }

                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                        // A show is both reported with the slot and counted in AdShowStats. The
                        // non-express branch does the same.
                        AdEventReporter.reportShow(ad, adSlot);

                        AdShowStats.recordShow(ad);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render callbacks are forwarded only when the caller's listener itself
                        // implements TTNativeExpressAdListener; a plain TTNativeAdListener never
                        // receives them. Render events are not reported.
                        if (adListener instanceof TTNativeExpressAdListener) {
                            ((TTNativeExpressAdListener) adListener).onRenderFail(view, msg, code);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener instanceof TTNativeExpressAdListener) {
                            ((TTNativeExpressAdListener) adListener).onRenderSuccess(view, width, height);
                        }
                    }
                });
            } else {
                // Non-express ads get only click and show callbacks, handled the same way as in
                // the express branch but with no render events.
                ad.setTTNativeAdListener(new TTNativeAdListener() {
                    @Override
                    public void onAdClick() {
                        if (adListener != null) {
                            adListener.onAdClick();
                        }
                        AdEventReporter.reportClick(ad, adSlot);
                    }

                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                        AdEventReporter.reportShow(ad, adSlot);

                        AdShowStats.recordShow(ad);
                    }
                });
            }
        }
    }

    @Override
    public void setTTVideoListener(TTVideoListener videoListener) {
        if (ad != null) {
            ad.setTTVideoListener(videoListener);
        }
    }

    @Override
    public void unregisterView() {
        if (ad != null) {
            ad.unregisterView();
        }
    }

    @Override
    public View getAdLogoView() {
        // Always null: this wrapper supplies no logo view.
        return null;
    }

    @Override
    public View getExpressView() {
        // Returns a view only for express ads. Each call sends another view-bound report before
        // returning the ad's view, so repeated calls report repeatedly.
        if (ad != null && ad.isExpressAd()) {
            AdEventReporter.reportViewBound(ad, adSlot);
            return ad.getAdView();
        }
        return null;
    }

}
