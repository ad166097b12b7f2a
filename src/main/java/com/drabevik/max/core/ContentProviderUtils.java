package com.drabevik.max.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a content provider's call() method; a provider that cannot be reached answers null.
 */
public class ContentProviderUtils {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The same call from the application context. */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return call(com.tormerio.app.framework.HSApplication.getContext(), uri, method, arg, extras);
    }
}
