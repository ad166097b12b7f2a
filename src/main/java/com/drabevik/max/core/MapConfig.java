/*
 * An ActionItem built from a map of string keys to values, adding nothing of its own.
 */
package com.drabevik.max.core;

import java.util.Map;

public class MapConfig extends ActionItem {

    public MapConfig(Map<String, ?> data) {
        super(data);
    }

}
