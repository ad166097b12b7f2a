/*
 * Request settings that add a name to BaseRequestConfig, built through create and the chainable
 * setName.
 */
package com.drabevik.max.core;

public final class AdRequestConfig extends BaseRequestConfig {

    public String name;

    public static AdRequestConfig create() {
        return new AdRequestConfig();
    }

    public AdRequestConfig setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
