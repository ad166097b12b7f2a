package com.tormerio.device.common;

/** The apps a scan or monitor covers; the default covers every installed app. */
public class HSAppFilter {

    public HSAppFilter() {
    }
}
