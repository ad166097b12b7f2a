/*
 * Declares a sink for named events, each with an optional numeric value, plus operations to clear
 * and flush them.
 */
package net.vallara.autopilot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AutopilotAppEventLogger {

    @Retention(RetentionPolicy.SOURCE)
    @interface AdType {
    }

    void logEvent(String eventName, Double eventValue);

    void clearEvents();

    void flush();

}
