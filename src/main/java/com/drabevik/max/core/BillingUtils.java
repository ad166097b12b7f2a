package com.drabevik.max.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Google Play in-app billing (API 3) helpers: the service intent, response codes and their texts. */
public class BillingUtils {

    private static Handler mainHandler;

    /** The handler given, or one on the main thread. */
    public static synchronized Handler getHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Intent getServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }

    /** The bundle's RESPONSE_CODE (0 when missing, 6 for an unexpected type). */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return 6;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 2: return "Service Unavailable";
            case 3: return "Billing Unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            default: return "Unknown response code: " + code;
        }
    }
}
