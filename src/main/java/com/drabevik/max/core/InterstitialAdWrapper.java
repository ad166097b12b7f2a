/*
 * Wraps one interstitial ad, either an in-process InterstitialAd or a ProxyInterstitialAd whose
 * calls can throw RemoteException, and tags it with an app placement and an ad placement. Showing,
 * release and listener setup act on each ad that is set, while expiry and vendor lookup prefer the
 * in-process ad. setInterstitialAdListener adapts the SDK callback to the wrapper's
 * InterstitialAdListener and logs analytics events whose names are built from the placements. For
 * the in-process ad it also records clicks and a single impression per wrapper through
 * AdImpressionTracker, using the displayed flag. The static accessors let the anonymous callbacks
 * read and update the wrapper's fields.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.os.Build;
import android.os.RemoteException;

import java.math.BigDecimal;

public class InterstitialAdWrapper {

    public String appPlacement;
    public String adPlacement;
    /**
     * Set the first time the in-process ad reports onAdDisplayed. Only that path reads or sets it;
     * proxy callbacks never touch it.
     */
    public boolean displayed = false;

    /**
     * Set only by the first constructor, so it is null for proxy wrappers.
     */
    public InterstitialAd ad;
    /**
     * Set only by the second constructor, so it is null for in-process wrappers.
     */
    public ProxyInterstitialAd proxyAd;

    /**
     * Callbacks for the caller. The SDK error is rebuilt as an AdError2 from its code and message.
     */
    public interface InterstitialAdListener {
        void onAdDisplayed();
        void onAdDisplayFailed(AdError2 error);
        void onAdClicked();
        void onAdClosed();
    }

    public InterstitialAdWrapper(String appPlacement, String adPlacement, InterstitialAd ad) {
        this.ad = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public InterstitialAdWrapper(String appPlacement, String adPlacement, ProxyInterstitialAd proxyAd) {
        this.proxyAd = proxyAd;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * "PendingToShow" is logged as soon as showing is requested. Whether the ad actually appeared
     * arrives later through the listener. ad.getVendor() must be non-null here.
     */
    public void showWithOptions(Activity activity, InterstitialAd.ShowParams params) throws RemoteException {

        if (null != ad) {
            ad.showWithParams(activity, params, "");
            String logMessage = "AcbInterstitialAdWrapper show(x,y) appPlacement " + appPlacement + " adPlacement " + adPlacement;
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "PendingToShow", adPlacement, "Vendor", ad.getVendor().getName());
        }

        if (null != proxyAd) {
            // A RemoteException from show() propagates out of this method and skips the logging
            // below. Only a failed vendor lookup is swallowed, and it falls back to "unknown".
            proxyAd.show();
            String logMessage = "AcbInterstitialAdWrapper show(x,y) proxy appPlacement " + appPlacement + " adPlacement " + adPlacement;
            String vendorName = "unknown";
            try {
                vendorName = proxyAd.getVendorName();
            } catch (RemoteException e) {
            }
            // On the proxy path, the enter animation is the only value taken from params. It is
            // applied to the transition just started, and 0 gives no exit animation.
            activity.overridePendingTransition(params.getEnterAnimation(), 0);
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "ProxyPendingToShow", adPlacement, "Vendor", vendorName);
        }
    }

    /**
     * Same flow as showWithOptions, but with no params and no transition override on the proxy
     * path.
     */
    public void show(Activity activity) throws RemoteException {

        if (null != ad) {
            ad.show(activity, "");
            String logMessage = "AcbInterstitialAdWrapper show() appPlacement " + appPlacement + " adPlacement " + adPlacement;
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "PendingToShow", adPlacement, "Vendor", ad.getVendor().getName());
        }

        if (null != proxyAd) {
            proxyAd.show();
            String logMessage = "AcbInterstitialAdWrapper show() proxy appPlacement " + appPlacement + " adPlacement " + adPlacement;
            String vendorName = "unknown";
            try {
                vendorName = proxyAd.getVendorName();
            } catch (RemoteException e) {
            }
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "ProxyPendingToShow", adPlacement, "Vendor", vendorName);
        }
    }

    /**
     * The in-process ad is checked first. A wrapper with neither ad, or a proxy whose call fails,
     * counts as expired, so callers treat it as unusable.
     */
    public boolean isExpired() {
        if (null != ad) {
            return ad.isExpired();
        } else if (null != proxyAd) {
            try {
                return proxyAd.isExpired();
            } catch (RemoteException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * A null listener clears the callback on each ad that is set. Otherwise each ad gets a
     * callback that forwards to the listener before logging, so a listener that throws skips that
     * event's analytics.
     */
    public void setInterstitialAdListener(final InterstitialAdListener listener) throws RemoteException {

        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() listener " + listener;
        if (null == listener) {
            if (null != ad) {
                ad.setInterstitialAdCallback(null);
            } 
            if (null != proxyAd) {
                proxyAd.setInterstitialAdCallback(null);
            }
        } else {
            if (null != ad) {
                // The vendor name is read once, when the listener is set, and reused in every
                // event below.
                final String vendorName = ad.getVendor().getName();
                ad.setInterstitialAdCallback(new InterstitialAd.InterstitialAdCallback() {

                    @Override
                    public void onAdDisplayFailed(AdError acbError) {
                        listener.onAdDisplayFailed(new AdError2(acbError.getCode(), acbError.getMessage()));
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayFailed() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this) + " acbError " + acbError;
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "DisplayFailed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", vendorName);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClicked() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                        // A click is logged under both the app-placement and the ad-placement
                        // event names, each carrying the other placement as its value. It is then
                        // counted by app placement.
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAdPlacement(InterstitialAdWrapper.this));
                        AnalyticsLogger.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAppPlacement(InterstitialAdWrapper.this));
                        AdImpressionTracker.recordClick(getAppPlacement(InterstitialAdWrapper.this));
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClosed() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                    }

                    @Override
                    public void onAdDisplayed() {
                        listener.onAdDisplayed();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                        AnalyticsLogger.logEvent("AdViewed", "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", vendorName);
                        AnalyticsLogger.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAppPlacement(InterstitialAdWrapper.this), "Vendor", vendorName);
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "DisplaySucceed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", vendorName);

                        // Count the impression only once per wrapper
                        if (!isDisplayed(InterstitialAdWrapper.this)) {
                            // The impression is counted by app placement, and the flag is set
                            // right after, so a second onAdDisplayed on the same wrapper does not
                            // count again.
                            AdImpressionTracker.recordImpression(getAppPlacement(InterstitialAdWrapper.this));
                            setDisplayed(InterstitialAdWrapper.this, true);
                        }
                        String purePlacement = getAppPlacement(InterstitialAdWrapper.this);
                        // getAd returns this wrapper's in-process ad, which is non-null here
                        // because this callback is registered only when ad is set.
                        float ecpm = getAd(InterstitialAdWrapper.this).getCpmInfo();
                        // Converts the value to per-unit and rounds half up to five decimals; for
                        // example, 1234.5678 becomes about 1.23457. The division is done in float
                        // before BigDecimal sees it.
                        String ecpmMessage = "appPlacement = " + purePlacement + "; ecpm/1000 = " + new BigDecimal(ecpm / 1000.0f).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                });
            }

            if (null != proxyAd) {
                // If the remote vendor lookup fails, this placeholder name is kept and used in
                // every proxy event.
                String vendorName = "unkonwn";
                try {
                    vendorName = proxyAd.getVendorName();
                } catch (RemoteException e) {
                }
                final String finalVendorName = vendorName;
                // Mirrors the in-process callbacks, but status values carry a "Proxy" prefix. No
                // click or impression goes to AdImpressionTracker, and the displayed flag is never
                // touched.
                proxyAd.setInterstitialAdCallback(new InterstitialAd.InterstitialAdCallback() {
                    @Override
                    public void onAdDisplayFailed(AdError acbError) {
                        listener.onAdDisplayFailed(new AdError2(acbError.getCode(), acbError.getMessage()));
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() proxy onAdDisplayFailed() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this) + " acbError " + acbError;
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "ProxyDisplayFailed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", finalVendorName);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() proxy onAdClicked() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAdPlacement(InterstitialAdWrapper.this));
                        AnalyticsLogger.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAppPlacement(InterstitialAdWrapper.this));
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() proxyonAdClosed() appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                    }

                    @Override
                    public void onAdDisplayed() {
                        listener.onAdDisplayed();
                        String logMessage = "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() proxy appPlacement " + getAppPlacement(InterstitialAdWrapper.this) + " adPlacement " + getAdPlacement(InterstitialAdWrapper.this);
                        AnalyticsLogger.logEvent("AdViewed", "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", finalVendorName);
                        AnalyticsLogger.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAppPlacement(InterstitialAdWrapper.this), "Vendor", finalVendorName);
                        AnalyticsLogger.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "ProxyDisplaySucceed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", finalVendorName);
                    }
                });
            }
        }
    }

    /**
     * A RemoteException from the proxy is printed and swallowed, so release does not throw it.
     * Both ads are released when both are set.
     */
    public void release() {
        if (null != ad) {
            ad.release();
            String logMessage = "AcbInterstitialAdWrapper release() appPlacement " + appPlacement + " adPlacement " + adPlacement;
        }
        if (null != proxyAd) {
            try {
                proxyAd.release();
                String logMessage = "AcbInterstitialAdWrapper release() proxy appPlacement " + appPlacement + " adPlacement " + adPlacement;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no ad is set or the proxy lookup fails, unlike the show paths, which fall
     * back to "unknown".
     */
    public String getVendorName() {
        if (null != ad) {
            return ad.getVendor().getName();
        } else if (null != proxyAd) {
            try {
                return proxyAd.getVendorName();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Static accessors used by the anonymous callbacks. Each one dereferences its argument, so a
     * null wrapper throws.
     */
    public static String getAppPlacement(InterstitialAdWrapper ad) {
        return ad.appPlacement;
    }
    public static String getAdPlacement(InterstitialAdWrapper ad) {
        return ad.adPlacement;
    }
    /**
     * Stores the flag and returns the same value it was given.
     */
    public static boolean setDisplayed(InterstitialAdWrapper ad, boolean displayed) {
        ad.displayed = displayed;
        return displayed;
    }
    public static boolean isDisplayed(InterstitialAdWrapper ad) {
        return ad.displayed;
    }
    public static InterstitialAd getAd(InterstitialAdWrapper ad) {
        return ad.ad;
    }

}
