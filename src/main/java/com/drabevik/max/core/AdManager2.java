package com.drabevik.max.core;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * The ad framework's activity registry: keeps the screen that ads are shown over. Ads never fill in
 * this build, so an activity is only remembered, never covered.
 */
public class AdManager2 {

    private static final AdManager2 INSTANCE = new AdManager2();

    private WeakReference<Activity> registeredActivity = new WeakReference<>(null);
    private WeakReference<Activity> preparedActivity = new WeakReference<>(null);

    /** The phone's advertising id (OAID); none is known on this phone, so "". */
    public static String getOaid() {
        return "";
    }

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    private String[] attribution = new String[0];

    /** Sets the ad framework up for the app; it runs the callback once ready. */
    public void init(Application application, Runnable onReady) {
        onReady.run();
    }

    /** The install attribution the ads are requested with. */
    public synchronized void setAttribution(String channel, String subChannel, String mediaSource, String agency, String siteId, String campaignId, String adSetId) {
        attribution = new String[]{channel, subChannel, mediaSource, agency, siteId, campaignId, adSetId};
    }

    public synchronized void registerActivity(Activity activity) {
        registeredActivity = new WeakReference<>(activity);
    }

    /** Marks the activity as the one a full-screen ad would be shown over. */
    public synchronized void prepareActivity(Activity activity) {
        preparedActivity = new WeakReference<>(activity);
    }

}
