/*
 * Builds the content URI string from the application package name and a fixed suffix.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

public class AdClickUris {
    public static final String CONTENT_URI = "content://"
            + HSApplication.getContext().getPackageName()
            + ".smart_locker_fast_boost_ad_click";

}
