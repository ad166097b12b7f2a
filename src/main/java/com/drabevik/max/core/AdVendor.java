package com.drabevik.max.core;

/**
 * The ad network that served an ad.
 */
public class AdVendor {

    private final String name;

    public AdVendor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
