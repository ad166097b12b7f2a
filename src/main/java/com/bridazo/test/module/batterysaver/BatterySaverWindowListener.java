/*
 * Callback for the start and end of a battery clean, each tagged with an int type marked by the
 * source-only BatteryCleanType annotation.
 */
package com.bridazo.test.module.batterysaver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BatterySaverWindowListener {
    void onCleanStarted(@BatteryCleanType int type);
    void onCleanFinished(@BatteryCleanType int type);
    @Retention(RetentionPolicy.SOURCE)
    @interface BatteryCleanType {
    }

}
