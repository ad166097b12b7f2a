// Stands in for the AdCaffe ad SDK's AdCaffeManager (com.ad.adcaffe, not served): the screen size
// the ad placements read for their ad sizes, and the publisher/device ids its trackers sign with
// (none set: no AdCaffe account or device id is ever loaded).
package com.ad.adcaffe.network;

import android.content.Context;

public class AdCaffeManager {

    public static String publisherID = "";
    public static String mAdid = "";
    public static String mGaid = "";

    private final Context context;

    private AdCaffeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdCaffeManager getInstance(Context context) {
        return new AdCaffeManager(context);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
