package com.drabevik.max.core;

/** The app's delegate for how ad events are logged. */
public class AppAdEventSettings {
}
