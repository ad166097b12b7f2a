/*
 * Declares three callbacks: build a dialog for a URI, optionally in a web view; handle a URI with
 * ad config, ad info and error; and handle a timed callback for a placement and task.
 */
package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

public interface DialogLauncher {

    Dialog createDialog(Context context, String uri, boolean usingWebView, AdConfig4 adConfig, AdInfoContract ad, AdError2 error, TaskListener callback, int taskId);


    boolean handleUri(Context context, Uri uri, AdConfig4 adConfig, AdInfoContract ad, AdError2 error);

    boolean handleCallback(Context context, long timeOutDurationMillis, String adPlacement, TaskListener callback, int taskId);
}
