package com.drabevik.max.core;

import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * Calls a method of a content provider (which may live in another process).
 */
public class ProviderCaller {

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return HSApplication.getContext().getContentResolver().call(uri, method, arg, extras);
    }
}
