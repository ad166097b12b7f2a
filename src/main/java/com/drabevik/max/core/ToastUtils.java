package com.drabevik.max.core;

import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

/** Short toasts from the application context. */
public class ToastUtils {

    public static void show(CharSequence text) {
        Toast.makeText(HSApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence text) {
        show(text);
    }
}
