/*
 * A mutable settings holder with chainable setters. create starts from the defaults (null strings,
 * enabled false), and copy starts from another instance's four fields. Each setter changes this
 * object and returns it, so a copy has to be taken before changing a builder that other code
 * shares.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

public class ConfigBuilder {

    public String name;
    public String path;
    public boolean enabled = false;
    public String tag;

    public ConfigBuilder(@Nullable ConfigBuilder config) {
        // A null source leaves the field defaults in place.
        if (config != null) {
            this.name = config.name;
            this.path = config.path;
            this.enabled = config.enabled;
            this.tag = config.tag;
        }
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder(null);
    }

    public static ConfigBuilder copy(@Nullable ConfigBuilder config) {
        return new ConfigBuilder(config);
    }

    public ConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ConfigBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public ConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConfigBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

}
