package com.drabevik.max.core;

/** The app's delegate for the ad framework remote settings. */
public class AppAdRemoteSettings {
}
