package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * What the smart-locker service runs against: the app context and the locker screen to show.
 */
public class AppEnv {

    public static Context getContext() {
        return HSApplication.getContext();
    }

    /** The locker page: the app's own smart-locker screen. */
    public static FeedEntry createLockChecker() {
        return new FeedEntry() {
            @Override
            public int getType() {
                return 1;
            }

            @Override
            public void prepare() {
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public Class<?> getActivityClass() {
                return SmartLockerActivity.class;
            }
        };
    }
}
