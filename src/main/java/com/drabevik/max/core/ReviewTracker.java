package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** Remembers that the user gave a star rating in the rate alert. */
public class ReviewTracker {

    private static final String PREFS = "review_tracker";

    public static void recordRatingClick() {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("rating_clicked", true).apply();
    }
}
