package com.drabevik.max.core;

/** Records a click on an external alert (way 2) for the external content send rules. */
public class ExternalAlertManager {
    public static void onAlertClicked() {
        ExternalControlUtils.incrementClickCount(2);
        ExternalControlUtils.setAnyoneLastClickTime(System.currentTimeMillis());
    }
}
