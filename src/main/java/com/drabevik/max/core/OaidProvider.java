/*
 * Obtains the device OAID through reflection. The static initializer loads a platform class,
 * creates an instance and looks up its getOAID(Context) method, and getOaid invokes it. If any
 * reflective step fails, the error is logged and the later fields stay null, so isSupported and
 * isAvailable report false.
 */
package com.drabevik.max.core;

import android.content.Context;

import java.lang.reflect.Method;

public final class OaidProvider implements OaidSource {
    public static Class<?> oaidClass;
    public static Object oaidInstance;
    public static Method oaidMethod;

    static {
        try {
            oaidClass = Class.forName("com.android.id.impl.IdProviderImpl");

            // If instantiation or the method lookup fails, oaidClass is already set but the later
            // fields stay null; the availability checks require all three.
            oaidInstance = oaidClass.newInstance();
            oaidMethod = oaidClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            String tag = OaidConstants.TAG;
            String message = "Api#static reflect exception! " + e.getMessage();
            Logger logger = LogConfig.logger;
            // 6 is the error log level
            if (logger != null && LogConfig.level <= 6) {
                ((Logger.DefaultLogger) logger).error(tag, message, null);
            }
        }
    }

    public static boolean isSupported() {
        return oaidClass != null && oaidInstance != null && oaidMethod != null;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Ignores the context and makes the same check as isSupported.
        return oaidClass != null && oaidInstance != null && oaidMethod != null;
    }

    @Override
    public OaidSource.Result getOaid(Context context) {
        try {
            OaidSource.Result helper = new OaidSource.Result();
            // readOaid returns null instead of throwing, so a failed call normally yields a Result
            // whose oaid is null rather than a null Result.
            helper.oaid = readOaid(oaidInstance, oaidMethod, context);
            return helper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readOaid(Object iBase, Method getUDID, Context context) {

        String result = null;

        if (iBase != null && getUDID != null) {
            try {
                // A failed invocation or a non-String result ends in the empty catch and leaves
                // result null.
                Object id = getUDID.invoke(iBase, context);
                if (id != null) {
                    result = (String) id;
                }

            } catch (Exception e) {
            }
        }

        return result;
    }
}
